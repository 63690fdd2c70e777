/*
 * Lets the user pick several PDFs, put them in order, and merge them into one new file in a folder
 * on external storage. Picks come back from a file-picker activity, and each chosen file is opened
 * with PDFBox. Only files that load and are not encrypted are added to the shared path list. That
 * list is shown by the inner Adapter, which reorders entries by drag and removes them by swipe in
 * place, so the list order is the merge order. The done menu item needs at least two entries and
 * then asks for a file name. A name not already taken starts the merge on an IO thread behind a
 * progress dialog that can cancel it; on success the list is cleared and the screen is left
 * through BackScreen.
 */
package com.ixneno.pdfutils.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Ad_Constants;
import com.ixneno.pdfutils.Utils.BetterActivityResult;
import com.ixneno.pdfutils.Utils.SimpleItemTouchHelperCallback;
import com.ixneno.pdfutils.Utils.Utils;
import com.ixneno.pdfutils.adBackScreenListener;
import com.ixneno.pdfutils.models.PdfModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;

public class MergePdfActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;

    RecyclerView filePathListView;
    /**
     * The same list instance is handed to the Adapter, so changes made by either are seen by both.
     * A fresh list replaces it on each onCreate.
     */
    static ArrayList<String> filePathArrayList;
    FloatingActionButton mergePdf;
    ImageView bg_img;
    /**
     * Registered while the activity is being constructed, which is before it starts; the picker
     * button launches through it.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    String FolderName;
    File dir;
    /**
     * Set by the name dialog just before a merge starts, then read by the merge job and by the
     * snackbar action.
     */
    File mergefilename;
    Adapter adapter;
    String TAG = "MergePdfActivity";
    /**
     * Holds the merge job. The cancel button clears it, which keeps it usable, and onDestroy
     * disposes it for good.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    Dialog pd;
    /**
     * Points at the same path as mergefilename; the merge job uses it to delete a partial or
     * failed output.
     */
    File f1;
    /**
     * Set by the cancel button on the UI thread and read by the merge job on the IO thread. It is
     * reset when a new merge starts and when the job acts on it.
     */
    private boolean isCanceled = false;

    /**
     * Runs PdfUtilMainActivity.BackPressedAd. Its callback opens GeneratePdfActivity at pager
     * position 0 and finishes this screen, so the user does not come back to a merged, emptied
     * list.
     */
    private void BackScreen() {
        PdfUtilMainActivity.BackPressedAd(MergePdfActivity.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                startActivity(new Intent(getApplicationContext(), GeneratePdfActivity.class).putExtra("PagerPosition",0));
                MergePdfActivity.this.finish();
            }
        });
    }

    /**
     * Needs mergefilename to be set and the list to hold the files to merge. It shows a progress
     * dialog sized to the file count, then subscribes the merge job.
     */
    private void CreatingPdfDisposable() {

        View view = getLayoutInflater().inflate(R.layout.dialog_cancel, null, false);
        pd = new Dialog(MergePdfActivity.this, R.style.dialogTheme);
        pd.setContentView(view);
        // Back and outside taps cannot dismiss it, so only the Cancel button or the job's result
        // closes it.
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pd.getWindow().setWindowAnimations(R.style.DialogAnimation);
        ProgressBar bnp = pd.findViewById(R.id.bnp);
        TextView progress = pd.findViewById(R.id.progress);
        TextView progressPer = pd.findViewById(R.id.progressPer);
        Button cancel = pd.findViewById(R.id.cancel);

        // The bar counts files handed to the merger, not pages. The real writing happens
        // afterwards in one mergeDocuments call that has no progress of its own.
        bnp.setMax(filePathArrayList.size());
        bnp.setProgress(0);
        progress.setText("0/" + filePathArrayList.size());
        progressPer.setText("0%");

        pd.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops the pending result so the success branch is not run, and unlike
                // dispose() it leaves the container usable for the next merge. The job itself
                // stops at its next isCanceled check.
                pd.dismiss();
                isCanceled=true;
                if(disposable!=null){
                    disposable.clear();
                }
            }
        });


        disposable.add(Observable.fromCallable(() -> {

            // Sources are added by path only. No document is read until mergeDocuments runs.
            PDFMergerUtility ut = new PDFMergerUtility();
            ut.setDestinationFileName(mergefilename.getAbsolutePath());
            f1 = new File(mergefilename.getAbsolutePath());
            for (int i = 0; i < filePathArrayList.size(); i++) {
                int finalI = i;
                // Posted before the file is added. Example with 4 files: at i = 1 the bar and
                // counter show 2/4, while the percentage is 1*100/4 = 25%, because it uses i and
                // not i+1.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bnp.setProgress(finalI +1);
                        progress.setText((finalI+1) + "/" + filePathArrayList.size());
                        int percentage = (finalI * 100 / filePathArrayList.size());
                        progressPer.setText( percentage  + "%");
                    }
                });
                if (!isCanceled) {
                  try{
                      // If adding one source throws, the message is shown and the loop goes on, so
                      // the remaining files are still merged without that one.
                      ut.addSource(filePathArrayList.get(i));
                  }
                  catch (Exception e){
                      runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Some PDF in Your list is Corrupted..!!", findViewById(R.id.llSnack), findViewById(R.id.rlMain));

                          }
                      });
                  }

                } else {
                    // The flag is reset here so the next merge starts clean. The partial output is
                    // then removed, and nothing is merged.
                    isCanceled=false;
                    if(f1.exists()){
                        f1.delete();
                    }
                    return "";
                }
            }
            try {
                // setupTempFileOnly keeps PDFBox buffers in temp files rather than main memory. An
                // OutOfMemoryError is still caught and reported, and an IOException ends with the
                // empty-string error result.
                ut.mergeDocuments(MemoryUsageSetting.setupTempFileOnly());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Out of memory, try with fewer files.", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                });
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            // A cancel pressed while the files were being merged removes what was written.
            if (isCanceled) {
                f1.delete();
                return "";
            }

            // This value is returned only when the merged file was written. The empty string is
            // the error and cancel signal, since the callable cannot return null.
            return "Successful";

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((s) -> {
            // Runs on the main thread. An empty result removes any leftover output and shows the
            // error message; any other result is success.
            pd.dismiss();
            if (s.isEmpty()) {
                if (f1 != null && f1.exists()) {
                    f1.delete();
                }
                Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Error When Creating", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
            } else {
                SplashActivity.isRated = true;
                PdfUtilMainActivity.isShownAd = true;
                // The shared list is emptied and the adapter told, so the screen is empty before
                // BackScreen leaves.
                filePathArrayList.clear();
                Utils.refreshFiles(MergePdfActivity.this, dir);
                Utils.refreshFiles(MergePdfActivity.this, mergefilename);
                adapter.notifyDataSetChanged();
                BackScreen();
            }
        }));

    }

    /**
     * Shows a long snackbar whose action opens mergefilename in a PDF viewer chosen by the user.
     * If no app can open PDFs, a toast is shown instead.
     */
    public void CustomSnackbar(String message, String action_name, View mainContent) {
        Snackbar snackbar = Snackbar.make(mainContent, message, Snackbar.LENGTH_LONG).setAction(action_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Above API 23 a FileProvider content URI is used, and the read-permission flag
                // lets the viewer open it. API 23 and lower, itself included, use a plain file
                // URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.ixneno.pdfutils.provider", mergefilename), "application/pdf");
                } else {
                    intent.setDataAndType(Uri.fromFile(mergefilename), "application/pdf");
                }

                // The viewer is not kept in the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                try {
                    startActivity(Intent.createChooser(intent, "Open File"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                }


            }
        });
        View sv = snackbar.getView();
        sv.setBackgroundColor(Color.DKGRAY);
        // snackbar_action and snackbar_text are the Material library's ids for the snackbar's
        // button and message views.
        TextView tvAction = sv.findViewById(R.id.snackbar_action);
        tvAction.setTextColor(getColor(R.color.alphablue));
        TextView tvText = sv.findViewById(R.id.snackbar_text);
        tvText.setTextColor(Color.WHITE);
        snackbar.show();

    }

    /**
     * Opens a name prompt. OK builds the path root/FolderName/name.pdf; for example, "report"
     * becomes .../report.pdf in the merge folder. A blank name or an existing file keeps the
     * dialog open with an error, and any other name closes it and starts the merge.
     */
    void createPdf() {

        LayoutInflater layoutInflater = LayoutInflater.from(MergePdfActivity.this);
        View promptView = layoutInflater.inflate(R.layout.pdf_name_prompt_menu, null);


        final EditText name = promptView.findViewById(R.id.inputpdfname);
        final Dialog builder = new Dialog(this, R.style.dialogTheme);
        builder.setContentView(promptView);
        Window window = builder.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            builder.getWindow().setGravity(Gravity.CENTER);
            builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            builder.getWindow().setWindowAnimations(R.style.DialogAnimation);
        }
        builder.setCancelable(false);

        builder.show();

        Button cancel = promptView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        Button ok = promptView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
                // Trimmed first, so a name made only of spaces counts as blank.
                String pdfname = name.getText().toString().trim();
                if (pdfname.equals("")) {
                    name.setError("Name cannot be blank");
                } else {
                    mergefilename = new File(Environment.getExternalStorageDirectory(
                    ) + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName + "/" + pdfname + ".pdf");
                    if (!mergefilename.exists()) {
                        builder.dismiss();
                        // Cleared before starting, so a cancel flag left over from an earlier
                        // merge cannot stop this one at its first file.
                        isCanceled=false;
                        CreatingPdfDisposable();

                    } else {
                        name.setError("File name already exists");
                    }
                }
            }
        });
    }

    /**
     * The whole setup sits in one try block. Any failure is only printed and leaves the screen
     * partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_merge_pdf);
            Ad_Constants.loadBanner(MergePdfActivity.this, findViewById(R.id.adView), findViewById(R.id.frmShimmer), findViewById(R.id.bannerView));

            coordinatorLayout = findViewById(R.id.main_content);
            filePathListView = findViewById(R.id.filepathlistview);
            filePathArrayList = new ArrayList<>();
            adapter = new Adapter(filePathArrayList, MergePdfActivity.this);
            // The callback is given the adapter, whose onItemMove and onItemDismiss change the
            // shared list in place.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(filePathListView);

            filePathListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            mergePdf = findViewById(R.id.select_pdf);
            bg_img = findViewById(R.id.bg_img);
            setToolbar(getString(R.string.merge_pdf));
            FolderName = getString(R.string.merge_pdf_folder);
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName + "/" + FolderName);
            // mkdir creates only the last path level, so it succeeds only if the root folder
            // already exists.
            if (!dir.exists()) {
                dir.mkdir();
            }


            filePathListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A downward scroll hides the button. Any other scroll, including dy of 0,
                    // shows it again.
                    if (dy > 0) {
                        mergePdf.setVisibility(View.GONE);
                    } else {
                        mergePdf.setVisibility(View.VISIBLE);

                    }
                }
            });

            mergePdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), FileMangerActivity.class);
                    intent.putExtra("multiSelection",true);
                    activityLauncher.launch(intent, result -> {
                        // A cancelled picker, or one that returns no data, leaves the list
                        // unchanged.
                        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
                            return;
                        }
                        // Selection is validated one file at a time. There is no duplicate check,
                        // so the same path can be added more than once.
                        ArrayList<PdfModel> selectedItems = result.getData().getParcelableArrayListExtra("SelectedItem");
                        boolean isPassFile=false;
                        for (PdfModel fileinfo : selectedItems) {
                            try {
                                // Each file is loaded only to test whether it opens and is
                                // encrypted, then closed. A load failure counts the same as a
                                // password-protected file.
                                PDDocument document = PDDocument.load(new File(fileinfo.getFilepath()), MemoryUsageSetting.setupTempFileOnly());
                                if (!document.isEncrypted()) {
                                    bg_img.setVisibility(View.GONE);
                                    filePathArrayList.add(fileinfo.getFilepath());
                                    filePathListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    isPassFile=true;
                                }
                                document.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                                isPassFile=true;
                            }
                        }
                        // Shown once after the loop, however many files were rejected.
                        if(isPassFile){
                            Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Password protected file not acceptable..!", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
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
        // Dispose stops the result of a merge still running from reaching this destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            try {
                // A merge needs at least two paths; with zero or one, the prompt is not shown.
                if (filePathArrayList.size() > 1) {
                    createPdf();
                } else {
                    Utils.toastShortDebugLL(PdfUtilMainActivity.context, "Please Select atleast 2 Files", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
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
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The title is shown in a separate TextView, so the toolbar's own title is set empty. Both the
     * navigation click and onSupportNavigateUp finish the activity.
     */
    protected void setToolbar(String name) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.title_text);
        toolbar_title.setText(name);
        toolbar.setTitle("");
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


    /**
     * Binds the shared path list to the RecyclerView, showing one card per path that shows the
     * file name. It also applies the drag and swipe edits made through ItemTouchHelperAdapter.
     */
    public class Adapter extends RecyclerView.Adapter implements MergePdfActivity.ItemTouchHelperAdapter {

        ArrayList<String> stringArrayList;
        Context context;

        public Adapter(ArrayList<String> stringArrayList, Context context) {
            this.stringArrayList = stringArrayList;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return stringArrayList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof Viewholder) {
                ((Viewholder) holder).textView.setText(FilenameUtils.getName(stringArrayList.get(position)));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new Viewholder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_layout, parent, false));
        }

        @Override
        public void onItemDismiss(int position) {
            // The list is changed first, then the view is told, so the removal animation matches
            // the data.
            stringArrayList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {

            // An item moves by adjacent swaps, so the items between the two positions shift one
            // place. Example: in [A,B,C,D], moving 0 to 2 swaps (0,1) to give B,A,C,D, then (1,2)
            // to give B,C,A,D.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(stringArrayList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(stringArrayList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);

        }

        /**
         * Holds the name TextView and the card that opens the file on tap.
         */
        public class Viewholder extends RecyclerView.ViewHolder {

            TextView textView;
            CardView cardView;

            public Viewholder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.list_item_tv);
                cardView = itemView.findViewById(R.id.cardMain);

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current absolute position is used, so a tap after a drag or
                        // swipe opens the path now shown in that row.
                        Utils.openFile(context, stringArrayList.get(getAbsoluteAdapterPosition()));
                    }
                });
            }

        }
    }


    /**
     * Callbacks a drag-and-swipe handler calls to change the list. The Adapter implements them by
     * editing its list and notifying the RecyclerView.
     */
    public interface ItemTouchHelperAdapter {
        void onItemDismiss(int position);

        void onItemMove(int fromPosition, int toPosition);
    }
}
