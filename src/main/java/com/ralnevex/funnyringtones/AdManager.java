/*
 * Wraps the ad SDK: the interstitial starts loading as soon as the manager is built, banners load
 * when asked, and the interstitial is shown only if it has finished loading by then.
 */
package com.ralnevex.funnyringtones;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** Requests the app's banners and its interstitial, and shows the interstitial once it is ready. */
public class AdManager {
    private final InterstitialAd interstitialAd;

    public AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadBanner(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(Activity activity) {
        // A show asked for before loading is done is skipped, and nothing retries it.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
