/*
 * Checks the splash and progress overlay. The activity is built by hand so the state can be seen
 * both before and after it is visible, and the main looper clock is advanced so the progress
 * animation moves. SetProgress sets a target and label, ProgressTips sets the status text, and
 * HideSplash removes the overlay and stops the animation. SplashHelper.getInstance supplies the
 * container, the views and the ProgressHelper that each check inspects.
 */
package com.belvavia.phoenix.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.belvavia.phoenix.HostExample;
import com.belvavia.phoenix.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashProgressTest {
    MainActivity activity;
    SplashHelper splash;

    /** Created only: the splash art's animations run once the activity is visible. */
    ActivityController<MainActivity> create() {
        // Only onCreate has run, so both splash views are still attached.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        activity = c.get();
        splash = SplashHelper.getInstance();
        return c;
    }

    ProgressHelper launch() {
        // Drives the activity to visible and returns the ProgressHelper that the splash holds.
        create().start().resume().visible();
        return splash.progress;
    }

    static void idle(long ms) {
        // Advances the main looper clock by ms, running every animation step due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void call(String method, String data) throws Exception {
        HostExample.call(activity, method, data, "");
    }

    @Test
    public void splashGoesThenProgressMovesToTargetAndHideSplashTakesAllDown() throws Exception {
        ActivityController<MainActivity> c = create();
        View art = splash.splashView;
        View overlay = splash.splashOverlay;
        assertSame(splash.container, art.getParent());
        assertSame(splash.container, overlay.getParent());
        c.start().resume().visible();
        // Becoming visible removes the splash art, while the overlay stays.
        assertNull(art.getParent());
        assertSame(splash.container, overlay.getParent());
        call("SetProgress", "{\"target\":4550,\"label\":\"Loading\"}");
        call("ProgressTips", "Unpacking");
        idle(5000);
        ProgressHelper p = splash.progress;
        assertEquals(4550, p.progressBar.getProgress());
        // A value of 4550 shows as 45%, so the fraction of a percent is dropped.
        assertEquals("Loading (45%)", p.percentText.getText().toString());
        assertEquals("Unpacking", p.statusText.getText().toString());
        call("HideSplash", "");
        // HideSplash removes the overlay too.
        assertNull(overlay.getParent());
    }

    @Test
    public void progressIsNeverShownAbove100AndStopsThere() throws Exception {
        ProgressHelper p = launch();
        call("SetProgress", "{\"target\":20000,\"label\":\"L\"}");
        idle(10000);
        // The internal value overshoots to 10050 before stopping, while the bar and text are held
        // at 10000 and 100%.
        assertEquals(10050, p.progress);
        assertEquals(10000, p.progressBar.getProgress());
        assertEquals("L (100%)", p.percentText.getText().toString());
    }

    @Test
    public void nothingMovesOnceHidden() throws Exception {
        ProgressHelper p = launch();
        ProgressBar bar = p.progressBar;
        call("SetProgress", "{\"target\":5000,\"label\":\"L\"}");
        idle(200);
        call("HideSplash", "");
        int at = p.progress;
        int shown = bar.getProgress();
        // After 200 ms the value has started but not reached 5000, so hiding happens
        // mid-animation.
        assertTrue(at > 0 && at < 5000);
        idle(5000);
        assertEquals(at, p.progress);
        // Five more seconds change neither the internal value nor the bar.
        assertEquals(shown, bar.getProgress());
    }
}
