package com.ixneno.pdfutils.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner at the foot of each tool screen, and the ad unit ids.
 */
public class Ad_Constants {
    /**
     * The publisher's ad unit ids; none came with the app.
     */
    public static final String BANNER_ID = "";
    public static final String INTERSTITIAL_ID = "";

    /**
     * Loads a banner into bannerView while frmShimmer shows; adView, the whole frame, hides when no
     * ad comes.
     */
    public static void loadBanner(Activity activity, FrameLayout adView, FrameLayout frmShimmer, FrameLayout bannerView) {
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(BANNER_ID);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frmShimmer.setVisibility(View.GONE);
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adView.setVisibility(View.GONE);
            }
        });
        bannerView.removeAllViews();
        bannerView.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }
}
