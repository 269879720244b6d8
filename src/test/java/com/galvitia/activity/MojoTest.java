/*
 * Covers MOJO reporting against the stub server: the registration form, the news upload form, and
 * the list of a user's posts opened from the dashboard menu. The forms are checked field by field,
 * with each submit showing the error of the first field still wrong. A valid submit finishes the
 * form, and the test then reads what the server stored in its users or posts lists. A registered
 * user is made straight through NewsServer.answer and saved as Reg_Id, the key the registration
 * screen also writes.
 */
package com.galvitia.activity;

import static com.galvitia.Host.nextStarted;
import static com.galvitia.Host.networkThreads;
import static com.galvitia.Host.open;
import static com.galvitia.Host.preferences;
import static com.galvitia.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvitia.Host;
import com.galvitia.R;
import com.galvitia.mojo.NewsUploadActivity1;
import com.galvitia.stub.NewsServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MOJO: registration, the upload form and the posts list, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MojoTest {
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    @Test
    public void registrationRefusesEachFieldInOrderThenStoresTheUser() throws Exception {
        MojoActivity form = open(MojoActivity.class, new Intent());
        EditText name = form.findViewById(R.id.name), email = form.findViewById(R.id.email);
        EditText mobile = form.findViewById(R.id.mobile), address = form.findViewById(R.id.address);
        // The empty form shows the name error first, and each later submit is made with one more
        // field valid.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide your name", name.getError().toString());
        name.setText("Asha");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide your email", email.getError().toString());
        email.setText("asha@example");
        form.findViewById(R.id.submit).performClick();
        // asha@example is refused even though it has an @, so the email check asks more than that
        // character.
        assertEquals("Provide a valid email", email.getError().toString());
        email.setText("asha@example.org");
        mobile.setText("98765");
        form.findViewById(R.id.submit).performClick();
        // Five digits are refused for the mobile number, while the ten digits set next are taken.
        assertEquals("Provide a valid mobile number", mobile.getError().toString());
        mobile.setText("9876543210");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide your address", address.getError().toString());

        // The count before the valid submit is the index the new user gets in the server's users
        // list.
        int users = server.users.size();
        address.setText("Puri");
        form.findViewById(R.id.submit).performClick();
        // Waiting on isFinishing covers the round trip before the server's list is read.
        waitUntil(form::isFinishing);
        JSONObject user = server.users.get(users);
        assertEquals("asha@example.org", user.getString("email"));
        assertEquals("Puri", user.getString("address"));
        // The server makes reg_id as users.size() + 1 in text, for example "1" for its first user,
        // and the app must have saved that value as Reg_Id.
        assertEquals(user.getString("reg_id"), preferences().getValue_string("Reg_Id"));
    }

    /**
     * Registers a user by calling the server's answer directly, skipping HTTP and the form.
     * mojo_user answers status 0 when any of the four fields is empty, so all are filled, as "Bina
     * name", "Bina email" and so on. The returned reg_id is then saved the way the app saves a
     * registration.
     */
    private String registered() throws Exception {
        Map<String, String> user = new HashMap<>();
        for (String field : new String[]{"name", "email", "mobile", "address"}) {
            user.put(field, "Bina " + field);
        }
        String regId = server.answer("mojo_user", user).getString("reg_id");
        preferences().setValue_string("Reg_Id", regId);
        return regId;
    }

    @Test
    public void uploadRefusesAnEmptyFieldThenStoresThePostUnderTheUser() throws Exception {
        String regId = registered();
        NewsUploadActivity1 form = open(NewsUploadActivity1.class, new Intent());
        EditText heading = form.findViewById(R.id.heading), content = form.findViewById(R.id.content);
        // On an empty submit the heading is checked before the content.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide a heading", heading.getError().toString());
        heading.setText("Flooded road in Kendrapara");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Provide the content", content.getError().toString());

        content.setText("Water stands knee deep.");
        form.findViewById(R.id.submit).performClick();
        waitUntil(form::isFinishing);
        // A new post goes to the end of the server's posts list, tagged with the mojo_id the app
        // sent, which must be the saved Reg_Id.
        JSONObject post = server.posts.get(server.posts.size() - 1);
        assertEquals(regId, post.getString("reg_id"));
        assertEquals("Flooded road in Kendrapara", post.getString("heading"));
    }

    @Test
    public void postsListIsEmptyAfterRegistrationThenShowsTheUpload() throws Exception {
        String regId = registered();
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("language_name", "od"));
        // Left before the server answers: the answer must not reach the closed list.
        shadowOf(dashboard).clickMenuItem(3);
        dashboard.onBackPressed();
        // Lets the answer to the first list request arrive after the list was left. The second
        // open then gets news_list's status 0 for a user with no posts, shown as "No data found".
        Host.runFor(1000);
        shadowOf(dashboard).clickMenuItem(3);
        waitUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));

        // Adds a post for the user through the server directly. With no news_id in the form,
        // news_upload makes a new post with the next id.
        Map<String, String> post = new HashMap<>();
        post.put("mojo_id", regId);
        post.put("heading", "New school building");
        post.put("content", "Opened today.");
        server.answer("news_upload", post);
        // Back closes the list, so course_list leaves the view tree before the menu opens it again
        // with the new post.
        dashboard.onBackPressed();
        waitUntil(() -> dashboard.findViewById(R.id.course_list) == null);
        shadowOf(dashboard).clickMenuItem(3);
        waitUntil(() -> dashboard.findViewById(R.id.course_list) != null);
        RecyclerView list = dashboard.findViewById(R.id.course_list);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New school building", ((TextView) row.findViewById(R.id.news_heading)).getText().toString());
        assertEquals(4, networkThreads());

        row.findViewById(R.id.textView60).performClick();
        // The edit intent started by the row is opened as a new activity, since Robolectric only
        // records it.
        Intent edit = nextStarted();
        assertEquals(NewsUploadActivity1.class.getName(), edit.getComponent().getClassName());
        NewsUploadActivity1 form = open(NewsUploadActivity1.class, edit);
        ((EditText) form.findViewById(R.id.heading)).setText("School building opens");
        ((EditText) form.findViewById(R.id.content)).setText("Opened by the collector.");
        // news_upload with a news_id matching a post of the same reg_id updates that post's
        // heading, content and date in place. So the count must stay the same, and the last post
        // must carry the new heading.
        int posts = server.posts.size();
        form.findViewById(R.id.submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals(posts, server.posts.size());
        assertEquals("School building opens", server.posts.get(posts - 1).getString("heading"));
    }
}
