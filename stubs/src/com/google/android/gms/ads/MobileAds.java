/* Stand-in for the ad service's start-up (the ads SDK with this API is not served here). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once on the calling thread, unlike the SDK.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
