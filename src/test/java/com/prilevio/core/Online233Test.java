/*
 * Checks the GM233 channel's online check, which runs on its own thread during GMCoreManager.init
 * and sets GMSystem.isOnline_233 from the answer of a local OnlineCheckServer. A true answer makes
 * interstitial picks vary across both loaded ads, while a false answer or no reply keeps the
 * priority-1 pick and must not throw on the check's thread.
 */
package com.prilevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prilevio.xiaomiads.XiaomiAds;

import gm233.OnlineCheckServer;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class Online233Test extends GameTestBase {

    /**
     * Read from the JVM's http.proxyPort property, so the server listens where GMHttps requests
     * are sent under the standard proxy settings.
     */
    private static final int PROXY_PORT = Integer.getInteger("http.proxyPort");

    /**
     * Runs the 233 channel's activity init, with the stand-in server answering {@code answer} (none
     * when null), and waits for the online check's thread to end.
     */
    private void init233(Boolean answer) throws Exception {
        // A null answer starts no server, which exercises the failed-request path.
        OnlineCheckServer server = answer == null ? null : new OnlineCheckServer(PROXY_PORT, answer);
        try {
            GMSystem.mChannel = GMChannel.GM233;
            // Threads that existed before init are noted so only the ones it starts are joined;
            // threads named Timer are left out, and each join waits at most 10 seconds.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            GMCoreManager.getInstance().init(game);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && !thread.getName().startsWith("Timer")) thread.join(10000);
            }
        } finally {
            if (server != null) server.stop();
        }
    }

    @Test
    public void onlineAnswerSkipsThePriorityPick() throws Exception {
        startGame();
        init233(true);
        assertTrue(GMSystem.isOnline_233);
        Set<Object> picked = new HashSet<>();
        // 200 picks make it all but certain that both interstitials appear when the choice is
        // random.
        for (int k = 0; k < 200; k++) picked.add(GMAdManager.getInstance().getTargetAd("Interstitial"));
        assertEquals(2, picked.size());
    }

    @Test
    public void offlineAnswerKeepsThePriorityPick() throws Exception {
        startGame();
        // Starting from true shows that the false answer actively clears the flag.
        GMSystem.isOnline_233 = true;
        init233(false);
        assertFalse(GMSystem.isOnline_233);
        XiaomiAds first = ad("mi_interstitial_0001");
        for (int k = 0; k < 20; k++) assertSame(first, GMAdManager.getInstance().getTargetAd("Interstitial"));
    }

    @Test
    public void noServerLeavesItOfflineWithoutThrowing() throws Exception {
        startGame();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] thrown = new Throwable[1];
        // A default handler records any exception escaping the check's thread, and it must stay
        // null.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            init233(null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertFalse(GMSystem.isOnline_233);
        assertEquals(null, thrown[0]);
    }
}
