/*
 * Exercises GMAdManager's ad calls against a started example game: banner open and close,
 * interstitial spacing by the stored open-time stamp, refusal while a video is open, priority
 * choice among loaded ads, rewarded video outcomes, native ad placement from screen ratios, and
 * the interstitial shown on return from the background. Ad state is read through each ad's
 * adStatus string, and deferred effects are flushed by idling the main looper.
 */
package com.prilevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.prilevio.xiaomiads.XiaomiAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends GameTestBase {

    @Test
    public void adCallsDoNothingBeforeTheAdSdkStarts() throws Exception {
        // Without startGame no activity init has run, so every call must do nothing, and the video
        // request still answers false without waiting on the looper.
        GMAdManager ads = GMAdManager.getInstance();
        assertFalse(ads.videoAdIsReady());
        assertNull(ads.getTargetAd("Banner"));
        ads.openInterstitialAd();
        ads.openBannerAd();
        // A one-element array lets the lambda write the answer back; it stays null unless the
        // callback runs.
        final Boolean[] heard = {null};
        ads.openVideoAd(give -> heard[0] = give);
        assertEquals(Boolean.FALSE, heard[0]);
    }

    @Test
    public void bannerShowsAnAdViewAndClosesEmpty() throws Exception {
        startGame();
        GMAdManager ads = GMAdManager.getInstance();
        ads.openBannerAd();
        assertEquals(View.VISIBLE, ads.bannerContainer.getVisibility());
        assertEquals(1, ads.bannerContainer.getChildCount());
        assertEquals("Opened", ad("mi_banner_0001").adStatus);

        // A second open while a banner is shown must not add another view.
        ads.openBannerAd();
        assertEquals(1, ads.bannerContainer.getChildCount());

        // Closing removes the ad view and hides the container as INVISIBLE, which keeps its layout
        // space.
        ads.closeBannerAd();
        assertEquals(0, ads.bannerContainer.getChildCount());
        assertEquals(View.INVISIBLE, ads.bannerContainer.getVisibility());
    }

    @Test
    public void interstitialIsRefusedWithinSixtySecondsOfTheStamp() throws Exception {
        startGame();
        XiaomiAds first = ad("mi_interstitial_0001");
        // The first open straight after start is refused, so the ad stays LoadSuccess rather than
        // Opened.
        GMAdManager.getInstance().openInterstitialAd();
        assertEquals("LoadSuccess", first.adStatus);

        // A stamp exactly 60 seconds old is still refused while 61 passes, so the gap must be
        // strictly more than 60 seconds.
        stampInterstitial(60);
        GMAdManager.getInstance().openInterstitialAd();
        assertEquals("LoadSuccess", first.adStatus);

        stampInterstitial(61);
        GMAdManager.getInstance().openInterstitialAd();
        assertEquals("Opened", first.adStatus);
        // Once the looper runs, the shown ad is back at LoadSuccess.
        idle();
        assertEquals("LoadSuccess", first.adStatus);

        // The successful open refreshed the stamp, so an immediate retry is refused again.
        GMAdManager.getInstance().openInterstitialAd();
        assertEquals("LoadSuccess", first.adStatus);
    }

    @Test
    public void interstitialIsRefusedWhileAVideoIsOpened() throws Exception {
        startGame();
        // The video is left Opened because the looper is not idled, and even a 120-second-old
        // stamp then lets neither interstitial open.
        game.watchVideoForReward();
        assertEquals("Opened", ad("mi_reward_0001").adStatus);
        stampInterstitial(120);
        GMAdManager.getInstance().openInterstitialAd();
        assertEquals("LoadSuccess", ad("mi_interstitial_0001").adStatus);
        assertEquals("LoadSuccess", ad("mi_interstitial_0002").adStatus);
    }

    @Test
    public void priorityOneIsPickedAmongReadyAds() throws Exception {
        startGame();
        XiaomiAds first = ad("mi_interstitial_0001");
        // Repeated 20 times so that a random pick would be likely to show; the priority-1 ad must
        // win every time.
        for (int k = 0; k < 20; k++) {
            assertSame(first, GMAdManager.getInstance().getTargetAd("Interstitial"));
        }
        // Once the priority-1 ad is not ready the other loaded one is chosen, and with neither at
        // LoadSuccess the result is null.
        first.adStatus = "LoadFailed";
        assertSame(ad("mi_interstitial_0002"), GMAdManager.getInstance().getTargetAd("Interstitial"));
        ad("mi_interstitial_0002").adStatus = "Loading";
        assertNull(GMAdManager.getInstance().getTargetAd("Interstitial"));
    }

    @Test
    public void rewardVideoGivesTheRewardAfterAFullPlay() throws Exception {
        startGame();
        assertTrue(GMAdManager.getInstance().videoAdIsReady());
        game.watchVideoForReward();
        // An Opened video is not ready; readiness returns only after idling completes the play.
        assertFalse(GMAdManager.getInstance().videoAdIsReady());
        assertNull(game.lastReward);
        idle();
        assertEquals(Boolean.TRUE, game.lastReward);
        assertTrue(GMAdManager.getInstance().videoAdIsReady());
        // Finishing a video writes the interstitial stamp 45 seconds in the past, so with the
        // 60-second gap the next interstitial needs 61 - 45 = 16 more seconds; the delta of 2
        // absorbs clock ticks during the test.
        long stamp = Long.parseLong(GMCacheData.readByKey(GMCacheData.k_InterstitalOpenTime));
        assertEquals(System.currentTimeMillis() / 1000 - 45, stamp, 2);
    }

    @Test
    public void rewardVideoGivesNoRewardWhenThePlayFails() throws Exception {
        startGame();
        game.watchVideoForReward();
        idle();
        XiaomiAds video = ad("mi_reward_0001");
        // An empty place code makes the reload fail, leaving the video LoadFailed and the manager
        // with no ready video.
        video.placecode = "";
        video.gamaLoadVideoAd();
        assertEquals("LoadFailed", video.adStatus);
        assertFalse(GMAdManager.getInstance().videoAdIsReady());

        // Opening the video that is not loaded reaches the game's callback with false and marks
        // the ad OpenFailed.
        video.openVideoAd();
        assertEquals(Boolean.FALSE, game.lastReward);
        assertEquals("OpenFailed", video.adStatus);

        // No video loads at all: the request still ends with no reward.
        game.lastReward = null;
        // With no ready video the manager answers false at once, without the looper being idled.
        game.watchVideoForReward();
        assertEquals(Boolean.FALSE, game.lastReward);
    }

    @Test
    public void nativeAdIsPlacedFromTheRatiosAndHiddenByTheXiaomiModule() throws Exception {
        // The box starts 10 px below half the screen height at a tenth of the width, spans the
        // middle 80% of the width, and is 20 px taller than the remaining 40% of the height.
        startGame();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        game.showNativeAd();

        GMAdManager ads = GMAdManager.getInstance();
        assertEquals(View.VISIBLE, ads.nativeView.getVisibility());
        AbsoluteLayout.LayoutParams box = (AbsoluteLayout.LayoutParams) ads.nativeAdContainer.getLayoutParams();
        assertEquals((int) (0.1f * width), box.x);
        assertEquals((int) (0.5f * height) + 10, box.y);
        assertEquals((int) ((1 - 0.1f - 0.1f) * width), box.width);
        assertEquals((int) ((1 - 0.5f - 0.1f) * height) + 20, box.height);
        // The logo is a 30 by 15 box pinned to the container's bottom-left corner: same x, and y
        // at the box's bottom minus 15.
        AbsoluteLayout.LayoutParams logo = (AbsoluteLayout.LayoutParams)
                ads.nativeView.findViewById(R.id.imageAd).getLayoutParams();
        assertEquals(box.x, logo.x);
        assertEquals(box.y + box.height - 15, logo.y);
        assertEquals(30, logo.width);
        assertEquals(15, logo.height);
        // The outer native view turns VISIBLE while the ad container inside it stays INVISIBLE.
        assertEquals(View.INVISIBLE, ads.nativeAdContainer.getVisibility());

        // The static result hook forwards to the game's callback; after nativeAdClosed a later
        // false result no longer reaches it, so nativeOpened keeps TRUE.
        GMAdManager.nativeAdOpenResutle(true);
        assertEquals(Boolean.TRUE, game.nativeOpened);
        GMAdManager.nativeAdClosed();
        assertEquals(View.INVISIBLE, ads.nativeView.getVisibility());
        GMAdManager.nativeAdOpenResutle(false);
        assertEquals(Boolean.TRUE, game.nativeOpened);
    }

    @Test
    public void returningFromTheBackgroundOpensTheInterstitialOnce() throws Exception {
        startGame();
        XiaomiAds first = ad("mi_interstitial_0001");
        stampInterstitial(120);
        // Going to the background opens nothing even with an old enough stamp; the interstitial
        // opens on the way back through restart, start and resume.
        controller.pause().stop();
        assertEquals("LoadSuccess", first.adStatus);
        controller.restart().start().resume();
        assertEquals("Opened", first.adStatus);
        idle();

        // A pause and resume without a stop does not count as a return from the background, even
        // with a 120-second-old stamp.
        stampInterstitial(120);
        controller.pause().resume();
        assertEquals("LoadSuccess", first.adStatus);
    }

    @Test
    public void rotatingTheOnlyVisibleScreenIsNoReturnFromTheBackground() throws Exception {
        startGame();
        XiaomiAds first = ad("mi_interstitial_0001");
        // The privacy screen is started from the game and set up, so it is the only visible
        // activity once the game is paused and stopped.
        GMSystem.openPrivacy();
        ActivityController<GMPrivacyActivity> privacy = Robolectric.buildActivity(
                GMPrivacyActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        controller.pause().stop();
        stampInterstitial(120);
        // The configuration change recreates the privacy activity; that must not be taken as a
        // return from the background, so the interstitial stays LoadSuccess.
        Configuration land = new Configuration(privacy.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        privacy.configurationChange(land);
        assertEquals("LoadSuccess", first.adStatus);
    }
}
