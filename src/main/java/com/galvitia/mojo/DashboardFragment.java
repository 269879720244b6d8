/*
 * Loads the posts tied to the id stored under "Reg_Id" and shows them as HomeAdapter rows.
 * onCreateView reads that id and calls getNewsList once with page 1. getNewsList parses the POST
 * response into maps and sets a new HomeAdapter on the list. The progress card is hidden on
 * success, on a non-1 status, on a parse failure and on a network error. The request is tagged
 * with the fragment so onDestroyView can cancel it.
 */
package com.galvitia.mojo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import com.galvitia.R;
import com.galvitia.utils.ServerLinks;
import com.galvitia.utils.SharedPreferenceClass;
import com.galvitia.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {


    RecyclerView recyclerView;
    HomeAdapter homeAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private int position;
    private ShimmerFrameLayout mShimmerViewContainer;
    ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * The only page number passed to getNewsList in this class.
     */
    int pagenum = 1;
    String regd_id;
    CardView Progresscard;
    public DashboardFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_dashboard, container, false);
        Progresscard = rootView.findViewById(R.id.acard);
        recyclerView = rootView.findViewById(R.id.course_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());

        // reverseLayout is true, so the first map in newsList is drawn at the bottom and later
        // items stack above it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,true));

        sharedPreferenceClass = new SharedPreferenceClass(getActivity());
        // The stored id is sent as the mojo_id form field.
        regd_id=sharedPreferenceClass.getValue_string("Reg_Id");
        getNewsList(regd_id,pagenum);

        return rootView;
    }
    private void getNewsList(String regd_id, final int pagenum){
        // The list is emptied before each request, so the adapter built from the response holds
        // only that response's items.
        newsList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.news_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {

                                // getJSONArray throws if "news" is missing, so a status-1 reply
                                // without it ends in the catch and its toast.
                                JSONArray jsonArray = jsonObject.getJSONArray("news");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();

                                    JSONObject newsItem = jsonArray.getJSONObject(i);
                                    // Each item must have all six keys; a missing one throws, and
                                    // then no adapter is created, even for earlier items already
                                    // in newsList.
                                    final String id = newsItem.getString("id");
                                    final String regid = newsItem.getString("reg_id");
                                    final String heading = newsItem.getString("heading");
                                    final String detail = newsItem.getString("content");
                                    final String date = newsItem.getString("date");
                                    final String pic = newsItem.getString("image");



                                    map.put("news_id", id);
                                    map.put("reg_id", regid);
                                    map.put("news_heading", heading);
                                    map.put("news_detail", detail);
                                    map.put("news_date", date);
                                    map.put("news_pic", pic);
                                    newsList.add(map);

                                }

                                // A fresh adapter is made for each response instead of calling
                                // add, so the list shows exactly the items just parsed.
                                homeAdapter = new HomeAdapter(getActivity(), newsList,pagenum);
                                recyclerView.setAdapter(homeAdapter);

                                Progresscard.setVisibility(View.GONE);

                            } else {
                                // Any status other than 1 is reported as no data, and the list
                                // keeps whatever adapter it already had.
                                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                                Progresscard.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Progresscard.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                Progresscard.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Connection error! try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> map = new HashMap<String, String>();

                // Volley reads these when it builds the POST body; type is the constant "all".
                map.put("mojo_id",regd_id);
                map.put("type", "all");
                map.put("page_num", String.valueOf(pagenum));
                return map;
            }
        };

        // The retry policy is set before the request is added, so it applies from the first
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with this fragment, so leaving the list cancels it.
        stringRequest.setTag(this);
        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after this would reach a list that is gone; onCreateView asks again.
        VolleySingleton.getRequestQueue(getActivity()).cancelAll(this);
    }


}
