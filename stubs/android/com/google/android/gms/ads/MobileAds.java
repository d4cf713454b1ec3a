// Stand-in for Google's Mobile Ads SDK, not served here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        // Only logs here; the SDK's call starts the SDK.
        Log.d("Ads", "initialize " + applicationCode);
    }

    public static void setAppVolume(float volume) {
        Log.d("Ads", "setAppVolume " + volume);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
