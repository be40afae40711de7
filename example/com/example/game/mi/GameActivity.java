package com.example.game.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilevio.core.GMAdManager;
import com.prilevio.core.GMCoreManager;
import com.prilevio.core.GMSystem;
import com.prilevio.core.NativeAdOpenResult;
import com.prilevio.core.RewardCallback;

/**
 * The game's part, and no more: it starts the SDK, forwards its lifecycle and permission
 * results, and hands in the callbacks of the ad calls.
 */
public class GameActivity extends Activity {

    /** What the SDK last told the game: the reward, then the native ad's opening. */
    public Boolean lastReward;
    public Boolean nativeOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GMCoreManager.getInstance().init(this);
    }

    /** Called by the game when the player asks for a rewarded video. */
    public void watchVideoForReward() {
        GMAdManager.getInstance().openVideoAd(new RewardCallback() {
            @Override
            public void isGiveReward(boolean give) {
                lastReward = give;
            }
        });
    }

    /** Called by the game to show a native ad in the lower half of the screen. */
    public void showNativeAd() {
        GMAdManager.getInstance().openNativeAd(0.5f, 0.1f, 0.1f, 0.1f, new NativeAdOpenResult() {
            @Override
            public void openResult(boolean success) {
                nativeOpened = success;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GMCoreManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GMCoreManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GMCoreManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GMCoreManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GMCoreManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GMCoreManager.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GMCoreManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GMCoreManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GMSystem.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
