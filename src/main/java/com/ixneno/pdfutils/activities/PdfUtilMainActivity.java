package com.ixneno.pdfutils.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Ad_Constants;
import com.ixneno.pdfutils.adBackScreenListener;
import com.ixneno.pdfutils.fragments.MainFragment;

import java.io.File;

/**
 * The main screen: the grid of tools (MainFragment). It creates the app's folder, in which each
 * tool makes its own, and holds what the tools share.
 */
public class PdfUtilMainActivity extends AppCompatActivity {
    /**
     * The app's folder under external storage.
     */
    public static String rootFolderName = "PDFUtils";
    /**
     * Set by the tools once they have written a file.
     */
    public static boolean isShownAd = false;
    /**
     * This screen, which stays below the tools; they use it for messages and dialogs.
     */
    public static Context context;
    private static InterstitialAd interstitialAd;

    /**
     * Shows the interstitial ad when one is loaded and calls the listener once it is closed;
     * with no ad, calls the listener at once.
     */
    public static void BackPressedAd(Activity activity, adBackScreenListener listener) {
        if (interstitialAd == null) {
            listener.BackScreen();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadInterstitial(activity);
                listener.BackScreen();
            }
        });
        interstitialAd.show(activity);
        interstitialAd = null;
    }

    private static void loadInterstitial(Context context) {
        InterstitialAd.load(context, Ad_Constants.INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        File root = new File(Environment.getExternalStorageDirectory(), rootFolderName);
        if (!root.exists()) {
            root.mkdirs();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title_text);
        title.setText(getString(R.string.app_name));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MainFragment()).commit();
        }
        loadInterstitial(this);
    }
}
