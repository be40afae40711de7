package com.prilevio.core;

/**
 * Handed in by the game to openVideoAd; hears whether the reward is to be given.
 */
public interface RewardCallback {
    void isGiveReward(boolean give);
}
