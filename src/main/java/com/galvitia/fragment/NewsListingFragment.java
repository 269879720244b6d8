/*
 * Shows a paged, endlessly scrolling news list for one category, fetched from the server by POST
 * and parsed into maps of strings. newInstance stores a position and category id as arguments,
 * onCreate reads them, and onCreateView builds the list, starts a shimmer placeholder and requests
 * page 1. The scroll listener asks for each later page through fetchNews, whose response appends
 * to the shared newsList. Page 1 creates the adapter, and later pages pass the grown list to it.
 * Queued requests carry this fragment as their tag so onDestroyView can cancel them.
 */
package com.galvitia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvitia.R;
import com.galvitia.adapter.NewsListingAdapter;
import com.galvitia.utils.EndlessRecyclerOnScrollListenerLinear;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;

import in.myinnos.inappupdate.InAppUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListingFragment extends Fragment {

    private RecyclerView newsListingRecyclerView;
    int position;
    private NewsListingAdapter newsListingAdapter;
    private LinearLayoutManager mLayoutManager;
    public ProgressBar progressBar;
    public static final int spaceBetweenAds = 10;
    /**
     * Page requested when the view is created; nothing in this class advances it, so later page
     * numbers come only from the argument of the scroll listener's onLoadMore.
     */
    int page_num = 1;
    /**
     * Grows across pages and is emptied only by the clear in onCreateView; every page's maps are
     * appended here and the whole list is passed to the adapter.
     */
    ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    ArrayList<HashMap<String, String>> trendingNewsList = new ArrayList<>();
    private ShimmerFrameLayout mShimmerViewContainer;
    private FirebaseAnalytics mFirebaseAnalytics;
    Activity thisActivity;
    ExtendedFloatingActionButton fab;
    String catId, lang_name;
    SharedPreferenceClass sharedPreferenceClass;
    NewsCategoryFragment someFragment = new NewsCategoryFragment();
    public AppUpdateManager appUpdateManager;

    /**
     * Stores position under "pos" and catId under "catId"; onCreate reads those same keys, so both
     * places must change together.
     */
    public static NewsListingFragment newInstance(int position, String catId) {

        NewsListingFragment fragment = new NewsListingFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        args.putString("catId", catId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0 and catId stays null, and that null is what
        // getParams puts under category_id.
        if (getArguments() != null) {
            position = getArguments().getInt("pos");
            catId = getArguments().getString("catId");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_listing, container, false);
        // Logs a SELECT_CONTENT event with an empty bundle every time onCreateView runs.
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
        newsListingRecyclerView = view.findViewById(R.id.news_recycler_view);
        newsListingRecyclerView.setHasFixedSize(true);

        sharedPreferenceClass = new SharedPreferenceClass(getActivity());
        // The language is read once per view creation and kept in a field, so every page request
        // from this view sends the same language even if the preference changes later.
        lang_name = sharedPreferenceClass.getValue_string("newslang_name");
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container2);
        progressBar = view.findViewById(R.id.progressBar);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        newsListingRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        newsListingRecyclerView.addItemDecoration(dividerItemDecoration);

        // onLoadMore runs when the listener decides more rows are needed, with the page number it
        // tracks; that page then goes through the non-1 branch of fetchNews.
        newsListingRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListenerLinear(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                fetchNews(lang_name, current_page);
                // The request runs asynchronously, so the spinner is visible before any response
                // arrives; the error listener or the delayed runnable after a successful later
                // page hides it.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        //call app immediate update function
        appUpdateManager = AppUpdateManagerFactory.create(getActivity());
        // The manager is kept in a field because onResume passes it again; onCreateView runs
        // before onResume in the fragment lifecycle, so it is set by then.
        InAppUpdate.setImmediateUpdate(appUpdateManager, getActivity());
        // Kept so the adapter built for page 1 receives the activity.
        thisActivity = getActivity();

        mShimmerViewContainer.startShimmer();
        // A rebuilt view reuses this fragment's fields, so clearing first stops the new page 1
        // from being appended after rows from the earlier view.
        newsList.clear();
        fetchNews(lang_name, page_num);
        return view;
    }



    /**
     * The lang_name and page_num parameters shadow the fields, so the listener and getParams use
     * the values passed in; for example onLoadMore(3) sends page_num "3" while the field stays 1.
     */
    private void fetchNews(String lang_name,  int page_num) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.home_news,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 1 counts as success; a missing or non-integer status
                            // throws JSONException and ends in the catch below.
                            if (jsonObject.getInt("status") == 1) {

                                JSONArray pages = jsonObject.optJSONArray("pages");

                                // Each entry must have all thirteen keys read below; one missing
                                // key throws and stops the loop, but the maps already added for
                                // earlier entries stay in newsList.
                                for (int i = 0; i < pages.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject newsItem = pages.getJSONObject(i);
                                    final String id = newsItem.getString("id");
                                    final String catid = newsItem.getString("cat_id");
                                    final String heading = newsItem.getString("title");
                                    final String detail = newsItem.getString("content");
                                    final String date = newsItem.getString("date");
                                    final String pic = newsItem.getString("image");
                                    final String category_name = newsItem.getString("category_name");
                                    final String viewCounter = newsItem.getString("view_counter");
                                    String commentCounter = newsItem.getString("comment_counter");
                                    final String creditUrl = newsItem.getString("credit_url");
                                    String creditStatus = newsItem.getString("credit_status");
                                    String video_status = newsItem.getString("video_status");
                                    String video = newsItem.getString("video");


                                    // The map keys differ from the JSON keys (title becomes
                                    // news_heading, content becomes news_detail, image becomes
                                    // news_pic), so code reading newsList must use the map names.
                                    map.put("news_cat_id", catid);
                                    map.put("news_id", id);
                                    map.put("news_heading", heading);
                                    map.put("news_detail", detail);
                                    map.put("news_date", date);
                                    map.put("credit_url", creditUrl);
                                    map.put("credit_status", creditStatus);
                                    map.put("view_counter", viewCounter);
                                    map.put("comment_counter", commentCounter);
                                    map.put("news_pic", pic);
                                    map.put("video",video);
                                    map.put("category_name", category_name);
                                    map.put("video_status",video_status);


                                    newsList.add(map);

                                }
                                // The branch follows the requested page number: page 1 builds a
                                // new adapter over newsList and replaces the shimmer, while any
                                // other page goes to the adapter built by an earlier page 1
                                // response.
                                if (page_num == 1) {
                                    newsListingAdapter = new NewsListingAdapter(getContext(), newsList, position, trendingNewsList, NewsListingFragment.this,page_num,thisActivity);
                                    newsListingRecyclerView.setAdapter(newsListingAdapter);
                                    mShimmerViewContainer.stopShimmer();
                                    mShimmerViewContainer.setVisibility(View.GONE);
                                }else {
                                    // The whole accumulated list goes to the adapter; after pages
                                    // 1 and 2 of ten items each, it receives all twenty maps, not
                                    // just the new ten.
                                    newsListingAdapter.add(newsList,page_num);
                                    // Volley delivers the response on the main thread, so this
                                    // Handler posts there; the spinner shown by onLoadMore stays
                                    // up for four seconds after the rows are added.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    },4000);

                                }

                            } else
                            {
                                // A status other than 1 ends the shimmer so the placeholder does
                                // not stay on screen with no list behind it.
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Parse failures also end the shimmer; on page 1 this leaves the list
                            // with no adapter.
                            e.printStackTrace();
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "exc", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                // Failures on later pages also hide the bottom spinner shown by onLoadMore.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Connection error! try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> map = new HashMap<String, String>();

                // Volley calls getParams when it builds the POST body and reads catId at that
                // moment; all three values are sent as form fields.
                map.put("category_id", catId);
                map.put("lang_name",lang_name);
                map.put("page_num", String.valueOf(page_num));
                return map;
            }
        };

        // The policy is set before the request is queued, so it applies from the first attempt.
        // The timeout is 60 s per attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with this fragment, so leaving the list cancels it.
        stringRequest.setTag(this);
        // The queue comes from VolleySingleton for this activity, the same lookup onDestroyView
        // uses to cancel by tag.
        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after this would reach views that are gone; onCreateView asks again.
        VolleySingleton.getRequestQueue(getActivity()).cancelAll(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the manager created in onCreateView back to InAppUpdate on every resume.
        InAppUpdate.setImmediateUpdateOnResume(appUpdateManager, getActivity());
    }
}
