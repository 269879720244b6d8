/*
 * Supplies one NewsListingFragment per tab entry, passing the position and the entry's cat_id, and
 * titles each tab with its cat_title. The size and order of tabList set the number and order of
 * pages.
 */
package com.galvitia.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvitia.fragment.NewsListingFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    FragmentManager fm;
    int tabCount;
    ArrayList<HashMap<String,String>> tabList;
    public ViewPagerAdapter(FragmentManager fm, int tabCount,ArrayList<HashMap<String,String>> tabList) {
        // Only the shown tab's fragment is resumed. The page count always comes from
        // tabList.size(); the tabCount field is not used for it.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm=fm;
        this.tabCount=tabCount;
        this.tabList=tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // the cat_id a fragment gets is fixed when it is first created.
        return NewsListingFragment.newInstance(position,tabList.get(position).get("cat_id"));

    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A tab entry without cat_title gives a null title.
        return tabList.get(position).get("cat_title");
    }
}
