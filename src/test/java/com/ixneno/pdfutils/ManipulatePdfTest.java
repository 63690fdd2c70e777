/*
 * Runs Delete Page (home position 2) and Extract Page (position 3) on a four-page PDF with the
 * pages "2, 3", then reads back the pages of the single output file. The tool's done helper types
 * the page list and clicks Done. If a dialog has been shown, it then waits until the latest one
 * closes, so that results and messages are in place before they are checked. refusesBadInput walks
 * the rejected inputs on Extract Page.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.ManipulatePdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Home → Delete Page and Extract Page on a 4-page PDF, then the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ManipulatePdfTest {

    @Test
    public void deleteDropsTheListedPages() throws Exception {
        // Deleting pages 2 and 3 of four leaves 1 and 4.
        assertEquals(Arrays.asList(1, 4), run(2, "DeletePages", "Del_"));
    }

    @Test
    public void extractKeepsOnlyTheListedPages() throws Exception {
        // Extracting 2 and 3 keeps just those.
        assertEquals(Arrays.asList(2, 3), run(3, "ExtractPages", "Ext_"));
    }

    @Test
    public void refusesBadInput() throws Exception {
        File four = AppTest.pdf("four.pdf", 1, 4);
        File one = AppTest.pdf("one.pdf", 1, 1);
        ManipulatePdfActivity tool = AppTest.openTool(AppTest.startApp(), 3, ManipulatePdfActivity.class);

        done(tool, "2");
        assertEquals("Please Select Files", AppTest.toast());
        AppTest.pick(tool, four);
        done(tool, "");
        assertEquals("Please Enter Page Numbers", AppTest.toast());
        // Inputs with empty parts or spaces between numbers ("2,,3", "1 2") get through to
        // creation and fail there. Other separators ("2-3", "1/3") are refused as a bad format
        // first.
        done(tool, "2,,3");
        assertEquals("Error When Creating", AppTest.toast());
        done(tool, "2-3");
        assertEquals("Enter valid string format", AppTest.toast());
        done(tool, "1 2");
        assertEquals("Error When Creating", AppTest.toast());
        done(tool, "1/3");
        assertEquals("Enter valid string format", AppTest.toast());
        // A page beyond the document's four is reported in a snackbar.
        done(tool, "2,9");
        assertEquals("PDF does not contain Page No. 9", AppTest.snackbar(tool));

        AppTest.pick(tool, one);
        // Extracting the only page of a one-page PDF is refused, and ExtractPages stays empty.
        done(tool, "1");
        assertEquals("PDF does not have sufficient pages.", AppTest.snackbar(tool));
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "PDFUtils/ExtractPages").list().length);
    }

    /**
     * Opens the tool at the home position, runs it on a 4-page PDF with pages "2, 3" and returns
     * the pages of the one file it wrote to folder.
     */
    private static List<Integer> run(int position, String folder, String prefix) throws Exception {
        File four = AppTest.pdf("four.pdf", 1, 4);
        ManipulatePdfActivity tool = AppTest.openTool(AppTest.startApp(), position, ManipulatePdfActivity.class);
        AppTest.pick(tool, four);
        done(tool, "2, 3");

        Intent next = shadowOf(tool).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GeneratePdfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(position, next.getIntExtra("PagerPosition", -1));
        assertTrue(tool.isFinishing());
        File[] out = new File(Environment.getExternalStorageDirectory(), "PDFUtils/" + folder).listFiles();
        assertEquals(1, out.length);
        // The output name is the prefix, the source base name, then digits and ".pdf".
        assertTrue(out[0].getName(), out[0].getName().matches(prefix + "four\\d+\\.pdf"));
        return AppTest.pages(out[0]);
    }

    private static void done(ManipulatePdfActivity tool, String pages) {
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText(pages);
        shadowOf(tool).clickMenuItem(R.id.done);
        // getLatestDialog is null until some dialog has been shown; the wait ends as soon as the
        // latest one is no longer showing.
        if (ShadowDialog.getLatestDialog() != null) {
            AppTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
