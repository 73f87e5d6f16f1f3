// Stand-in for Google Mobile Ads' RewardedAd (a service): no ad ever loads, the load callback gets a
// failure and show reports a failure to show. Only a test may supply an ad with setTestReward: a load
// then succeeds and show opens the ad, grants that reward and closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    private static RewardItem testReward;

    private RewardItem reward;

    public RewardedAd(Context context, String adUnitId) {
    }

    /** Test hook: the reward that ads loaded from now on grant; null (the default) loads none. */
    public static void setTestReward(RewardItem reward) {
        testReward = reward;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // The callbacks run before loadAd returns, while the SDK calls them later.
        reward = testReward;
        if (reward != null) {
            callback.onRewardedAdLoaded();
        } else {
            callback.onRewardedAdFailedToLoad(new LoadAdError(3, "No ad to show"));
        }
    }

    public boolean isLoaded() {
        return reward != null;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        RewardItem shown = reward;
        reward = null;
        if (shown == null) {
            callback.onRewardedAdFailedToShow(new AdError(1, "The ad is not loaded"));
            return;
        }
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(shown);
        callback.onRewardedAdClosed();
    }
}
