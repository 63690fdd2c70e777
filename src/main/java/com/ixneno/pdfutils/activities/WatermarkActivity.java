/*
 * Lets the user pick one unencrypted PDF and writes a copy carrying a half-transparent, centered
 * text watermark into a folder under external storage. The user chooses the text, font, color,
 * size, rotation, the pages to stamp and whether the text goes over or under the page content.
 * onCreate binds the views, fills the spinners and wires listeners that keep the fields filepath,
 * specificpage, rotationValue and watermark_overlay in step with the screen. The done menu item
 * checks the input, shows a cancelable progress dialog and runs the stamping as an RxJava callable
 * on the io scheduler. Its result string, handled on the main thread, picks between an error
 * toast, a missing-page snackbar and a return to GeneratePdfActivity.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Ad_Constants;
import com.ixneno.pdfutils.Utils.BetterActivityResult;
import com.ixneno.pdfutils.Utils.Utils;
import com.ixneno.pdfutils.models.PdfModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared by the UI listeners, the background callable and the result callbacks.
 * destination holds the latest output name and is read by the snackbar action and by every cleanup
 * path. isCanceled is set by the dialog's Cancel button and polled by the stamping loop.
 */
public class WatermarkActivity extends AppCompatActivity {
    Spinner font_color, font_family,font_size, font_style;
    Button selectFileButton;
    FloatingActionButton selectPdfButton;
    RadioGroup r_group,rotation_group,overlay_group;
    RadioButton all_pages, specific_page,d0,d45,d90,d135,overcontent,undercontent;
    CoordinatorLayout coordinatorLayout_watermark;
    EditText pg_no;
    TextView selectedPdfName;
    /**
     * Built by a field initializer, so the launcher exists while the activity is being
     * constructed, before onCreate or any click can use it.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    String FolderName;
    EditText watermark_Message;
    String filepath, destination,TAG = "Rotate";
    File dir;
    AlertDialog progressDialog;
    boolean isCanceled = false;
    /**
     * Rotation in degrees, handed straight to ColumnText.showTextAligned. The rotation buttons
     * only ever set 0, 45, 90 or 135, and the value is not reset between runs.
     */
    int rotationValue = 0;
    ProgressBar progressBar;
    CompositeDisposable disposable = new CompositeDisposable();
    RelativeLayout pageno_layout,pdfname_layout;
    CardView card_view_pg;
    /**
     * specificpage mirrors the page-choice radio group and drives both input checking and which
     * pages get stamped. watermark_overlay starts true, meaning the text is drawn above the page
     * content.
     */
    private boolean specificpage = false, watermark_overlay = true;

    /**
     * Finishes this screen and opens GeneratePdfActivity with a PagerPosition extra of 7. It is
     * called only from the success branch after a watermark file has been written.
     */
    private void BackScreen(){
        finish();
        Intent intent = new Intent(getApplicationContext(), GeneratePdfActivity.class);
        intent.putExtra("PagerPosition", 7);
        startActivity(intent);
    }

    /**
     * The color, family and style spinners show string-array entries whose text is later fed to
     * the color comparisons, Font.FontFamily.valueOf and Font.getStyleValue. Their entries
     * therefore have to match those names exactly.
     */
    private void setSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.color_array, R.layout.my_spinner_item);
        adapter.setDropDownViewResource(R.layout.my_spinner_item);
        font_color.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.fontfamily_array, R.layout.my_spinner_item);
        font_family.setAdapter(adapter1);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.fontstyle_array, R.layout.my_spinner_item);
        font_style.setAdapter(adapter2);

        // The sizes are boxed into a list so the spinner holds Integers. The done handler turns
        // the selected item back into an int through toString and Integer.valueOf, so selecting 24
        // gives a font size of 24.
        List<Integer> numbers = new ArrayList<>();
        int[] fontSize = {6, 8, 9, 10, 11, 12, 14, 18, 24, 30, 36, 48, 60, 72};
        for (int i = 0; i < fontSize.length; i++) {
            numbers.add(fontSize[i]);
        }
        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(this, R.layout.my_spinner_item, numbers);
        arrayAdapter.setDropDownViewResource(R.layout.my_spinner_item);
        font_size.setAdapter(arrayAdapter);
    }

    /**
     * Shows a long dark snackbar with white text. Its action button offers to open the latest
     * output PDF in another app. The only call shown passes an empty button text.
     */
    public void CustomSnackbar(String message, String btntext, View viewsnak){
        Snackbar snackbar = Snackbar.make(viewsnak, message, Snackbar.LENGTH_LONG).setAction(btntext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The action always opens dir/destination, the most recent output name, whatever
                // message the snackbar shows. From API 24 onward the file is shared through the
                // app's FileProvider, since a file Uri may not leave the app.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws before the chooser opens.
                    target.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.ixneno.pdfutils.provider", new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                } else {
                    target.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                }
                // NO_HISTORY keeps the viewer out of the back stack. The read grant lets the
                // chosen app open the content Uri it receives.
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    // Wrapping the intent in a chooser lets the user choose the viewer each time.
                    // The catch turns the no-viewer case into a toast instead of a crash.
                    startActivity(Intent.createChooser(target, "Open File"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                }
            }
        });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        // The action and text views are looked up by the Material library's ids so their colors
        // can be overridden after the background is set to dark gray.
        Button btn = snackbarView.findViewById(R.id.snackbar_action);
        btn.setTextColor(getResources().getColor(R.color.alphablue));
        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark);
        // All setup runs inside one try. An exception, such as a missing view, is printed and
        // leaves the screen partly wired instead of closing it.
        try {
            Ad_Constants.loadBanner(this, findViewById(R.id.adView), findViewById(R.id.frmShimmer), findViewById(R.id.bannerView));
            pg_no = findViewById(R.id.page_no_edittext);
            watermark_Message = findViewById(R.id.watermark_message_edittext);
            selectedPdfName = findViewById(R.id.name_of_pdf);
            r_group = findViewById(R.id.r_group);
            all_pages = findViewById(R.id.rb1);
            specific_page = findViewById(R.id.rb2);
            rotation_group = findViewById(R.id.rotation_group);
            d0 = findViewById(R.id.rotation0);
            d45 = findViewById(R.id.rotation45);
            d90 = findViewById(R.id.rotation90);
            d135 = findViewById(R.id.rotation135);
            overlay_group = findViewById(R.id.content_overlay_group);
            overcontent = findViewById(R.id.overcontent);
            undercontent = findViewById(R.id.undercontent);
            font_color = findViewById(R.id.fontcolor_spinner);
            font_family = findViewById(R.id.fontfamily_spinner);
            font_size = findViewById(R.id.fontsize_spinner);
            font_style = findViewById(R.id.fontstyle_spinner);
            coordinatorLayout_watermark = findViewById(R.id.main_content);
            pageno_layout = findViewById(R.id.page_no_layout);
            card_view_pg = findViewById(R.id.card_view_pg);
            pdfname_layout = findViewById(R.id.pdf_name_layout);
            selectPdfButton = findViewById(R.id.select_pdf);

            // The spinner adapters depend on the spinner fields bound just above, so setSpinner
            // must run after those findViewById calls.
            setToolbar(getString(R.string.add_watermark));
            setSpinner();

            // Shows the page-number card only while the specific-pages option is checked, and
            // records the choice in specificpage for the done handler.
            r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (specific_page.isChecked()) {
                        specificpage = true;
                        card_view_pg.setVisibility(View.VISIBLE);
                    }
                    if (all_pages.isChecked()) {
                        specificpage = false;
                        card_view_pg.setVisibility(View.GONE);
                    }
                }
            });
            // findViewById on the clicked view returns that same view, since its own id matches.
            // Each of the four rotation handlers sets rotationValue and unchecks the other three
            // buttons by hand, so the checked button and rotationValue stay in agreement.
            d0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((RadioButton) view.findViewById(R.id.rotation0)).isChecked()) {
                        rotationValue = 0;
                        d45.setChecked(false);
                        d90.setChecked(false);
                        d135.setChecked(false);
                    }
                }
            });
            d45.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((RadioButton) view.findViewById(R.id.rotation45)).isChecked()) {
                        rotationValue = 45;
                        d0.setChecked(false);
                        d90.setChecked(false);
                        d135.setChecked(false);
                    }
                }
            });
            d90.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((RadioButton) view.findViewById(R.id.rotation90)).isChecked()) {
                        rotationValue = 90;
                        d0.setChecked(false);
                        d45.setChecked(false);
                        d135.setChecked(false);
                    }
                }
            });
            d135.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((RadioButton) view.findViewById(R.id.rotation135)).isChecked()) {
                        rotationValue = 135;
                        d0.setChecked(false);
                        d45.setChecked(false);
                        d90.setChecked(false);
                    }
                }
            });
            // Switches watermark_overlay between over-content (true) and under-content (false)
            // drawing for the next run.
            overlay_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (overcontent.isChecked()) {
                        watermark_overlay = true;
                    }
                    if (undercontent.isChecked()) {
                        watermark_overlay = false;
                    }
                }
            });

            // Opens the app's file picker in single-selection mode. The picked files come back as
            // a PdfModel list under the "SelectedItem" extra.
            selectPdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), FileMangerActivity.class);
                    intent.putExtra("multiSelection", false);
                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            // A file that fails to load counts as protected, and only an
                            // unencrypted one replaces filepath.
                            ArrayList<PdfModel> models = result.getData().getParcelableArrayListExtra("SelectedItem");
                            boolean encrypted = false;
                            // If several models came back, the last unencrypted one would win. If
                            // the new pick is rejected, filepath and the name label keep the
                            // previous selection.
                            for (PdfModel m : models) {
                                try {
                                    // PdfBox loads the whole document only to read its encryption
                                    // flag. The document is closed on both branches before the
                                    // next model is checked.
                                    PDDocument document = PDDocument.load(new File(m.getFilepath()));
                                    if (document.isEncrypted()) {
                                        encrypted = true;
                                    } else {
                                        filepath = m.getFilepath();
                                    }
                                    document.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    encrypted = true;
                                }
                            }
                            if (encrypted) {
                                Toast.makeText(getApplicationContext(), "Password protected file not acceptable..!", Toast.LENGTH_SHORT).show();
                            }
                            if (filepath != null) {
                                selectedPdfName.setText(new File(filepath).getName());
                            }
                        }
                    });
                }
            });

            // The output folder is rootFolderName followed by the watermark folder name from
            // resources, under external storage. Every output file is written there.
            FolderName = getString(R.string.add_watermark_folder);
            // mkdir creates only the last folder level, so the root folder named by
            // PdfUtilMainActivity.rootFolderName must already exist for this to succeed.
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the done item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops any running subscription from delivering a result to this activity after
        // it is destroyed.
        if (disposable != null)
            disposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order: a file must be shown as selected, the message must not be empty,
        // and in specific-page mode the page field must be non-empty and contain only digits,
        // commas and spaces. Each failure shows a toast and still returns true, so the menu event
        // counts as handled.
        if (item.getItemId() == R.id.done) {
            try {
                // The flag is reset on each run, since a previous Cancel would otherwise stop the
                // new run at its first page.
                isCanceled = false;
                if (selectedPdfName.getText().toString().length() != 0) {
                    if (watermark_Message.getText().toString().length() != 0) {
                        if (specificpage) {
                            if (pg_no.getText().toString().length() == 0) {
                                Toast.makeText(getApplicationContext(), "Please Enter Page Numbers", Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (!pg_no.getText().toString().matches("[0-9, ]+")) {
                                Toast.makeText(getApplicationContext(), "Enter valid string format", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        // Single-element arrays let the callable assign values that the result
                        // callbacks read later, because lambdas may only capture effectively final
                        // locals.
                        final boolean[] allPagesFound = {true};
                        final int[] totalPages = new int[1];
                        final int[] pagenotfound = new int[1];
                        final PdfReader[] reader = new PdfReader[1];
                        final FileOutputStream[] output = new FileOutputStream[1];

                        View DialogLayout = LayoutInflater.from(PdfUtilMainActivity.context).inflate(R.layout.progress_dialog, null);
                        progressBar = DialogLayout.findViewById(R.id.progress_bar);
                        TextView progressTitle = DialogLayout.findViewById(R.id.progress_title);
                        TextView progressMessage = DialogLayout.findViewById(R.id.progress_message);
                        progressBar.setIndeterminate(false);
                        progressBar.setProgress(0);
                        progressTitle.setText("Converting");
                        progressMessage.setText("Please wait...");
                        // The dialog cannot be dismissed by touch or back; only Cancel ends it.
                        // Cancel sets isCanceled for the loop to see and clears the disposable, so
                        // no result callback runs for this run.
                        progressDialog = new AlertDialog.Builder(PdfUtilMainActivity.context).setView(DialogLayout).setCancelable(false).setNegativeButton("Cancel", (dialogInterface, i) -> {
                            isCanceled = true;
                            if (disposable != null)
                                disposable.clear();
                        }).create();
                        progressDialog.show();

                        // Screen values are copied into finals before the work starts, so the
                        // callable reads fixed inputs. The page text is split on commas; for
                        // example "1, 3" gives "1" and " 3".
                        final String[] pages = pg_no.getText().toString().split(",");
                        final String message = watermark_Message.getText().toString();
                        final String fontstyle = font_style.getSelectedItem().toString();
                        final String fontcolor = font_color.getSelectedItem().toString();
                        final String fontfamily = font_family.getSelectedItem().toString();
                        final int fontsize = Integer.valueOf(font_size.getSelectedItem().toString());

                        disposable.add(Observable.fromCallable(() -> {
                            try {
                                // The reader opens the file saved by the picker. Its page count
                                // sets the progress bar's maximum and bounds the page checks that
                                // follow.
                                reader[0] = new PdfReader(filepath);
                                totalPages[0] = reader[0].getNumberOfPages();
                                progressBar.setMax(totalPages[0]);
                                final List<Integer> p_no = new ArrayList<>();
                                if (specificpage) {
                                    for (int i = 0; i < pages.length; i++) {
                                        // trim removes the spaces the format check allows, so " 3"
                                        // becomes 3. In all-pages mode the list stays empty and
                                        // the range check below passes.
                                        p_no.add(Integer.valueOf(pages[i].trim()));
                                    }
                                }
                                // Every listed page is checked before any output file is opened.
                                // Any number above the page count, or 0, aborts the run, and the
                                // last such number is reported. For example, "2,9" on a 5-page PDF
                                // gives pagenotfound 9 and "notfound".
                                for (int i = 0; i < p_no.size(); i++) {
                                    if (p_no.get(i) > totalPages[0] || p_no.get(i) < 1) {
                                        allPagesFound[0] = false;
                                        pagenotfound[0] = p_no.get(i);
                                    }
                                }
                                if (!allPagesFound[0]) {
                                    reader[0].close();
                                    return "notfound";
                                } else {
                                    // The output name is WT_ plus the input's base name. For
                                    // example, /x/Report.PDF gives Report.PDF, then indexOf of
                                    // ".pdf" on the lowercased name gives 6, so destination
                                    // becomes WT_Report.pdf. A name with no .pdf makes indexOf
                                    // return -1, substring then throws, and the run ends in the
                                    // catch below.
                                    String fName = filepath;
                                    int pdfIndex = fName.lastIndexOf("/");
                                    fName = fName.substring(pdfIndex + 1);
                                    int pdfIndex2 = fName.toLowerCase().indexOf(".pdf");
                                    fName = fName.substring(0, pdfIndex2);
                                    destination = "WT_" + fName + ".pdf";

                                    // The stamper copies the reader's pages into the new file and
                                    // writes it on close. An existing file with the same name is
                                    // overwritten. The stream is kept in output[0] so the catch
                                    // can close it.
                                    PdfStamper stamp = new PdfStamper(reader[0], output[0] = new FileOutputStream(dir.getAbsolutePath() + "/" + destination));
                                    Font text = null;
                                    // Times Roman 30 pt normal blue is used if the size is 0 or
                                    // any spinner text is empty. Otherwise the family and style
                                    // strings are converted by iText, and valueOf throws if the
                                    // family text is not a FontFamily constant.
                                    if (fontsize == 0 || fontcolor.length() == 0 || fontfamily.length() == 0 || fontstyle.length() == 0) {
                                        text = new Font(Font.FontFamily.TIMES_ROMAN, 30, Font.NORMAL, BaseColor.BLUE);
                                    } else {
                                        // The color name picks the matching BaseColor constant. A
                                        // name outside these nine leaves text null.
                                        if (fontcolor.equals("BLACK")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.BLACK);
                                        } else if (fontcolor.equals("GRAY")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.GRAY);
                                        } else if (fontcolor.equals("YELLOW")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.YELLOW);
                                        } else if (fontcolor.equals("BLUE")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.BLUE);
                                        } else if (fontcolor.equals("GREEN")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.GREEN);
                                        } else if (fontcolor.equals("ORANGE")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.ORANGE);
                                        } else if (fontcolor.equals("PINK")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.PINK);
                                        } else if (fontcolor.equals("RED")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.RED);
                                        } else if (fontcolor.equals("WHITE")) {
                                            text = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle), BaseColor.WHITE);
                                        }
                                    }
                                    // iText pages are 1-based. Every page is visited so the
                                    // progress bar reaches the total even when only some pages are
                                    // stamped. A cancel breaks out but still reaches close(), and
                                    // the file written with only the pages stamped so far is then
                                    // deleted.
                                    for (int page = 1; page <= totalPages[0]; page++) {
                                        progressBar.setProgress(page);
                                        if (isCanceled) {
                                            break;
                                        }
                                        if (specificpage) {
                                            if (p_no.contains(page)) {
                                                Rectangle pagesize = reader[0].getPageSize(page);
                                                // The anchor is the page's center. For example, a
                                                // 595 by 842 page with its origin at 0,0 gives x
                                                // 297.5 and y 421.
                                                float x = (pagesize.getLeft() + pagesize.getRight()) / 2;
                                                float y = (pagesize.getTop() + pagesize.getBottom()) / 2;
                                                PdfContentByte over;
                                                if (watermark_overlay) {
                                                    // Over content is drawn above the page's existing
                                                    // marks. Under content is drawn beneath them, where
                                                    // opaque page content can hide the text.
                                                    over = stamp.getOverContent(page);
                                                } else {
                                                    over = stamp.getUnderContent(page);
                                                }
                                                Phrase q = new Phrase(message, text);
                                                // saveState and restoreState limit the 0.5 fill
                                                // opacity to this one text. showTextAligned centers
                                                // the phrase on x,y and turns it counterclockwise by
                                                // rotationValue degrees.
                                                over.saveState();
                                                PdfGState gs1 = new PdfGState();
                                                gs1.setFillOpacity(0.5f);
                                                over.setGState(gs1);
                                                ColumnText.showTextAligned(over, Element.ALIGN_CENTER, q, x, y, rotationValue);
                                                over.restoreState();
                                            }
                                        } else {
                                            // In all-pages mode every page gets the same centered,
                                            // half-opaque text, built the same way as in the
                                            // specific-page branch.
                                            Rectangle pagesize = reader[0].getPageSize(page);
                                            float x = (pagesize.getLeft() + pagesize.getRight()) / 2;
                                            float y = (pagesize.getTop() + pagesize.getBottom()) / 2;
                                            PdfContentByte over;
                                            if (watermark_overlay) {
                                                over = stamp.getOverContent(page);
                                            } else {
                                                over = stamp.getUnderContent(page);
                                            }
                                            Phrase q = new Phrase(message, text);
                                            over.saveState();
                                            PdfGState gs1 = new PdfGState();
                                            gs1.setFillOpacity(0.5f);
                                            over.setGState(gs1);
                                            ColumnText.showTextAligned(over, Element.ALIGN_CENTER, q, x, y, rotationValue);
                                            over.restoreState();
                                        }
                                    }
                                    // Closing the stamper writes and closes the output file. The
                                    // reader is closed after it.
                                    stamp.close();
                                    reader[0].close();
                                    // Cancel cleared the subscription, so neither result callback
                                    // runs to remove the partial file.
                                    if (isCanceled) {
                                        new File(dir.getAbsolutePath() + "/" + destination).delete();
                                        return "Canceled";
                                    }
                                    return "Successful";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The stamper is not closed here, since that would write the file.
                                if (reader[0] != null) {
                                    reader[0].close();
                                }
                                IOUtils.closeQuietly(output[0]);
                            }
                            return null;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                            progressDialog.dismiss();
                            // A missing result removes any partly written output at destination
                            // before reporting the error.
                            if (data == null) {
                                File f = new File(dir.getAbsolutePath() + "/" + destination);
                                if (f.exists()) {
                                    f.delete();
                                }
                                Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
                            } else if (data.equals("notfound")) {
                                // The snackbar reports the last out-of-range page number that the
                                // callable recorded.
                                CustomSnackbar("PDF does not contain Page No. " + pagenotfound[0], "", coordinatorLayout_watermark);
                            } else {
                                // On success the form is cleared, the new file and its folder are
                                // passed to Utils.refreshFiles, and BackScreen leaves this screen.
                                pg_no.setText("");
                                selectedPdfName.setText("");
                                watermark_Message.setText("");
                                pdfname_layout.setVisibility(View.VISIBLE);
                                Utils.refreshFiles(WatermarkActivity.this, new File(dir.getAbsolutePath() + "/" + destination));
                                Utils.refreshFiles(WatermarkActivity.this, dir);
                                BackScreen();
                            }
                        }, throwable -> {
                            // A null result from the callable arrives here as an error
                            progressDialog.dismiss();
                            // The error path also deletes whatever file destination names, so a
                            // failed run leaves no partial output.
                            File f = new File(dir.getAbsolutePath() + "/" + destination);
                            if (f.exists()) {
                                f.delete();
                            }
                            Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
                        }));
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Enter Watermark Message", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Files", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any item other than done, including ones handled by the platform, is passed on to
            // the superclass.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen, unlike the success path, which opens
        // GeneratePdfActivity.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The title is shown in a separate TextView and the toolbar's own title is blanked so it does
     * not appear twice. The back arrow closes the screen without opening another.
     */
    protected void setToolbar(String name) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView t = this.findViewById(R.id.title_text);
        t.setText(name);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
