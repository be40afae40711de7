package com.prilevio.core;

/**
 * Handed in by the game to openNativeAd; hears whether the native ad opened.
 */
public interface NativeAdOpenResult {
    void openResult(boolean success);
}
