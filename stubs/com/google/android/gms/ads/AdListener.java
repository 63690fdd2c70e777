package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads (not served here, and an ad service): only the members the app
 * calls. It has no ad to give: every load reports failure.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
