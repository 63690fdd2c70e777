/*
 * Runs Lock PDF on a two-page PDF and then Unlock PDF on the locked copy. PDFBox checks the
 * results: the locked copy refuses to load without the password and reports encryption, and the
 * unlocked copy opens freely with the same pages. run picks the file, fills the password fields,
 * clicks Done and waits for the activity to finish. It then checks that GeneratePdfActivity was
 * started on the tool's tab and returns the one file in the tool's folder. The second test walks
 * the refusal messages of both tools in order.
 */
package com.ixneno.pdfutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.ixneno.pdfutils.activities.GeneratePdfActivity;
import com.ixneno.pdfutils.activities.LockPdfActivity;
import com.ixneno.pdfutils.activities.PdfUtilMainActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Lock PDF and Unlock PDF (home positions 4 and 5): a locked copy needs its password, and
 * unlocking it gives a copy that doesn't.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPdfTest {

    @Test
    public void locksAPdfAndUnlocksTheLockedCopy() throws Exception {
        File source = AppTest.pdf("report.pdf", 1, 2);
        PdfUtilMainActivity home = AppTest.startApp();

        LockPdfActivity lock = AppTest.openTool(home, 4, LockPdfActivity.class);
        File locked = run(lock, source, "secret", "secret", "LockPDF", 4);
        // The locked file is named Lock_ plus the source base name, then digits and ".pdf".
        assertTrue(locked.getName(), locked.getName().matches("Lock_report\\d+\\.pdf"));
        try {
            // Loading without a password must throw InvalidPasswordException; if it loads, the
            // test fails.
            PDDocument.load(locked).close();
            fail("the locked copy opened without its password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument document = PDDocument.load(locked, "secret")) {
            assertTrue(document.isEncrypted());
        }

        LockPdfActivity unlock = AppTest.openTool(home, 5, LockPdfActivity.class);
        // Unlock fills only the first password field. Its output name keeps the whole locked name,
        // ".pdf" included, after the Unlock_ prefix and before its own digits and ".pdf".
        File unlocked = run(unlock, locked, "secret", null, "UnlockPDF", 5);
        assertTrue(unlocked.getName(), unlocked.getName().matches("Unlock_Lock_report\\d+\\.pdf\\d+\\.pdf"));
        try (PDDocument document = PDDocument.load(unlocked)) {
            assertFalse(document.isEncrypted());
        }
        // The two pages survive the lock and unlock round trip in order.
        assertEquals(Arrays.asList(1, 2), AppTest.pages(unlocked));
    }

    @Test
    public void refusesMissingFilesPasswordsAndTheWrongKindOfFile() throws Exception {
        File plain = AppTest.pdf("plain.pdf", 1, 1);
        File secret = AppTest.pdf("secret.pdf", 1, 1);
        // secret.pdf is overwritten with plain.pdf encrypted under AES-128, with "pw" as both user
        // and owner password and printing allowed.
        PdfStamper stamper = new PdfStamper(new PdfReader(plain.getAbsolutePath()), new FileOutputStream(secret));
        stamper.setEncryption("pw".getBytes(), "pw".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
        stamper.close();
        PdfUtilMainActivity home = AppTest.startApp();

        LockPdfActivity lock = AppTest.openTool(home, 4, LockPdfActivity.class);
        // Each refusal is checked in the order the tool checks them: no file, an encrypted file
        // for Lock, no password, then mismatched passwords.
        done(lock, "Please Select Files");
        AppTest.pick(lock, secret);
        assertEquals("Password protected file not acceptable..!", AppTest.toast());
        done(lock, "Please Select Files");
        AppTest.pick(lock, plain);
        type(lock, R.id.pass_edittext, "a");
        done(lock, "Please Enter Password for PDF");
        type(lock, R.id.rpass_edittext, "b");
        done(lock, "Password must be same");

        LockPdfActivity unlock = AppTest.openTool(home, 5, LockPdfActivity.class);
        AppTest.pick(unlock, plain);
        assertEquals("File is not password protected..!", AppTest.toast());
        done(unlock, "Please Select Files");
        AppTest.pick(unlock, secret);
        done(unlock, "Please Enter Password for PDF");
        type(unlock, R.id.pass_edittext, "wrong");
        shadowOf(unlock).clickMenuItem(R.id.done);
        // The wrong-password message appears only after the background work, hence the wait.
        AppTest.await(() -> "Password does not match".equals(AppTest.toast()));
        assertFalse(unlock.isFinishing());
        // After the failed unlock the activity stays open and nothing is written to UnlockPDF.
        assertEquals(0, folder("UnlockPDF").list().length);
    }

    /**
     * Picks the file, types the passwords (the second only when given) and runs the job; returns
     * the single file it wrote in the tool's folder, after checking the results screen opened.
     */
    private static File run(LockPdfActivity tool, File file, String pass, String rpass, String folder, int tab) {
        AppTest.pick(tool, file);
        type(tool, R.id.pass_edittext, pass);
        if (rpass != null) {
            type(tool, R.id.rpass_edittext, rpass);
        }
        shadowOf(tool).clickMenuItem(R.id.done);
        // The job runs off the main thread, so the test waits for the activity to finish before
        // reading what it started.
        AppTest.await(tool::isFinishing);
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(GeneratePdfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tab, next.getIntExtra("PagerPosition", -1));
        File[] written = folder(folder).listFiles();
        // The tool's folder must hold exactly the one output file.
        assertEquals(1, written.length);
        return written[0];
    }

    private static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "PDFUtils/" + name);
    }

    private static void type(LockPdfActivity tool, int id, String text) {
        ((EditText) tool.findViewById(id)).setText(text);
    }

    /**
     * Clicks Done and checks the latest toast.
     */
    private static void done(LockPdfActivity tool, String message) {
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals(message, AppTest.toast());
    }
}
