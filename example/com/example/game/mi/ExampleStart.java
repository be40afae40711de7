/*
 * Runs the example game under Robolectric, which creates the manifest's application and then
 * GameActivity, and prints what the SDK reached: package and version, channel, configured ads,
 * whether an interstitial is loaded and whether a video is ready. It then drives each ad kind in
 * turn through the one GMAdManager instance: a banner opened and closed, an interstitial right
 * after start, and a rewarded video whose callback only lands once the main looper is idled.
 */
package com.example.game.mi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.prilevio.core.GMAdManager;
import com.prilevio.core.GMConfigParser;
import com.prilevio.core.GMSystem;
import com.prilevio.xiaomiads.XiaomiAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric, the Android host here, launches the app (GMApplication from the
 * manifest, then GameActivity) and this prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() {
        // setup() runs create, start and resume, so GMCoreManager.init has already run before
        // anything below reads the SDK.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GMAdManager ads = GMAdManager.getInstance();
        print("package", GMSystem.getPackageName() + " " + GMSystem.getVersion());
        print("channel", GMSystem.mChannel);
        print("ads configured", GMConfigParser.getConfigAds(game).size());
        print("interstitial loaded", ads.getTargetAd("Interstitial") != null);
        print("reward video ready", ads.videoAdIsReady());

        ads.openBannerAd();
        print("banner shown", ads.bannerContainer.getVisibility() == View.VISIBLE
                && ads.bannerContainer.getChildCount() > 0);
        ads.closeBannerAd();
        print("banner closed", ads.bannerContainer.getChildCount() == 0);

        XiaomiAds interstitial = (XiaomiAds) ads.getTargetAd("Interstitial");
        ads.openInterstitialAd();
        // An interstitial this soon after start can be refused by the 60-second spacing, so both
        // outcomes are printed rather than asserted.
        print("interstitial right after start", "Opened".equals(interstitial.adStatus)
                ? "shown" : "refused (inside 60 s of the last)");

        game.watchVideoForReward();
        // The reward callback is posted to the main looper, so lastReward stays null until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        print("reward given", game.lastReward);
    }

    private static void print(String what, Object value) {
        System.out.println("[example] " + what + ": " + value);
    }
}
