package com.ixneno.pdfutils.Utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: dates and sizes for display, media index updates, short messages,
 * opening a PDF and the storage permission checks.
 */
public class Utils {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern.
     */
    public static String getFormattedDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A byte count with the largest unit that keeps it at 1 or more, for example 1536 gives
     * "1.5 KB".
     */
    public static String FileSizeWithUnits(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + " " + units[unit];
    }

    /**
     * Tells the media index about a file, or about a folder and every file below it, so that
     * new, changed and deleted files show in its queries.
     */
    public static void refreshFiles(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                refreshFiles(context, child);
            }
        }
        refreshFile(context, file);
    }

    /**
     * Tells the media index about one file or folder.
     */
    public static void refreshFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Shows a short message. The layouts are the screen's message area and may be null.
     */
    public static void toastShortDebugLL(Context context, String message, LinearLayout llSnack, LinearLayout llMain) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a short message. The layouts are the screen's message area and may be null.
     */
    public static void toastShortDebugRL(Context context, String message, LinearLayout llSnack, RelativeLayout rlMain) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the PDF at path in a viewer chosen by the user, through the app's file provider.
     */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.ixneno.pdfutils.provider", new File(path)), "application/pdf");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
        }
        Intent chooser = Intent.createChooser(intent, "Open File");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read PDF File", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Whether both runtime storage permissions are granted (before Android 11).
     */
    public static boolean checkStoragePermissionApi19(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the app has all-files access (Android 11 and later).
     */
    public static boolean checkStoragePermissionApi30(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
    }
}
