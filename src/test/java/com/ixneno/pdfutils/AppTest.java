package com.ixneno.pdfutils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.ixneno.pdfutils.activities.FileMangerActivity;
import com.ixneno.pdfutils.activities.PdfUtilMainActivity;
import com.ixneno.pdfutils.activities.SplashActivity;
import com.ixneno.pdfutils.models.PdfModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's start, the home grid, the file chooser, waiting for background
 * work, and PDFs whose pages tell which page of which file they were.
 */
public final class AppTest {

    private AppTest() {
    }

    /**
     * Starts the app from its launcher, as the device would, with all-files access given and the
     * media index serving the files under external storage; returns the home screen.
     */
    public static PdfUtilMainActivity startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        // Environment.isExternalStorageManager() reads the first storage volume, which
        // Robolectric only has once one is added.
        ShadowEnvironment.addExternalDir("volume");
        // As in a new process, no snackbar is queued: the queue is a static that would otherwise
        // keep one of an earlier test's, and later ones would wait behind it.
        try {
            Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(PdfUtilMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the home grid's entry at position and returns the screen it opens.
     */
    public static <T extends Activity> T openTool(PdfUtilMainActivity home, int position, Class<T> screen) {
        row(home.findViewById(R.id.home_list), position).performClick();
        return open(home, screen);
    }

    /**
     * Starts the screen that from last started, as the system would.
     */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The laid-out row of a list at position.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * Presses the tool's file button and answers the file chooser it opens: taps each file's row,
     * then Done when it allows several, and hands the chooser's result back to the tool.
     */
    public static FileMangerActivity pick(Activity tool, File... files) {
        tool.findViewById(R.id.select_pdf).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tool).getNextStartedActivityForResult();
        assertNotNull("the tool opened no chooser", request);
        FileMangerActivity chooser = Robolectric.buildActivity(FileMangerActivity.class, request.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rvChoosePdfList);
        await(() -> list.getAdapter() != null);
        for (File file : files) {
            row(list, position(list, file)).findViewById(R.id.card_parent).performClick();
        }
        if (chooser.isMultiSelection) {
            shadowOf(chooser).clickMenuItem(R.id.menu_Done);
        }
        shadowOf(tool).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        return chooser;
    }

    private static int position(RecyclerView list, File file) {
        List<PdfModel> shown = ((com.ixneno.pdfutils.adapters.ChoosePDFListViewAdapter) list.getAdapter()).getFilterList();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getFilepath().equals(file.getAbsolutePath())) {
                return i;
            }
        }
        fail("the chooser does not list " + file);
        return -1;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until done holds, while background work goes on.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The text of the newest snackbar on the screen, once one shows.
     */
    public static String snackbar(Activity screen) {
        List<TextView> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            snackbars(screen.getWindow().getDecorView(), shown);
            return !shown.isEmpty();
        });
        return shown.get(shown.size() - 1).getText().toString();
    }

    private static void snackbars(View view, List<TextView> found) {
        if (view.getId() == R.id.snackbar_text) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                snackbars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * A PDF in external storage's Download folder whose pages are numbered first to last; page n
     * is 200 + n points wide and reads "Page n".
     */
    public static File pdf(String name, int first, int last) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        Document document = new Document(new Rectangle(200 + first, 300));
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int n = first; n <= last; n++) {
            if (n > first) {
                document.setPageSize(new Rectangle(200 + n, 300));
                document.newPage();
            }
            document.add(new Paragraph("Page " + n));
        }
        document.close();
        return file;
    }

    /**
     * The numbers of the pages a PDF made by pdf() holds, in order.
     */
    public static List<Integer> pages(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        List<Integer> numbers = new ArrayList<>();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            numbers.add((int) reader.getPageSize(i).getWidth() - 200);
        }
        reader.close();
        return numbers;
    }
}
