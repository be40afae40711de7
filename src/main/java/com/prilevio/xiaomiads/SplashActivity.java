/*
 * Shows one splash ad full screen and then closes itself. onCreate reads the placeCode extra and
 * passes it to loadAndShow, together with the container view and the listener field. The listener
 * calls backAction when loading or rendering fails, when the ad is dismissed and when it is
 * clicked; backAction destroys the ad and finishes the activity. The loaded and shown callbacks do
 * nothing, so the activity stays on screen while the ad runs.
 */
package com.prilevio.xiaomiads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.SplashAd;

public class SplashActivity extends Activity {

    private FrameLayout mSplashContainer;
    SplashAd mSplashAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gama_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        Log.d("11111","开始加载小米开屏广告");

        String placeCode = getIntent().getStringExtra("placeCode");
        mSplashAd = new SplashAd(this);
        // listener is an instance field set at construction, so it is already assigned here; a
        // missing placeCode extra arrives as null and is passed on unchanged.
        mSplashAd.loadAndShow(mSplashContainer, placeCode, listener);

    }

    private void backAction(){
        mSplashAd.destroy();
        finish();
    }

    /**
     * Leaving before any ad callback (back pressed, or the activity destroyed) still releases the
     * splash ad.
     */
    @Override
    protected void onDestroy() {
        mSplashAd.destroy();
        super.onDestroy();
    }

    private SplashAd.SplashAdListener listener = new SplashAd.SplashAdListener() {

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdShow() {
        }



        @Override
        public void onAdLoadFailed(int code, String msg) {
            Log.d("11111","小米开屏广告加载失败code ="+code + " error = "+msg);
            backAction();
        }

        @Override
        public void onAdDismissed() {
            backAction();
        }

        @Override
        public void onAdRenderFailed() {
            backAction();
        }

        @Override
        public void onAdClick() {
            backAction();
        }
    };
}
