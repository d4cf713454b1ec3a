// Stand-in for Google's Mobile Ads SDK, not served here: the events the stand-in reports.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also reports load failures through onAdFailedToLoad; this stub has no such
 * callback.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
