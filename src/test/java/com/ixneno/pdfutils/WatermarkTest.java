/*
 * Tests Add Watermark from home position 7 using generated PDFs, one of which is copied into an
 * encrypted form. The success test stamps a message on the listed pages 1 and 3, then uses iText
 * text extraction to confirm which pages carry it. The refusal test walks the checks in the order
 * they fire: file, encryption, message, page-list format, and page range. The done helper clicks
 * the menu item and expects a specific toast.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.WatermarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Add Watermark: a message stamped on the pages the user lists, and the checks before it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @Test
    public void stampsTheListedPagesFromTheHomeScreen() throws Exception {
        File source = AppTest.pdf("report.pdf", 1, 3);
        WatermarkActivity tool = open();
        AppTest.pick(tool, source);
        // This screen shows only the bare file name, not the full path.
        assertEquals("report.pdf", text(tool, R.id.name_of_pdf));

        ((EditText) tool.findViewById(R.id.watermark_message_edittext)).setText("CONFIDENTIAL");
        tool.findViewById(R.id.rb2).performClick();
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText("1, 3");
        shadowOf(tool).clickMenuItem(R.id.done);
        AppTest.await(tool::isFinishing);

        assertEquals(GeneratePdfActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        // The folder name comes from a string resource, and the output name is WT_ followed by the
        // source name, with no timestamp.
        File out = new File(Environment.getExternalStorageDirectory(), "PDFUtils/" + tool.getString(R.string.add_watermark_folder) + "/WT_report.pdf");
        assertEquals(Arrays.asList(1, 2, 3), AppTest.pages(out));
        PdfReader reader = new PdfReader(out.getAbsolutePath());
        List<Boolean> marked = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            marked.add(PdfTextExtractor.getTextFromPage(reader, page).contains("CONFIDENTIAL"));
        }
        reader.close();
        // The message is extractable as text only on the listed pages 1 and 3; page 2 is left
        // unmarked.
        assertEquals(Arrays.asList(true, false, true), marked);
    }

    @Test
    public void refusesWhatItCannotStamp() throws Exception {
        File source = AppTest.pdf("short.pdf", 1, 3);
        File locked = new File(source.getParent(), "locked.pdf");
        // This builds an encrypted copy with iText that allows printing only, using AES-128 and
        // leaving the metadata unencrypted, so that picking it triggers the refusal below.
        PdfStamper stamper = new PdfStamper(new PdfReader(source.getAbsolutePath()), new FileOutputStream(locked));
        stamper.setEncryption("pw".getBytes(), "pw".getBytes(), PdfWriter.ALLOW_PRINTING,
                PdfWriter.ENCRYPTION_AES_128 | PdfWriter.DO_NOT_ENCRYPT_METADATA);
        stamper.close();
        WatermarkActivity tool = open();
        EditText message = tool.findViewById(R.id.watermark_message_edittext);
        EditText pages = tool.findViewById(R.id.page_no_edittext);

        message.setText("DRAFT");
        done(tool, "Please Select Files");
        AppTest.pick(tool, locked);
        assertEquals("Password protected file not acceptable..!", AppTest.toast());
        // A refused pick leaves no file chosen, so the next done still asks for a file.
        assertEquals("", text(tool, R.id.name_of_pdf));
        done(tool, "Please Select Files");

        AppTest.pick(tool, source);
        message.setText("");
        // An empty message is caught before the page list is read.
        done(tool, "Please Enter Watermark Message");
        message.setText("DRAFT");
        tool.findViewById(R.id.rb2).performClick();
        done(tool, "Please Enter Page Numbers");
        pages.setText("1-2");
        done(tool, "Enter valid string format");
        pages.setText("");
        done(tool, "Please Enter Page Numbers");
        pages.setText("1/2");
        done(tool, "Enter valid string format");

        pages.setText("2,9");
        // The range error is shown in a snackbar rather than a toast, so done cannot be used for
        // this step.
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("PDF does not contain Page No. 9", AppTest.snackbar(tool));
        // The tool stays open and writes no output when a listed page is past the end of the file.
        assertFalse(tool.isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PDFUtils/Watermark/WT_short.pdf").exists());
    }

    private static WatermarkActivity open() {
        return AppTest.openTool(AppTest.startApp(), 7, WatermarkActivity.class);
    }

    private static void done(WatermarkActivity tool, String message) {
        // The menu click runs the checks synchronously, so the toast is already present when it is
        // read.
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals(message, AppTest.toast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
