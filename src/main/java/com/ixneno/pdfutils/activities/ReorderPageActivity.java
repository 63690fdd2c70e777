/*
 * Lets the user pick a PDF through SelectPdfActivity, type a comma-separated list of page numbers,
 * and write a copy that holds only those pages, in the typed order, into a ReorderPages folder on
 * external storage. The PDF is read and written off the main thread while a progress dialog with a
 * Cancel button is shown. Afterwards a snackbar reports the result, and on success the activity
 * returns to GeneratePdfActivity. The background callable and the main-thread callbacks share
 * fields: filepath comes from the picker, destination and dir are read by the snackbar's open
 * action, and isCanceled, checkedPage and invalidpage carry flags between the two threads.
 */
package com.ixneno.pdfutils.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.BetterActivityResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ReorderPageActivity extends AppCompatActivity {

    /**
     * Created with the activity object itself, before onCreate runs, so the picker launch in the
     * select button handler can use it.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    /**
     * Output folder for reordered files, set in onCreate and reused by the snackbar action to
     * locate the written file.
     */
    File dir;
    String FolderName;
    Button selectFileButton;
    TextView selectedPdfName;
    TextView view;
    String[] PageNoList;
    FloatingActionButton reorderFab;
    /**
     * Absolute path returned by the picker; it stays null until a pick returns a non-null
     * "Filepath" extra.
     */
    String filepath = null;
    EditText reorder_range_edittext;
    CoordinatorLayout main_layout;
    String TAG="Reorder";
    ProgressBar progressBar;
    AlertDialog progressDialog;
    /**
     * Set by the dialog's Cancel button on the main thread and read once by the background
     * callable.
     */
    boolean isCanceled=false;

    /**
     * Holds the running conversion so that Cancel and onDestroy can unsubscribe it.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    PdfReader reader;

    int pageCount;
    /**
     * Reset to true on each tap and cleared by the callable when any entered page is past the end
     * of the document.
     */
    boolean checkedPage=true;
    /**
     * The offending page number shown in the "does not contain" snackbar; if several numbers are
     * too large, the last one checked is kept.
     */
    int invalidpage;
    /**
     * File name only, with no folder; it is combined with dir both when writing and when opening
     * the result.
     */
    String destination;
    /**
     * Finishes this screen before opening GeneratePdfActivity at pager position 0, so back
     * navigation does not return here.
     */
    private void BackScreen() {
        finish();
        startActivity(new Intent(getApplicationContext(),GeneratePdfActivity.class)
        .putExtra("PagerPosition",0));
    }

    /**
     * This parses the field text, for example "3,5-7", into a format pattern "%s,%s-%s", a kind
     * list kinds = [1,2] where 2 marks a range, and a number list numbers = [3,5,7]. A piece that
     * is not a whole number throws NumberFormatException, and nothing here catches it.
     */
    private void splitString(){

        String format = null;
        ArrayList<Integer> kinds= new ArrayList<>();
        ArrayList<Integer> numbers= new ArrayList<>();
        // String.split drops trailing empty strings, so "3,5," gives two pieces, while an empty
        // field gives one empty piece that parseInt rejects.
        String pieces[] =reorder_range_edittext.getText().toString().split(",");

        for (int i = 0; i < pieces.length; i++) {
            if(pieces[i].contains("-")){
                // "5-7" gives ["5","7"]; only the first two parts are read, so "5-7-9" ignores the
                // 9, and "-5" gives an empty first part that throws.
                String[] pageno = pieces[i].split("-");

                // format is null only for the first piece, so only later pieces get a leading
                // comma: "3,5-7" builds "%s", then "%s,%s-%s".
                if(format==null){
                    format="%s-%s";
                }else{
                    format+=",%s-%s";
                }
                kinds.add(2);
                numbers.add(Integer.parseInt(pageno[0]));numbers.add(Integer.parseInt(pageno[1]));
            }else{
                if(format==null){
                    format="%s";
                }else{
                    format+=",%s";
                }
                kinds.add(1);
                numbers.add(Integer.parseInt(pieces[i]));
            }
        }
    }

    /**
     * Shows a long dark snackbar whose action opens dir/destination in a PDF viewer chosen by the
     * user. An empty action text leaves the snackbar without an action button.
     */
    public void CustomSnackbar(String message, String action, View view){

        Snackbar snackbar=Snackbar.make(view,message,Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // From API 24 onward the file is shared as a content URI through the
                        // FileProvider authority; older versions pass a plain file URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.ixneno.pdfutils.provider", new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                        }
                        // NO_HISTORY keeps the viewer activity out of the back stack once the user
                        // leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            startActivity(Intent.createChooser(intent, "Open File"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                        }

                    }
                });

        // The action and message views are found by the Material library's own ids inside the
        // snackbar layout, so they can be recolored.
        View view1 = snackbar.getView();
        view1.setBackgroundColor(Color.DKGRAY);
        Button view_btn = view1.findViewById(R.id.snackbar_action);
        view_btn.setTextColor(getColor(R.color.alphablue));
        TextView textView = view1.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * With a 20-page input the selection string is "1,13-19, 2-12, 20": page 1, then pages 13 to
     * 19, then 2 to 12, then page 20 last.
     */
    public void changePagesOrder() {

        try {
            PdfReader reader = new PdfReader(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ALA.pdf");
            int n = reader.getNumberOfPages();
            // This applies a fixed order, reading and writing fixed files at the root of external
            // storage. Any failure is swallowed silently.
            reader.selectPages("1,13-" + (n - 1) + ", 2-12, " + n);
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(Environment.getExternalStorageDirectory()+"/reorder.pdf"));
            stamper.close();

        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder_page);


        selectFileButton = findViewById(R.id.select_pdf);
        selectedPdfName = findViewById(R.id.name_of_pdf);
        view = findViewById(R.id.view2);
        reorder_range_edittext = findViewById(R.id.reorder_range);
        reorderFab = findViewById(R.id.reorderButton);
        main_layout = findViewById(R.id.main_layout);
        setToolbar("Reorder Pages");


        FolderName = "ReorderPages";
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
        if (!dir.exists()) {
            // mkdir creates only the last folder, so it succeeds only when the root folder under
            // external storage already exists.
            dir.mkdir();
        }

        //implementing click action for making pdf file
        reorderFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Both flags are reset before each run so that a previous cancel or invalid
                    // page does not affect this one.
                    isCanceled = false;
                    checkedPage = true;
                    // The name label is filled only by a successful pick, so an empty label means
                    // no file has been chosen yet.
                    if (selectedPdfName.getText().toString().length() != 0) {

                        if (reorder_range_edittext.getText().toString().length() != 0) {

                            try {
                                View currentView = LayoutInflater.from(PdfUtilMainActivity.context).inflate(R.layout.progress_dialog, null);
                                progressBar = currentView.findViewById(R.id.progress_bar);
                                TextView title = currentView.findViewById(R.id.progress_title);
                                TextView message = currentView.findViewById(R.id.progress_message);
                                progressBar.setIndeterminate(false);
                                progressBar.setProgress(0);
                                title.setText("Converting");
                                message.setText("Please wait...");

                                // setCancelable(false) blocks the back key and outside taps, so
                                // the Cancel button is the only way to close the dialog early.
                                progressDialog = new AlertDialog.Builder(PdfUtilMainActivity.context).setView(currentView).setCancelable(false)
                                        .setNegativeButton("Cancel", (dialogInterface, i) -> {
                                            isCanceled = true;
                                            // clear, unlike dispose, leaves the container usable,
                                            // so a later tap can add a new conversion to it.
                                            if (disposable != null)
                                                disposable.clear();

                                        }).create();
                                progressDialog.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The split runs on the main thread, so the callable works on a
                            // snapshot of the field taken at tap time.
                            PageNoList = reorder_range_edittext.getText().toString().split(",");
                            // The PDF is read and written on the io scheduler, and the result is
                            // handled back on the main thread. The callable returns "notfound",
                            // "Successful", "canceled" (never shown) or null.
                            disposable.add(Observable.fromCallable(() -> {
                                try {

                                    reader = new PdfReader(filepath);
                                    pageCount = reader.getNumberOfPages();
                                    progressBar.setMax(pageCount);
                                    ArrayList<Integer> pageNumbers=new ArrayList<>();
                                    // Each piece is trimmed before parsing, so "3, 1, 2" gives [3,
                                    // 1, 2]. A range such as "5-7" or an empty piece throws, and
                                    // the catch below turns that into a null result.
                                    for (int i = 0; i < PageNoList.length; i++) {

                                        pageNumbers.add(Integer.parseInt(PageNoList[i].trim()));
                                    }
                                    // Every number is compared against the page count; the loop
                                    // does not stop at the first one that is too large.
                                    for (int i = 0; i < pageNumbers.size(); i++) {

                                        if(pageNumbers.get(i)>pageCount){
                                            invalidpage=pageNumbers.get(i);
                                            checkedPage=false;
                                        }
                                    }

                                    // When a page is missing, the reader is closed and nothing is
                                    // written, and the main thread shows invalidpage.
                                    if(!checkedPage){
                                                reader.close();
                                                return "notfound";
                                    }else{

                                        // For "/storage/Docs/report.pdf", name is "report.pdf",
                                        // fileName is "report" and destination is "report.pdf". A
                                        // name with no ".pdf" makes indexOf return -1, and
                                        // substring throws.
                                        String name = filepath
                                                .substring(filepath.lastIndexOf("/") + 1);
                                        String fileName = name.substring(0, name.toLowerCase().indexOf(".pdf"));
                                        destination = fileName + ".pdf";

                                        // The new order is the entered one: "3, 1, 2" writes
                                        // page 3, then 1, then 2, and a page left out is not
                                        // written.
                                        reader.selectPages(pageNumbers);
                                        // The flag is read only here, after selection and before
                                        // writing, so a cancel pressed while the stamper is
                                        // writing still lets the file be written.
                                        if (isCanceled) {
                                            reader.close();
                                            // Cancel has cleared the subscription, so this result
                                            // is never shown.
                                            return "canceled";
                                        }
                                        // FileOutputStream replaces any earlier file with the same
                                        // name in dir. Closing the stamper is what writes the
                                        // selected pages out.
                                        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dir.getAbsolutePath() + "/" + destination));
                                        stamper.close();
                                        reader.close();

                                        return "Successful";

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        // The dialog is dismissed first on every outcome,
                                        // including the "notfound" one.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
                                        } else if (result.equals("notfound")){
                                            // The empty action text means this snackbar shows no
                                            // button.
                                            CustomSnackbar("PDF does not contain Page No. "+invalidpage, "", main_layout);
                                        }else{
                                            CustomSnackbar("Generated PDFs Files", "VIEW FILES", main_layout);
                                            // The inputs are cleared before leaving, so the checks
                                            // in this handler would reject a repeat tap.
                                            reorder_range_edittext.setText("");
                                            selectedPdfName.setText("");
                                            BackScreen();
                                        }

                                    }, throwable -> {
                                        // a null result from the callable arrives here as an error
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
                                    }));

                        } else {
                            // Reached when a file is chosen but the page field is empty.
                            Toast.makeText(getApplicationContext(), "Please Enter Page Numbers", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Select Files", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });


        //handling callback from select pdf activity
        selectFileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent filePickIntent = new Intent(getApplicationContext(), SelectPdfActivity.class);
                activityLauncher.launch(filePickIntent, result -> {
                    // A null path leaves the label as it was, and an empty path sets it to a
                    // single space.
                    filepath = result.getData().getStringExtra("Filepath");
                    if (filepath != null) {
                        if (filepath.length() != 0) {
                            selectedPdfName.setText(filepath);
                        } else {
                            selectedPdfName.setText(" ");
                        }
                    }
                });
            }
        });


    }


    @Override
    protected void onDestroy() {
        // Disposing ends any running subscription, so no result callback touches the views of a
        // destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen without going to GeneratePdfActivity, unlike the success path.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Must run after setContentView, because it looks up the toolbar views in the layout.
     */
    protected void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's built-in title is blanked so that only the title_text view shows the
        // heading.
        toolbar.setTitle("");
        TextView toolbar_title = findViewById(R.id.title_text);
        toolbar_title.setText(title);
        setSupportActionBar(toolbar);

        // setSupportActionBar on the line above makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // The navigation icon closes this screen, the same as onSupportNavigateUp.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
