// Stand-in for the Google Mobile Ads SDK's banner view, which is not served here: it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request; no ad ever comes back, so the banner stays empty and loading. */
    public void loadAd(AdRequest request) {
        // The request is ignored, where the SDK's banner sends it to fetch an ad.
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}
