/*
 * Checks the notified-news screens against the stub server. The list test reaches the list through
 * the dashboard menu, then opens the intent that menu started, since Robolectric does not launch
 * it. The item tests open the item screen with a news_id extra and read what
 * notification_news_details returned. setUp saves hi as the language, which the back test expects
 * to be passed on to the dashboard.
 */
package com.galvitia.activity;

import static com.galvitia.Host.nextStarted;
import static com.galvitia.Host.networkThreads;
import static com.galvitia.Host.open;
import static com.galvitia.Host.preferences;
import static com.galvitia.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvitia.Host;
import com.galvitia.R;
import com.galvitia.stub.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notifications list from the dashboard, and a notified item: shown by its id, nothing for an
 * unknown id, and back to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationNewsTest {

    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        preferences().setValue_string("newslang_name", "hi");
    }

    @Test
    public void listShowsTheNotifiedNewsAndARowOpensItsItem() throws Exception {
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("language_name", "od"));
        // Menu item 1 starts the notifications list, whose intent nextStarted() takes below.
        shadowOf(dashboard).clickMenuItem(1);
        // Saved as od after the dashboard opened and before the list screen is created. The server
        // returns only items whose notify flag is set and whose category language equals the
        // lang_name it is sent.
        preferences().setValue_string("newslang_name", "od");
        RecyclerView list = open(NotificationNewsListingActivity.class, nextStarted()).findViewById(R.id.news_recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cyclone warning lifted for the coast", ((TextView) row.findViewById(R.id.news_heading)).getText().toString());

        // Read now, so the check after the tap is relative to it; opening a row reports a view
        // through view_counter.
        int views = server.views.getOrDefault("103", 0);
        row.performClick();
        Intent opened = nextStarted();
        assertEquals(NotificationNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("103", opened.getStringExtra("news_id"));
        waitUntil(() -> server.views.getOrDefault("103", 0) == views + 1);
        assertEquals(4, networkThreads());
    }

    @Test
    public void showsTheItemOfTheId() throws Exception {
        NotificationNewsActivity screen = open(NotificationNewsActivity.class, new Intent().putExtra("news_id", "301"));
        TextView heading = screen.findViewById(R.id.news_notification_heading);
        waitUntil(() -> heading.getText().toString().equals("Sansad mein naya bill pesh"));
        // The category name is looked up by the server from the item's cat_id among the categories
        // of its language.
        assertEquals("Desh", ((TextView) screen.findViewById(R.id.news_notification_category)).getText().toString());
        assertEquals("Bahas kal hogi.", ((TextView) screen.findViewById(R.id.news_notification_description)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container4).getVisibility());
        // A positive height shows the content view was laid out, not only filled.
        assertTrue(screen.findViewById(R.id.nestedScrollView2).getHeight() > 0);
    }

    @Test
    public void unknownIdShowsNoContentAndBackReturnsToTheDashboard() throws Exception {
        // The server answers an unknown id with an empty data object, so the shimmer goes away and
        // the heading stays empty.
        NotificationNewsActivity screen = open(NotificationNewsActivity.class, new Intent().putExtra("news_id", "999"));
        waitUntil(() -> screen.findViewById(R.id.shimmer_view_container4).getVisibility() == View.GONE);
        assertEquals("", ((TextView) screen.findViewById(R.id.news_notification_heading)).getText().toString());

        // Back does more than close the screen: it starts the dashboard with the saved language,
        // hi from setUp, with CLEAR_TOP set, and finishes the item screen.
        screen.onBackPressed();
        Intent back = nextStarted();
        assertEquals(DashboardActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("hi", back.getStringExtra("language_name"));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
