/*
 * Drives SplashActivity under Robolectric in two cases. With a placement code, the splash view
 * sits in splash_container until three seconds of main-looper time pass, and then the activity is
 * finishing and the container is empty. With no code, the activity is finishing as soon as setup
 * returns and the container stays empty.
 */
package com.prilevio.xiaomiads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity start(String placeCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Leaving the extra out, rather than putting a null, is how the failing-load test starts
        // with no placement code.
        if (placeCode != null) intent.putExtra("placeCode", placeCode);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void splashShowsInItsContainerAndFinishesOnDismiss() {
        SplashActivity splash = start("mi_splash_0001");
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        assertFalse(splash.isFinishing());

        // Runs the paused main looper three seconds on so posts due by then run, the 3000 ms
        // dismiss among them; any shorter and both assertions below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashFinishesWhenTheLoadFails() {
        SplashActivity splash = start(null);
        assertTrue(splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
    }
}
