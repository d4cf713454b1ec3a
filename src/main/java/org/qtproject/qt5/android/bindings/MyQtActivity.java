/*
 * Extends QtActivity to connect the Qt side to the MyAdMob ad helper, a splash overlay and
 * immersive full-screen mode. Static methods called from Qt reach the activity through the static
 * m_instance set in the constructor and post their work to the UI thread. initAds creates each
 * configured ad once, then polls the ad-received flags every 2.5 s and reports them through native
 * methods. The lifecycle overrides pause, resume and destroy the ad views and hide the system UI
 * again after a delay. onCreate overlays a splash view that stays until hideSplashScreen removes
 * it.
 */
package org.qtproject.qt5.android.bindings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class MyQtActivity extends QtActivity
{
    /**
     * Every static method dereferences this field, so calls from Qt must come after the activity
     * is constructed; a later instance replaces it.
     */
    public static MyQtActivity m_instance;
    public static String m_title;
    public static String m_message;
    public static boolean quitAfter;
    /**
     * Holds the last volume set from Qt; the UI-thread runnable in setAdVolume reads it when it
     * runs, so the latest value wins.
     */
    public static float myVolume = 0.5f;
    /**
     * Set by onCreate only when the window's root view is a ViewGroup; hideSplashScreen checks it
     * for null.
     */
    public static ViewGroup viewGroup;
    public static View mySplashView;
    public static Bundle mySavedInstanceState;

    //******************* General

    public MyQtActivity() {
        m_instance = this;
    }

    //******************* Ad Functions

    public static void initAds() {
        // This guard makes initAds run once: after the first call MyAdMob.m_instance is non-null
        // and later calls do nothing.
        if(MyAdMob.m_instance == null) {
            MyAdMob.m_instance = new MyAdMob();
            if(MyConstants.ADMOB_AD_INTERSTITIAL_ID.length() > 0) {
                MyAdMob.createInterstitial();
            }

            if(MyConstants.ADMOB_AD_BANNER_ID.length() > 0) {
                MyAdMob.createAdBanner();
                // Registered only after the banner exists, and only when a banner ID is
                // configured.
                MyAdMob.setLayoutListenerForBanner();
            }

            if(MyConstants.ADMOB_AD_REWARDED_ID.length() > 0) {
                MyAdMob.createRewarded();
            }
            // The timer is created on the UI thread because CountDownTimer needs a Looper on the
            // thread that creates it.
            m_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With a Long.MAX_VALUE duration the timer in effect never finishes, so
                    // onFinish stays empty and all three flags are sent on every tick even if
                    // unchanged.
                    new CountDownTimer(Long.MAX_VALUE, 2500) { // tick every 2.5s to see if receive flags were set
                        public void onTick(long millisUntilFinished) {
                            m_instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // No flags are reported while MyAdMob.m_instance is null.
                                    if (MyAdMob.m_instance == null)
                                        return;

                                    if(MyAdMob.wasAdMobBannerReceived) {
                                        // The native side receives each flag as the string "true"
                                        // or "false", not as a boolean.
                                        setAdBannerReceived("true");
                                    } else {
                                        setAdBannerReceived("false");
                                    }

                                    if(MyAdMob.wasAdMobInterstitialReceived) {
                                        setAdInterstitialReceived("true");
                                    } else {
                                        setAdInterstitialReceived("false");
                                    }

                                    if(MyAdMob.wasAdMobRewardedReceived) {
                                        setAdRewardedReceived("true");
                                    } else {
                                        setAdRewardedReceived("false");
                                    }
                                }
                            });
                        }

                        public void onFinish() {

                        }
                    }.start();
                }
            });
        }
    }

    // Native callbacks into the Qt side
    public static native void setAdBannerReceived(String val);

    public static native void setAdBannerClicked();

    public static native void setAdInterstitialReceived(String val);

    public static native void setAdRewardedReceived(String val);

    public static native void setAdRewardedCompleted();

    // Calls from the Qt side
    public static void setAdVolume(float volume) {
        // The field is written before posting, so the runnable applies whatever value is current
        // when it runs.
        myVolume = volume;
        m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyAdMob.setAdMobAdVolume(myVolume) ;
            }
        });
    }

    public static void setQuitAfter() {
        // The flag is set before MyAdMob is told, so it is already true while aboutToQuit runs.
        quitAfter = true;
        MyAdMob.aboutToQuit();
    }

    public static void showInterstitial() {
        // Both the received flag and a non-empty ID are needed; otherwise the call does nothing,
        // without any callback to Qt.
        if(MyAdMob.wasAdMobInterstitialReceived) {
            if(MyConstants.ADMOB_AD_INTERSTITIAL_ID.length() > 0) {
                MyAdMob.showAdMobInterstitial();
            }
        }
    }

    public static void showRewarded() {
        if(MyAdMob.wasAdMobRewardedReceived) {
            if(MyConstants.ADMOB_AD_REWARDED_ID.length() > 0) {
                MyAdMob.showAdMobRewarded();
            }
        }
    }

    public static void showBannerAd(final boolean bottomCenter, float relx, float rely, float relWidth, float relHeight) {
        if(MyAdMob.wasAdMobBannerReceived) {
            if(MyConstants.ADMOB_AD_BANNER_ID.length() > 0) {
                // The position and size arguments are passed to MyAdMob unchanged.
                MyAdMob.showAdMobBannerAd(bottomCenter, relx, rely, relWidth, relHeight);
            }
        }
    }

    public static void showMessage(final String title, final String message) {
        // The dialog itself uses the final parameters; these fields only keep the last title and
        // message.
        m_message = message;
        m_title = title;
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show the dialog; closing it hides the system UI again
                new AlertDialog.Builder(MyQtActivity.m_instance, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK and cancel, which covers the back key or a touch outside the
                                // dialog, both restore immersive mode that the dialog may have
                                // broken.
                                hideSystemUi();
                            }
                        })
                     .setOnCancelListener(new DialogInterface.OnCancelListener() {
                         @Override
                         public void onCancel(DialogInterface dialog) {
                                hideSystemUi();
                         }
                     }).create().show();
            }
        });
    }

    public static void hideSystemUi() {
        m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // IMMERSIVE_STICKY exists only from API 19 (KITKAT), so older devices keep their
                // system bars.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && m_instance != null) {
                    View decorView = m_instance.getWindow().getDecorView();
                    // Lays the content out behind the bars and hides the navigation bar; sticky
                    // immersive lets a swipe show the bars only briefly.
                    int flags =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
    }

    public static void hideSplashScreen() {
        Log.d(MyConstants.LOG_TAG, "............................ hideSplashScreen");
        m_instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Used only as a delay: onTick does nothing, and onFinish removes the splash about
                // 300 ms later, if onCreate set one.
                new CountDownTimer(300, 200) {
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {
                        m_instance.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run() {
                                // Both must be set, which happens only if onCreate added the
                                // splash; the view is removed and also made invisible.
                                if (viewGroup != null && mySplashView != null) {
                                    viewGroup.removeView(mySplashView);
                                    mySplashView.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    //******************** Default Flow

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Volume, mute and zoom keys go to super_onKeyDown; every other key goes to the inherited
        // onKeyDown.
        if(event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
        && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN
        && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_MUTE
        && event.getKeyCode() != KeyEvent.KEYCODE_ZOOM_IN
        && event.getKeyCode() != KeyEvent.KEYCODE_ZOOM_OUT
          ) {
            result = super.onKeyDown(keyCode, event);
        } else {
            result = super.super_onKeyDown(keyCode, event);
        }
        // After any key the system UI is hidden again about 1000 ms later; the 750 ms tick does
        // nothing.
        m_instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                new CountDownTimer(1000, 750) { // hide the system UI again after a short delay
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {
                        hideSystemUi();
                    }
                }.start();
            }
        });
        return result;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
       return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(MyConstants.LOG_TAG, "............................ ActivityResult");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(MyConstants.LOG_TAG, "............................ onCreate");
        mySavedInstanceState = savedInstanceState;
        // onCreate already runs on the UI thread, so runOnUiThread runs this at once, using
        // m_instance set by the constructor.
        m_instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Overlay the splash drawable from the activity meta-data until hideSplashScreen()
                try {
                    ActivityInfo actInfo = MyQtActivity.this.getPackageManager().getActivityInfo(MyQtActivity.this.getComponentName(), PackageManager.GET_META_DATA);
                    Bundle bundle = actInfo.metaData;
                    // If the key is missing getInt returns 0, and setBackgroundResource(0) leaves
                    // the view without a background; missing meta-data makes bundle null and ends
                    // in the catch.
                    int myResourceId = bundle.getInt("android.app.splash_screen_drawable");
                    mySplashView = new View(m_instance);
                    View rootView = m_instance.getWindow().getDecorView().getRootView();
                    // The splash is attached only when the root is a ViewGroup; otherwise it is
                    // never shown or removed.
                    if(rootView instanceof ViewGroup) {
                        viewGroup = (ViewGroup)rootView;
                        mySplashView.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        viewGroup.addView(mySplashView);
                        mySplashView.setBackgroundResource(myResourceId);
                    }
                } catch (Exception e)
                {
                    // Any failure is only logged; the app keeps running without a splash.
                    Log.d(MyConstants.LOG_TAG, "............................ Settings splashscreen FAILED ");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(MyConstants.LOG_TAG, "............................ Resume");
        m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    // Either ad may not exist, as when initAds was not called or its ID is empty,
                    // so each is null-checked.
                    if(MyAdMob.adView != null)
                        MyAdMob.adView.resume();
                    if (MyAdMob.mRewardedVideoAd != null)
                        MyAdMob.mRewardedVideoAd.resume(m_instance);
                } catch (Exception e) {
                    // An exception from adView.resume also skips the rewarded resume, since both
                    // share one try block.
                    Log.d(MyConstants.LOG_TAG, "............................ MyAdMob.mRewardedVideoAd.resume FAILED ");
                }
                new CountDownTimer(1000, 750) { // hide the system UI again after a short delay
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {
                        hideSystemUi();
                    }
                }.start();
            }
        });
    }

    @Override
    public void onPause() {
        Log.d(MyConstants.LOG_TAG, "............................ Pause");
        // Because this runs on the UI thread, runOnUiThread pauses the ads at once, before
        // super.onPause runs.
        m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(MyAdMob.adView != null)
                        MyAdMob.adView.pause();
                    if (MyAdMob.mRewardedVideoAd != null)
                        MyAdMob.mRewardedVideoAd.pause(m_instance);
                } catch (Exception e) {
                    Log.d(MyConstants.LOG_TAG, "............................ MyAdMob.mRewardedVideoAd.resume FAILED ");
                }
            }
        });
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(MyConstants.LOG_TAG, "............................ OnSaveInstanceState");
    }

    @Override
    public void onDestroy() {
        Log.d(MyConstants.LOG_TAG, "............................ Destroy " + Build.VERSION.SDK_INT);
        // The ads are destroyed before super.onDestroy; the static MyAdMob references stay set
        // afterwards.
        if(MyAdMob.adView != null) {
            MyAdMob.adView.destroy();
        }
        if (MyAdMob.mRewardedVideoAd != null) {
            MyAdMob.mRewardedVideoAd.destroy(m_instance);
        }
        super.onDestroy();
    }
}
