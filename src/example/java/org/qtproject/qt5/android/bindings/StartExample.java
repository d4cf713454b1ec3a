/*
 * Runs the app's whole path once under Robolectric and prints what happens. It launches
 * MyQtActivity, hides the splash, starts the ads, shows and taps the banner, shows an interstitial
 * and then asks to quit. Between calls it advances the main looper's clock so that posted and
 * delayed work runs.
 */
package org.qtproject.qt5.android.bindings;

import static org.qtproject.qt5.android.bindings.MyQtActivityTest.advance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start: launches MyQtActivity and makes the Qt side's calls; run by the README's start command.
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // Sends Android log output, including the ad stubs' "Ads" lines, to the console.
        ShadowLog.stream = System.out;
        MyQtActivity activity = Robolectric.buildActivity(MyQtActivity.class).setup().get();
        System.out.println("splash shown: " + (MyQtActivity.mySplashView.getParent() != null));
        MyQtActivity.hideSplashScreen();
        // 400 ms is enough for the splash's removal, which the tests place between 250 and 300 ms
        // after hideSplashScreen.
        advance(400);
        System.out.println("splash shown: " + (MyQtActivity.mySplashView.getParent() != null));

        MyQtActivity.setAdVolume(0.25f);
        MyQtActivity.initAds();
        // 2600 ms passes the first 2500 ms report of the received flags to the Qt side.
        advance(2600);
        MyQtActivity.showBannerAd(true, 0, 0, 0, 0);
        advance(100);
        System.out.println("banner at " + MyAdMob.adView.getX() + "," + MyAdMob.adView.getY());
        MyAdMob.adView.performClick();
        MyQtActivity.showInterstitial();
        advance(2500);
        MyQtActivity.setQuitAfter();
        advance(100);
        System.out.println("activity finishing: " + activity.isFinishing());
    }
}
