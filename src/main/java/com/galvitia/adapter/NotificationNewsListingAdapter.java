/*
 * Lists news items opened from notifications. Each row shows a heading, date, image, a play button
 * for videos and a Credit label, all read from a string map. Tapping a row posts its id to the
 * view counter through Volley and opens the notification news screen with only that news_id. The
 * add method replaces the whole list and redraws it.
 */
package com.galvitia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvitia.R;
import com.galvitia.activity.NotificationNewsActivity;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationNewsListingAdapter extends RecyclerView.Adapter<NotificationNewsListingAdapter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> newsList;

    public NotificationNewsListingAdapter(Context context, ArrayList<HashMap<String, String>> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    /**
     * Replaces the list reference rather than appending, so the argument must hold every item to
     * show, and notifyDataSetChanged rebinds all rows.
     */
    public void add(ArrayList<HashMap<String, String>> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_news_list_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            String newsCatId = newsList.get(position).get("news_cat_id");
            String newsId = newsList.get(position).get("news_id");
            String newsheading = newsList.get(position).get("news_heading");
            String newsDetail = newsList.get(position).get("news_detail");
            String newsDate = newsList.get(position).get("news_date");
            String categoryName = newsList.get(position).get("category_name");
            String creditStatus = newsList.get(position).get("credit_status");
            String creditUrl = newsList.get(position).get("credit_url");
            String newspic = newsList.get(position).get("news_pic");
            String videoStatus = newsList.get(position).get("video_status");
            String video = newsList.get(position).get("video");
            String short_url = newsList.get(position).get("short_url");
            // Unlike the other news lists, a missing credit hides the label with GONE, so its
            // space collapses. creditStatus must be present, since equals is called on it
            // directly.
            if (creditStatus.equals("1")) {
                holder.NewsSource.setVisibility(View.VISIBLE);
                holder.NewsSource.setText("Credit");
            } else {
                holder.NewsSource.setVisibility(View.GONE);
            }
            // fit() scales the image to the ImageView's measured size, which delays the load until
            // the view has been laid out.
            if (newspic != null) {
                Picasso.get().load(newspic).fit().placeholder(R.drawable.placeholdr_news).into(holder._NewsImage);
            }
            try {
                // For a video the image is requested again with fit() but no placeholder. Picasso
                // cancels the earlier request on the same ImageView, so this later load is the one
                // that completes.
                if (videoStatus.equals("1")) {
                    holder.play_button.setVisibility(View.VISIBLE);
                    Picasso.get().load(newspic).fit().into(holder._NewsImage);
                } else {
                    holder.play_button.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.NewsHeading.setText(newsheading);
            holder.PostTime.setText(newsDate);
        // Only news_id is placed in the Intent, unlike the main feed, which passes the whole list.
        // No custom transition is set, so the default screen change is used.
        holder.NewsParent.setOnClickListener(v -> {
            ViewUpdate(newsId);
            Intent intent = new Intent(context, NotificationNewsActivity.class);
            intent.putExtra("news_id",newsId);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Sends news_id as a POST form field to the view counter. The status in the JSON reply is
     * parsed only, and parse and network errors are just printed.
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
        // 60000 ms per attempt, plus Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rQueue = VolleySingleton.getRequestQueue(context);
        rQueue.add(request);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items move.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView NewsHeading, PostTime, NewsSource;
        CardView NewsParent;
        ImageView play_button, _NewsImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            NewsHeading = itemView.findViewById(R.id.news_heading);
            PostTime = itemView.findViewById(R.id.post_time);
            play_button = itemView.findViewById(R.id.playbutton);
            NewsSource = itemView.findViewById(R.id.news_source);
            _NewsImage = itemView.findViewById(R.id.news_small_img);
            NewsParent = itemView.findViewById(R.id.regular_view_parent);
        }
    }
}
