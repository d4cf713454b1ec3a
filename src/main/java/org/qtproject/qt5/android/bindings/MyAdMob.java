/*
 * Drives the app's banner, interstitial and rewarded ads for MyQtActivity, whose static m_instance
 * must be set before any call here. The create and show methods post their work through
 * runOnUiThread, so the static ad fields are filled only once that task runs, and each create must
 * come before its show. Ad listeners set the was...Received flags on load and clear the
 * interstitial and rewarded flags on close. Clicks and rewards are forwarded to MyQtActivity's
 * static methods. Closing an interstitial either finishes the activity, when
 * MyQtActivity.quitAfter is set, or loads the next ad.
 */
package org.qtproject.qt5.android.bindings;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The app's glue to AdMob: the ads' listeners set the received flags that MyQtActivity reports to Qt.
 */
public class MyAdMob
{
    public static MyAdMob m_instance;
    /**
     * Null until createAdBanner's task runs; the show, placement and layout-listener code all
     * assume it is set.
     */
    public static AdView adView;
    /**
     * Null until createRewarded's task runs.
     */
    public static RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when an ad finishes loading; the interstitial and rewarded flags are cleared again when
     * their ad closes, while the banner's flag is never cleared here.
     */
    public static boolean wasAdMobBannerReceived;
    public static boolean wasAdMobInterstitialReceived;
    public static boolean wasAdMobRewardedReceived;
    private static InterstitialAd mInterstitialAd;
    // Where Qt last asked the banner to show; the layout listener places it there again.
    private static boolean bannerBottomCenter;
    /**
     * Fractions of the decor view's width and height; they are used only when bannerBottomCenter
     * is false.
     */
    private static float bannerRelx, bannerRely, bannerRelWidth, bannerRelHeight;

    public MyAdMob() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(MyQtActivity.m_instance, MyConstants.ADMOB_ID);
                // myVolume is read when the task runs, so a volume Qt set before the ads started
                // still applies to them.
                MobileAds.setAppVolume(MyQtActivity.myVolume);
            }
        });
    }

    //******************* Interstitial

    public static void createInterstitial() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd = new InterstitialAd(MyQtActivity.m_instance);
                mInterstitialAd.setAdUnitId(MyConstants.ADMOB_AD_INTERSTITIAL_ID);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        wasAdMobInterstitialReceived = true;
                    }

                    @Override
                    public void onAdClosed() {
                        // The shown ad is used up: leave if Qt asked to quit, else load the next one.
                        wasAdMobInterstitialReceived = false;
                        if(MyQtActivity.quitAfter) {
                            MyQtActivity.m_instance.finish();
                        } else {
                            // The listener's onAdLoaded sets the flag again once this reload
                            // completes, so a later show or quit finds an ad ready.
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
                // This first load's listener sets wasAdMobInterstitialReceived, which aboutToQuit
                // checks.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Assumes createInterstitial's task has already run, since it reads mInterstitialAd without a
     * check.
     */
    public static void showAdMobInterstitial() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.show();
            }
        });
    }

    // The interstitial's closing finishes the activity; without one it finishes at once.
    public static void aboutToQuit() {
        // An interstitial that is still loading counts as none, so the activity finishes at once.
        if(wasAdMobInterstitialReceived) {
            showAdMobInterstitial();
        } else {
            MyQtActivity.m_instance.finish();
        }
    }

    //******************* Banner

    public static void createAdBanner() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new AdView(MyQtActivity.m_instance);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(MyConstants.ADMOB_AD_BANNER_ID);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        wasAdMobBannerReceived = true;
                    }

                    @Override
                    public void onAdClicked() {
                        MyQtActivity.setAdBannerClicked();
                    }
                });
                // On the decor view, placed in window coordinates; hidden until Qt shows it
                adView.setVisibility(View.INVISIBLE);
                ViewGroup decorView = (ViewGroup)MyQtActivity.m_instance.getWindow().getDecorView();
                // WRAP_CONTENT lets the ad view measure itself. Being added last to the decor
                // view, it is drawn over the app's content.
                decorView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The listener sets wasAdMobBannerReceived once this load completes.
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Needs adView, so it must follow createAdBanner. Posting both keeps that order, because
     * posted tasks run first in, first out.
     */
    public static void setLayoutListenerForBanner() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any layout (rotation, the banner's own size becoming known) places the banner again.
                adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Before any show the fields are false and zero, so this puts the still
                        // invisible banner at minus half its size, off the top-left corner.
                        placeBanner();
                    }
                });
            }
        });
    }

    // Centred at the bottom of the window, or else centred in the area given by the window's fractions
    public static void showAdMobBannerAd(final boolean bottomCenter, final float relx, final float rely, final float relWidth, final float relHeight) {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerBottomCenter = bottomCenter;
                bannerRelx = relx;
                bannerRely = rely;
                bannerRelWidth = relWidth;
                bannerRelHeight = relHeight;
                placeBanner();
                // The banner is made visible only after it is placed, so it never flashes at its
                // old position.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works in the decor view's pixels and runs only on the UI thread, from the posted show task
     * and the layout listener.
     */
    private static void placeBanner() {
        View decorView = MyQtActivity.m_instance.getWindow().getDecorView();
        if(bannerBottomCenter) {
            // Bottom centre: for example, a 480 px wide window and a 320 px banner give x = 80,
            // and y puts the banner's lower edge on the window's.
            adView.setX((decorView.getWidth() - adView.getWidth()) / 2f);
            adView.setY(decorView.getHeight() - adView.getHeight());
        } else {
            // Puts the banner's centre at the centre of the given rectangle. For example, an
            // 800×300 window with relx 0.5, relWidth 0.5, rely 0.2 and relHeight 0.4 gives a
            // centre of (600, 120), from which half the banner's size is subtracted.
            adView.setX(decorView.getWidth() * (bannerRelx + bannerRelWidth / 2) - adView.getWidth() / 2f);
            adView.setY(decorView.getHeight() * (bannerRely + bannerRelHeight / 2) - adView.getHeight() / 2f);
        }
    }

    //******************* Rewarded

    public static void createRewarded() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MyQtActivity.m_instance);
                mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        wasAdMobRewardedReceived = true;
                    }

                    @Override
                    public void onRewarded(RewardItem reward) {
                        // Tells Qt the reward was earned; the received flag is cleared only when
                        // the ad closes.
                        MyQtActivity.setAdRewardedCompleted();
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        wasAdMobRewardedReceived = false;
                        // The next rewarded ad is loaded at once, so the flag turns true again
                        // after that load.
                        mRewardedVideoAd.loadAd(MyConstants.ADMOB_AD_REWARDED_ID, new AdRequest.Builder().build());
                    }
                });
                mRewardedVideoAd.loadAd(MyConstants.ADMOB_AD_REWARDED_ID, new AdRequest.Builder().build());
            }
        });
    }

    public static void showAdMobRewarded() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.show();
            }
        });
    }

    //******************* Volume

    public static void setAdMobAdVolume(float volume) {
        // Runs on the caller's thread and only passes the volume to the SDK.
        // MyQtActivity.setAdVolume also stores it in myVolume, and the test checks both.
        MobileAds.setAppVolume(volume);
    }
}
