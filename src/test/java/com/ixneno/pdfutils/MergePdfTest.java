/*
 * Picks PDFs in Merge PDF, optionally reorders them, clicks Done and names the output in the
 * prompt, then reads back the merged file's pages from PDFUtils/MergePDF. The helpers handle
 * opening the tool from home position 0 and picking files, and answering the name prompt. The
 * tests cover the user's order deciding page order, a retry after a cancel and after a failed
 * write, the refusal of encrypted files and of fewer than two files, and name checks.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.MergePdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Merge PDF: picked files, in the order the user sets, become one file in PDFUtils/MergePDF.
 */
@RunWith(RobolectricTestRunner.class)
public class MergePdfTest {

    /**
     * Path of a merged file; ".pdf" is appended to the name given.
     */
    private static File merged(String name) {
        return new File(Environment.getExternalStorageDirectory(), "PDFUtils/MergePDF/" + name + ".pdf");
    }

    /**
     * Opens Merge PDF from the home screen and picks files through the chooser.
     */
    private static MergePdfActivity openAndPick(File... files) {
        MergePdfActivity merge = AppTest.openTool(AppTest.startApp(), 0, MergePdfActivity.class);
        AppTest.pick(merge, files);
        return merge;
    }

    /**
     * Clicks Done and answers the name prompt; returns the prompt.
     */
    private static Dialog name(MergePdfActivity merge, String name) {
        // Done opens the name prompt. The prompt is returned so that callers can read its field
        // errors or whether it is still showing.
        shadowOf(merge).clickMenuItem(R.id.done);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText(name);
        prompt.findViewById(R.id.ok).performClick();
        AppTest.idle();
        return prompt;
    }

    @Test
    public void mergesPickedFilesInTheOrderSet() throws Exception {
        // Pages 1–2 and 3–5 make the merge order visible in the result.
        File a = AppTest.pdf("a.pdf", 1, 2);
        File b = AppTest.pdf("b.pdf", 3, 5);
        MergePdfActivity merge = openAndPick(a, b);
        RecyclerView list = merge.findViewById(R.id.filepathlistview);
        assertEquals(2, list.getAdapter().getItemCount());
        // drag b above a, as the touch helper reports it
        ((MergePdfActivity.Adapter) list.getAdapter()).onItemMove(1, 0);

        name(merge, "both");
        AppTest.await(merge::isFinishing);
        // Moving b above a puts its pages 3–5 first.
        assertEquals(Arrays.asList(3, 4, 5, 1, 2), AppTest.pages(merged("both")));
        assertEquals(GeneratePdfActivity.class.getName(), shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mergesAgainAfterACancelAndKeepsTheListWhenWritingFails() throws Exception {
        MergePdfActivity merge = openAndPick(AppTest.pdf("a.pdf", 1, 2), AppTest.pdf("b.pdf", 3, 3));
        RecyclerView list = merge.findViewById(R.id.filepathlistview);
        // Ok with "first" is followed by Cancel on the dialog that appears next. The test then
        // shows that the tool still accepts further runs.
        shadowOf(merge).clickMenuItem(R.id.done);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("first");
        prompt.findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        // a name that asks for a folder which is not there: writing fails
        name(merge, "Jan/Feb");
        Dialog failing = ShadowDialog.getLatestDialog();
        // The failure is known once the progress dialog closes. The picked files stay in the list,
        // and the activity stays open.
        AppTest.await(() -> !failing.isShowing());
        assertEquals("Error When Creating", AppTest.toast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(merge.isFinishing());

        // After the failure, a valid name still completes the merge and leads to
        // GeneratePdfActivity.
        name(merge, "second");
        AppTest.await(merge::isFinishing);
        assertEquals(GeneratePdfActivity.class.getName(), shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesProtectedFileAndFewerThanTwo() throws Exception {
        File plain = AppTest.pdf("plain.pdf", 1, 1);
        // locked.pdf is an AES-128 copy of open.pdf with distinct user and owner passwords and no
        // permissions.
        File locked = new File(plain.getParentFile(), "locked.pdf");
        PdfStamper stamper = new PdfStamper(new PdfReader(AppTest.pdf("open.pdf", 1, 1).getAbsolutePath()), new FileOutputStream(locked));
        stamper.setEncryption("user".getBytes(), "owner".getBytes(), 0, PdfWriter.ENCRYPTION_AES_128);
        stamper.close();

        MergePdfActivity merge = openAndPick(locked, plain);
        assertEquals("Password protected file not acceptable..!", AppTest.toast());
        // The encrypted file is refused with a toast, and only plain.pdf stays in the list.
        assertEquals(1, ((RecyclerView) merge.findViewById(R.id.filepathlistview)).getAdapter().getItemCount());

        shadowOf(merge).clickMenuItem(R.id.done);
        assertEquals("Please Select atleast 2 Files", AppTest.toast());
        // With one file, Done shows a toast instead of the name prompt.
        assertNull("no name prompt", ShadowDialog.getLatestDialog());
    }

    @Test
    public void nameMustBeNewAndNotBlank() throws Exception {
        MergePdfActivity merge = openAndPick(AppTest.pdf("a.pdf", 1, 1), AppTest.pdf("b.pdf", 2, 2));
        // An empty file with the name "taken" makes the name-clash check trigger.
        merged("taken").createNewFile();

        Dialog prompt = name(merge, "  ");
        EditText input = prompt.findViewById(R.id.inputpdfname);
        // Here both errors are set on the input field rather than shown as toasts, and the prompt
        // stays open.
        assertEquals("Name cannot be blank", input.getError().toString());
        input.setText("taken");
        prompt.findViewById(R.id.ok).performClick();
        assertEquals("File name already exists", input.getError().toString());
        assertTrue(prompt.isShowing());
    }
}
