/*
 * Shows a category's news articles as swipeable pages in a ViewPager, loading one server page of
 * articles first and appending further pages as the user reaches the end. onCreate reads the
 * category id, start position and page number from the Intent, sets up the toolbar, an
 * interstitial ad and a swipe hint, and then calls getNewsDetails. That method parses the "pages"
 * and "related_news" arrays and builds the adapter. The scroll listener calls getNewsDetailsMore
 * once the last item is reached, which appends to the same newsList and passes it to the adapter.
 * The listener and the response callbacks share the loadingMore flag and the page_num field, and
 * page_num is stepped back when a later load fails.
 */
package com.galvitia.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galvitia.R;
import com.galvitia.adapter.NewsDetailsViewPagerAdapter;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends AppCompatActivity implements Animation.AnimationListener{
    /**
     * Set in onCreate before any request is sent, and passed as the last adapter argument next to
     * the context.
     */
    Activity thisActivity;
    /**
     * Overwritten by every parsed item, so after a response it holds the category of the last item
     * read.
     */
    String category_name;
    /**
     * Read from the "newslang_name" preference and sent as "lang_name" with every request.
     */
    String lang_name;
    ViewPager viewPager;
    /**
     * One map per article, with keys such as news_id, news_heading and news_pic. The first load
     * fills it, getNewsDetailsMore appends to it, and the same list object is given to the
     * adapter.
     */
    ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    ArrayList<HashMap<String, String>> _newsList = new ArrayList<>();
    /**
     * Filled only by the first load; getNewsDetailsMore does not touch it.
     */
    ArrayList<HashMap<String, String>> relatedNewsList = new ArrayList<>();
    NewsDetailsViewPagerAdapter newViewPagerAdapter;

    private ShimmerFrameLayout mShimmerViewContainer;
    int current_page = 1;
    /**
     * Comes from the "news_cat_id" Intent extra and is sent as "category_id" by both requests.
     */
    String newsCatId;
    /**
     * position is the pager index to open after the first load. page_num is the last server page
     * asked for: it goes up before each load-more request and back down when one fails.
     */
    int position, page_num;
    Toolbar NewsDetailsToolbar;
    private InterstitialAd mInterstitialAd;
    SharedPreferenceClass sharedPreferenceClass;
    public ProgressBar progressBar;
    /**
     * True from the moment a load-more request is sent until its response or error arrives.
     */
    boolean loadingMore;

    /**
     * The hint views and animation below are used only when the "swipe" preference is "on".
     */
    LinearLayout slidetip;
    String swipe;
    ImageView arrow;
    Animation animMove;

    /**
     * Sets up views, ads and the scroll listener, then starts the first load. The Intent extras
     * must be read before getNewsDetails runs, because its request parameters use newsCatId,
     * page_num and position.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        // The Facebook SDK is given its client token before sdkInitialize is called.
        FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN");
        FacebookSdk.sdkInitialize(NewsDetailsActivity.this);

        // Created before the preference reads below, which depend on it.
        sharedPreferenceClass = new SharedPreferenceClass(NewsDetailsActivity.this);


        // Missing int extras default to 0, so without "position" the pager opens at the first
        // article.
        newsCatId = getIntent().getStringExtra("news_cat_id");
        position = getIntent().getIntExtra("position", 0);
        page_num = getIntent().getIntExtra("page_num", 0);

        lang_name = sharedPreferenceClass.getValue_string("newslang_name");
        swipe = sharedPreferenceClass.getValue_string("swipe");
        slidetip = findViewById(R.id.slidetip);
        arrow = findViewById(R.id.arrow);

        thisActivity = this;
        // The first ad is requested here, so one may be ready by the time the user scrolls to
        // position 5.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        progressBar = findViewById(R.id.progressbar);

        viewPager = findViewById(R.id.news_details_viewpager);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container3);

        NewsDetailsToolbar = findViewById(R.id.news_details_toolbar);
        // The toolbar becomes the action bar with an up arrow and no title. Its navigation click
        // calls onBackPressed, so the fade transition is used there as well.
        setSupportActionBar(NewsDetailsToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        NewsDetailsToolbar.setTitleTextColor(Color.WHITE);
        NewsDetailsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The activity is the animation's listener, but its three callbacks are empty.
        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);

        // The scroll listener hides the hint and stores "off", so the hint shows only until the
        // first swipe gesture after it appears.
        if(swipe.equals("on")){
            slidetip.setVisibility(View.VISIBLE);
            arrow.startAnimation(animMove);
        }else{
            slidetip.setVisibility(View.GONE);
        }


        // Only onPageScrolled does any work. The other two callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
                // The next page is requested when the pager reaches the last item the adapter
                // holds. This callback fires many times per gesture, so no other request goes out
                // until that page's answer or error has come back. page_num goes up by one before
                // the call, so the request asks for the page after the last one loaded. For
                // example, page_num 2 sends "3".
                if (position == viewPager.getAdapter().getCount() - 1 && !loadingMore) {
                    loadingMore = true;
                    progressBar.setVisibility(View.VISIBLE);
                    page_num = page_num + 1;
                    getNewsDetailsMore(lang_name, page_num);
                }

                // Each onPageScrolled call posts a new Runnable with a 3.5 second delay. It hides
                // the hint, saves "swipe" as "off" and hides the progress bar, so the bar shown
                // for a load-more request disappears after 3.5 seconds even if the response is
                // still pending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidetip.setVisibility(View.GONE);
                        sharedPreferenceClass.setValue_string("swipe","off");
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 3500);

                // Interstitials are tried at positions 5, 8 and 10. At 5 only the ad requested in
                // onCreate can show. At 8 and 10 a new ad is requested first, and isLoaded then
                // reports whatever ad is ready at that moment.
                if (position == 5) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } else if (position == 8) {

                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } else if (position == 10) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The shimmer placeholder runs until the first response or error. newsList is cleared so
        // that the first load starts from an empty list.
        mShimmerViewContainer.startShimmer();
        newsList.clear();
        getNewsDetails(lang_name, page_num);
    }

    /**
     * POSTs category_id, page_num and lang_name to home_news_custom and builds the pager from the
     * reply. The parameters shadow the fields of the same names, so getParams and the adapter see
     * the values passed in here.
     */
    private void getNewsDetails(final String lang_name, final int page_num) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.home_news_custom,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only related-news images get imgPath in front. Page images are stored
                        // exactly as the server sends them.
                        String imgPath=null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "imgPath" throws JSONException, which skips all parsing
                            // and adapter setup and jumps to the catch below.
                            imgPath = jsonObject.getString("imgPath");
                            JSONArray jsonArray = jsonObject.optJSONArray("pages");

                            JSONArray relatedJSONArray = jsonObject.optJSONArray("related_news");

                            // An empty "pages" array stops the shimmer and returns at once,
                            // skipping the related news and the adapter setup.
                            if (jsonArray.length() <= 0) {
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                return;
                            }

                            // Each page item becomes a map of strings that the adapter reads. If
                            // getString meets a missing key it throws, the rest of the parse is
                            // abandoned, items already added stay in newsList, and no adapter is
                            // set.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                HashMap<String, String> map = new HashMap<>();
                                JSONObject c = jsonArray.getJSONObject(i);
                                String news_id = c.getString("id");
                                String news_cat_id = c.getString("cat_id");
                                String short_url = c.getString("short_url");
                                String news_heading = c.getString("title");
                                String news_detail = c.getString("content");
                                String news_date = c.getString("date");
                                String image = c.getString("image");

                                category_name = c.getString("category_name");
                                String view_counter = c.getString("view_counter");
                                String comment_counter = c.getString("comment_counter");
                                // video_status is read with getInt and then turned into text, so a
                                // value that is not numeric throws here.
                                String video_status = String.valueOf(c.getInt("video_status"));
                                String video = c.getString("video");
                                String credit_url = c.getString("credit_url");
                                String credit_status = c.getString("credit_status");


                                map.put("news_cat_id",news_cat_id);
                                map.put("news_id", news_id);
                                map.put("news_heading", news_heading);
                                map.put("short_url",short_url);
                                map.put("news_detail", news_detail);
                                map.put("news_date", news_date);

                                map.put("news_pic", image);
                                map.put("view_counter", view_counter);
                                map.put("comment_counter", comment_counter);
                                map.put("credit_url",credit_url);

                                map.put("credit_status",credit_status);
                                map.put("video",video);

                                map.put("category_name", category_name);
                                map.put("video_status", video_status);

                                newsList.add(map);
                            }
                            // Related items use the same keys as page items, plus an image path
                            // built from imgPath. For example, imgPath "a/" and image "b.jpg" give
                            // "a/b.jpg".
                            if (relatedJSONArray.length() > 0) {
                                for (int i = 0; i < relatedJSONArray.length(); i++) {

                                    HashMap<String, String> relatedNews = new HashMap<>();
                                    JSONObject c = relatedJSONArray.getJSONObject(i);
                                    String news_id = c.getString("id");
                                    String news_cat_id = c.getString("cat_id");
                                    String short_url = c.getString("short_url");
                                    String news_heading = c.getString("title");
                                    String news_detail = c.getString("content");
                                    String news_date = c.getString("date");
                                    String news_pic = imgPath + c.getString("image");

                                    category_name = c.getString("category_name");

                                    String video_status = String.valueOf(c.getInt("video_status"));
                                    String video = c.getString("video");
                                    String view_counter = c.getString("view_counter");
                                    String comment_counter = c.getString("comment_counter");
                                    String credit_url;
                                    String credit_status;

                                    credit_url = c.getString("credit_url");
                                    credit_status = c.getString("credit_status");

                                    relatedNews.put("news_cat_id", news_cat_id);
                                    relatedNews.put("news_id", news_id);
                                    relatedNews.put("short_url", short_url);
                                    relatedNews.put("news_heading", news_heading);
                                    relatedNews.put("news_detail", news_detail);
                                    relatedNews.put("news_date", news_date);
                                    relatedNews.put("view_counter", view_counter);
                                    relatedNews.put("comment_counter", comment_counter);
                                    relatedNews.put("news_pic", news_pic);
                                    relatedNews.put("video", video);

                                    relatedNews.put("category_name", category_name);
                                    relatedNews.put("video_status", video_status);
                                    relatedNews.put("credit_url",credit_url);
                                    relatedNews.put("credit_status",credit_status);
                                    relatedNewsList.add(relatedNews);
                                }
                            }
                            // The adapter gets both lists, the page number and the category id.
                            // setCurrentItem jumps to the article passed in the Intent. Exceptions
                            // are caught here so the shimmer still stops below.
                            try {
                                progressBar.setVisibility(View.INVISIBLE);
                                newViewPagerAdapter = new NewsDetailsViewPagerAdapter(NewsDetailsActivity.this, newsList,
                                            relatedNewsList, page_num, newsCatId, thisActivity);
                                viewPager.setAdapter(newViewPagerAdapter);
                                viewPager.setCurrentItem(position);
                                progressBar.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                       // The shimmer stops on any successful HTTP response, whether the JSON
                       // parsed or not. The early return for empty "pages" stops it itself.
                       mShimmerViewContainer.stopShimmer();
                       mShimmerViewContainer.setVisibility(View.GONE);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // On a network or server error the user sees a toast and the shimmer stops. No adapter
            // is set, so the pager stays empty and getNewsDetailsMore has no adapter to add to.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(NewsDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        }) {
            // Volley calls this when it builds the POST body and sends the three values
            // form-encoded.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("category_id", newsCatId);
                MyData.put("page_num", String.valueOf(page_num));
                MyData.put("lang_name",lang_name);
                return MyData;
            }
        };

        // The 60 second timeout is set before the request is queued. The default retry count and
        // backoff are kept.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide queue that VolleySingleton provides rather than on a
        // new queue for each call.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(NewsDetailsActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads one more server page from home_news, which is a different link from the first load's.
     * Items here store share_counter instead of short_url, and image paths get imgPath in front.
     */
    private void getNewsDetailsMore(final String lang_name, final int page_num) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.home_news,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String imgPath="";
                        // The flag is cleared before parsing, so any outcome, including bad JSON,
                        // lets the next end-of-list scroll send another request.
                        loadingMore = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            imgPath = jsonObject.getString("imgPath");
                            JSONArray jsonArray = jsonObject.optJSONArray("pages");

                            // When "pages" is empty nothing is added and page_num keeps its raised
                            // value. For example, if page 3 comes back empty, the next request
                            // sends 4.
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    String news_id = c.getString("id");
                                    String news_cat_id = c.getString("cat_id");
                                    String news_heading = c.getString("title");
                                    String news_detail = c.getString("content");
                                    String news_date = c.getString("date");
                                    String news_pic = imgPath + c.getString("image");

                                    category_name = c.getString("category_name");
                                    String share_counter = c.getString("share_counter");
                                    String comment_counter = c.getString("comment_counter");
                                    String view_counter = c.getString("view_counter");
                                    String video_status = String.valueOf(c.getInt("video_status"));
                                    String video = c.getString("video");
                                    String credit_url = c.getString("credit_url");
                                    String credit_status = c.getString("credit_status");

                                    map.put("news_cat_id",news_cat_id);
                                    map.put("news_id", news_id);
                                    map.put("news_heading", news_heading);
                                    map.put("news_detail", news_detail);
                                    map.put("news_date", news_date);
                                    map.put("news_pic", news_pic);
                                    map.put("share_counter", share_counter);
                                    map.put("comment_counter", comment_counter);
                                    map.put("view_counter", view_counter);
                                    map.put("credit_url",credit_url);
                                    map.put("credit_status",credit_status);
                                    map.put("video",video);
                                    map.put("category_name",category_name);
                                    map.put("video_status",video_status);

                                    newsList.add(map);
                                }
                                try {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // The whole newsList, which already holds the new items, is
                                    // passed in. If the first load never created the adapter, this
                                    // call throws and the catch shows the toast.
                                    newViewPagerAdapter.add(newsList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(NewsDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The page was not added, so the next request asks for it again.
                            NewsDetailsActivity.this.page_num = page_num - 1;
                            Toast.makeText(NewsDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingMore = false;
                // The captured parameter is the page number that was sent, so the field drops back
                // by one. For example, if sending 3 fails, the field becomes 2 and the next
                // end-of-list scroll sends 3 again.
                NewsDetailsActivity.this.page_num = page_num - 1;
                Toast.makeText(NewsDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("category_id", newsCatId);
                MyData.put("page_num", String.valueOf(page_num));
                MyData.put("lang_name",lang_name);
                return MyData;
            }
        };

        // Uses the same 60 second timeout and default retry settings as the first load.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(NewsDetailsActivity.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Finishes the normal back behaviour and then sets a fade-in and fade-out transition. The
     * toolbar's up arrow comes through here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Required by Animation.AnimationListener. The three callbacks are empty, so the hint arrow's
     * animation triggers nothing else.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
