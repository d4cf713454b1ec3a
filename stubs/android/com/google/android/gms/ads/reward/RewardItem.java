// Stand-in for Google's Mobile Ads SDK, not served here: the reward the user earned;
// the app reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Unlike the SDK's interface, this has no getType or getAmount.
 */
public interface RewardItem {
}
