/*
 * Shows a list of comments, copying each string map's name_icon, name, comment and entry_time
 * values into the four text views of one inflated row. The caller owns the list. addMore swaps in
 * a new list reference and redraws every row, and getItemCount and onBindViewHolder both read
 * whichever list is current.
 */
package com.galvitia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvitia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ListViewHolder> {
    Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it appear on the
     * next rebind.
     */
    private ArrayList<HashMap<String, String>> arrayList;


    public CommentAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Replaces the list instead of appending to it, so callers must pass the full set of comments,
     * old ones included. notifyDataSetChanged then rebinds every visible row.
     */
    public void addMore(ArrayList<HashMap<String, String>> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout parameters from the XML, so the next
        // statement sets full width and content height explicitly. Without it, rows would fall
        // back to the layout manager's default parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_adapter, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

        // A key missing from the map gives null here, and TextView.setText shows null as empty
        // text.
        String name_icon = arrayList.get(position).get("name_icon");
        String comment = arrayList.get(position).get("comment");
        String name = arrayList.get(position).get("name");
        String entryTime = arrayList.get(position).get("entry_time");

        holder.nameLetter.setText(name_icon);
        holder.username.setText(name);
        holder.comments.setText(comment);
        holder.timer.setText(entryTime);

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever rows shift.
        return position;
    }


    class ListViewHolder extends RecyclerView.ViewHolder {
        TextView nameLetter;
        TextView username;
        TextView comments;
        TextView timer;


        ListViewHolder(View itemView) {
            super(itemView);
            nameLetter = itemView.findViewById(R.id.namelatter);
            username = itemView.findViewById(R.id.username);
            comments = itemView.findViewById(R.id.comments);
            timer = itemView.findViewById(R.id.textView2);
        }
    }
}
