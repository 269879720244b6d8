/* Stand-in for the ad service's start-up callback (the ads SDK with this API is not served here). */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
