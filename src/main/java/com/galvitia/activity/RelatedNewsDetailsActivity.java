/*
 * Shows a swipeable pager of related news, opened from another item. The intent carries only the
 * position, page number and category id. onCreate reads those and the saved language, then
 * getRelatedNews asks home_news_custom for that page again. It turns the "related_news" array into
 * maps with newsItems and sets the pager at the given position. newsItems is static and also used
 * by the notification list, so both screens build maps with the same keys. A shimmer covers the
 * pager until either callback hides it.
 */
package com.galvitia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.galvitia.R;
import com.galvitia.adapter.RelatedNewsViewPagerAdapter;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a related news item. It gets only the position, page and category, so it makes the same
 * home_news_custom request as NewsDetailsActivity and shows its "related_news" at that position.
 */
public class RelatedNewsDetailsActivity extends AppCompatActivity {
    // Map key, then the JSON field it is read from, as NewsDetailsActivity reads related news.
    static final String[][] RELATED_NEWS_FIELDS = {{"news_id", "id"}, {"news_cat_id", "cat_id"}, {"short_url", "short_url"},
            {"news_heading", "title"}, {"news_detail", "content"}, {"news_date", "date"}, {"category_name", "category_name"},
            {"video", "video"}, {"view_counter", "view_counter"}, {"comment_counter", "comment_counter"},
            {"credit_url", "credit_url"}, {"credit_status", "credit_status"}};

    ViewPager viewPager;
    ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Filled by the response callback; it stays empty if the answer fails to parse.
     */
    ArrayList<HashMap<String, String>> relatedNewsList = new ArrayList<>();
    int position, pagenum;
    String newsCatId, lang_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        // Missing extras default to position 0 and page 0; a missing newsCatId stays null.
        position = getIntent().getIntExtra("position", 0);
        pagenum = getIntent().getIntExtra("pagenum", 0);
        newsCatId = getIntent().getStringExtra("newsCatId");
        lang_name = new SharedPreferenceClass(this).getValue_string("newslang_name");

        Toolbar toolbar = findViewById(R.id.news_details_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(Color.WHITE);
        // The Up arrow goes through onBackPressed so that it gets the same fade transition.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        viewPager = findViewById(R.id.news_details_viewpager);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container3);
        mShimmerViewContainer.startShimmer();
        getRelatedNews();
    }

    private void getRelatedNews() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.home_news_custom, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String imgPath = jsonObject.getString("imgPath");
                // If "related_news" is absent or any item lacks a field, the exception skips the
                // adapter and the pager stays empty.
                relatedNewsList.addAll(newsItems(jsonObject.getJSONArray("related_news"), imgPath));
                viewPager.setAdapter(new RelatedNewsViewPagerAdapter(this, relatedNewsList, this));
                viewPager.setCurrentItem(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
        }, error -> {
            error.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("category_id", newsCatId);
                // Sent as text, so page 3 becomes "3", asking for the same page the opening screen
                // had.
                MyData.put("page_num", String.valueOf(pagenum));
                MyData.put("lang_name", lang_name);
                return MyData;
            }
        };
        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /** News items as the app's maps, read as NewsDetailsActivity reads related news. */
    static ArrayList<HashMap<String, String>> newsItems(JSONArray items, String imgPath) throws JSONException {
        // Builds one map per item. It copies the twelve mapped fields as strings, sets news_pic to
        // imgPath followed by the item's "image", and sets video_status to the item's integer as
        // decimal text. For example, imgPath "img/" with image "a.jpg" gives "img/a.jpg". Any
        // missing field throws, and the whole list is lost.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject c = items.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            for (String[] field : RELATED_NEWS_FIELDS) {
                map.put(field[0], c.getString(field[1]));
            }
            map.put("news_pic", imgPath + c.getString("image"));
            // getInt also accepts a numeric string, so both "1" and 1 map to "1"; a non-numeric
            // value throws.
            map.put("video_status", String.valueOf(c.getInt("video_status")));
            list.add(map);
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
