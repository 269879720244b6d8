/*
 * Shows related news under an article, binding the heading, date, image, play button and a Credit
 * label of each row from a string map. The credit label opens credit_url in whichever app handles
 * an ACTION_VIEW link. Tapping the row posts the item's id to the view counter, then opens the
 * related news details screen. That screen receives the tapped position with the page number and
 * category id fixed at construction, not the list itself.
 */
package com.galvitia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvitia.R;
import com.galvitia.activity.RelatedNewsDetailsActivity;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedNewsAdapter extends RecyclerView.Adapter<RelatedNewsAdapter.MyViewHolder> {
    private Context context;
    ArrayList<HashMap<String, String>> relatedNewsList;
    int pagenum;
    /**
     * pagenum and newsCatId come from the constructor and are the same for every row. A tap passes
     * these adapter-level values, not the row's own news_cat_id.
     */
    String newsCatId;
    Activity mActivity;

    /**
     * Keeps the caller's list by reference, and with no add method here, the caller changes what
     * is shown only by editing that list and notifying this adapter.
     */
    public RelatedNewsAdapter(Context context, ArrayList<HashMap<String, String>> relatedNewsList, int pagenum, String newsCatId, Activity mActivity) {
        this.context = context;
        this.relatedNewsList = relatedNewsList;
        this.pagenum = pagenum;
        this.newsCatId = newsCatId;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_related_news, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String newsHeading = relatedNewsList.get(position).get("news_heading");
        String news_cat_id = relatedNewsList.get(position).get("news_cat_id");
        String newsId = relatedNewsList.get(position).get("news_id");
        String newsDetail = relatedNewsList.get(position).get("news_detail");
        String newsDate = relatedNewsList.get(position).get("news_date");
        String categoryName = relatedNewsList.get(position).get("category_name");
        String postDate = relatedNewsList.get(position).get("news_date");
        String newsPic = relatedNewsList.get(position).get("news_pic");
        String video = relatedNewsList.get(position).get("video");
        String videoStatus = relatedNewsList.get(position).get("video_status");
        String creditUrl = relatedNewsList.get(position).get("credit_url");
        String creditStatus = relatedNewsList.get(position).get("credit_status");
        String viewCounter = relatedNewsList.get(position).get("view_counter");
        String commentCounter = relatedNewsList.get(position).get("comment_counter");
        // The image loads only when a URL is present. The play button follows video_status "1",
        // and an exception there is printed rather than ending the bind.
        try {
            if (newsPic != null) {
                Picasso.get().load(newsPic).placeholder(R.drawable.placeholdr_news).into(holder._NewsImage);
            }
            if (videoStatus.equals("1")) {
                holder.playbutton.setVisibility(View.VISIBLE);
            } else {
                holder.playbutton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // creditStatus must be present, since equals is called on it outside the try.
        if (creditStatus.equals("1")) {
            holder.NewsSource.setVisibility(View.VISIBLE);
            holder.NewsSource.setText("Credit");
            holder.NewsSource.setOnClickListener(v -> {
                // ACTION_VIEW with the parsed URL lets the system choose a handler. If none
                // exists, startActivity throws ActivityNotFoundException.
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(creditUrl));
                context.startActivity(intent);
            });
        } else {
            // INVISIBLE keeps the label's space, so rows with and without credit stay aligned.
            holder.NewsSource.setVisibility(View.INVISIBLE);
        }
        holder.NewsHeading.setText(newsHeading);
        holder.PostTime.setText(newsDate);
        // The lambda captures the bind-time position. The view count is queued first and is not
        // awaited before the details screen starts with a fade transition.
        holder.RegularNewsParent.setOnClickListener(v -> {
            ViewUpdate(newsId);
            Intent intent = new Intent(context,RelatedNewsDetailsActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("pagenum", pagenum);
            intent.putExtra("newsCatId", newsCatId);
            context.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
    }

    @Override
    public int getItemCount() {
        return relatedNewsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The superclass returns RecyclerView.NO_ID, so unlike the other news adapters this one
        // reports no item ids.
        return super.getItemId(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView NewsHeading, PostTime, NewsSource;
        ConstraintLayout RegularNewsParent;
        ImageView playbutton, _NewsImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            NewsHeading = itemView.findViewById(R.id.news_heading);
            PostTime = itemView.findViewById(R.id.post_time);
            playbutton = itemView.findViewById(R.id.playbutton);
            NewsSource = itemView.findViewById(R.id.news_source);
            _NewsImage = itemView.findViewById(R.id.news_small_img);
            RegularNewsParent = itemView.findViewById(R.id.regular_view_parent);
        }
    }

    /**
     * Posts news_id to the view counter; failures are only logged.
     */
    private void ViewUpdate(String news_id) {
        // The request body is the single news_id form field from getParams. The reply's status is
        // parsed but nothing depends on its value.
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
        // 60000 ms per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding to the queue returns at once, and the listeners run when Volley delivers a
        // response or an error.
        RequestQueue rQueue = VolleySingleton.getRequestQueue(context);
        rQueue.add(request);
    }


}
