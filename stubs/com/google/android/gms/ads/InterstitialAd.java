// Stand-in for the Google Mobile Ads SDK's interstitial, which is not served here: it loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the request; the SDK's interstitial fetches an ad with it.
     */
    public void loadAd(AdRequest request) {
    }

    /** No ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
