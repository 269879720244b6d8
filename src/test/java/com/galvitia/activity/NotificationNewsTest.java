package com.galvitia.activity;

import static com.galvitia.Host.nextStarted;
import static com.galvitia.Host.open;
import static com.galvitia.Host.preferences;
import static com.galvitia.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvitia.Host;
import com.galvitia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A notified news item: shown by its id, nothing for an unknown id, and back to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class NotificationNewsTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
        preferences().setValue_string("newslang_name", "hi");
    }

    @Test
    public void showsTheItemOfTheId() throws Exception {
        NotificationNewsActivity screen = open(NotificationNewsActivity.class, new Intent().putExtra("news_id", "301"));
        TextView heading = screen.findViewById(R.id.news_notification_heading);
        waitUntil(() -> heading.getText().toString().equals("Sansad mein naya bill pesh"));
        assertEquals("Desh", ((TextView) screen.findViewById(R.id.news_notification_category)).getText().toString());
        assertEquals("Bahas kal hogi.", ((TextView) screen.findViewById(R.id.news_notification_description)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container4).getVisibility());
    }

    @Test
    public void unknownIdShowsNoContentAndBackReturnsToTheDashboard() throws Exception {
        NotificationNewsActivity screen = open(NotificationNewsActivity.class, new Intent().putExtra("news_id", "999"));
        Host.runFor(1500);
        assertEquals("", ((TextView) screen.findViewById(R.id.news_notification_heading)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shimmer_view_container4).getVisibility());

        screen.onBackPressed();
        Intent back = nextStarted();
        assertEquals(DashboardActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("hi", back.getStringExtra("language_name"));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
