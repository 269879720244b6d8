/*
 * Stand-in for the ad service's banner view (the ads SDK with this API is not served here): an
 * empty view that loads and shows no ad, and so takes no room (an ad slot with no ad in it).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests no ad here, unlike the ads SDK, which fetches one.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
