package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for Google Mobile Ads (not served here, and an ad service): only the members the app
 * calls. It has no ad to give: every load reports failure.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError("No ad to show"));
        }
    }
}
