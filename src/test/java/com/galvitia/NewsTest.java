/*
 * Drives the news screens under Robolectric against the in-process NewsServer. Each test opens an
 * activity through Host, passing the extras that screen reads, and waits for the server's answers
 * to reach the views. It then checks the views, the intents that were started and what the server
 * recorded. setUp saves od as the news language and turns the swipe tip on before any screen
 * opens, so a test that needs other values changes the preference first. Counts held by the server
 * are read before an action and compared after it, rather than to fixed numbers.
 */
package com.galvitia;

import static com.galvitia.Host.nextStarted;
import static com.galvitia.Host.networkThreads;
import static com.galvitia.Host.open;
import static com.galvitia.Host.page;
import static com.galvitia.Host.preferences;
import static com.galvitia.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvitia.activity.DashboardActivity;
import com.galvitia.activity.NewsDetailsActivity;
import com.galvitia.activity.RelatedNewsDetailsActivity;
import com.galvitia.activity.YoutubeVideoActivity;
import com.galvitia.adapter.NewsListingAdapter;
import com.galvitia.stub.NewsServer;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The news screens against the stub server: tabs, feed, details, related news and video. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The stub server from Host.server(). Tests read from it what the app sent: view counts and
     * the home_news pages asked.
     */
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // Saved before any activity is created, so a screen that reads the saved language or the
        // swipe setting sees these values.
        preferences().setValue_string("newslang_name", "od");
        preferences().setValue_string("swipe", "on");
    }

    /**
     * The language goes as the language_name extra, which is how the tabs test asks for en while
     * the saved language stays od.
     */
    private DashboardActivity dashboard(String language) {
        return open(DashboardActivity.class, new Intent().putExtra("language_name", language));
    }

    /**
     * Opens the details pager for category 1. page_num picks the server page of PAGE_SIZE 10 items
     * and position the item within it, so details(3, 1) starts at index 3 of page one.
     */
    private NewsDetailsActivity details(int position, int page) {
        return open(NewsDetailsActivity.class, new Intent()
                .putExtra("news_cat_id", "1").putExtra("position", position).putExtra("page_num", page));
    }

    @Test
    public void dashboardShowsTheLanguagesCategoriesAsTabs() throws Exception {
        TabLayout tabs = dashboard("en").findViewById(R.id.category_tabs);
        // The server's category answer lists the categories of the lang_name it is sent, so three
        // tabs means the en list arrived and was turned into tabs in order.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("India", tabs.getTabAt(0).getText());
        assertEquals("World", tabs.getTabAt(1).getText());
        assertEquals("Business", tabs.getTabAt(2).getText());
    }

    @Test
    public void feedShowsPagesAndATapOpensTheDetails() throws Exception {
        RecyclerView feed = dashboard("od").findViewById(R.id.news_recycler_view);
        // The first page holds 10 items, the server's PAGE_SIZE.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 10);
        assertTrue(feed.findViewHolderForAdapterPosition(0) instanceof NewsListingAdapter.CustomViewHolder);
        assertTrue(feed.findViewHolderForAdapterPosition(1) instanceof NewsListingAdapter.DataViewHolder);

        // Scrolling to the last of the ten rows makes the feed ask for more, and the count
        // reaching 13 shows three more rows arrived.
        feed.scrollToPosition(9);
        waitUntil(() -> feed.getAdapter().getItemCount() == 13);
        // Scrolls back so rows 5 and 6 are laid out again; findViewHolderForAdapterPosition gives
        // null for rows that are not laid out.
        feed.scrollToPosition(5);
        waitUntil(() -> feed.findViewHolderForAdapterPosition(6) != null);
        assertTrue(feed.findViewHolderForAdapterPosition(5) instanceof NewsListingAdapter.CustomViewHolder);

        // The count for item 107 is taken now, so the check after the tap is relative rather than
        // a fixed number.
        int views = server.views.getOrDefault("107", 0);
        feed.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Besides starting the details screen, the tap reports a view of item 107 through
        // view_counter, which adds one to the server's count.
        Intent opened = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("news_cat_id"));
        assertEquals(6, opened.getIntExtra("position", -1));
        assertEquals(2, opened.getIntExtra("page_num", -1));
        waitUntil(() -> server.views.getOrDefault("107", 0) == views + 1);
        assertEquals(4, networkThreads());
    }

    @Test
    public void detailsOpenAtThePositionAndLoadTheNextPageAtTheLast() throws Exception {
        NewsDetailsActivity activity = details(3, 1);
        ViewPager pager = activity.findViewById(R.id.news_details_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getCurrentItem());
        page(pager, "Cuttack hosts the Bali Jatra fair");
        // With swipe on, as setUp saved it, the swipe tip is visible on the details screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slidetip).getVisibility());

        // A drag on the last item calls back many times, and asks for the next page once.
        int asked = server.pagesAsked.size();
        // Item 9 is the last of page one's ten, and the fake drags left past it make the pager
        // call back several times while at the end.
        pager.setCurrentItem(9, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-30);
        pager.fakeDragBy(-30);
        pager.endFakeDrag();
        // The pager grows to 13 once page two has loaded.
        waitUntil(() -> pager.getAdapter().getCount() == 13);
        // Gives any duplicate request time to reach the server before the check. pagesAsked
        // records only home_news calls, so the entries after the count taken before the drag must
        // be exactly [2].
        Host.runFor(500);
        assertEquals(Arrays.asList(2), server.pagesAsked.subList(asked, server.pagesAsked.size()));
        // Position 12 is the last of the 13, an item that came with page two.
        pager.setCurrentItem(12, false);
        page(pager, "Koraput coffee wins an award");
        assertEquals(4, networkThreads());
    }

    @Test
    public void detailsOfAnEmptyPageStopLoading() throws Exception {
        // Page 0 makes home_news slice from (0 - 1) * 10 = -10, clamped to 0, up to 0 * 10 = 0.
        // The answer therefore has an empty pages array, and the shimmer must still be hidden.
        View shimmer = details(0, 0).findViewById(R.id.shimmer_view_container3);
        waitUntil(() -> shimmer.getVisibility() == View.GONE);
    }

    @Test
    public void swipeTipStaysHiddenOnceItIsOff() {
        // Set before the screen opens, because the visibility is checked at once with no wait.
        preferences().setValue_string("swipe", "off");
        assertEquals(View.GONE, details(0, 1).findViewById(R.id.slidetip).getVisibility());
    }

    @Test
    public void relatedNewsOpenOnTheSameItem() throws Exception {
        ViewPager pager = details(0, 1).findViewById(R.id.news_details_viewpager);
        // The related list comes from home_news_custom's related_news, which holds the items of
        // the same language's other categories; two are expected here.
        RecyclerView related = page(pager, "Rath Yatra draws record crowds in Puri").findViewById(R.id.related_news_list);
        waitUntil(() -> related.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, related.getAdapter().getItemCount());
        // Row 1 is tapped so that the related screen's starting item can be told apart from the
        // default 0.
        related.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent opened = nextStarted();
        assertEquals(RelatedNewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is opened as a new activity, because Robolectric only records started
        // activities and does not create them.
        ViewPager relatedPager = open(RelatedNewsDetailsActivity.class, opened).findViewById(R.id.news_details_viewpager);
        waitUntil(() -> relatedPager.getAdapter() != null);
        assertEquals(1, relatedPager.getCurrentItem());
        page(relatedPager, "Barabati to host a one-day match");
        assertEquals(4, networkThreads());
    }

    @Test
    public void videoImageOpensThePlayerWithItsLink() throws Exception {
        ViewPager pager = details(0, 1).findViewById(R.id.news_details_viewpager);
        View page = page(pager, "Rath Yatra draws record crowds in Puri");
        // The play button shows because the server sets video_status to 1 for an item whose video
        // field is not empty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_button).getVisibility());
        page.findViewById(R.id.materialCardView).performClick();

        YoutubeVideoActivity player = open(YoutubeVideoActivity.class, nextStarted());
        assertEquals("Rath Yatra draws record crowds in Puri", ((TextView) player.findViewById(R.id.video_heading)).getText().toString());
        WebView video = player.findViewById(R.id.video_web_view);
        // The URL is read through the WebView shadow, which records the last URL loaded rather
        // than loading it.
        assertEquals("https://www.youtube.com/embed/rathyatra", shadowOf(video).getLastLoadedUrl());
    }

    @Test
    public void unknownLanguageAndLostConnectionAreReported() throws Exception {
        // The server has no category list for xx and answers status 0, which the dashboard reports
        // with a toast.
        dashboard("xx");
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped the request cannot connect, and the app gives a toast different
        // from the one for status 0.
        NewsServer.stop();
        try {
            dashboard("od");
            waitUntil(() -> "Connection error! try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Called again in finally, as setUp calls it, so the stop above is undone even when
            // the wait fails.
            Host.server();
        }
    }
}
