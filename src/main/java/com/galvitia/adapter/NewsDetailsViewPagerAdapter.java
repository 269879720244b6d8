package com.galvitia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvitia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news detail pages: each is the full page that RelatedNewsViewPagerAdapter builds for an
 * entry of newsList, with the related news listed under it.
 */
public class NewsDetailsViewPagerAdapter extends RelatedNewsViewPagerAdapter {
    ArrayList<HashMap<String, String>> relatedNews;
    int page_num;
    String newsCatId;

    public NewsDetailsViewPagerAdapter(Context context, ArrayList<HashMap<String, String>> newsList, ArrayList<HashMap<String, String>> relatedNews, int page_num, String newsCatId, Activity mActivity) {
        super(context, newsList, mActivity);
        this.relatedNews = relatedNews;
        this.page_num = page_num;
        this.newsCatId = newsCatId;
    }

    /**
     * Shows the whole list passed, earlier pages included.
     */
    public void add(ArrayList<HashMap<String, String>> newsList) {
        // This replaces the list rather than appending, so the caller must pass the earlier pages
        // too. notifyDataSetChanged makes the pager take the new count.
        relatedNewsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mView = (View) super.instantiateItem(container, position);
        RecyclerView relatedRecyclerView = mView.findViewById(R.id.related_news_list);
        relatedRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Every page lists the same related news. page_num and newsCatId go along because a
        // related item is shown by repeating that page's request.
        relatedRecyclerView.setAdapter(new RelatedNewsAdapter(context, relatedNews, page_num, newsCatId, thisActivity));
        return mView;
    }
}
