/* Stand-in for the ad service's request (the ads SDK with this API is not served here). */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
