/*
 * Runs the Rotate Pages tool from home position 6 against a generated three-page PDF and reads the
 * result with iText. The success test picks the file, chooses the listed-pages mode and a 180
 * degree angle, confirms through the done menu item, and then checks the hand-off to the generated
 * files screen and each page's rotation. The refusal test walks the checks in the order the tool
 * runs them and ends by requiring that nothing was written.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.itextpdf.text.pdf.PdfReader;
import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.RotatePdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rotate pages (home position 6): the listed pages turn to the chosen angle, the others stay.
 */
@RunWith(RobolectricTestRunner.class)
public class RotatePdfTest {

    /**
     * The refusal test calls list() on this folder, so it must already exist there; list() returns
     * null for a missing folder.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "PDFUtils/RotatePages");

    @Test
    public void rotatesTheListedPages() throws Exception {
        File source = AppTest.pdf("three.pdf", 1, 3);
        RotatePdfActivity tool = AppTest.openTool(AppTest.startApp(), 6, RotatePdfActivity.class);
        AppTest.pick(tool, source);
        // rb2 switches the tool to rotate only the pages typed in page_no_edittext.
        tool.findViewById(R.id.rb2).performClick();
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText("1, 3");
        tool.findViewById(R.id.degree180).performClick();
        // Here confirmation is a menu item, not a button as on the reorder screen.
        shadowOf(tool).clickMenuItem(R.id.done);
        AppTest.await(tool::isFinishing);

        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(GeneratePdfActivity.class.getName(), next.getComponent().getClassName());
        // The pager position passed on equals the home position the tool was opened from.
        assertEquals(6, next.getIntExtra("PagerPosition", -1));
        File[] written = folder.listFiles();
        assertEquals(1, written.length);
        // The name is RT_ followed by the source's base name and digits, for example
        // RT_three123.pdf, so it is matched by pattern after checking that exactly one file
        // exists.
        assertTrue(written[0].getName(), written[0].getName().matches("RT_three\\d+\\.pdf"));
        assertEquals(Arrays.asList(1, 2, 3), AppTest.pages(written[0]));
        PdfReader reader = new PdfReader(written[0].getAbsolutePath());
        List<Integer> rotations = new ArrayList<>();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            rotations.add(reader.getPageRotation(i));
        }
        reader.close();
        // Pages 1 and 3 were listed and gain a 180 degree rotation; page 2 keeps 0. The page order
        // is left as it was.
        assertEquals(Arrays.asList(180, 0, 180), rotations);
    }

    @Test
    public void refusesMissingFilesAndBadPageLists() throws Exception {
        File source = AppTest.pdf("three.pdf", 1, 3);
        RotatePdfActivity tool = AppTest.openTool(AppTest.startApp(), 6, RotatePdfActivity.class);
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("Please Select Files", AppTest.toast());

        AppTest.pick(tool, source);
        tool.findViewById(R.id.rb2).performClick();
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("Please Enter Page Numbers", AppTest.toast());
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText("1-3");
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("Enter valid string format", AppTest.toast());
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText("");
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("Please Enter Page Numbers", AppTest.toast());
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText("1/3");
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("Enter valid string format", AppTest.toast());

        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText("2,4");
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("PDF does not contain Page No. 4", AppTest.snackbar(tool));
        // A page beyond the count is refused before any output is created.
        assertEquals(0, folder.list().length);
    }
}
