/*
 * Lists the notified news for the language saved under "newslang_name". onCreate starts a shimmer
 * placeholder and posts lang_name to ServerLinks.notification_news through the shared Volley
 * queue. On status 1, RelatedNewsDetailsActivity.newsItems turns the "data" array into row maps,
 * prefixing each image with "imgPath", and they go to NotificationNewsListingAdapter. Any other
 * status shows a toast. The shimmer is stopped and hidden on every outcome, a parse error
 * included.
 */
package com.galvitia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.galvitia.R;
import com.galvitia.adapter.NotificationNewsListingAdapter;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notified news of the saved language; each row opens NotificationNewsActivity.
 */
public class NotificationNewsListingActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ShimmerFrameLayout mShimmerViewContainer;
    String lang_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the news listing fragment's layout, so the recycler and shimmer ids below come
        // from it.
        setContentView(R.layout.fragment_news_listing);

        // A language that was never saved reads as "" and is still sent to the server.
        lang_name = new SharedPreferenceClass(this).getValue_string("newslang_name");
        recyclerView = findViewById(R.id.news_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container2);
        mShimmerViewContainer.startShimmer();
        getNotifiedNews();
    }

    private void getNotifiedNews() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.notification_news, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A single missing field in any item makes newsItems throw JSONException, so no
                // list is shown at all.
                if (jsonObject.getInt("status") == 1) {
                    recyclerView.setAdapter(new NotificationNewsListingAdapter(this,
                            RelatedNewsDetailsActivity.newsItems(jsonObject.getJSONArray("data"), jsonObject.getString("imgPath"))));
                } else {
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try, so a malformed answer also ends the placeholder.
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
        }, error -> {
            error.printStackTrace();
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
            Toast.makeText(this, "Connection error! try again", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("lang_name", lang_name);
                return map;
            }
        };
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }
}
