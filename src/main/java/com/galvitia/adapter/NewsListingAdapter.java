/*
 * Renders a news feed in a RecyclerView, choosing by position between a large custom layout and a
 * regular row, and onCreateViewHolder can also build an ad holder. Binding copies the heading,
 * date, image and video flag from each string map. A tap posts the item's id to the view counter
 * through the Volley queue, then opens the details screen with the whole list, the tapped position
 * and the current page number. Binding the last row also schedules hiding the owning fragment's
 * progress bar. The add method replaces the list and the page number together.
 */
package com.galvitia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvitia.R;
import com.galvitia.activity.NewsDetailsActivity;
import com.galvitia.fragment.NewsListingFragment;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListingAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Drives the item count and binding. It is replaced wholesale by add and passed whole to the
     * details screen on a tap.
     */
    ArrayList<HashMap<String, String>> newsList;
    ArrayList<HashMap<String, String>> trendingNewsList;
    Activity mActivity;
    private static final int AD_TYPE = 1;
    private static final int CUSTOM_VIEW_TYPE = 2;
    /**
     * DATA_VIEW_TYPE is 0, the value RecyclerView's default getItemViewType returns, and
     * onCreateViewHolder treats any type it does not match as a regular row.
     */
    private static final int DATA_VIEW_TYPE = 0;
    /**
     * Must be a NewsListingFragment. Binding the last row casts it to reach its progressBar, so
     * any other fragment type throws ClassCastException when the delayed task runs.
     */
    Fragment myFragment;
    /**
     * Not used for binding. It only travels as the page_num extra when a row is tapped.
     */
    private int page_num;


    /**
     * Keeps references to the caller's lists, not copies.
     */
    public NewsListingAdapter(Context context, ArrayList<HashMap<String, String>> newsList, int avoids, ArrayList<HashMap<String, String>> trendingNewsList, Fragment myFragment, int page_num, Activity mActivity) {
        this.context = context;
        this.newsList = newsList;
        this.trendingNewsList = trendingNewsList;
        this.myFragment = myFragment;
        this.page_num = page_num;
        this.mActivity = mActivity;
    }

    /**
     * Swaps both the list reference and the page number, then rebinds everything, so the list
     * passed must be the complete feed, not just the newest page.
     */
    public void add(ArrayList<HashMap<String, String>> newsList, int page_num) {
        this.newsList = newsList;
        this.page_num = page_num;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to its own layout and holder class. Inflating against parent with
        // attachToRoot false keeps the layout's own parameters without adding the view yet.
        RecyclerView.ViewHolder holder;
        if (viewType == AD_TYPE) {
            View adsViews = LayoutInflater.from(context).inflate(R.layout.ad_view_container, parent, false);
            holder = new AdViewHolder(adsViews);
        } else if (viewType == CUSTOM_VIEW_TYPE) {
            View customViews = LayoutInflater.from(context).inflate(R.layout.custom_news_coantainer, parent, false);
            holder = new CustomViewHolder(customViews);
        } else {
            View regularViews = LayoutInflater.from(context).inflate(R.layout.regular_news_coantainer, parent, false);
            holder = new DataViewHolder(regularViews);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type so the cast below matches the holder that onCreateViewHolder built
        // for this position. For example, position 5 gives CUSTOM_VIEW_TYPE and a
        // CustomViewHolder.
        int type = getItemViewType(position);
        if (type == DATA_VIEW_TYPE) {
            DataViewHolder regularViewHolder = (DataViewHolder) holder;
            String news_cat_id = newsList.get(position).get("news_cat_id");
            String newsId = newsList.get(position).get("news_id");
            String newsHeading = newsList.get(position).get("news_heading");
            String newsDate = newsList.get(position).get("news_date");
            String categoryName = newsList.get(position).get("category_name");
            String newsPic = newsList.get(position).get("news_pic");
            String videoStatus = newsList.get(position).get("video_status");
            String video = newsList.get(position).get("video");
            String creditStatus = newsList.get(position).get("credit_status");
            String creditUrl = newsList.get(position).get("credit_url");
            try {
                // The image is requested only when a URL exists, and the placeholder shows while
                // Picasso fetches it.
                if (newsPic != null) {
                    Picasso.get().load(newsPic).placeholder(R.drawable.placeholdr_news).into(regularViewHolder._NewsImage);
                }
                // Visibility is set in both branches because holders are recycled, so a row that
                // once showed a video would otherwise keep its play button. A video_status of "1"
                // shows the button and any other value hides it. An exception here is printed and
                // the rest of the bind continues.
                if (videoStatus.equals("1")) {
                    regularViewHolder.RegularPlaybutton.setVisibility(View.VISIBLE);
                } else {
                    regularViewHolder.RegularPlaybutton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            regularViewHolder.NewsHeading.setText(newsHeading);
            regularViewHolder.PostTime.setText(newsDate);
            // A credit_status of "1" shows the Credit label. Otherwise the label is hidden with
            // INVISIBLE, which keeps its space so rows keep one height. Its text is also cleared
            // so a recycled holder shows nothing stale.
            if (creditStatus.equals("1")) {
                regularViewHolder.NewsSource.setText("Credit");
                regularViewHolder.NewsSource.setVisibility(View.VISIBLE);
            } else {
                regularViewHolder.NewsSource.setVisibility(View.INVISIBLE);
                regularViewHolder.NewsSource.setText("");
            }

            // The listener captures the bind-time position. When tapped, it re-reads news_id from
            // whatever list the field holds at that moment.
            regularViewHolder.RegularNewsParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view-count request is only queued here, so the details screen opens
                    // without waiting for the server.
                    ViewUpdate(newsList.get(position).get("news_id"));
                    Intent gotoNewsDetails = new Intent(context, NewsDetailsActivity.class);
                    gotoNewsDetails.putExtra("news_cat_id", news_cat_id);
                    gotoNewsDetails.putExtra("position", position);
                    gotoNewsDetails.putExtra("page_num", page_num);
                    // ArrayList and HashMap are both Serializable, which is what lets putExtra
                    // accept the whole list.
                    gotoNewsDetails.putExtra("newslist", newsList);
                    context.startActivity(gotoNewsDetails);
                    // Calling overridePendingTransition right after startActivity replaces the
                    // default screen change with a fade.
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
            // Binding the last index posts a task that hides the fragment's progress bar 4000 ms
            // later. For example, with 20 items that index is 19. Handler() with no Looper
            // argument uses the current thread's looper, which is the main thread during binding.
            if (position == newsList.size() - 1) {
                new Handler().postDelayed(() -> ((NewsListingFragment) myFragment).progressBar.setVisibility(View.GONE), 4000);
            }

        } else if (type == CUSTOM_VIEW_TYPE) {
            // Mirrors the regular branch with the large image and its own placeholder, but this
            // layout has no credit label to update.
            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            String custom_news_cat_id = newsList.get(position).get("news_cat_id");
            String newsId = newsList.get(position).get("news_id");
            String newsHeading = newsList.get(position).get("news_heading");
            String newsDate = newsList.get(position).get("news_date");
            String categoryName = newsList.get(position).get("category_name");
            String newsPic = newsList.get(position).get("news_pic");
            String videoStatus = newsList.get(position).get("video_status");
            String video = newsList.get(position).get("video");
            String creditStatus = newsList.get(position).get("credit_status");
            try {
                if (newsPic != null) {
                    Picasso.get().load(newsPic).placeholder(R.drawable.news_placeholder).into(customViewHolder.NewsImage);
                }
                if (videoStatus.equals("1")) {
                    customViewHolder.play_button.setVisibility(View.VISIBLE);
                } else {
                    customViewHolder.play_button.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            customViewHolder.NewsHeading.setText(newsHeading);
            customViewHolder.PostTime.setText(newsDate);
            customViewHolder.RegularNewsParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ViewUpdate(newsList.get(position).get("news_id"));
                    Intent gotoNewsDetails = new Intent(context, NewsDetailsActivity.class);
                    gotoNewsDetails.putExtra("news_cat_id", custom_news_cat_id);
                    gotoNewsDetails.putExtra("position", position);
                    gotoNewsDetails.putExtra("page_num", page_num);
                    gotoNewsDetails.putExtra("newsList", newsList);
                    context.startActivity(gotoNewsDetails);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
            // The same delayed hide runs here, so it still fires when the last item falls on a
            // custom position. For example, with 11 items the last one is at position 10, and 10 %
            // 5 == 0.
            if (position == newsList.size() - 1) {
                new Handler().postDelayed(() -> ((NewsListingFragment) myFragment).progressBar.setVisibility(View.GONE), 4000);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // every fifth item, starting with the first, uses the large custom layout
        return position % 5 == 0 ? CUSTOM_VIEW_TYPE : DATA_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }


    /**
     * Views of the large layout used at positions 0, 5, 10 and so on.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView NewsHeading;
        TextView PostTime;
        ImageView play_button, NewsImage;
        ConstraintLayout RegularNewsParent;


        CustomViewHolder(View itemView) {
            super(itemView);
            NewsHeading = itemView.findViewById(R.id.news_heading);
            play_button = itemView.findViewById(R.id.play_button);
            PostTime = itemView.findViewById(R.id.post_time);
            NewsImage = itemView.findViewById(R.id.big_news_image);
            RegularNewsParent = itemView.findViewById(R.id.custom_news_view);
        }
    }

    /**
     * Views of the regular row. Unlike the custom holder, it also has the NewsSource credit label.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        TextView NewsHeading, PostTime, NewsSource;
        ConstraintLayout RegularNewsParent;
        ImageView RegularPlaybutton, _NewsImage;


        DataViewHolder(View itemView) {
            super(itemView);
            NewsHeading = itemView.findViewById(R.id.news_heading);
            RegularPlaybutton = itemView.findViewById(R.id.playbutton);
            PostTime = itemView.findViewById(R.id.post_time);
            NewsSource = itemView.findViewById(R.id.news_source);
            _NewsImage = itemView.findViewById(R.id.news_small_img);
            RegularNewsParent = itemView.findViewById(R.id.regular_view_parent);

        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout AdView;

        AdViewHolder(View itemView) {
            super(itemView);
            AdView = itemView.findViewById(R.id.ad_view);
        }
    }

    /**
     * Sends news_id as a POST form field to the view counter without blocking the caller. The JSON
     * response is parsed only to read its status field. JSON and network errors are printed and
     * nothing else happens.
     */
    private void ViewUpdate(String news_id) {
        StringRequest request = new StringRequest(Request.Method.POST, ServerLinks.view_counter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    object.getInt("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("news_id", news_id);
                return map;
            }
        };
        // Allows 60000 ms per attempt, with Volley's default retry count and backoff multiplier
        // applied on timeouts.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request returns at once, and the listeners above run later when Volley
        // delivers the result.
        RequestQueue rQueue = VolleySingleton.getRequestQueue(context);
        rQueue.add(request);
    }


}
