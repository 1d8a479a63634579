/*
 * Checks the splash screen's timed hand-off on Robolectric's paused main looper: the welcome
 * screen must start at the 3600 ms mark and not 1 ms before, the splash must finish, and the
 * welcome screen's grid must hold 6 frames. A second test presses back and destroys the splash,
 * then lets 4 s pass to show that the delayed start never fires.
 */
package com.melneria.photofxlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The app's start: the splash screen, then 3.6 s later the welcome screen with its frame grid.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void splashOpensWelcomeScreenAfterDelay() {
        // Read before setup so that the time the fade-in already used counts toward the delay.
        long start = SystemClock.uptimeMillis();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The fade-in's frames move the clock on, so the wait is measured from the start.
        looper.idleFor(Duration.ofMillis(start + 3599 - SystemClock.uptimeMillis()));
        // At 3599 ms nothing has started; one more millisecond reaches the 3600 ms delay.
        assertNull(shadowOf(activity).getNextStartedActivity());

        looper.idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals(6, ((GridView) welcome.findViewById(R.id.recyclerList)).getAdapter().getCount());
    }

    @Test
    public void backDuringSplashOpensNothingLater() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 4 s is past the 3.6 s delay, so a start still pending would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
