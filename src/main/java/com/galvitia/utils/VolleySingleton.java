package com.galvitia.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. It is built once on the application context, so every
 * screen and adapter shares its cache and dispatcher threads instead of starting new ones per call.
 */
public class VolleySingleton {
    private static RequestQueue requestQueue;

    /**
     * This is synchronized so two first callers cannot build two queues, each with its own
     * dispatcher threads.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
