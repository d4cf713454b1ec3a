// Stand-in for Google's Mobile Ads SDK, not served here: every load succeeds, posted on
// the main looper, and show() reports the ad closed at once, as if the user closed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;

    /**
     * The context is ignored here; the SDK's InterstitialAd keeps it to show the ad.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "interstitial loadAd " + adUnitId);
        handler.post(() -> listener.onAdLoaded());
    }

    public void show() {
        Log.d("Ads", "interstitial show " + adUnitId);
        handler.post(() -> listener.onAdClosed());
    }
}
