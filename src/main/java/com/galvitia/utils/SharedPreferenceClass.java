package com.galvitia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. A missing key reads as "", which the splash routing and the
 * swipe check rely on.
 */
public class SharedPreferenceClass {
    SharedPreferences sharedPreferences;

    public SharedPreferenceClass(Context context) {
        sharedPreferences = context.getSharedPreferences("galvitia", Context.MODE_PRIVATE);
    }

    public String getValue_string(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setValue_string(String key, String value) {
        // apply changes the in-memory values at once and writes to disk later, so a read right
        // after sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
