/*
 * Exercises Split PDF from home position 1 on generated PDFs, in both the listed-pages mode and
 * the range mode (rb2). Each run types the pages, presses done, and waits out any progress dialog.
 * finished then checks the hand-off to the generated files screen, and take reads one output part
 * and deletes it. Deleting each part as it is read lets the next run, and the final empty-folder
 * check, see only fresh output.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.PdfUtilMainActivity;
import com.ixneno.pdfutils.activities.SplitPdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Home → Split PDF: a 4-page PDF split at listed pages and by a range, then the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitPdfTest {

    @Test
    public void splitsFourPagesAtPagesAndByRange() throws Exception {
        File four = AppTest.pdf("four.pdf", 1, 4);
        PdfUtilMainActivity home = AppTest.startApp();

        SplitPdfActivity tool = open(home, four);
        done(tool, "2,4");
        finished(tool);
        // Part -1 holds the listed pages, 2 and 4, and part -2 holds the rest, 1 and 3, each kept
        // in source order.
        assertEquals(Arrays.asList(2, 4), take("-1.pdf"));
        assertEquals(Arrays.asList(1, 3), take("-2.pdf"));

        tool = open(home, four);
        tool.findViewById(R.id.rb2).performClick();
        done(tool, "2-3");
        finished(tool);
        // Range 2-3 gives part -1 pages 2 and 3, and part -2 the pages outside the range, 1 and 4.
        assertEquals(Arrays.asList(2, 3), take("-1.pdf"));
        assertEquals(Arrays.asList(1, 4), take("-2.pdf"));
    }

    @Test
    public void refusesBadInputAndWritesNoEmptyPart() throws Exception {
        File four = AppTest.pdf("four.pdf", 1, 4);
        File one = AppTest.pdf("one.pdf", 1, 1);
        PdfUtilMainActivity home = AppTest.startApp();
        SplitPdfActivity tool = AppTest.openTool(home, 1, SplitPdfActivity.class);

        done(tool, "2");
        assertEquals("Please Select Files", AppTest.toast());
        AppTest.pick(tool, four);
        done(tool, "1/3");
        assertEquals("Enter valid string format", AppTest.toast());
        done(tool, "");
        assertEquals("Please Enter Page Numbers", AppTest.toast());
        // Before rb2 is clicked the field expects a page list, so a range is a format error here.
        done(tool, "2-3");
        assertEquals("Enter valid string format", AppTest.toast());
        done(tool, "2,9");
        assertEquals("PDF does not contain Page No. 9", AppTest.snackbar(tool));

        AppTest.pick(tool, one);
        done(tool, "1");
        // A single-page file is refused even when the page number is valid for it.
        assertEquals("PDF File must contain more than 1 pages.", AppTest.snackbar(tool));

        AppTest.pick(tool, four);
        tool.findViewById(R.id.rb2).performClick();
        done(tool, "2-");
        // In range mode an open-ended range is flagged on the field itself, not in a toast.
        assertEquals("Enter valid range", ((EditText) tool.findViewById(R.id.page_no_edittext)).getError().toString());
        // A range covering every page leaves nothing for a second part, so only -1 is written and,
        // once it is taken, the folder is empty.
        done(tool, "1-4");
        finished(tool);
        assertEquals(Arrays.asList(1, 2, 3, 4), take("-1.pdf"));
        assertEquals(0, dir().list().length);
    }

    private static SplitPdfActivity open(PdfUtilMainActivity home, File file) {
        SplitPdfActivity tool = AppTest.openTool(home, 1, SplitPdfActivity.class);
        AppTest.pick(tool, file);
        return tool;
    }

    private static void done(SplitPdfActivity tool, String pages) {
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText(pages);
        shadowOf(tool).clickMenuItem(R.id.done);
        // The latest dialog is null when none has been shown, as happens when a check refuses the
        // input; otherwise the helper waits until the progress dialog closes.
        if (ShadowDialog.getLatestDialog() != null) {
            AppTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * The run succeeded: the tool opened the generated files screen and closed.
     */
    private static void finished(SplitPdfActivity tool) {
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GeneratePdfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("PagerPosition", -1));
        assertTrue(tool.isFinishing());
    }

    /**
     * The pages of the one output named four<millis><end>, which is then removed.
     */
    private static List<Integer> take(String end) throws Exception {
        // The dot in the suffix is escaped for the regex, so "-1.pdf" matches names such as
        // four123-1.pdf, with digits between the base name and the suffix.
        File[] found = dir().listFiles((d, name) -> name.matches("four\\d+" + end.replace(".", "\\.")));
        // Exactly one part with this suffix must exist; the suffix is the failure message.
        assertEquals(end, 1, found.length);
        List<Integer> pages = AppTest.pages(found[0]);
        // Deleting the part keeps a later split in the same test from matching this stale file.
        found[0].delete();
        return pages;
    }

    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "PDFUtils/SplitPDF");
    }
}
