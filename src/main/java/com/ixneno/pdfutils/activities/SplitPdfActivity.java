/*
 * Splits one chosen PDF into two new files in a split folder under the app's root folder: pages
 * the user names go to a file ending "-1.pdf" and all other pages to one ending "-2.pdf". The
 * floating button opens FileMangerActivity for a single selection, and each returned file is
 * loaded with PDFBox so encrypted ones are turned away. The done menu item checks the page text
 * against a pattern. SplitPdfObservable then shows a modal progress dialog, does the split on an
 * I/O thread and returns a status string. The main thread turns that string into a message, or on
 * success into a media refresh and a move to GeneratePdfActivity. filepath, PageNoList,
 * split_type, f1, f2, checkedPage, invalidpage and isCanceled are shared between the UI and that
 * background task.
 */
package com.ixneno.pdfutils.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
import com.itextpdf.text.pdf.PdfReader;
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

public class SplitPdfActivity extends AppCompatActivity {
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    FloatingActionButton splitButton;
    EditText page_no_editText;
    TextView selectedPdfName, hint_tv;
    LinearLayout pdfnamelayout;
    Button selectFileButton;
    String filepath, filename, FolderName;
    File dir, f2, f1;
    CoordinatorLayout coordinatorLayout;
    String TAG= "Split pdf";
    RadioGroup radioGroup;
    RadioButton r1, r2;
    PdfReader reader;
    /**
     * True for a comma list of pages and false for a range "a-b"; set by the radio buttons.
     */
    boolean split_type = true;
    /**
     * n is the source's page count, selectpages the 1-based page numbers bound for the first
     * output, and PageNoList the raw pieces of the page text split on "," or "-"; all are filled
     * on each run.
     */
    int n;
    ArrayList<Integer> selectpages;
    String[] PageNoList;
    /**
     * Holds the running split; cleared by the dialog's cancel button and disposed in onDestroy.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    Dialog pd;
    /**
     * Cleared by the background task when a page is past the end and reset before each run and
     * after each result, so the next run starts valid.
     */
    boolean checkedPage = true;
    /**
     * Last out-of-range page seen by the background task, shown in the "notfound" message.
     */
    int invalidpage;

    /**
     * Set by the cancel button on the main thread and read once per page by the split loop.
     */
    private boolean isCanceled = false;
    private InterstitialAd interstitialAd;
    /**
     * Hands a listener to PdfUtilMainActivity.BackPressedAd; when it calls back,
     * GeneratePdfActivity opens with "PagerPosition" 1 and this screen finishes.
     */
    private void BackScreen() {
        PdfUtilMainActivity.BackPressedAd(SplitPdfActivity.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                SplitPdfActivity.this.startActivity(new Intent(getApplicationContext(),GeneratePdfActivity.class).putExtra("PagerPosition",1));
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_split_pdf);
            Ad_Constants.loadBanner(this, findViewById(R.id.adView), findViewById(R.id.frmShimmer), findViewById(R.id.bannerView));

            FolderName =getString(R.string.split_pdf_folder);
            // mkdir makes only the last path level, so the split folder is created only if the
            // root folder already exists.
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            coordinatorLayout = findViewById(R.id.main_content);
            pdfnamelayout = findViewById(R.id.pdfnamelayout);
            r1 = findViewById(R.id.rb1);
            r2 = findViewById(R.id.rb2);
            radioGroup = findViewById(R.id.radio_group);
            page_no_editText = findViewById(R.id.page_no_edittext);
            selectedPdfName = findViewById(R.id.name_of_pdf);
            hint_tv = findViewById(R.id.hint_tv);
            splitButton = findViewById(R.id.select_pdf);
            setToolbar(getString(R.string.split_pdf));
            CardView cardView = findViewById(R.id.cardView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card opens the currently selected file.
                    Utils.openFile(PdfUtilMainActivity.context, filepath);
                }
            });
            // Switches the mode and hint text; the mode decides both the characters allowed and
            // how the text is split.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (r1.isChecked()) {
                        split_type = true;
                        hint_tv.setText("*Insert commas for multiple numbers(e.g 4,8,12).Each file will start from these page numbers");
                    }
                    if (r2.isChecked()) {
                        split_type = false;
                        hint_tv.setText("*Insert range(e.g 4-12).Each file will start from these range");
                    }
                }


            });


            splitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), FileMangerActivity.class);
                    intent.putExtra("multiSelection", false);
                    // The picker returns its choice as a "SelectedItem" list of PdfModel.
                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            ArrayList<PdfModel> models = result.getData().getParcelableArrayListExtra("SelectedItem");
                            boolean encrypted = false;
                            // Each returned file is loaded to test for a password; an encrypted or
                            // unloadable file sets encrypted and leaves filepath as it was,
                            // otherwise filepath takes its path.
                            for (PdfModel m:models) {
                                PDDocument document = null;
                                try {
                                    document = PDDocument.load(new File( m.getFilepath()));

                                    if (document.isEncrypted()) {
                                      encrypted = true;
                                    } else {
                                        filepath = m.getFilepath();
                                    }
                                    document.close();
                                }catch (IOException e) {
                                    e.printStackTrace();
                                    encrypted = true;
                                }
                            }
                            if (encrypted) {


                                Utils.toastShortDebugLL(PdfUtilMainActivity.context,
                                        "Password protected file not acceptable..!",
                                        findViewById(R.id.llSnack),
                                        findViewById(R.id.rlMain));
                            }
                            // filepath stays null until a file is accepted, so the name row is
                            // only updated after that.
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
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Supplies the done item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops results from being delivered to a destroyed activity.
        if (disposable !=null){
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            try {
                // A file must be both shown and held in filepath before the page text is checked.
                if (selectedPdfName.getText().length() != 0  && !TextUtils.isEmpty(filepath)) {
                    if (page_no_editText.getText().length() != 0) {


                        // The pattern only limits characters: "4,8, 12" passes in list mode and
                        // "4-12" in range mode, but "4,,8" also passes and later fails to parse,
                        // which the task turns into its error result.
                        String str_pattern = "[0-9, ]+";
                        if (!split_type) {
                            str_pattern = "[0-9-, ]+";
                        }


                        if (page_no_editText.getText().toString().matches(str_pattern)) {
                            // Both flags are reset so a previous cancel or bad page does not
                            // affect this run.
                            isCanceled = false;
                            checkedPage = true;
                            try {
                                if (!split_type) {
                                    // A range needs two pieces around "-": "4-12" splits into 2
                                    // and runs, while "4-" splits into 1 and is refused.
                                    if (page_no_editText.getText().toString().split("-").length > 1) {
                                        SplitPdfObservable();
                                    } else {
                                        page_no_editText.setError("Enter valid range");
                                    }
                                } else {
                                    SplitPdfObservable();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("split",page_no_editText.getText().toString().matches(str_pattern) + " " + page_no_editText.getText());

                            Utils.toastShortDebugLL(PdfUtilMainActivity.context,
                                    "Enter valid string format",
                                    findViewById(R.id.llSnack),
                                    findViewById(R.id.rlMain));

                        }


                    } else {

                        Utils.toastShortDebugLL(PdfUtilMainActivity.context,
                                "Please Enter Page Numbers",
                                findViewById(R.id.llSnack),
                                findViewById(R.id.rlMain));
                    }

                } else {


                    Utils.toastShortDebugLL(PdfUtilMainActivity.context,
                            "Please Select Files",
                            findViewById(R.id.llSnack),
                            findViewById(R.id.rlMain));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SplitPdfObservable() {

        View view = getLayoutInflater().inflate(R.layout.dialog_converting, null, false);
        pd = new Dialog(this,R.style.dialogTheme);
        pd.setContentView(view);
        Window window = pd.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.DialogAnimation);
        }
        // Not cancelable, so only the dialog's own button can end the wait.
        pd.setCancelable(false);
        SpinKitView spinKitView = pd.findViewById(R.id.bnp);
        Button btn = pd.findViewById(R.id.cancel);

        if (split_type) {
            Log.i(TAG, "onPreExecute: "+ PageNoList);
            // PageNoList is filled here on the main thread before the task starts reading it.
            PageNoList = page_no_editText.getText().toString().split(",");
        } else {
            Log.i(TAG, "onPreExecute: 1" +PageNoList);
            PageNoList = page_no_editText.getText().toString().split("-");
        }

        pd.show();


        // Cancel hides the dialog, raises isCanceled for the loop and clears the disposable so no
        // result reaches the UI.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.dismiss();
                isCanceled = true;
                if (disposable !=null){
                    disposable.clear();
                }
            }
        });



       disposable.add(Observable.fromCallable(() -> {

            PDDocument document = null;
            try {



                document = PDDocument.load(new File(filepath));

                n = document.getPages().getCount();
                selectpages = new ArrayList<>();
                // A one-page file returns "Nopages" before any output file is named; finally still
                // closes the source.
                if (n <= 1) {
                   return "Nopages";
                } else if (split_type) {
                    // List mode trims and parses each piece, so " 8" becomes 8 and an empty piece
                    // throws.
                    for (String s : PageNoList) {
                        selectpages.add(Integer.valueOf(s.trim()));
                    }

                } else {
                    // Range mode includes both ends, so "4-12" selects pages 4 through 12, nine
                    // pages. Only the first two pieces are used, and a start above the end selects
                    // no pages.
                    for (int i = Integer.parseInt(PageNoList[0].trim()); i <= Integer.parseInt(PageNoList[1].trim()); i++) {
                        selectpages.add(i);
                    }
                }

                // Any page above n fails the run: with n = 10 and "4,12", invalidpage becomes 12
                // and "notfound" is returned. A page 0 passes this check but matches no page
                // later.
                for (int i = 0; i < selectpages.size(); i++) {
                    if (selectpages.get(i) > n) {
                        invalidpage = selectpages.get(i);
                        checkedPage = false;
                    }
                }
                if (!checkedPage) {
                    return "notfound";
                } else {

                    // filename is the part after the last "/", and the base name is cut at the
                    // first ".pdf" in any case, so "Report.PDF" gives "Report" plus the current
                    // time plus "-1.pdf" or "-2.pdf". A name without ".pdf" makes the cut throw
                    // and ends in the error result.
                    filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                    f1 = new File(dir.getAbsolutePath(), filename.substring(0, filename.toLowerCase().indexOf(".pdf")) + System.currentTimeMillis() + "-1.pdf");
                    f2 = new File(dir.getAbsolutePath(), filename.substring(0, filename.toLowerCase().indexOf(".pdf")) + System.currentTimeMillis() + "-2.pdf");


                    PDDocument pdDocument1 = new PDDocument();
                    PDDocument pdDocument2 = new PDDocument();
                    // Page numbers are 1-based here and 0-based in getPage. With n = 5 and pages
                    // "2,4", pages 2 and 4 go to the first output and pages 1, 3 and 5 to the
                    // second.
                    for (int i = 1; i <= n; i++) {
                        if (!isCanceled) {
                            COSDictionary newPageDict = new COSDictionary(document.getPage(i - 1).getCOSObject());

                            // copy the page without its annotations
                            newPageDict.removeItem(COSName.ANNOTS);
                            PDPage updatedPage = new PDPage(newPageDict);
                            if (selectpages.contains(i)) {
                                pdDocument1.addPage(updatedPage);
                            } else {
                                pdDocument2.addPage(updatedPage);
                            }
                        } else {
                            // On cancel, any partial outputs are deleted, the media index is
                            // refreshed so removed files stop being listed, and nothing is saved.
                            isCanceled = false;
                            if (f1.exists()) {
                                f1.delete();
                            }
                            Utils.refreshFiles(SplitPdfActivity.this,f1);
                            if (f2.exists()) {
                                f2.delete();

                            }
                            Utils.refreshFiles(SplitPdfActivity.this,f2);
                            pdDocument1.close();
                            pdDocument2.close();
                            // Cancel has cleared the subscription, so this result is never shown.
                            return "canceled";

                        }
                    }
                    // An output with no pages is not saved, so selecting every page yields only
                    // the "-1" file.
                    if (pdDocument2.getPages().getCount() > 0) {
                        pdDocument2.save(f2.getPath());
                    }
                    if (pdDocument1.getPages().getCount() > 0) {
                        pdDocument1.save(f1.getPath());
                    }

                    pdDocument1.close();
                    pdDocument2.close();

                }
                document.close();
                return "Successful";
            } catch (Exception e) {
                e.printStackTrace();
               // Any failure, including a bad number, returns "", which the subscriber treats as
               // an error.
               return "";
            } finally {
                if (document != null)
                    document.close();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
           // Runs on the main thread. "" deletes whatever files f1 and f2 name and shows an error
           // toast, "Nopages" and "notfound" show a snackbar, and any other string counts as
           // success.
           pd.dismiss();
           if (TextUtils.isEmpty(s)){
               if (f1!=null && f1.exists()){
                   f1.delete();
               }
               if (f2!=null && f2.exists()){
                   f2.delete();
               }

               Utils.toastShortDebugLL(PdfUtilMainActivity.context,
                       "Error When Creating",
                       findViewById(R.id.llSnack),
                       findViewById(R.id.rlMain));

           }
           else if(s.equals("Nopages")){
               CustomSnackbar("PDF File must contain more than 1 pages.", "", coordinatorLayout);
           }
           else if(s.equals("notfound")) {
               CustomSnackbar("PDF does not contain Page No. " + invalidpage, "", coordinatorLayout);
           }
           else {
               // Success sets the two shared flags, refreshes the media index for both outputs,
               // clears the form and leaves through BackScreen.
               SplashActivity.isRated = true;
               PdfUtilMainActivity.isShownAd = true;
               if (f1!=null){
                   Utils.refreshFiles(SplitPdfActivity.this,f1);
               }
               if (f2!=null){
                   Utils.refreshFiles(SplitPdfActivity.this,f2);
               }
               page_no_editText.setText("");
               selectedPdfName.setText("");
               textView_Visibility();
               BackScreen();
           }
           checkedPage = true;

       }));



    }


    /**
     * The action does nothing when clicked, and with an empty button_name, as every call here
     * passes, Snackbar shows no action button.
     */
    public void CustomSnackbar(String msg, String button_name, View coordinatorLayout) {
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG)
                .setAction(button_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        View snackbarView = snackbar.getView();
        //Snackbar theme color
        snackbarView.setBackgroundColor(Color.DKGRAY);

        // snackbar_action and snackbar_text are the Material Snackbar's own child views,
        // recoloured after the background.
        Button snackbarButton = snackbarView.findViewById(R.id.snackbar_action);
        snackbarButton.setTextColor(getColor(R.color.alphablue));

        TextView snackbarMessageTextView = snackbarView.findViewById(R.id.snackbar_text);
        snackbarMessageTextView.setTextColor(getColor(android.R.color.white));
        snackbar.show();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes directly, without the ad step that BackScreen uses.
        finish();
        return super.onSupportNavigateUp();
    }

    protected void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // The toolbar arrow also finishes directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the name row only while a file name is displayed.
     */
    public void textView_Visibility() {
        if (selectedPdfName.getText().toString().length() != 0) {
            pdfnamelayout.setVisibility(View.VISIBLE);
        } else {
            pdfnamelayout.setVisibility(View.GONE);
        }
    }

}
