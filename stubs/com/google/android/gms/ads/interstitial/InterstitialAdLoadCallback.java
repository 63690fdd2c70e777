package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/*
 * Stand-in for Google Mobile Ads (not served here, and an ad service): only the members the app
 * calls. It has no ad to give: every load reports failure.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
