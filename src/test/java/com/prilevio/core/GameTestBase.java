/*
 * Shared setup for the SDK tests: startGame builds and resumes GameActivity through a kept
 * controller so tests can drive later lifecycle steps, and reflection reaches GMAdManager's
 * private singleton and ad list. Helpers find a loaded ad by place code, backdate the interstitial
 * stamp, and flush the main looper.
 */
package com.prilevio.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.game.mi.GameActivity;
import com.prilevio.xiaomiads.XiaomiAds;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the example game as the app joins it. The SDK's process-wide state is cleared after each
 * test, before the next test's application starts: Robolectric keeps static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @After
    public void clearSdkState() throws Exception {
        // Nulling the private singleton makes the next getInstance build a fresh manager with no
        // ads.
        Field singleton = GMAdManager.class.getDeclaredField("mSingleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        GMConfigParser.jsonValue = null;
        GMSystem.isOnline_233 = false;
        GMSystem.mActivity = null;
    }

    protected GameActivity startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        return game;
    }

    @SuppressWarnings("unchecked")
    protected static List<Object> loadedAds() throws Exception {
        Field list = GMAdManager.class.getDeclaredField("adObjList");
        list.setAccessible(true);
        return (List<Object>) list.get(GMAdManager.getInstance());
    }

    protected static XiaomiAds ad(String placeCode) throws Exception {
        for (Object ad : loadedAds()) {
            // Fails the test rather than returning null when no ad has that place code.
            if (((XiaomiAds) ad).placecode.equals(placeCode)) return (XiaomiAds) ad;
        }
        throw new AssertionError("no ad " + placeCode);
    }

    /** Sets the last interstitial stamp to this many seconds ago. */
    protected static void stampInterstitial(long secondsAgo) {
        // The stamp is in whole seconds; 120 seconds ago with the clock at 1000000 seconds stores
        // "999880".
        GMCacheData.writeKeyValue(GMCacheData.k_InterstitalOpenTime,
                "" + (System.currentTimeMillis() / 1000 - secondsAgo));
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, which is how posted ad callbacks reach the
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
