/*
 * Lets the user pick one unencrypted PDF and enter comma-separated page numbers, then writes a new
 * PDF that either keeps only those pages or drops them, depending on the "FindActivity" intent
 * extra. onCreate fixes the mode and output folder, and the picker callback stores the chosen
 * path. The done menu item checks the input and calls ManipulateDisposable, which shows a progress
 * dialog and runs the PDFBox work on an io thread. That work returns a status string, and a
 * main-thread subscriber turns it into a message or a return to GeneratePdfActivity. Several
 * fields, such as checkedPage, invalidpage, isCanceled, f1 and destination, are written by the
 * background job and read on the main thread.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManipulatePdfActivity extends AppCompatActivity {

    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as androidx result registration requires.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    String TAG = "Split pdf";
    Button selectFileButton;
    CompositeDisposable disposable = new CompositeDisposable();
    CoordinatorLayout coordinatorLayout;
    /**
     * Set only by the picker callback, and only for a file that loads and is not encrypted; read
     * by the done check, the card click and the background job.
     */
    String filepath;
    String mode;
    File dir, f1;
    EditText page_no_editText;
    Dialog pd;
    FloatingActionButton splitButton;
    String FolderName;
    String destination;
    LinearLayout pdfnamelayout;
    /**
     * 2 in delete mode and 3 in extract mode; passed to GeneratePdfActivity as "PagerPosition"
     * after a successful run.
     */
    int pagerPosition;
    private InterstitialAd interstitialAd;
    boolean checkedPage = true;
    /**
     * n is the page count of the loaded file; invalidpage is the first requested number above n,
     * shown in the "notfound" snackbar.
     */
    int n, invalidpage;
    String string;
    private boolean isCanceled = false;
    /**
     * true selects delete mode (keep the pages not listed); false selects extract mode (keep only
     * the listed pages).
     */
    private boolean pageAction = false;
    /**
     * Filled on the main thread before the job starts, so the io thread reads this array instead
     * of the EditText.
     */
    String[] PageNoList;
    TextView selectedPdfName;
    SpinKitView bnp;

    /**
     * The new screen is opened from the listener passed to PdfUtilMainActivity.BackPressedAd, and
     * this activity finishes right after starting it.
     */
    private void BackScreen() {
        PdfUtilMainActivity.BackPressedAd(ManipulatePdfActivity.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {

                startActivity(new Intent(getApplicationContext(), GeneratePdfActivity.class)
                        .putExtra("PagerPosition", pagerPosition));

                finish();
            }
        });
    }

    /**
     * Shows the progress dialog, splits the page field, then subscribes a background job whose
     * return value is one of "invalidformat", "Nopages", "notfound", "canceled" or "Successful"; a
     * thrown exception goes to the error handler instead.
     */
    private void ManipulateDisposable() {
        try {
            Log.d("Start", "Start");

            View v = getLayoutInflater().inflate(R.layout.dialog_converting, null, false);
            pd = new Dialog(this, R.style.dialogTheme);
            pd.setContentView(v);
            // The back key cannot dismiss the dialog, so the cancel button is the only way for the
            // user to stop a run.
            pd.setCancelable(false);
            pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            pd.getWindow().setWindowAnimations(R.style.DialogAnimation);
            bnp = pd.findViewById(R.id.bnp);
            Button cancel = pd.findViewById(R.id.cancel);
            pd.show();
            PageNoList = page_no_editText.getText().toString().split(",");

            // Clearing the disposable stops delivery of the result; the isCanceled flag is what
            // the page loop checks in order to stop work on the io thread.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pd.dismiss();
                    isCanceled = true;
                    if (disposable != null) {
                        disposable.clear();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        disposable.add(Observable.fromCallable(() -> {
            int i;
            // The whole source file is loaded here, and n is read from it before any page number
            // is checked.
            PDDocument document = PDDocument.load(new File(filepath));
            n = document.getPages().getCount();
            List<Integer> pageNoList = new ArrayList<>();
            // Pieces are trimmed first, so "2, 5" gives 2 and 5, while "2 5" keeps an inner space
            // and returns "invalidformat". An empty piece, as in "1,,3", makes Integer.valueOf
            // throw and ends in the error handler. A trailing comma, as in "1,", adds nothing,
            // because split drops trailing empty strings.
            for (String s : PageNoList) {
                if (s.trim().contains(" ")) {
                    // contain white space
                    document.close();
                    return "invalidformat";
                }

                pageNoList.add(Integer.valueOf(s.trim()));

            }

            // Stops at the first number above n: with n = 10 and the list 3, 12, 15, invalidpage
            // becomes 12.
            for (int j = 0; j < pageNoList.size(); j++) {
                if (pageNoList.get(j) > n) {
                    invalidpage = pageNoList.get(j);
                    checkedPage = false;
                    break;
                }

            }


            // This check comes after the range scan but before checkedPage is tested, so a
            // one-page file with "5" entered reports "Nopages", not "notfound".
            if (n <= 1) {
                document.close();
                return "Nopages";
            }

            // checkedPage stays false until the subscriber or the next run resets it, so the next
            // run starts from true again.
            if (!checkedPage) {
                document.close();
                return "notfound";
            }
            String str = filepath.substring(filepath.lastIndexOf("/") + 1);
            // The name is cut before the first ".pdf" found case-insensitively:
            // "/sdcard/a/Report.PDF" gives "Report" plus the current milliseconds plus ".pdf", so
            // repeated runs produce distinct names.
            String fileName = str.substring(0, str.toLowerCase().indexOf(".pdf")) + System.currentTimeMillis() + ".pdf";

            // destination is also used later by the CustomSnackbar action to locate the file to
            // open.
            destination = pageAction ? "Del_" + fileName : "Ext_" + fileName;
            f1 = new File(dir.getAbsolutePath() + "/" + destination);

            PDDocument outDocument = new PDDocument();
            i = 1;
            while (i <= n) {
                // a cancel ends the job here, before anything is written to f1
                if (isCanceled) {
                    isCanceled = false;
                    if (f1.exists())
                        f1.delete();
                    outDocument.close();
                    document.close();
                    // Cancel has cleared the subscription, so this result is never shown.
                    return "canceled";
                }

                // i counts pages from 1, matching the numbers the user typed, while getPage is
                // zero-based.
                PDPage page = document.getPage(i - 1);
                COSDictionary dict = page.getCOSObject();
                // The /Annots key is removed only from the new dictionary, and that page is what
                // gets added, so output pages carry no annotation array.
                COSDictionary newPageDict = new COSDictionary(dict);
                newPageDict.removeItem(COSName.ANNOTS);

                PDPage page1 = new PDPage(newPageDict);
                // With n = 5 and the list {2, 4}, extract keeps pages 2 and 4, and delete keeps 1,
                // 3 and 5. Each page is visited once, so a duplicate like "2,2" still adds page 2
                // only once.
                if (!pageAction) {//extract page from doc
                    if (pageNoList.contains(i))
                        outDocument.addPage(page1);

                } else {//delete page from doc
                    if (!pageNoList.contains(i))
                        outDocument.addPage(page1);


                }

                i++;
            }
            // The page loop ends here only after every page, so the collected pages are written to
            // f1.
            outDocument.save(f1.getPath());
            outDocument.close();
            document.close();
            return "Successful";

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            pd.dismiss();
            if (s == null) {
                // Removes any output file before showing the generic error.
                if (f1 != null && f1.exists())
                    f1.delete();
                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Error When Creating", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
            } else if (s.equals("invalidformat")) {

                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Error When Creating", findViewById(R.id.llSnack), findViewById(R.id.rlMain));

            } else if (s.equals("notfound"))
                CustomSnackbar("PDF does not contain Page No. " + invalidpage, "", coordinatorLayout);
            else if (s.equals("Nopages"))
                CustomSnackbar("PDF does not have sufficient pages.", "", coordinatorLayout);
            else {
                // Success path: marks the flags held by SplashActivity and PdfUtilMainActivity,
                // refreshes the new file through Utils, empties both inputs, hides the name row
                // and leaves through BackScreen.
                SplashActivity.isRated = true;
                PdfUtilMainActivity.isShownAd = true;
                if (f1 != null)
                    Utils.refreshFile(this, f1);
                page_no_editText.setText("");
                selectedPdfName.setText("");
                textView_Visibility();
                BackScreen();

            }
            // Runs after every non-error result. The error handler below does not reset
            // checkedPage; onOptionsItemSelected resets it before the next run.
            checkedPage = true;
        }, throwable -> {
            // Any exception from loading, parsing or saving lands here, and a partly written
            // output file is deleted.
            pd.dismiss();
            if (f1 != null && f1.exists())
                f1.delete();
            Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Error When Creating", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
        }));
    }

    /**
     * Shows a long dark-grey snackbar. Its action opens the file named by destination through an
     * app chooser and shows a toast if no app can handle it.
     */
    public void CustomSnackbar(String message, String action,
                              View view) {
        Snackbar bar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Above API 23 the file is shared as a FileProvider content URI with the
                // read-permission flag. On older versions a plain file URI is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.ixneno.pdfutils.provider",
                            new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                } else {
                    intent.setDataAndType(
                            Uri.fromFile(new File(dir.getAbsolutePath() + "/" + destination)),
                            "application/pdf");
                }
                intent = Intent.createChooser(intent, "Open File");
                try {
                    startActivity(intent);


                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();

                }
            }
        });

        // Changing snackbar colors
        View snackbarView = bar.getView();

        snackbarView.setBackgroundColor(Color.DKGRAY);
        Button snackbarAction = snackbarView.findViewById(R.id.snackbar_action);
        snackbarAction.setTextColor(getColor(R.color.alphablue));
        TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(Color.WHITE);
        bar.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_manipulate_pdf);
            Ad_Constants.loadBanner(this, findViewById(R.id.adView), findViewById(R.id.frmShimmer), findViewById(R.id.bannerView));

            Intent intent = getIntent();
            mode = intent.getStringExtra("FindActivity");
            // The string "Delete" selects delete mode; any other value sets up extract mode. Each
            // mode has its own toolbar title and output folder under rootFolderName.
            if (mode.equals("Delete")) {
                pageAction = true;
                pagerPosition = 2;
                setToolbar(getString(R.string.delete_page));
                FolderName = getString(R.string.delete_page_folder);
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
            } else {
                FolderName = getString(R.string.extract_page_folder);
                pageAction = false;
                pagerPosition = 3;
                setToolbar(getString(R.string.extract_page));
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
            }
            if (!dir.exists()) {
                // mkdir creates only the last level of the path.
                dir.mkdir();
            }


            coordinatorLayout = findViewById(R.id.main_content);
            pdfnamelayout = findViewById(R.id.pdfnamelayout);
            page_no_editText = findViewById(R.id.page_no_edittext);
            selectedPdfName = findViewById(R.id.name_of_pdf);
            splitButton = findViewById(R.id.select_pdf);

            CardView cardView = findViewById(R.id.cardView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the card hands the current filepath to Utils.openFile.
                    Utils.openFile(PdfUtilMainActivity.context, filepath);

                }
            });

            splitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The file manager is asked for a single selection; its result arrives in the
                    // callback below.
                    Intent intent1 = new Intent(getApplicationContext(), FileMangerActivity.class);
                    intent1.putExtra("multiSelection", false);
                    activityLauncher.launch(intent1, new BetterActivityResult.OnActivityResult<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                                boolean isprotected = false;
                                ArrayList<PdfModel> selectedItems = result.getData().getParcelableArrayListExtra("SelectedItem");
                                // Each returned file is loaded only to test encryption. A load
                                // failure counts the same as a password, and neither case changes
                                // filepath, so any earlier valid choice remains.
                                for (PdfModel pdfModel : selectedItems) {
                                    try {
                                        PDDocument document = PDDocument.load(new File(pdfModel.getFilepath()));
                                        if (document.isEncrypted()) {
                                            isprotected = true;
                                        } else {
                                            filepath = pdfModel.getFilepath();
                                        }
                                        document.close();
                                    } catch (IOException e) {
                                        isprotected = true;
                                        e.printStackTrace();
                                    }
                                }
                                if (isprotected) {
                                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Password protected file not acceptable..!", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                                }

                                // The name row is updated only when a path exists, whether it came
                                // from this selection or an earlier one.
                                if (filepath != null) {
                                    if (filepath.length() != 0) {
                                        selectedPdfName.setText(new File(filepath).getName());
                                        textView_Visibility();
                                    } else {
                                        selectedPdfName.setText("");
                                        textView_Visibility();
                                    }
                                }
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
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing on destroy stops a running job's result from reaching views of a destroyed
        // activity.
        if (disposable != null)
            disposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done) {

            try {
                // The checks run in order: a file is selected, the page field is not empty, and
                // the field holds only digits, commas and spaces, so "1-3" is rejected here.
                if (selectedPdfName.getText().length() == 0 || TextUtils.isEmpty(filepath)) {
                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Select Files", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                    return true;
                } else if (page_no_editText.getText().length() == 0) {
                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Enter Page Numbers", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                    return true;
                } else if (!page_no_editText.getText().toString().matches("[0-9, ]+")) {
                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Enter valid string format", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                    return true;
                }


                // Cleared before each run so a cancel left from an earlier dialog does not stop
                // this one, nor a page flag that a cancel kept from its reset.
                isCanceled = false;
                checkedPage = true;
                ManipulateDisposable();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes before the superclass handles up navigation, so the up arrow closes this
        // screen.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Blanks the toolbar's own title and writes the text into the separate title_text view; the
     * navigation click also finishes the activity.
     */
    protected void setToolbar(String Title) {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");
        TextView titletext = findViewById(R.id.title_text);
        titletext.setText(Title);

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
     * Shows the row holding the selected file name only when that name is non-empty.
     */
    public void textView_Visibility() {
        if (selectedPdfName.getText().toString().length() != 0) {
            pdfnamelayout.setVisibility(View.VISIBLE);

        } else {
            pdfnamelayout.setVisibility(View.GONE);
        }
    }


}
