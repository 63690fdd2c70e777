/*
 * Checks the screen that lists generated PDFs, end to end. Each test writes PDFs with set dates
 * into tool folders under external storage. openList then starts GeneratePdfActivity, waits for
 * its per-tool counts and taps a card, and builds PdfFileListActivity from the intent that tap
 * sent. The tests then drive the list's rows, dialogs, sort menu and selection mode. The two
 * fields carry state from openList to back and to the count checks, so every test calls openList
 * before either of them. The intents passed between the two screens go through a Parcel round
 * trip, as they would between real screens.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.PdfFileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The generated files: GeneratePdfActivity counts the PDFs in each tool's folder, a card opens
 * PdfFileListActivity on that tool's list, and the list's file actions work on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneratedFilesTest {

    /**
     * Results screen built by openList; the count assertions and back read it, so it is null until
     * openList has run.
     */
    private GeneratePdfActivity generated;
    /**
     * Start-for-result request the card tap issued; back hands its intent to receiveResult so the
     * result is matched to that request.
     */
    private ShadowActivity.IntentForResult request;

    @Test
    public void countCardListRenameDeleteAndBack() throws Exception {
        AppTest.startApp();
        // Only the day differs between the two Merge files (10 and 11), which sets the list order:
        // the list opens newest first, so second.pdf comes before first.pdf.
        File older = place("MergePDF", "first.pdf", 1, 10);
        File newer = place("MergePDF", "second.pdf", 2, 11);
        place("Watermark", "marked.pdf", 1, 12);

        PdfFileListActivity list = openList(R.id.merge_pdf);
        List<String> counts = new ArrayList<>();
        // Eight count views are read in this fixed order. MergePDF holds two files and Watermark
        // one, so only the first view shows "2" and the last (size7) shows "1"; the folders behind
        // the other six are empty and read "0".
        for (int id : new int[]{R.id.size, R.id.size1, R.id.size2, R.id.size3, R.id.size4, R.id.size5, R.id.size6, R.id.size7}) {
            counts.add(((TextView) generated.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("2", "0", "0", "0", "0", "0", "0", "1"), counts);
        assertEquals("Merge PDF", ((TextView) list.findViewById(R.id.text_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.pdflist);
        assertEquals(Arrays.asList("second.pdf", "first.pdf"), names(rows));

        AppTest.row(rows, 0).findViewById(R.id.info_button).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(newer.getPath(), ((TextView) info.findViewById(R.id.f_path)).getText().toString());
        // place stamps day 11 of January at local midnight, so the info dialog's format puts the
        // month before the day and the time reads 00:00.
        assertEquals("01/11/2024 00:00", ((TextView) info.findViewById(R.id.f_date)).getText().toString());

        // Open and Share hand the file to other apps through the app's provider.
        String uri = FileProvider.getUriForFile(list, "com.ixneno.pdfutils.provider", newer).toString();
        // Open wraps a view intent in a chooser and carries the provider URI as the inner intent's
        // data. Share wraps an intent that carries the same URI in EXTRA_STREAM.
        action(rows, 0, R.id.cardOpen);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        assertEquals(uri, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
        action(rows, 0, R.id.cardShare);
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The name is typed without an extension and the app appends ".pdf" in the same folder.
        // The old file is gone afterwards, and the renamed row keeps its position 0.
        action(rows, 0, R.id.cardRename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.inputpdfname)).setText("report");
        rename.findViewById(R.id.ok).performClick();
        File renamed = new File(newer.getParentFile(), "report.pdf");
        assertTrue(renamed.exists());
        assertFalse(newer.exists());
        assertEquals(Arrays.asList("report.pdf", "first.pdf"), names(rows));

        // Row 1 is now first.pdf, the older file; the delete only happens once the confirmation
        // dialog's btnDelete is clicked.
        action(rows, 1, R.id.cardDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertFalse(older.exists());
        assertEquals(Arrays.asList("report.pdf"), names(rows));

        // back passes the list's result to GeneratePdfActivity, so the Merge count drops from 2 to
        // 1.
        back(list);
        assertEquals("1", ((TextView) generated.findViewById(R.id.size)).getText().toString());
        // A second tap on the Merge card sends the folder's files in "mergeFileList"; after the
        // delete that list holds one file.
        generated.findViewById(R.id.merge_pdf).performClick();
        Intent again = shadowOf(generated).getNextStartedActivityForResult().intent;
        assertEquals(1, again.getParcelableArrayListExtra("mergeFileList").size());
    }

    @Test
    public void listSortsByNameDateAndSizeBothWays() throws Exception {
        AppTest.startApp();
        // b, a and C are given 1, 3 and 2 pages and days 10, 11 and 12. The default newest-first
        // order is therefore C, a, b.
        place("SplitPDF", "b.pdf", 1, 10);
        place("SplitPDF", "a.pdf", 3, 11);
        place("SplitPDF", "C.pdf", 2, 12);
        PdfFileListActivity list = openList(R.id.split_pdf);
        RecyclerView rows = list.findViewById(R.id.pdflist);
        assertEquals(Arrays.asList("C.pdf", "a.pdf", "b.pdf"), names(rows));

        int[] orders = {R.id.ascending, R.id.descending, R.id.size_ascending, R.id.size_descending, R.id.date_ascending, R.id.date_descending};
        // Name sorts ignore case, so ascending gives a, b, C. Size sorts follow page count (b 1, C
        // 2, a 3), and date sorts follow the days placed.
        String[][] expected = {{"a", "b", "C"}, {"C", "b", "a"}, {"b", "C", "a"}, {"a", "C", "b"}, {"b", "a", "C"}, {"C", "a", "b"}};
        for (int i = 0; i < orders.length; i++) {
            // Each menu item re-sorts the same adapter in place; idle lets that change reach the
            // rows before names reads them.
            shadowOf(list).clickMenuItem(orders[i]);
            AppTest.idle();
            List<String> shown = new ArrayList<>();
            for (String name : expected[i]) {
                shown.add(name + ".pdf");
            }
            assertEquals(shown, names(rows));
        }
    }

    @Test
    public void sizeSortsKeepFilesOfEqualSizeInTheirOrder() throws Exception {
        AppTest.startApp();
        // 32 files, newest first, alternately one page and two pages long
        List<String> small = new ArrayList<>(), big = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // Even i gives a one-page file and odd i a two-page file. The day is 32 - i, so f0 is
            // newest: day 32 rolls past January's end under the calendar's lenient default and
            // still sorts last in time.
            place("DeletePages", "f" + i + ".pdf", 1 + i % 2, 32 - i);
            (i % 2 == 0 ? small : big).add("f" + i + ".pdf");
        }
        PdfFileListActivity list = openList(R.id.delete_pdf);
        RecyclerView rows = list.findViewById(R.id.pdflist);

        // The list starts newest first (f0, f1, f2, ...). A sort that keeps equal sizes in their
        // existing order yields the even files in index order, followed by the odd ones.
        shadowOf(list).clickMenuItem(R.id.size_ascending);
        List<String> expected = new ArrayList<>(small);
        expected.addAll(big);
        assertEquals(expected, names(rows));
        // date_descending first restores the newest-first order, so that the descending size sort
        // starts from that order and keeps each size group in index order.
        shadowOf(list).clickMenuItem(R.id.date_descending);
        shadowOf(list).clickMenuItem(R.id.size_descending);
        expected = new ArrayList<>(big);
        expected.addAll(small);
        assertEquals(expected, names(rows));
    }

    @Test
    public void renameRefusesBlankAndExistingNames() throws Exception {
        AppTest.startApp();
        // kept is older (day 10), so it shows in row 1 under other.pdf.
        File kept = place("LockPDF", "kept.pdf", 1, 10);
        File other = place("LockPDF", "other.pdf", 1, 11);
        PdfFileListActivity list = openList(R.id.lock_pdf);
        RecyclerView rows = list.findViewById(R.id.pdflist);

        action(rows, 1, R.id.cardRename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.inputpdfname);
        // The rename dialog opens with the current name minus its ".pdf".
        assertEquals("kept", name.getText().toString());
        name.setText("  ");
        rename.findViewById(R.id.ok).performClick();
        // A blank name is reported by a toast, while a name already in the folder is set as an
        // error on the field and leaves the dialog open.
        assertEquals("Name cannot be blank", AppTest.toast());
        name.setText("other");
        rename.findViewById(R.id.ok).performClick();
        assertEquals("File name already exists", name.getError().toString());
        assertTrue(rename.isShowing());
        assertTrue(kept.exists() && other.exists());
        // Neither refusal touched the disk: the folder still holds exactly its two files, and the
        // rows keep their order.
        assertEquals(2, kept.getParentFile().list().length);
        assertEquals(Arrays.asList("other.pdf", "kept.pdf"), names(rows));
    }

    @Test
    public void longPressSelectsRowsAndDeletesThem() throws Exception {
        AppTest.startApp();
        // Days 10, 11 and 12 place a.pdf in row 0, b.pdf in row 1 and c.pdf in row 2.
        File c = place("RotatePages", "c.pdf", 1, 10);
        File b = place("RotatePages", "b.pdf", 1, 11);
        File a = place("RotatePages", "a.pdf", 1, 12);
        PdfFileListActivity list = openList(R.id.rotate_pdf);
        RecyclerView rows = list.findViewById(R.id.pdflist);

        // The long press starts the action mode on a.pdf; taps then toggle c.pdf on, b.pdf on and off.
        touch(rows, 0, true);
        touch(rows, 2, false);
        touch(rows, 1, false);
        touch(rows, 1, false);
        // a.pdf and c.pdf remain selected after b.pdf is toggled twice. The action mode is read
        // through the activity's static field.
        assertEquals("2 Selected", PdfFileListActivity.mActionMode.getTitle().toString());
        PdfFileListActivity.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        AppTest.idle();
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(Arrays.asList("b.pdf"), names(rows));

        // The second round long-presses the one remaining row and then uses select-all. This
        // empties the folder, and the list shows its default_msg view.
        touch(rows, 0, true);
        PdfFileListActivity.mActionMode.getMenu().performIdentifierAction(R.id.action_selectall, 0);
        PdfFileListActivity.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        AppTest.idle();
        assertFalse(b.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.default_msg).getVisibility());

        back(list);
        // size6 is the count view for RotatePages; after back it reads 0.
        assertEquals("0", ((TextView) generated.findViewById(R.id.size6)).getText().toString());
    }

    /**
     * Puts a PDF of the given pages into a tool's folder, as the tool's run leaves it, dated the
     * given day of January 2024.
     */
    private static File place(String folder, String name, int pages, int day) throws Exception {
        // The file goes to PDFUtils/<folder>/<name> under external storage, with the folder
        // created first.
        File file = new File(Environment.getExternalStorageDirectory(), "PDFUtils/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        // AppTest.pdf writes a PDF whose pages are labelled from its second to its third argument
        // (merging 1–2 with 3–5 reads back 3, 4, 5, 1, 2). The assertion stops the test if the
        // move fails.
        assertTrue(AppTest.pdf(name, 1, pages).renameTo(file));
        // Month 0 is January in GregorianCalendar; the time is local midnight of the given day.
        assertTrue(file.setLastModified(new GregorianCalendar(2024, 0, day).getTimeInMillis()));
        return file;
    }

    /**
     * Opens GeneratePdfActivity as a tool does after its run, waits for its counts, taps a card and
     * opens the list it asks for.
     */
    private PdfFileListActivity openList(int card) {
        // The intent names the class explicitly and carries PagerPosition 0; setup runs the
        // activity through to resumed.
        generated = Robolectric.buildActivity(GeneratePdfActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.ixneno.pdfutils", GeneratePdfActivity.class.getName()).putExtra("PagerPosition", 0)).setup().get();
        // Tapping a card before pb_file_pick is gone would act on counts that have not been loaded
        // yet.
        AppTest.await(() -> generated.findViewById(R.id.pb_file_pick).getVisibility() == View.GONE);
        generated.findViewById(card).performClick();
        request = shadowOf(generated).getNextStartedActivityForResult();
        // The list is built from a parcelled copy, so it shares no objects with the intent
        // GeneratePdfActivity sent.
        return Robolectric.buildActivity(PdfFileListActivity.class, sent(request.intent)).setup().get();
    }

    /**
     * Leaves the list and hands its result back to GeneratePdfActivity.
     */
    private void back(PdfFileListActivity list) {
        // Pressing back goes through the dispatcher, which lets the list set its result before the
        // result code and intent are read from the shadow.
        list.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(generated).receiveResult(request.intent, shadowOf(list).getResultCode(), sent(shadowOf(list).getResultIntent()));
        // idle lets GeneratePdfActivity finish its refresh before the counts are read.
        AppTest.idle();
    }

    /**
     * The intent as the other screen receives it: the system carries it across in a Parcel, so the
     * lists in it arrive as copies.
     */
    private static Intent sent(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before it is read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, parcelable extras such as the file lists could not be
        // rebuilt when read.
        copy.setExtrasClassLoader(GeneratedFilesTest.class.getClassLoader());
        return copy;
    }

    /**
     * Taps a row and picks an action from the dialog it offers.
     */
    private static void action(RecyclerView rows, int position, int card) {
        // Tapping click_layout opens the row's action dialog; the requested button is then taken
        // from the latest dialog.
        AppTest.row(rows, position).findViewById(R.id.click_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(card).performClick();
        AppTest.idle();
    }

    /**
     * Touches a row through the list's touch handling, held for a long press or not.
     */
    private static void touch(RecyclerView rows, int position, boolean hold) {
        View row = AppTest.row(rows, position);
        // getX and getY are relative to the RecyclerView, so the row's centre is given in the
        // RecyclerView's coordinates and the events go to it.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // The main looper runs past the long-press timeout plus 100 ms, so the long press
            // fires before ACTION_UP arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        // ACTION_UP reuses the down time, so the two events form one gesture.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppTest.idle();
    }

    /**
     * Reads each row's pdfname text in adapter order.
     */
    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            names.add(((TextView) AppTest.row(rows, i).findViewById(R.id.pdfname)).getText().toString());
        }
        return names;
    }
}
