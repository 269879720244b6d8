/* Stand-in for the ad service's banner sizes (the ads SDK with this API is not served here). */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
