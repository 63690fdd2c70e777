/*
 * Drives FileMangerActivity directly under Robolectric after AppTest.startApp has set up storage
 * access and the media index. It then reads what the chooser shows: row texts, the empty-state
 * image, toasts, dialogs and the result it sets. Each test makes its PDFs in the Download folder
 * before the chooser opens.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.activities.FileMangerActivity;
import com.ixneno.pdfutils.models.PdfModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The file chooser's rules: what it lists and how, search, Done with nothing checked, and the
 * all-files access it asks for. Picking through a tool is covered by MergePdfTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FileMangerTest {

    /**
     * Opens the chooser as a tool does.
     */
    private static FileMangerActivity chooser(boolean multiSelection) {
        // The boolean extra "multiSelection" picks single or multiple selection; with false, a row
        // tap ends the chooser at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileMangerActivity.class).putExtra("multiSelection", multiSelection);
        return Robolectric.buildActivity(FileMangerActivity.class, intent).setup().get();
    }

    /**
     * Sets the app op that the all-files access screen switches.
     */
    private static void allFilesAccess(int mode) {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // The tests rely on the access check following this op for the app's uid and package:
        // MODE_IGNORED makes it fail, and MODE_ALLOWED makes it pass.
        shadowOf(appOps).setMode("android:manage_external_storage", android.os.Process.myUid(), "com.ixneno.pdfutils", mode);
    }

    private static RecyclerView loaded(FileMangerActivity chooser) {
        RecyclerView list = chooser.findViewById(R.id.rvChoosePdfList);
        // The list has no adapter until loading finishes, so a non-null adapter marks the files as
        // listed.
        AppTest.await(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // AppTest.row scrolls the position into view first, so rows beyond the screen can be read
        // too.
        return ((TextView) AppTest.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsPdfsByNameAndSearchPicksOne() throws Exception {
        File banana = AppTest.pdf("Banana.pdf", 1, 1);
        File apple = AppTest.pdf("apple.pdf", 1, 2);
        new File(apple.getParentFile(), "notes.txt").createNewFile();
        AppTest.startApp();
        RecyclerView list = loaded(chooser(false));
        FileMangerActivity chooser = (FileMangerActivity) list.getContext();

        // notes.txt is left out. apple.pdf comes before Banana.pdf although 'B' sorts before 'a'
        // by character code, so names are compared without case.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("apple.pdf", text(list, 0, R.id.txtFilename));
        assertEquals("Banana.pdf", text(list, 1, R.id.txtFilename));
        // The expected date is the file time cut to whole seconds, for example 12345 ms becomes
        // 12000. The size is bytes over 1024 with up to two decimals, so 1536 bytes shows as 1.5
        // KB.
        String date = new SimpleDateFormat("dd/MM/yyyy hh:mm aa").format(new Date(apple.lastModified() / 1000 * 1000));
        assertEquals(date + "   " + new DecimalFormat("0.##").format(apple.length() / 1024.0) + " KB", text(list, 0, R.id.txtFileDate));
        assertEquals(View.GONE, chooser.findViewById(R.id.noImg).getVisibility());

        Toolbar toolbar = chooser.findViewById(R.id.toolbar);
        // Expanding the search item first, as a tap would, makes its SearchView ready for a query.
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("NAN", false);
        // "NAN" matches only Banana.pdf, so matching ignores case; the wait allows for filtering
        // that finishes after setQuery returns.
        AppTest.await(() -> list.getAdapter().getItemCount() == 1);
        AppTest.row(list, 0).findViewById(R.id.card_parent).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // In single selection the pick still comes back as a one-item list under "SelectedItem".
        PdfModel picked = (PdfModel) shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("SelectedItem").get(0);
        assertEquals(banana.getAbsolutePath(), picked.getFilepath());
    }

    @Test
    public void rotatedChooserListsTheFilesAgain() throws Exception {
        AppTest.pdf("a.pdf", 1, 1);
        AppTest.startApp();
        ActivityController<FileMangerActivity> chooser = Robolectric.buildActivity(FileMangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileMangerActivity.class)).setup();
        assertEquals(1, loaded(chooser.get()).getAdapter().getItemCount());
        // recreate() destroys the screen and builds a new one, as a rotation does; the new list
        // must load the file again rather than stay empty.
        RecyclerView list = loaded(chooser.recreate().get());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, chooser.get().findViewById(R.id.noImg).getVisibility());
    }

    @Test
    public void doneWithNoneCheckedSaysSoAndStays() {
        AppTest.startApp();
        FileMangerActivity chooser = chooser(true);
        loaded(chooser);
        // No PDF is made here, and the chooser is expected to show its empty image.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.noImg).getVisibility());

        shadowOf(chooser).clickMenuItem(R.id.menu_Done);
        // Done with nothing checked reports the count in a toast and keeps the chooser open.
        assertEquals("Select 0 Items.", AppTest.toast());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void withoutAllFilesAccessAsksForItThenLists() throws Exception {
        File file = AppTest.pdf("a.pdf", 1, 1);
        AppTest.startApp();
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        FileMangerActivity cancelled = chooser(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.cardCancel).performClick();
        assertTrue(cancelled.isFinishing());

        FileMangerActivity chooser = chooser(false);
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.cardSave).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // back from Settings without access: asked again, nothing listed
        shadowOf(chooser).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppTest.idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // Each return from Settings without access is expected to raise a new dialog, not to
        // reshow the first one.
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        assertNull(((RecyclerView) chooser.findViewById(R.id.rvChoosePdfList)).getAdapter());

        again.findViewById(R.id.cardSave).performClick();
        settings = shadowOf(chooser).getNextStartedActivityForResult();
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Settings answers RESULT_CANCELED both times, so whether the chooser lists files rests on
        // its own access check, not on the result code.
        shadowOf(chooser).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        RecyclerView list = loaded(chooser);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(file.getName(), text(list, 0, R.id.txtFilename));
    }
}
