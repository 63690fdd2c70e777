/*
 * Drives the Reorder Pages screen end to end under Robolectric, with the storage browser it opens
 * for a file. Each test starts the app, builds the tool by intent, and, where a file is needed,
 * answers the browser's result request through choose, which taps the volume and folder lists by
 * label. The tests check three things: that pages come out in the typed order, that the browser
 * lists folders and PDFs and navigates up and back correctly, and that the refusals come in the
 * order the checks run. The setup keeps the browser's volume and the created PDFs on the same
 * external storage root.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.PdfUtilMainActivity;
import com.ixneno.pdfutils.activities.ReorderPageActivity;
import com.ixneno.pdfutils.activities.SelectPdfActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reorder Pages: a PDF picked through the storage browser is written in the entered order, and
 * the browser's listing rules and the screen's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReorderPageTest {

    /**
     * The browser finds its volume from the app's external files folder, which Robolectric keeps
     * apart from external storage: put it on external storage, as on a device.
     */
    @Before
    public void volume() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void writesThePickedPdfInTheEnteredOrder() throws Exception {
        AppTest.pdf("long.pdf", 1, 15);
        // Clicking select_pdf starts the storage browser for a result; choose answers that pending
        // request.
        ReorderPageActivity tool = open();
        tool.findViewById(R.id.select_pdf).performClick();
        choose(tool, "Internal Storage", "Download/", "long.pdf");
        File source = new File(Environment.getExternalStorageDirectory(), "Download/long.pdf");
        // Unlike the watermark screen, which shows only the file name, this screen shows the full
        // absolute path of the chosen file.
        assertEquals(source.getAbsolutePath(), ((TextView) tool.findViewById(R.id.name_of_pdf)).getText().toString());

        ((EditText) tool.findViewById(R.id.reorder_range)).setText("15, 2,1");
        tool.findViewById(R.id.reorderButton).performClick();
        // The reorder work completes asynchronously, so the test waits until the tool finishes,
        // which it does only after a successful write.
        AppTest.await(tool::isFinishing);

        assertEquals(GeneratePdfActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        // The output keeps the source's bare name, with no prefix or timestamp, under
        // PDFUtils/ReorderPages.
        File out = new File(Environment.getExternalStorageDirectory(), "PDFUtils/ReorderPages/long.pdf");
        // The expected list is exactly the typed sequence, so each output page is matched to the
        // source page it came from.
        assertEquals(Arrays.asList(15, 2, 1), AppTest.pages(out));
    }

    @Test
    public void browserListsFoldersAndPdfsOnly() throws Exception {
        // Only a.pdf and b.Pdf are expected in the listing below; c.PDF and notes.txt must not
        // appear.
        AppTest.pdf("a.pdf", 1, 1);
        AppTest.pdf("b.Pdf", 1, 1);
        AppTest.pdf("c.PDF", 1, 1);
        AppTest.pdf("notes.txt", 1, 1);
        ReorderPageActivity tool = open();
        tool.findViewById(R.id.select_pdf).performClick();
        // The browser is built from the very intent the tool asked to start, so it sees the same
        // extras a device would pass.
        ShadowActivity.IntentForResult request = shadowOf(tool).getNextStartedActivityForResult();
        SelectPdfActivity browser = Robolectric.buildActivity(SelectPdfActivity.class, request.intent).setup().get();
        ListView volumes = browser.findViewById(R.id.listview);
        ListView folder = browser.findViewById(R.id.listview1);

        // Exactly one volume is expected, labelled from the storage root that the setup method put
        // in place.
        assertEquals(Arrays.asList("Internal Storage"), items(volumes));
        tap(volumes, "Internal Storage");
        assertEquals(Environment.getExternalStorageDirectory().getPath(), ((TextView) browser.findViewById(R.id.file_browser_path)).getText().toString());
        assertTrue(items(folder).contains("Download/"));
        // At the root, the app's own PDFUtils output folder must not be offered, and the first
        // entry has no way up.
        assertFalse(items(folder).contains("PDFUtils/"));
        assertFalse(items(folder).contains("../"));
        // Back from a folder returns to the volume list and hides the folder list, and it does not
        // end the browser.
        browser.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, volumes.getVisibility());
        assertEquals(View.GONE, folder.getVisibility());

        tap(volumes, "Internal Storage");
        tap(folder, "Download/");
        List<String> shown = items(folder);
        // The way up is always listed first, but the order of the rest is not fixed, so the whole
        // list is compared only after sorting.
        assertEquals("../", shown.get(0));
        assertEquals(Arrays.asList("../", "a.pdf", "b.Pdf"), sorted(shown));
        // up from a folder shows its parent, and up from the storage root the storage list
        tap(folder, "../");
        assertEquals(Environment.getExternalStorageDirectory().getPath(), ((TextView) browser.findViewById(R.id.file_browser_path)).getText().toString());
        assertTrue(items(folder).contains("Download/"));
        assertEquals(View.GONE, volumes.getVisibility());
        // Because tap asserts that the label is listed, this checks that the root reached by going
        // up does offer ../, which leads back to the volume list.
        tap(folder, "../");
        assertEquals(View.VISIBLE, volumes.getVisibility());
        assertFalse(browser.isFinishing());

        // Back at the volume list ends the browser with an empty Filepath extra rather than with
        // no result.
        browser.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(browser.isFinishing());
        assertEquals("", shadowOf(browser).getResultIntent().getStringExtra("Filepath"));
    }

    @Test
    public void refusesWhatItCannotReorder() throws Exception {
        AppTest.pdf("thirteen.pdf", 1, 13);
        ReorderPageActivity tool = open();
        EditText range = tool.findViewById(R.id.reorder_range);
        View button = tool.findViewById(R.id.reorderButton);

        // With no file chosen, the file check fires before any page check, even when the page
        // number is valid.
        range.setText("2");
        button.performClick();
        assertEquals("Please Select Files", AppTest.toast());
        tool.findViewById(R.id.select_pdf).performClick();
        choose(tool, "Internal Storage", "Download/", "thirteen.pdf");
        range.setText("");
        button.performClick();
        assertEquals("Please Enter Page Numbers", AppTest.toast());

        range.setText("2,99");
        button.performClick();
        // A page past the end of the file is reported in a snackbar, not a toast, and nothing is
        // written.
        assertEquals("PDF does not contain Page No. 99", AppTest.snackbar(tool));
        File out = new File(Environment.getExternalStorageDirectory(), "PDFUtils/ReorderPages/thirteen.pdf");
        assertFalse(out.exists());

        // A corrected number runs.
        range.setText("2");
        button.performClick();
        AppTest.await(tool::isFinishing);
        assertTrue(out.exists());
    }

    /**
     * The tool is built directly from an intent rather than through a home screen position;
     * startApp still runs first so that the app's startup has happened.
     */
    private static ReorderPageActivity open() {
        PdfUtilMainActivity home = AppTest.startApp();
        return Robolectric.buildActivity(ReorderPageActivity.class, new Intent(home, ReorderPageActivity.class)).setup().get();
    }

    /**
     * Answers the storage browser the tool has just opened by tapping each label in turn.
     */
    private static void choose(ReorderPageActivity tool, String volume, String... labels) {
        ShadowActivity.IntentForResult request = shadowOf(tool).getNextStartedActivityForResult();
        SelectPdfActivity browser = Robolectric.buildActivity(SelectPdfActivity.class, request.intent).setup().get();
        tap(browser.findViewById(R.id.listview), volume);
        for (String label : labels) {
            tap(browser.findViewById(R.id.listview1), label);
        }
        // Robolectric does not route results between activities built separately, so the browser's
        // result code and intent are handed to the tool by hand, and then posted work is run.
        shadowOf(tool).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        AppTest.idle();
    }

    private static void tap(ListView list, String label) {
        int position = items(list).indexOf(label);
        assertTrue(label + " not listed", position >= 0);
        // The item id passed is the position itself; the row view comes from the adapter so that
        // click listeners receive a real view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item must be a String label, or this cast throws.
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    private static List<String> sorted(List<String> items) {
        List<String> copy = new ArrayList<>(items);
        // A null comparator sorts in natural String order; sorting a copy leaves the caller's list
        // in display order.
        copy.sort(null);
        return copy;
    }
}
