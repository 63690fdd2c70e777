/*
 * Lets the user pick one PDF and either add a password to it or remove its password, writing the
 * result as a new file. The choice between the two comes from the "FindActivitys" intent extra.
 * The pick button opens FileMangerActivity, and the result callback loads each returned file with
 * PDFBox to check its encryption before storing its path in filepath. The done menu item checks
 * the inputs and then runs LockPdf (iText) or UnLockPdf (PDFBox) on an RxJava io thread while a
 * modal dialog is shown. That worker sets destination and a success flag, and the main-thread
 * subscriber reads them to refresh media and open GeneratePdfActivity on the matching tab.
 */
package com.ixneno.pdfutils.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Ad_Constants;
import com.ixneno.pdfutils.Utils.BetterActivityResult;
import com.ixneno.pdfutils.Utils.Utils;
import com.ixneno.pdfutils.adBackScreenListener;
import com.ixneno.pdfutils.models.PdfModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class LockPdfActivity extends AppCompatActivity {

    /**
     * Written on the worker thread from UnLockPdf's return value and read by the main-thread
     * subscriber; it keeps the result of the most recent run.
     */
    boolean unlockSucceeded=false;
    boolean lockSucceeded=false;
    CoordinatorLayout coordinatorLayout;
    EditText pass;
    EditText rpass;
    TextInputLayout pass_textview;
    TextInputLayout rpass_textview;
    TextView selectedPdfName;
    LinearLayout pdfnamelayout;
    Button selectFileButton;
    /**
     * Path of the chosen source PDF, null until the first accepted pick; a rejected pick does not
     * clear it, so an earlier accepted path stays in place.
     */
    private String filepath;
    /**
     * Created as a field initializer, so the launcher exists during construction, before onCreate
     * runs; the pick button launches FileMangerActivity through it.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    FloatingActionButton fbutton;
    ProgressBar progressBar;
    /**
     * Output folder for both modes, built in onCreate as external storage root / rootFolderName /
     * FolderName.
     */
    File dir;
    String FolderName;
    int pagerPosition;
    /**
     * File name, without folder, of the last output; set by LockPdf or UnLockPdf on the worker
     * thread and later joined with dir by the subscriber and CustomSnackbar.
     */
    String destination;
    TextView view;
    String TAG = "Lock-Unlock";
    boolean isLock = true;
    Dialog main_dialog;

    String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_lock_pdf);

            //Load Ad
            Ad_Constants.loadBanner(this,
                    findViewById(R.id.adView),
                    findViewById(R.id.frmShimmer),
                    findViewById(R.id.bannerView));

            mode = getIntent().getStringExtra("FindActivitys");


            coordinatorLayout = findViewById(R.id.main_content);
            pass = findViewById(R.id.pass_edittext);
            rpass = findViewById(R.id.rpass_edittext);
            selectedPdfName = findViewById(R.id.name_of_pdf);
            pdfnamelayout = findViewById(R.id.pdfnamelayout);
            pass_textview = findViewById(R.id.pass_edittext_input);
            rpass_textview = findViewById(R.id.rpass_edittext_input);
            fbutton = findViewById(R.id.select_pdf);
            progressBar = findViewById(R.id.progressbar);
            // Progress is shown with main_dialog instead, so this bar stays hidden.
            progressBar.setVisibility(View.GONE);

            // One progress dialog is built here and reused by both background jobs; it cannot be
            // cancelled by back or outside taps, so it stays up until a subscriber dismisses it.
            View dialog_view = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
            main_dialog = new Dialog(this, R.style.dialogTheme);
            main_dialog.setContentView(dialog_view);
            if(main_dialog !=null && main_dialog.getWindow()!=null) {
                // Full width, wrap height, centred, with a transparent window background so only
                // the inflated layout shows.
                main_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                main_dialog.getWindow().setGravity(Gravity.CENTER);
                main_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                main_dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
            }
            main_dialog.setCancelable(false);
            main_dialog.setCanceledOnTouchOutside(false);


            // mode must be non-null. "Lock" selects lock mode and any other value selects
            // unlock mode. This choice decides the output folder, the hints, and the pager tab (4
            // for lock, 5 for unlock) passed on to GeneratePdfActivity.
            if (mode.equals("Lock")) {
                setToolbar(getString(R.string.lock_page));
                pagerPosition = 4;
                pass_textview.setHint("Password");
                rpass_textview.setHint("Repassword");
                FolderName = getString(R.string.lock_page_folder);
                rpass_textview.setVisibility(View.VISIBLE);
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
            } else {
                setToolbar(getString(R.string.unlock_page));
                pagerPosition = 5;
                FolderName = getString(R.string.unlock_page_folder);
                pass_textview.setHint("Password of seleted PDF file");
                rpass_textview.setVisibility(View.GONE);
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);

            }


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // mkdir creates only the last path segment, so the output folder is made only when the
            // root app folder already exists.
            if (!dir.exists())
                dir.mkdir();

            CardView cardView = findViewById(R.id.cardView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the currently stored source path through Utils.openFile.
                    Utils.openFile(PdfUtilMainActivity.context, filepath);
                }
            });

            fbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), FileMangerActivity.class);
                    // Single selection is requested, but the loops below still walk the whole
                    // list; if several items come back, the last one accepted wins.
                    intent.putExtra("multiSelection", false);

                    activityLauncher.launch(intent, result -> {
                        // A cancelled pick or a result without data leaves filepath and the shown
                        // name unchanged.
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Intent resultIntent = result.getData();

                            try {
                                List<PdfModel> list = resultIntent.getParcelableArrayListExtra("SelectedItem");

                                boolean isNotCorrectFile = false;
                                // Lock mode accepts only unencrypted files. PDFBox throws when it
                                // loads a file that needs an open password, and a file that does
                                // load reports isEncrypted, so both set isNotCorrectFile and keep
                                // the previous filepath.
                                if (mode.equals("Lock")) {
                                    for (PdfModel pdfModel : list) {
                                        try {
                                            PDDocument document = PDDocument.load(new File(pdfModel.getFilepath()));
                                            if (!document.isEncrypted()) {
                                                filepath = pdfModel.getFilepath();
                                            }
                                            else {
                                                isNotCorrectFile = true;
                                            }
                                            document.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            isNotCorrectFile = true;
                                        }
                                    }

                                    if (isNotCorrectFile){
                                        Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Password protected file not acceptable..!", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                                    }

                                } else {
                                    // Unlock mode wants encrypted files. A file that needs an open
                                    // password fails to load without one and reaches the catch,
                                    // which accepts it. A file that loads and is encrypted is
                                    // accepted as well. An unencrypted file only shows a message.
                                    for (PdfModel pdfModel : list) {
                                        try {
                                            PDDocument document = PDDocument.load(new File(pdfModel.getFilepath()));
                                            if (document.isEncrypted()) {
                                                filepath = pdfModel.getFilepath();
                                            } else {
                                                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "File is not password protected..!", findViewById(R.id.llSnack), findViewById(R.id.rlMain));

                                            }
                                            document.close();
                                        } catch (Exception e) {
                                            filepath = pdfModel.getFilepath();

                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The name is refreshed only when some path is stored. For
                                // example, picking a.pdf and then an encrypted b.pdf in lock mode
                                // keeps showing a.pdf.
                                if (filepath != null) {
                                    if (filepath.length() != 0) {
                                        selectedPdfName.setText(new File(filepath).getName());
                                        textView_Visibility();
                                    } else {
                                        selectedPdfName.setText("");
                                        textView_Visibility();
                                    }
                                }
                            } catch (Exception e) {
                                // Clearing the shown name also blocks the done action, which tests
                                // the name rather than filepath.
                                selectedPdfName.setText("");
                                textView_Visibility();
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops delivery of any pending result to the subscribers once the activity is
        // gone.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            try {
                // A non-empty displayed name is the test for "a file is selected", so reset() and
                // a failed pick both make done ask for a file.
                if (selectedPdfName.getText().length() != 0) {
                    if (mode.equals("Lock")) {
                        // Lock needs both fields filled and identical; the same text then serves
                        // as user and owner password in LockPdf.
                        if (pass.getText().toString().length() != 0 && rpass.getText().toString().length() != 0) {
                            if (pass.getText().toString().equals(rpass.getText().toString())) {
                                OpenLockDisposable();
                            } else {
                                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Password must be same", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                            }
                        } else {
                            Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Enter Password for PDF", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                        }
                    } else {
                        // Unlock needs only the first field, because the repeat field is hidden in
                        // this mode.
                        if (pass.getText().toString().length() != 0) {
                            UnLockDisposable();
                        } else {
                            Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Enter Password for PDF", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                        }
                    }
                } else {
                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Select Files", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes before delegating, so up navigation always closes this screen.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Shows a long snackbar whose action opens dir/destination in a chooser. It needs destination
     * to be set by a finished run.
     */
    public void CustomSnackbar(String message, String action, View view) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Above M, an app-private content URI from the FileProvider with the
                        // "com.ixneno.pdfutils.provider" authority is used instead of a raw file
                        // URI, and FLAG_GRANT_READ_URI_PERMISSION lets the viewer read it. That
                        // authority must match the provider declared in the manifest.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.ixneno.pdfutils.provider", new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");

                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");

                        }
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        try {
                            startActivity(Intent.createChooser(intent, "Open File"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                        }


                    }
                });

        //Change background and text colors

        View snackbarView = snackbar.getView();

        snackbarView.setBackgroundColor(Color.DKGRAY);

        // These ids are the Material library's own views inside the snackbar layout; they are used
        // to restyle the action and message text.
        Button buttonname = snackbarView.findViewById(R.id.snackbar_action);
        buttonname.setTextColor(getColor(R.color.alphablue));

        TextView snackbarBody = snackbarView.findViewById(R.id.snackbar_text);
        snackbarBody.setTextColor(Color.WHITE);
        //Showing the snackbar
        snackbar.show();

    }


    public Boolean LockPdf() {

        PdfReader reader = null;
        FileOutputStream output = null;
        try {
            // Takes the name after the last slash, for example "/x/Report.PDF" gives "Report.PDF".
            String name = filepath.substring(filepath.lastIndexOf("/") + 1);

            // The ".pdf" search is case-insensitive because of the lowercase copy, and the name is
            // cut at the first match. "Report.PDF" gives "Lock_Report<millis>.pdf", and
            // "a.pdf.pdf" gives "Lock_a<millis>.pdf". A name with no ".pdf" makes indexOf return
            // -1, substring throws, and the method returns false.
            destination = "Lock_" + name.substring(0, name.toLowerCase().indexOf(".pdf")) + System.currentTimeMillis() + ".pdf";

            reader = new PdfReader(filepath);
            PdfStamper stamper = new PdfStamper(reader, output = new FileOutputStream(dir.getAbsolutePath() + "/" + destination));
            // The user password and the owner password both come from the entered text (equal
            // after the menu check). Printing is the only permission granted. AES-128 is used with
            // metadata left unencrypted. getBytes uses the platform default charset.
            stamper.setEncryption(pass.getText().toString().getBytes(), rpass.getText().toString().getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128 | PdfWriter.DO_NOT_ENCRYPT_METADATA);
            // Closing the stamper finishes writing the encrypted copy to output.
            stamper.close();

            return true;
        } catch (Exception e) {
            // On failure, whatever was opened is closed. The output file may already exist in dir,
            // partly written, if the stream was created before the error.
            if (reader != null) {
                reader.close();
            }
            IOUtils.closeQuietly(output);
            return false;
        }


    }

    /**
     * Holds both background subscriptions so onDestroy can dispose them together.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    private void OpenLockDisposable() {
        // The dialog is shown on the main thread before the work is queued, and the subscriber
        // dismisses it on both branches.
        main_dialog.show();
        disposable.add(Observable.fromCallable(() ->
                lockSucceeded = LockPdf()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (lockSucceeded) {
                main_dialog.dismiss();
                SplashActivity.isRated = true;
                PdfUtilMainActivity.isShownAd = true;

                // Clearing the inputs and hiding the name row means done cannot run again until a
                // new file is picked.
                reset();
                textView_Visibility();
                // Both the new file and its folder are passed to Utils.refreshFiles so the new
                // output is picked up.
                Utils.refreshFiles(LockPdfActivity.this, new File(dir.getAbsolutePath() + "/" + destination));
                Utils.refreshFiles(LockPdfActivity.this, dir);

                // Moving on to GeneratePdfActivity is left to BackPressedAd, which triggers it
                // through the BackScreen callback.
                PdfUtilMainActivity.BackPressedAd(LockPdfActivity.this, new adBackScreenListener() {
                    @Override
                    public void BackScreen() {
                        startActivity(new Intent(getApplicationContext(), GeneratePdfActivity.class).putExtra("PagerPosition", pagerPosition));
                        finish();
                    }
                });


            } else {
                main_dialog.dismiss();
                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Not Locked", findViewById(R.id.llSnack), findViewById(R.id.rlMain));

            }
        }));
    }

    private void UnLockDisposable() {
        main_dialog.show();
        disposable.add(Observable.fromCallable(() ->
                unlockSucceeded = UnLockPdf()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (unlockSucceeded) {
                SplashActivity.isRated = true;
                PdfUtilMainActivity.isShownAd = true;
                // On success the next screen is started and this one finished before the dialog is
                // dismissed below.
                startActivity(new Intent(getApplicationContext(), GeneratePdfActivity.class).putExtra("PagerPosition", pagerPosition));
                finish();
            } else {
                // Every false result shows this message, including failures that are not about the
                // password, such as a failed save.
                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Password does not match", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
            }
            // Dismissed after either branch, so the dialog never outlives the job.
            main_dialog.dismiss();
        }));

    }

    //unlock
    protected Boolean UnLockPdf() {

        PDDocument document = null;
        try {
            // Unlike LockPdf, the whole name with its extension is kept, for example "Report.pdf"
            // gives "Unlock_Report.pdf<millis>.pdf".
            String name = filepath.substring(filepath.lastIndexOf("/") + 1);
            destination = "Unlock_" + name + System.currentTimeMillis() + ".pdf";
            // Loading with the entered password; a wrong password throws, and the catch returns
            // false.
            document = PDDocument.load(new File(filepath), pass.getText().toString());
            if (document.isEncrypted()) {
                try {
                    // Marks encryption for removal on save. A failure here is only logged, and the
                    // save below still runs.
                    document.setAllSecurityToBeRemoved(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                document.save(new File(dir.getAbsolutePath() + "/" + destination));
                document.close();
                // Runs on the worker thread, before the subscriber is told of success.
                Utils.refreshFile(LockPdfActivity.this, new File(dir.getAbsolutePath() + "/" + destination));
                return true;
            } else {
                document.close();
                // A file that opens but is not encrypted writes no output, yet the method still
                // returns true below, so the caller navigates away as after a success.
                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Not Encrypted", findViewById(R.id.llSnack), findViewById(R.id.rlMain));

            }
            return true;
        } catch (Exception e) {
            // Safe to call when loading failed and document is still null; closeQuietly ignores
            // null and close errors.
            IOUtils.closeQuietly(document);
            return false;
        }
    }


    /**
     * Clears the inputs and the selected name. Together with textView_Visibility, this hides the
     * name row.
     */
    public void reset() {
        pass.setText("");
        rpass.setText("");
        selectedPdfName.setText("");
        // Only the first password field stays focusable after a reset; the repeat field is made
        // non-focusable.
        pass.setFocusable(true);
        rpass.setFocusable(false);

    }

    public void textView_Visibility() {
        // The name row is shown only when there is a name to show, keeping it in step with the
        // done check.
        if (selectedPdfName.getText().toString().length() != 0) {
            selectedPdfName.setVisibility(View.VISIBLE);
            pdfnamelayout.setVisibility(View.VISIBLE);
        } else {
            selectedPdfName.setVisibility(View.GONE);
            pdfnamelayout.setVisibility(View.GONE);
        }
    }

    private void BackScreen() {
        // Finishes first and then opens GeneratePdfActivity on the tab chosen in onCreate (4 for
        // lock, 5 for unlock).
        finish();
        startActivity(new Intent(getApplicationContext(), GeneratePdfActivity.class).putExtra("PagerPosition", pagerPosition));
    }


    /**
     * The title goes into a custom TextView and the toolbar's own title is blanked so it is not
     * drawn twice. The navigation icon simply finishes the activity.
     */
    protected void setToolbar(String text) {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvtitle = findViewById(R.id.title_text);
        tvtitle.setText(text);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
