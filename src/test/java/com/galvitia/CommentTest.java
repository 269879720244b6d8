/*
 * Robolectric tests of commenting on a news detail page, run against the stub NewsServer started
 * in setUp. Each test opens NewsDetailsActivity at category 1, page 1, position 2 with the
 * language "od", and finds a page by its heading. It then drives the comment field, dialog or
 * sheet and runs the main looper until the server's answers arrive. Both tests end by checking
 * that four Volley network threads are alive, the count Host gives for one request queue.
 */
package com.galvitia;

import static com.galvitia.Host.networkThreads;
import static com.galvitia.Host.open;
import static com.galvitia.Host.page;
import static com.galvitia.Host.preferences;
import static com.galvitia.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvitia.activity.NewsDetailsActivity;
import com.galvitia.stub.NewsServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments on a detail page: posting them, and the sheet that lists them. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    NewsServer server;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        preferences().setValue_string("newslang_name", "od");
        pager = open(NewsDetailsActivity.class, new Intent().putExtra("news_cat_id", "1").putExtra("position", 2).putExtra("page_num", 1))
                .findViewById(R.id.news_details_viewpager);
    }

    @Test
    public void postingAsksForNameAndEmailFirstThenTheServerHoldsTheComment() throws Exception {
        View page = page(pager, "Cyclone warning lifted for the coast");
        EditText comment = page.findViewById(R.id.news_details_comment);
        comment.setText("Stay safe");
        // A tap on the send icon at the field's end.
        comment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, comment.getRight() - 1, 1, 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.submit);
        submit.performClick();
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.name)).setText("Ravi");
        ((EditText) dialog.findViewById(R.id.email)).setText("ravi@example");
        submit.performClick();
        // An address with no dot after the @ is rejected with a toast, and the dialog stays open.
        assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.email)).setText("ravi@example.org");
        submit.performClick();
        // A valid name and email close the dialog and store the name under "name".
        assertFalse(dialog.isShowing());
        assertEquals("Ravi", preferences().getValue_string("name"));
        TextView count = page.findViewById(R.id.news_comment_count);
        waitUntil(() -> "Comment posted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server holds comments per news id, with the posted one last for "103".
        List<JSONObject> held = server.comments.get("103");
        assertEquals("Stay safe", held.get(held.size() - 1).optString("comment"));
        // The counter on the page equals the number of comments the server now holds, so 3 held
        // shows "3".
        assertEquals(String.valueOf(held.size()), count.getText().toString());
        // Four threads means the detail screen and the comment calls shared one queue rather than
        // each starting its own.
        assertEquals(4, networkThreads());
    }

    @Test
    public void sheetListsTheServersCommentsOrTheEmptyView() throws Exception {
        Map<String, String> comment = new HashMap<>();
        comment.put("type", "in");
        comment.put("news_id", "102");
        comment.put("name", "Mina");
        comment.put("comment", "Finally");
        // Adds a comment for "102" to the stub before the sheet asks, so that list is known to be
        // non-empty.
        server.answer("comment", comment);

        page(pager, "Bhubaneswar opens new bus terminal").findViewById(R.id.news_details_comments).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.Recyclerview);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The sheet shows every comment the stub holds for that news item.
        assertEquals(server.comments.get("102").size(), list.getAdapter().getItemCount());
        assertEquals("Finally", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comments)).getText().toString());

        page(pager, "Cuttack hosts the Bali Jatra fair").findViewById(R.id.news_details_comments).performClick();
        View empty = ShadowDialog.getLatestDialog().findViewById(R.id.no_comments);
        // A story with no comments on the stub shows the no_comments view instead of rows.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(4, networkThreads());
    }
}
