/*
 * Checks MyAdMob and MyQtActivity's ad calls under Robolectric with the SDK stubs, which post
 * their loads, shows and closes to the paused main looper. Each test resets MyAdMob's statics and
 * the shadow's record of Qt calls, then launches a fresh MyQtActivity. The tests count the stubs'
 * "Ads" log lines and read the recorded calls. They run the looper one task at a time, or advance
 * its clock, to check each step in order.
 */
package org.qtproject.qt5.android.bindings;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.qtproject.qt5.android.bindings.MyQtActivityTest.advance;
import static org.qtproject.qt5.android.bindings.MyQtActivityTest.logged;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyAdMobTest {
    /**
     * The stub writes this line for each interstitial load, so counting it gives the number of
     * loads.
     */
    private static final String INTERSTITIAL_LOAD = "interstitial loadAd " + MyConstants.ADMOB_AD_INTERSTITIAL_ID;
    private ActivityController<MyQtActivity> controller;

    @Before
    public void launch() {
        // Statics outlive a test, so without this reset an earlier test's flags, rewarded ad or
        // recorded calls would carry over.
        MyAdMob.m_instance = null;
        MyAdMob.mRewardedVideoAd = null;
        MyAdMob.wasAdMobBannerReceived = MyAdMob.wasAdMobInterstitialReceived = MyAdMob.wasAdMobRewardedReceived = false;
        MyQtActivity.quitAfter = false;
        ShadowMyQtActivity.received.clear();
        // setup() takes the activity through create, start and resume before each test.
        controller = Robolectric.buildActivity(MyQtActivity.class).setup();
    }

    /**
     * Counts exact matches, unlike MyQtActivityTest.logged, which checks only for a substring.
     */
    private static long adsLogged(String message) {
        return ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.equals(message)).count();
    }

    /**
     * Runs just the next main-looper task, so the state between a stub's posted callbacks can be
     * checked.
     */
    private static void runOneTask() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void initAdsRunsOnceAndReportsTheFlagsEvery2500ms() {
        MyQtActivity.initAds();
        // advance(0) runs the tasks already due: the SDK start, the banner and interstitial
        // creation, their loads, and the first report of the flags to Qt.
        advance(0);
        assertEquals(1, adsLogged("initialize " + MyConstants.ADMOB_ID));
        assertEquals(1, adsLogged("setAppVolume " + MyQtActivity.myVolume));
        // initAds does not create the rewarded ad; only MyAdMob.createRewarded does, so its flag
        // is reported as false.
        assertNull(MyAdMob.mRewardedVideoAd);
        assertEquals(asList("setAdBannerReceived(true)", "setAdInterstitialReceived(true)", "setAdRewardedReceived(false)"),
                ShadowMyQtActivity.received);

        // A second initAds must not start the ads again: there is still one initialize and one
        // interstitial load. The report repeats every 2500 ms, giving no calls at 2499 and three
        // more at 2500.
        MyQtActivity.initAds();
        advance(2499);
        assertEquals(3, ShadowMyQtActivity.received.size());
        advance(1);
        assertEquals(6, ShadowMyQtActivity.received.size());
        assertEquals(1, adsLogged(INTERSTITIAL_LOAD));
    }

    @Test
    public void bannerShowsOnceReceivedWhereQtPlacesItAndReportsTaps() {
        MyQtActivity.initAds();
        // This show comes before the banner's load completes, so the banner must stay hidden.
        MyQtActivity.showBannerAd(true, 0, 0, 0, 0);
        advance(100);
        View window = controller.get().getWindow().getDecorView();
        AdView banner = MyAdMob.adView;
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // Now the banner has loaded. The show applies without advancing, because the test runs on
        // the main thread, where runOnUiThread runs the task directly.
        MyQtActivity.showBannerAd(true, 0, 0, 0, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(window.getHeight() - banner.getHeight(), banner.getY(), 0.5f);

        // The centre goes to 0.5 + 0.5/2 = 0.75 of the width and 0.2 + 0.4/2 = 0.4 of the height.
        MyQtActivity.showBannerAd(false, 0.5f, 0.2f, 0.5f, 0.4f);
        assertEquals(window.getWidth() * 0.75f - banner.getWidth() / 2f, banner.getX(), 0.5f);
        assertEquals(window.getHeight() * 0.4f - banner.getHeight() / 2f, banner.getY(), 0.5f);

        // A rotation lays the window out anew: the listener places the banner again.
        window.layout(0, 0, 800, 300);
        window.getViewTreeObserver().dispatchOnGlobalLayout();
        // 800 × 0.75 = 600 and 300 × 0.4 = 120 give the banner's centre in the new layout.
        assertEquals(600 - banner.getWidth() / 2f, banner.getX(), 0.5f);
        assertEquals(120 - banner.getHeight() / 2f, banner.getY(), 0.5f);

        // The banner stub turns a view click into onAdClicked, which reaches Qt as
        // setAdBannerClicked.
        banner.performClick();
        assertTrue(ShadowMyQtActivity.received.contains("setAdBannerClicked()"));
    }

    @Test
    public void interstitialShowsOnceReceivedAndLoadsTheNextWhenClosed() {
        MyQtActivity.initAds();
        // This show comes before the load completes and is dropped. After advance(0), the second
        // show is the only one logged.
        MyQtActivity.showInterstitial();
        advance(0);
        MyQtActivity.showInterstitial();
        assertEquals(1, adsLogged("interstitial show " + MyConstants.ADMOB_AD_INTERSTITIAL_ID));
        // The stub's posted onAdClosed clears the flag and reloads, making two loads in all.
        runOneTask();
        assertFalse(MyAdMob.wasAdMobInterstitialReceived);
        assertEquals(2, adsLogged(INTERSTITIAL_LOAD));
        // The reload's posted onAdLoaded sets the flag again. quitAfter is false, so nothing
        // finishes.
        runOneTask();
        assertTrue(MyAdMob.wasAdMobInterstitialReceived);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void rewardedShowsOnlyThroughMyAdMobWithItsEmptyId() {
        // On the main thread runOnUiThread runs at once, so the ad exists now; the one task run is
        // its posted load, which sets the received flag.
        MyAdMob.createRewarded();
        runOneTask();
        // Even with the rewarded ad loaded, MyQtActivity.showRewarded makes no show.
        MyQtActivity.showRewarded();
        assertFalse(logged("Ads", "rewarded show"));
        MyAdMob.showAdMobRewarded();
        // One task reports the reward and the close. The close clears the flag and posts the next
        // load, which the following task completes.
        runOneTask();
        assertTrue(ShadowMyQtActivity.received.contains("setAdRewardedCompleted()"));
        assertFalse(MyAdMob.wasAdMobRewardedReceived);
        runOneTask();
        assertTrue(MyAdMob.wasAdMobRewardedReceived);
    }

    @Test
    public void setAdVolumeStoresItAndAppliesItToTheAds() {
        // setAdVolume both stores the volume and passes it to the SDK at once, even before
        // initAds.
        MyQtActivity.setAdVolume(0.25f);
        assertEquals(0.25f, MyQtActivity.myVolume, 0f);
        assertEquals(1, adsLogged("setAppVolume 0.25"));
    }

    @Test
    public void setQuitAfterFinishesOnceTheReceivedInterstitialClosesOrAtOnce() {
        // With no interstitial loaded, setQuitAfter finishes at once.
        MyQtActivity.setQuitAfter();
        assertTrue(controller.get().isFinishing());

        // In a second activity, initAds and advance(0) load an interstitial, so setQuitAfter shows
        // it instead of finishing. The stub's posted close then finishes the activity, because
        // quitAfter is set.
        controller = Robolectric.buildActivity(MyQtActivity.class).setup();
        MyQtActivity.initAds();
        advance(0);
        MyQtActivity.setQuitAfter();
        assertFalse(controller.get().isFinishing());
        runOneTask();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void lifecycleResumesPausesAndDestroysTheAds() {
        MyQtActivity.initAds();
        MyAdMob.createRewarded();
        // Going paused, resumed, paused, stopped and destroyed must reach pause, resume and
        // destroy for both the banner and the rewarded ad, as the stubs' log lines show.
        controller.pause().resume().pause().stop().destroy();
        for (String event : asList("pause", "resume", "destroy")) {
            assertTrue(logged("Ads", "banner " + event));
            assertTrue(logged("Ads", "rewarded " + event));
        }
    }
}
