/*
 * Turns one language's category list into tabs. newInstance stores the language in the arguments,
 * and onCreateView reads it back, clears tabList and posts it to ServerLinks.category. On status
 * 1, each item of "data" becomes a map with cat_id and cat_title. The full list then builds a
 * ViewPagerAdapter on the child fragment manager, which the TabLayout mirrors. A failure status,
 * bad JSON or a network error each ends in a toast, with no tabs shown.
 */
package com.galvitia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.galvitia.R;
import com.galvitia.adapter.ViewPagerAdapter;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.VolleySingleton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the categories of one language and shows them as tabs, one
 * NewsListingFragment each.
 */
public class NewsCategoryFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    String lang_name;
    ArrayList<HashMap<String, String>> tabList = new ArrayList<>();

    public static NewsCategoryFragment newInstance(String lang_name) {
        NewsCategoryFragment fragment = new NewsCategoryFragment();
        Bundle args = new Bundle();
        // The arguments bundle survives fragment recreation, unlike a constructor parameter, so
        // the language comes back after a configuration change.
        args.putString("language_name", lang_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_category, container, false);
        tabLayout = view.findViewById(R.id.category_tabs);
        viewPager = view.findViewById(R.id.category_viewpager);
        if (getArguments() != null) {
            lang_name = getArguments().getString("language_name");
        }
        // onCreateView runs again whenever the view is rebuilt, for example on return from the
        // back stack, while the field keeps its old rows. Clearing it stops each category from
        // appearing twice.
        tabList.clear();
        getCategories(lang_name);
        return view;
    }

    private void getCategories(String lang_name) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.category, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status") == 1) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("cat_id", data.getJSONObject(i).getString("cat_id"));
                        map.put("cat_title", data.getJSONObject(i).getString("category_name"));
                        tabList.add(map);
                    }
                    // The count passed is the list size, giving one page per category.
                    // getChildFragmentManager keeps the page fragments nested in this fragment.
                    viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), tabList.size(), tabList));
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing field in any item aborts the loop before the adapter is set, so the
                // partial rows already in tabList are not shown.
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            error.printStackTrace();
            Toast.makeText(getActivity(), "Connection error! try again", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("lang_name", lang_name);
                return map;
            }
        };
        VolleySingleton.getRequestQueue(getActivity()).add(stringRequest);
    }
}
