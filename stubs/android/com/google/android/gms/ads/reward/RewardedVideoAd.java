// Stand-in for Google's Mobile Ads SDK, not served here: every load succeeds, posted on
// the main looper, and show() reports the reward earned and the ad closed at once.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.d("Ads", "rewarded loadAd " + adUnitId);
        handler.post(() -> listener.onRewardedVideoAdLoaded());
    }

    public void show() {
        Log.d("Ads", "rewarded show");
        handler.post(() -> {
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        });
    }

    /**
     * These only log, whereas the SDK pauses, resumes and releases the ad.
     */
    public void pause(Context context) {
        Log.d("Ads", "rewarded pause");
    }

    public void resume(Context context) {
        Log.d("Ads", "rewarded resume");
    }

    public void destroy(Context context) {
        Log.d("Ads", "rewarded destroy");
    }
}
