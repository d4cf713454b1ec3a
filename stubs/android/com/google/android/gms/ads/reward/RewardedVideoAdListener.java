// Stand-in for Google's Mobile Ads SDK, not served here: the events the stand-in reports.
package com.google.android.gms.ads.reward;

/**
 * The SDK's interface has more callbacks, load failure among them.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
