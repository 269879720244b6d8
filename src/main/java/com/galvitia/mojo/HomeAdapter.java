/*
 * Binds maps built by DashboardFragment to rows that show a heading, a date and a Picasso-loaded
 * image, each with an edit control. Tapping the control opens NewsUploadActivity1 for that row.
 * Rows are read from the list held at bind time, so add swaps in a new list and refreshes every
 * row.
 */
package com.galvitia.mojo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galvitia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ListViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> newsList;
    private int page_num;


    /**
     * The context inflates rows, builds the Intent and is cast to Activity for the transition, so
     * it must be an Activity; DashboardFragment passes getActivity().
     */
    public HomeAdapter(Context context, ArrayList<HashMap<String, String>> newsList, int page) {
        this.context = context;
        this.newsList = newsList;
        this.page_num = page;

    }

    /**
     * Replaces the list reference rather than appending, so callers must pass the full list;
     * notifyDataSetChanged then rebinds all rows.
     */
    public void add(ArrayList<HashMap<String, String>> newsList, int page) {
        this.newsList = newsList;
        this.page_num = page;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.mojo_home_adapter, parent, false);
        return new ListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
        // The detail and page values are read or stored but not used in binding or in the click
        // handler.
        final String newsId = newsList.get(position).get("news_id");
        final String newsHeading = newsList.get(position).get("news_heading");
        final String newsDetail = newsList.get(position).get("news_detail");
        final String newsDate = newsList.get(position).get("news_date");
        final String newsImage = newsList.get(position).get("news_pic");


        holder.NewsHeading.setText(newsHeading);
        holder.PostTime.setText(newsDate);
        // The image loads asynchronously into the row's ImageView, so the heading and date show
        // before the picture arrives.
        Picasso.get()
                .load(newsImage)
                .into(holder.NewsImage);

        holder.Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload screen gets the tapped post's id, so it changes that post.
                Intent intent = new Intent(context, NewsUploadActivity1.class);
                intent.putExtra("news_id", newsId);

                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the list held now, which add may have replaced.
        return newsList.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView NewsHeading, PostTime, Edit;
        ImageView play_button, NewsImage;
        ConstraintLayout RegularNewsParent;

        public ListViewHolder(View itemView) {
            super(itemView);

            NewsHeading = itemView.findViewById(R.id.news_heading);
            PostTime = itemView.findViewById(R.id.post_time);
            play_button = itemView.findViewById(R.id.play_button);
            NewsImage = itemView.findViewById(R.id.big_news_image);
            RegularNewsParent = itemView.findViewById(R.id.custom_news_view);
            // The edit control is the view with id textView60, and onBindViewHolder attaches the
            // click listener to it.
            Edit = itemView.findViewById(R.id.textView60);



        }
    }
}
