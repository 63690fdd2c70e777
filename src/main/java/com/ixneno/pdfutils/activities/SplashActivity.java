package com.ixneno.pdfutils.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens the main screen and closes.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Set by the tools once they have written a file.
     */
    public static boolean isRated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PdfUtilMainActivity.class));
        finish();
    }
}
