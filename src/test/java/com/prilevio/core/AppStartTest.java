/*
 * Checks what starting the app sets up: the application class and channel choice, the channel's
 * app id and key, one loaded ad per config entry with its views added to the content root, the
 * runtime permission request and how its result reloads failed ads, the privacy screen, GMSystem's
 * device helpers, and the application's terminate. Tests that need the activity call startGame
 * first; the first test relies only on the application Robolectric creates from the manifest.
 */
package com.prilevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilevio.xiaomiads.XiaomiAds;
import com.xiaomi.gamecenter.sdk.xiaomChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AppStartTest extends GameTestBase {

    @Test
    public void applicationStartChoosesXiaomiAndInitsItsChannel() throws Exception {
        // Robolectric builds the manifest's application before each test, so the channel is
        // already chosen with no activity started.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GMApplication);
        assertEquals(GMChannel.GMXiaomi, GMSystem.mChannel);
        assertSame(app, xiaomChannel.application);
        assertEquals("2882303761500000001", xiaomChannel.appId);
        assertEquals("5650000000001", xiaomChannel.appKey);
    }

    @Test
    public void activityInitLoadsOneXiaomiAdPerConfigEntryAndAddsTheViews() throws Exception {
        startGame();
        assertSame(game, xiaomChannel.activity);
        // Five entries in the channel's ad config give five ads, all of one class.
        assertEquals(5, loadedAds().size());
        for (Object ad : loadedAds()) assertTrue(ad instanceof XiaomiAds);
        assertEquals("LoadSuccess", ad("mi_interstitial_0001").adStatus);
        assertEquals("LoadSuccess", ad("mi_reward_0001").adStatus);
        assertEquals(1, ad("mi_interstitial_0001").priority);

        GMAdManager ads = GMAdManager.getInstance();
        assertEquals(View.INVISIBLE, ads.bannerContainer.getVisibility());
        assertEquals(View.INVISIBLE, ads.nativeView.getVisibility());
        // The native view sits directly in the content root, while the banner container is nested
        // one layout deeper.
        ViewGroup content = game.findViewById(android.R.id.content);
        assertSame(content, ads.nativeView.getParent());
        assertSame(content, ads.bannerContainer.getParent().getParent());
    }

    @Test
    public void permissionsAreRequestedAndAllGrantedReloadsFailedAds() throws Exception {
        startGame();
        GMSystem.requestDynamicPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(3201, request.requestCode);
        assertEquals(9, request.requestedPermissions.length);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[2]);
        // Special permissions always come back denied from a runtime request, so none is asked.
        assertFalse(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_SETTINGS));
        assertFalse(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW));

        XiaomiAds video = ad("mi_reward_0001");
        // After a forced failure, only an all-granted result under code 3201 reloads the ad: one
        // denial or a different request code leaves it LoadFailed.
        video.adStatus = "LoadFailed";
        int granted = PackageManager.PERMISSION_GRANTED;
        game.onRequestPermissionsResult(3201, request.requestedPermissions,
                new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals("LoadFailed", video.adStatus);
        game.onRequestPermissionsResult(3200, request.requestedPermissions, new int[]{granted});
        assertEquals("LoadFailed", video.adStatus);
        game.onRequestPermissionsResult(3201, request.requestedPermissions, new int[]{granted, granted});
        assertEquals("LoadSuccess", video.adStatus);
    }

    @Test
    public void permissionsAlreadyGrantedAreNotAskedAgain() throws Exception {
        startGame();
        // With these two granted on the application, no request is made at all, so none is
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GMSystem.requestDynamicPermissions();
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void privacyOpensTheAgreementScreen() throws Exception {
        startGame();
        GMSystem.openPrivacy();
        // openPrivacy starts GMPrivacyActivity through an intent, and the test builds that
        // activity from the same intent to read the text it shows.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GMPrivacyActivity.class.getName(), intent.getComponent().getClassName());

        GMPrivacyActivity privacy = Robolectric.buildActivity(GMPrivacyActivity.class, intent).setup().get();
        ScrollView scroll = (ScrollView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) scroll.getChildAt(0);
        assertEquals(privacy.getString(R.string.gm_privacy_text), text.getText().toString());
        assertTrue(text.getText().length() > 0);
    }

    @Test
    public void systemHelpersAnswerFromTheDevice() throws Exception {
        // Without a started activity the package name is the empty string.
        assertEquals("", GMSystem.getPackageName());
        startGame();
        assertEquals("com.example.game.mi", GMSystem.getPackageName());
        assertEquals("1.0.0", GMSystem.getVersion());
        assertEquals(1, GMSystem.getVersionCode());
        assertTrue(GMSystem.isPortraitGame());

        // Each of the 200 characters must lie in 32..127 inclusive, and a length of zero gives "".
        String random = GMSystem.randomString(200);
        assertEquals(200, random.length());
        for (char ch : random.toCharArray()) assertTrue(ch >= 32 && ch <= 127);
        assertEquals("", GMSystem.randomString(0));

        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // shake vibrates for 150 ms, while shakeTime passes its own duration through.
        GMSystem.shake();
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        GMSystem.shakeTime(420);
        assertEquals(420, shadowOf(vibrator).getMilliseconds());

        GMSystem.showMessage("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeIsNotPortrait() throws Exception {
        // The land qualifier starts the device in landscape, so isPortraitGame turns false.
        startGame();
        assertFalse(GMSystem.isPortraitGame());
    }

    @Test
    public void terminateReachesTheXiaomiChannel() throws Exception {
        startGame();
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, xiaomChannel.application);
        // The application's onTerminate clears the channel's stored application reference.
        app.onTerminate();
        assertNull(xiaomChannel.application);
    }
}
