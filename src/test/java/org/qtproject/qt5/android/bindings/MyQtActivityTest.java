/*
 * Checks MyQtActivity's own behaviour under Robolectric. It covers the splash view over the decor
 * view and its delayed removal, the dialog from showMessage, and the immersive system-UI flags
 * that return after a delay. It also covers how keys are split between Qt and Android, and the
 * lifecycle logging. Its static helpers advance the main looper's clock and search the log;
 * MyAdMobTest and StartExample import advance and logged from here.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyQtActivityTest {
    /**
     * The exact flags the decor view must carry when the system UI is hidden.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * Runs every main-looper task due within the next millis, delayed ones included; 0 runs only
     * those already due.
     */
    static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * True if any line under the tag contains the message as a substring.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
    }

    private static View decorView() {
        return MyQtActivity.m_instance.getWindow().getDecorView();
    }

    /**
     * Resets the flags to 0 after checking, so a later check proves they were set again rather
     * than left over.
     */
    private static void assertSystemUiHidden(boolean hidden) {
        assertEquals(hidden ? IMMERSIVE : 0, decorView().getSystemUiVisibility());
        decorView().setSystemUiVisibility(0);
    }

    @Test
    public void launchLaysTheSplashOverTheDecorViewAndHideSplashScreenRemovesIt() {
        MyQtActivity activity = Robolectric.buildActivity(MyQtActivity.class).setup().get();
        // The splash sits directly on the decor view rather than in the activity's content.
        assertSame(decorView(), MyQtActivity.mySplashView.getParent());
        // The background must come from a drawable resource named splash that exists, that is, one
        // with a non-zero id.
        int splash = activity.getResources().getIdentifier("splash", "drawable", activity.getPackageName());
        assertEquals(splash, shadowOf(MyQtActivity.mySplashView.getBackground()).getCreatedFromResId());
        assertTrue(splash != 0);

        // The removal is delayed: the splash is still attached after 250 ms and gone by 300 ms.
        MyQtActivity.hideSplashScreen();
        advance(250);
        assertSame(decorView(), MyQtActivity.mySplashView.getParent());
        advance(50);
        assertNull(MyQtActivity.mySplashView.getParent());
    }

    @Test
    public void launchWithoutSplashMetaDataRunsOn() {
        // An activity entry without meta-data replaces the manifest's, so the launch finds no
        // splash setting and logs the failure.
        ActivityInfo info = new ActivityInfo();
        info.name = MyQtActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        // Clears statics left by earlier launches, so hideSplashScreen must cope with no splash
        // view.
        MyQtActivity.viewGroup = null;
        MyQtActivity.mySplashView = null;
        Robolectric.buildActivity(MyQtActivity.class).setup();
        assertTrue(logged(MyConstants.LOG_TAG, "Settings splashscreen FAILED"));
        // Passes if neither the call nor the delayed work throws.
        MyQtActivity.hideSplashScreen();
        advance(300);
    }

    @Test
    public void showMessageAndHideSystemUi() {
        Robolectric.buildActivity(MyQtActivity.class).setup();
        // The flags apply at once, with no looper advance.
        MyQtActivity.hideSystemUi();
        assertSystemUiHidden(true);

        MyQtActivity.showMessage("Title", "Message");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        // Closing the dialog by its button, or below by Back, must hide the system UI again once
        // posted work runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertFalse(dialog.isShowing());
        assertSystemUiHidden(true);

        MyQtActivity.showMessage("Title", "Back");
        ShadowAlertDialog.getLatestDialog().onBackPressed();
        advance(0);
        assertSystemUiHidden(true);
    }

    @Test
    public void keysGoToQtOrToAndroidAndHideTheSystemUiASecondLater() {
        MyQtActivity activity = Robolectric.buildActivity(MyQtActivity.class).setup().get();
        advance(1000);
        assertSystemUiHidden(true);
        // An ordinary key goes to Qt through QtActivity's onKeyDown, which returns true. It
        // schedules the hiding a full second after the key, so the UI is not hidden at 900 ms but
        // is at 1000 ms.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(logged("QtActivity", "key to Qt: " + KeyEvent.KEYCODE_A));
        advance(900);
        assertSystemUiHidden(false);
        advance(100);
        assertSystemUiHidden(true);

        ShadowLog.clear();
        // A volume key goes to Android's own handling, which returns false here and does not reach
        // Qt; the UI is still hidden a second later.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(logged("QtActivity", "key to Qt"));
        advance(1000);
        assertSystemUiHidden(true);
    }

    @Test
    public void lifecyclePassesOnAndResumeHidesTheSystemUi() {
        // After launch the hiding comes one second later: not yet at 900 ms, done at 1000 ms.
        ActivityController<MyQtActivity> controller = Robolectric.buildActivity(MyQtActivity.class).setup();
        advance(900);
        assertSystemUiHidden(false);
        advance(100);
        assertSystemUiHidden(true);

        // onActivityResult and onSaveInstanceState each write a line under MyConstants.LOG_TAG.
        controller.get().onActivityResult(1, 0, null);
        assertTrue(logged(MyConstants.LOG_TAG, "ActivityResult"));
        controller.pause().saveInstanceState(new Bundle());
        assertTrue(logged(MyConstants.LOG_TAG, "OnSaveInstanceState"));
    }
}
