/*
 * Lets the user pick one PDF, choose a rotation angle and either all pages or a comma-separated
 * list of page numbers, then writes a rotated copy into a dedicated folder under external storage.
 * The picker result comes back through activityLauncher, and each returned file is opened with
 * PDFBox so that encrypted files are rejected before filepath is set. The done menu item checks
 * the input and calls RotatePageDisposable, which shows a progress dialog with a cancel button and
 * runs the load, rotate and save work on an RxJava io thread, handing a status string back to the
 * main thread. Fields such as filepath, rotation_Value, selectPage, isCanceled, checkedPage,
 * destination and outputFile are shared between the UI callbacks and that worker.
 */
package com.ixneno.pdfutils.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RotatePdfActivity extends AppCompatActivity {

    /**
     * Registered while the activity is constructed, before onCreate runs; the select button
     * launches the file manager through it and receives the chosen items in a callback.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    File dir;
    CardView pageNoCard;
    RelativeLayout pageno_layout;
    /**
     * Angle applied with setRotation to the chosen pages; it starts at 90, and only the four angle
     * buttons change it.
     */
    int rotation_Value = 90;
    TextView selectedPdfName;
    EditText pg_no;
    RadioButton all_pages, specific_page;
    FloatingActionButton selectPdfButton;
    Button selectFileButton;
    String filepath;
    CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Raw comma-split entries of the page field, parsed into integers on the worker.
     */
    String[] PageNoList;
    /**
     * Page count of the loaded document, written on the worker thread before the range check.
     */
    int pageCount;
    /**
     * Out-of-range page number written by the worker and read by the result handler for the
     * snackbar message.
     */
    int invalidpage;
    /**
     * Stays true unless a requested page falls outside 1..pageCount, and the worker saves only
     * while it is true.
     */
    boolean checkedPage = true;
    LinearLayout pdfnamelayout;
    RadioGroup rotation_radiogroup;
    RadioButton degree0Radio;
    RadioButton degree90Radio;
    RadioButton degree180Radio;
    RadioButton degree270Radio;
    SpinKitView loadingSpinner;
    String FolderName;
    /**
     * File name of the rotated copy, built on the worker; the snackbar action reopens it from dir.
     */
    String destination;
    File outputFile;
    CoordinatorLayout coordinatorLayout_rotate;
    Dialog progressDialog;
    String TAG = "Rotate";
    /**
     * Set by the dialog's cancel button and polled by the worker loop between pages.
     */
    boolean isCanceled = false;
    private boolean selectPage = false;      //false -> AllPages ;  //True -> Specific Pages
    RadioGroup r_group;

    /**
     * Shows a short dark snackbar whose action opens dir/destination through a PDF viewer chooser.
     * Above Android M the file is shared as a FileProvider content URI with read permission,
     * otherwise as a plain file URI. If no activity can handle the intent, the exception is caught
     * and a toast is shown instead.
     */
    public void CustomSnackbar(String message, String action, View mainContent) {
        Snackbar bar = Snackbar.make(mainContent, message, Snackbar.LENGTH_SHORT).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.ixneno.pdfutils.provider", new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                }
                try {
                    startActivity(Intent.createChooser(intent, "Open File"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                }
            }
        });
        View snackbarView = bar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        // The action and message views are looked up by the Material library's own ids so they can
        // be recolored.
        Button btn = snackbarView.findViewById(R.id.snackbar_action);
        btn.setTextColor(getColor(R.color.alphablue));
        TextView text = snackbarView.findViewById(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        bar.show();
    }

    /**
     * Hands navigation to PdfUtilMainActivity.BackPressedAd. Only when its listener calls back
     * does this activity open GeneratePdfActivity with PagerPosition 6 and finish, so the return
     * path depends on that helper invoking the listener.
     */
    private void BackScreen() {
        PdfUtilMainActivity.BackPressedAd(RotatePdfActivity.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                startActivity(new Intent(getApplicationContext(), GeneratePdfActivity.class).putExtra("PagerPosition", 6));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view lookups and listener setup sit inside one try, so an exception partway through
        // leaves the later listeners unregistered, and the exception is only printed.
        try {
            setContentView(R.layout.activity_rotate_pdf);

            Ad_Constants.loadBanner(this,findViewById(R.id.adView),findViewById(R.id.frmShimmer),findViewById(R.id.bannerView));
            selectedPdfName = findViewById(R.id.name_of_pdf);
            pdfnamelayout = findViewById(R.id.pdfnamelayout);
            pg_no = findViewById(R.id.page_no_edittext);
            r_group = findViewById(R.id.r_group);
            all_pages = findViewById(R.id.rb1);
            specific_page = findViewById(R.id.rb2);
            selectPdfButton = findViewById(R.id.select_pdf);
            pageno_layout = findViewById(R.id.page_no_layout);
            pageNoCard = findViewById(R.id.c4);
            coordinatorLayout_rotate = findViewById(R.id.main_content);
            rotation_radiogroup = findViewById(R.id.rotaton_radio_group);
            degree0Radio = findViewById(R.id.degree0);
            degree90Radio = findViewById(R.id.degree90);
            degree180Radio = findViewById(R.id.degree180);
            degree270Radio = findViewById(R.id.degree270);

            setToolbar(getString(R.string.rotate_pdf));

            CardView cardView = findViewById(R.id.cardView);
            // Tapping the name card opens the currently selected file; filepath is null until a
            // file has been picked.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openFile(PdfUtilMainActivity.context, filepath);
                }
            });

            // Keeps selectPage in step with the two scope buttons and shows the page-number card
            // only for specific pages. selectPage then decides both the validation in
            // onOptionsItemSelected and which pages the worker rotates.
            r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (specific_page.isChecked()) {
                        selectPage = true;
                        pageNoCard.setVisibility(View.VISIBLE);
                    }
                    if (all_pages.isChecked()) {
                        selectPage = false;
                        pageNoCard.setVisibility(View.GONE);
                    }
                }
            });

            // The four angle buttons are kept exclusive here by unchecking the other three on each
            // click. The click is also what updates rotation_Value, so a button's checked state
            // alone does not change the angle.
            degree0Radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looking up the clicked view's own id returns that view itself, so this is
                    // the button that was just clicked.
                    RadioButton degree0Radio = view.findViewById(R.id.degree0);
                    if (degree0Radio.isChecked()) {
                        rotation_Value = 0;
                        degree90Radio.setChecked(false);
                        degree180Radio.setChecked(false);
                        degree270Radio.setChecked(false);
                    }
                }
            });

            degree90Radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioButton degree90Radio = view.findViewById(R.id.degree90);
                    if (degree90Radio.isChecked()) {
                        rotation_Value = 90;
                        degree0Radio.setChecked(false);
                        degree180Radio.setChecked(false);
                        degree270Radio.setChecked(false);
                    }
                }
            });

            degree180Radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioButton degree180Radio = view.findViewById(R.id.degree180);
                    if (degree180Radio.isChecked()) {
                        rotation_Value = 180;
                        degree0Radio.setChecked(false);
                        degree90Radio.setChecked(false);
                        degree270Radio.setChecked(false);
                    }
                }
            });

            degree270Radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioButton degree270Radio = view.findViewById(R.id.degree270);
                    if (degree270Radio.isChecked()) {
                        // The 270 degree choice is stored as -90, so the value later passed to
                        // setRotation is -90 rather than 270.
                        rotation_Value = -90;
                        degree0Radio.setChecked(false);
                        degree90Radio.setChecked(false);
                        degree180Radio.setChecked(false);
                    }
                }
            });


            FolderName = getString(R.string.rotate_pdf_folder);
            // The output folder lives under the external storage root, then the shared root folder
            // name, then this tool's folder. mkdir creates only the last level, so it succeeds
            // only when the parent already exists, and its result is not checked.
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
            if (!dir.exists()) {
                dir.mkdir();
            }

            selectPdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), FileMangerActivity.class);
                    // Single selection is requested, though the loop below still walks every
                    // returned item.
                    intent.putExtra("multiSelection", false);

                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            ArrayList<PdfModel> SelectedItem = result.getData().getParcelableArrayListExtra("SelectedItem");
                            boolean isEncryptedFile = false;
                            // With single selection there is normally one item. Any file that
                            // fails to load is treated as protected, and only an unencrypted file
                            // replaces filepath, so a rejected choice keeps the earlier selection.
                            // Each document is closed once it has been checked.
                            for (PdfModel pd : SelectedItem) {
                                try {
                                    PDDocument document1 = PDDocument.load(new File(pd.getFilepath()));
                                    if (document1.isEncrypted()) {
                                        isEncryptedFile = true;
                                    } else {
                                        filepath = pd.getFilepath();
                                    }
                                    document1.close();
                                } catch (IOException e) {
                                    isEncryptedFile = true;
                                    e.printStackTrace();
                                }
                            }

                            if (isEncryptedFile) {
                                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Password protected file not acceptable..!", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                            }

                            // An empty path shows a single space, which is non-empty text, so
                            // textView_Visibility still shows the name row. A null path leaves the
                            // name untouched.
                            if (filepath != null) {
                                if (filepath.length() != 0) {
                                    selectedPdfName.setText(new File(filepath).getName());
                                    textView_Visibility();
                                } else {
                                    selectedPdfName.setText(" ");
                                    textView_Visibility();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the done item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing here drops any pending rotation result, so the subscriber does not touch the
        // views after the activity is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done) {
            try {
                isCanceled = false;
                // A cancel drops the result that would reset this flag, so each run starts valid.
                checkedPage = true;
                // A null or empty filepath means no usable file has been picked yet.
                if (!TextUtils.isEmpty(filepath)) {

                    if (selectPage) {
                        if (pg_no.getText().toString().length() == 0) {
                            Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Enter Page Numbers", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                        } else if (pg_no.getText().toString().matches("[0-9, ]+")) {
                            isCanceled = false;
                            RotatePageDisposable();
                        } else {
                            Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Enter valid string format", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                        }
                    } else {
                        RotatePageDisposable();
                    }
                } else {
                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Select Files", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Returning true marks the done item as handled even when validation only showed a toast.
        return true;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Finishes directly, without the ad-backed BackScreen path taken after a successful
        // rotation.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Clears the toolbar's own title and shows the text in a separate title view, then installs
     * the toolbar as the action bar with a custom back icon; its navigation click finishes the
     * activity.
     */
    protected void setToolbar(String title) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(title);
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


    /**
     * Shows or hides the file name and its container together, depending on whether the name text
     * is empty.
     */
    public void textView_Visibility() {

        if (selectedPdfName.getText().toString().length() != 0) {
            selectedPdfName.setVisibility(View.VISIBLE);
            pdfnamelayout.setVisibility(View.VISIBLE);
        } else {
            selectedPdfName.setVisibility(View.GONE);
            pdfnamelayout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds and shows the progress dialog before subscribing the job, so its cancel button can
     * set isCanceled and clear the disposable while the worker is still running.
     */
    private void RotatePageDisposable() {

        try {
            View customView = getLayoutInflater().inflate(R.layout.dialog_cancel, null, false);
            progressDialog = new Dialog(this, R.style.dialogTheme);
            progressDialog.setContentView(customView);
            // Not cancelable, so back presses and outside taps cannot close it; only the cancel
            // button or the result handler dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingSpinner = progressDialog.findViewById(R.id.bnp);

            Button dialogCancelButton = progressDialog.findViewById(R.id.cancel);

            progressDialog.show();
            PageNoList = pg_no.getText().toString().split(",");
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog.dismiss();
                    isCanceled = true;
                    if (disposable != null) {
                        // clear disposes the current subscription but keeps the container usable,
                        // so a later run can still be added to it.
                        disposable.clear();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on an io thread and returns a status: "Successful" after saving, "notfound" for an
        // out-of-range page, or an empty string on cancel or on any exception.
        disposable.add(Observable.fromCallable(() -> {
            // The list is split again on the worker thread. Entries are split on commas and each is
            // trimmed, so "1, 3" gives 1 and 3.
            PageNoList = pg_no.getText().toString().split(",");
            PDDocument document = null;
            try {
                String name = filepath.substring(filepath.lastIndexOf("/") + 1);
                // Keeps the text before the first ".pdf", matched case-insensitively, and adds the
                // current time in milliseconds; for example, Report.PDF gives RT_Report, then the
                // timestamp, then .pdf. A name without .pdf makes indexOf return -1, substring
                // throws, and the catch returns the empty status.
                destination = "RT_" + name.substring(0, name.toLowerCase().indexOf(".pdf")) + System.currentTimeMillis() + ".pdf";
                outputFile = new File(dir.getAbsolutePath() + "/" + destination);
                // deleteOnExit only schedules removal for when the JVM ends, so an existing file
                // is still present when the save below writes to that path.
                if (outputFile.exists()) {
                    outputFile.deleteOnExit();
                }
                document = PDDocument.load(new File(filepath));
                PDPage page = null;
                pageCount = document.getPages().getCount();
                ArrayList<Integer> pageNumbers = new ArrayList<>();
                // With all pages chosen, pageNumbers stays empty, so the range check below passes
                // and every page is rotated.
                if (selectPage) {
                    for (String stringvalue : PageNoList) {
                        // Integer.valueOf throws on an empty or non-numeric entry, which lands in
                        // the catch and yields the empty status.
                        pageNumbers.add(Integer.valueOf(stringvalue.trim()));
                    }
                }
                // any requested page beyond the document's page count aborts the rotation
                for (int j = 0; j < pageNumbers.size(); j++) {
                    // Pages here are 1-based, so a value equal to pageCount is still valid; only
                    // larger values and 0 are rejected, and the last offending number is what gets
                    // reported.
                    if (pageNumbers.get(j) > pageCount || pageNumbers.get(j) < 1) {
                        invalidpage = pageNumbers.get(j);
                        checkedPage = false;
                    }
                }
                if (checkedPage) {
                    for (int j = 1; j <= pageCount; j++) {
                        // The cancel button only sets this flag and clears the disposable. The
                        // loop then stops between pages, and the partly rotated document is closed
                        // without being saved.
                        if (isCanceled) {
                            document.close();
                            return "";
                        }
                        if (selectPage) {
                            // A duplicated number still sets that page only once, and setRotation
                            // sets an absolute angle rather than adding to the page's current one.
                            if (pageNumbers.contains(j)) {
                                // getPage is zero-based while j and the requested numbers are
                                // one-based, so page 3 is index 2.
                                page = document.getPage(j - 1);
                                page.setRotation(rotation_Value);
                            }
                        } else {
                            page = document.getPage(j - 1);
                            page.setRotation(rotation_Value);
                        }
                    }

                    // The save happens only after the loop, so either the whole document is
                    // written or nothing is. The catch below closes the document when an exception
                    // occurs before this point.
                    document.save(outputFile.getPath());
                    document.close();
                    return "Successful";
                } else {
                    document.close();
                    return "notfound";
                }
            } catch (Exception e) {
                e.printStackTrace();
                IOUtils.closeQuietly(document);
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            progressDialog.dismiss();
            // An empty status removes any partly written output file before the error is reported.
            if (TextUtils.isEmpty(s)) {
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Error When Creating", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
            } else if (s.equals("notfound")) {
                // invalidpage was written by the worker during the range check; the snackbar's
                // action label is empty.
                CustomSnackbar("PDF does not contain Page No. " + invalidpage, "", coordinatorLayout_rotate);
            } else {
                // On success the static flags are set, the inputs are cleared, the new file and
                // its folder are passed to Utils.refreshFiles, and the ad-backed BackScreen path
                // is taken.
                SplashActivity.isRated = true;
                PdfUtilMainActivity.isShownAd = true;
                pg_no.setText("");
                selectedPdfName.setText("");
                if (outputFile != null) {
                    Utils.refreshFiles(RotatePdfActivity.this, outputFile);
                }
                Utils.refreshFiles(RotatePdfActivity.this, dir);
                BackScreen();
            }
            // Reset after every delivered result, so the next run's range check starts from true.
            checkedPage = true;
        }));

    }
}
