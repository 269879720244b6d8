/*
 * Checks the share buttons of the notified-news screen and of the detail pager. Each app button
 * gives a toast while its package is absent. Once the package is registered with Robolectric's
 * package manager, the same button starts an ACTION_SEND intent aimed at that package, carrying
 * the heading, the server's short link and an image Uri from the app's provider. Both screens are
 * checked in one test, in order.
 */
package com.galvitia;

import static com.galvitia.Host.nextStarted;
import static com.galvitia.Host.open;
import static com.galvitia.Host.page;
import static com.galvitia.Host.preferences;
import static com.galvitia.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvitia.activity.NewsDetailsActivity;
import com.galvitia.activity.NotificationNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing a news item: a toast while the app is missing, else a send intent to it; Facebook through its SDK's screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        // Only starts the stub server; its object is not kept, as these tests check intents rather
        // than server state.
        Host.server();
        preferences().setValue_string("newslang_name", "od");
    }

    /**
     * Registers the package with the shadow PackageManager, so that a later lookup of it by the
     * app finds it installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void assertSent(Intent sent, String packageName, String heading, String newsId) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(packageName, sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(heading) && text.contains("read more.. http://localhost:18080/news/" + newsId));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galvitia.provider", image.getAuthority());
    }

    @Test
    public void newsGoesToWhatsAppOrTwitterOnceInstalled() throws Exception {
        NotificationNewsActivity screen = open(NotificationNewsActivity.class, new Intent().putExtra("news_id", "103"));
        TextView heading = screen.findViewById(R.id.news_notification_heading);
        // Waits for the item to load before sharing, so the share text has its heading.
        waitUntil(() -> heading.getText().length() > 0);
        screen.findViewById(R.id.floating_action_button).performClick();
        View whatsapp = screen.findViewById(R.id.whatsapp);
        whatsapp.performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        // The same button is tapped after the install and now sends, so the app checks for
        // WhatsApp at each tap rather than once when the screen opens.
        install("com.whatsapp");
        whatsapp.performClick();
        assertSent(nextStarted(), "com.whatsapp", "Cyclone warning lifted for the coast", "103");

        // The SDK's own screen, which on a device hands the post to the Facebook app.
        screen.findViewById(R.id.facebook).performClick();
        assertEquals("com.facebook.FacebookActivity", nextStarted().getComponent().getClassName());

        // The detail pages share with their own code. FileProvider keeps its roots for the
        // process, and each test has other folders, so both screens share in this one test.
        ViewPager pager = open(NewsDetailsActivity.class, new Intent().putExtra("news_cat_id", "2").putExtra("position", 1).putExtra("page_num", 1))
                .findViewById(R.id.news_details_viewpager);
        // The page for item 202 is the one at position 1 of category 2's first page.
        View page = page(pager, "Barabati to host a one-day match");
        page.findViewById(R.id.floating_action_button).performClick();
        View twitter = page.findViewById(R.id.twitter);
        twitter.performClick();
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());

        // Twitter's package is registered the same way, and the send intent then targets it with
        // item 202's link.
        install("com.twitter.android");
        twitter.performClick();
        assertSent(nextStarted(), "com.twitter.android", "Barabati to host a one-day match", "202");
    }
}
