/*
 * Counts the generated PDFs in each operation's output folder and lets the user open any folder's
 * files in a list screen. onCreate creates eight empty lists and binds eight cards with their
 * count labels. It then scans the app's root folder on an io thread with get_directory, filing
 * each PDF into the list whose name matches its parent folder, and on the main thread it shows the
 * counts and re-enables the cards. getDatabyUri fills the same lists from a MediaStore query
 * instead, run through openDisposal. Each card sends its list to PdfFileListActivity and, on
 * RESULT_OK, takes back the returned list and refreshes its count.
 */
package com.ixneno.pdfutils.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Ad_Constants;
import com.ixneno.pdfutils.Utils.BetterActivityResult;
import com.ixneno.pdfutils.models.AllFileModel;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GeneratePdfActivity extends AppCompatActivity {
    /**
     * Created together with the activity instance, so registration happens before the activity
     * starts; each card's launch call passes its own callback for that card's result.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    /**
     * Holds the scan subscriptions so onDestroy can cancel them together.
     */
    public CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Read in onCreate from the launching intent's "PagerPosition" extra, and 0 when that extra is
     * absent.
     */
    public int PagerPosition;
    int flag = 0;
    TextView name1, size, size1, size2, size3, size4, size5, size6, size7, text;
    CardView merge_pdf, split_pdf, delete_pdf, lock_pdf, unlock_pdf, extract_pdf, rotate_pdf, add_watermark_pdf;
    ArrayAdapter<String> fileList1;
    ListView list1;
    File currentFile;
    String path;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> item1 = null;
    private List<String> path1 = null;
    /**
     * One list per output folder. Each is filled by a scan, handed whole to the list screen, and
     * replaced or refilled from that screen's result.
     */
    private ArrayList<AllFileModel> mergeFileList;
    private ArrayList<AllFileModel> splitFileList;
    private ArrayList<AllFileModel> deletePageFileList;
    private ArrayList<AllFileModel> extractPageFileList;
    private ArrayList<AllFileModel> lockFileList;
    private ArrayList<AllFileModel> unlockFileList;
    private ArrayList<AllFileModel> rotateFileList;
    private ArrayList<AllFileModel> addWatermarkFileList;

    ProgressBar progressBar;
    File rootFolder;

    /**
     * Fills the eight lists from MediaStore rows instead of walking folders, matching each row by
     * its bucket (folder) display name. Rows are queried newest first, so each list comes out
     * newest first. Each entry's path is the row's content URI string, not a file path as in
     * get_directory. Rows are appended without clearing, so the lists should be empty beforehand
     * for the counts to reflect one pass.
     */
    private void getDatabyUri() {
        // Builds a one-element array and, through the assignment inside it, also sets the path
        // field to external storage plus the app's root folder name.
        String[] strings = {path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName};

        DecimalFormat decimalFormat = new DecimalFormat("0");
        DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        // The selection ORs together equality tests on BUCKET_DISPLAY_NAME, pasting each folder
        // name from the string resources in single quotes.
        String selection = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "='" + getString(R.string.merge_pdf_folder) + "'" + " OR " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "='" + getString(R.string.split_pdf_folder) + "' OR " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "='" + getString(R.string.delete_page_folder) + "' OR " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "='" + getString(R.string.extract_page_folder) + "' OR " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "='" + getString(R.string.lock_page_folder) + "' OR " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "='" + getString(R.string.unlock_page_folder) + "' OR " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "='" + getString(R.string.rotate_pdf_folder) + "'";

        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE};
        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), projection, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        // A null cursor or zero rows leaves every list untouched.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                // The file's URI is the external Files collection URI with the row's _ID appended.
                Uri fileUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                String path = String.valueOf(fileUri);
                // Rows with no display name or a non-positive size are skipped. Inside a do-while,
                // continue jumps to the moveToNext condition, so the loop still advances.
                if (TextUtils.isEmpty(name) || size <= 0) {
                    continue;
                }
                Log.d("TAG", "getDatabyUri: " + name);
                // Integer division drops the remainder before it becomes a double. For example,
                // 3,670,016 bytes gives 3584 KB, then 3.5, which shows as "3.50MB".
                double kb = size / 1024;
                double mb = kb / 1024.0;

                // Sizes above 1 MB print with two decimals and smaller ones as whole KB. For
                // example, 1,048,576 bytes gives kb 1024 and mb exactly 1.0, which is not above
                // 1.0, so it shows "1024KB".
                String fileSize = 1.0d < mb ? decimalFormat1.format(mb).concat("MB") : (decimalFormat.format(Math.round(kb)).concat("KB"));

                // DATE_MODIFIED is in seconds
                if(bucketName.equals(getString(R.string.merge_pdf_folder)))
                    mergeFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));
                // Each test is independent, so a row goes into every list whose folder name equals
                // its bucket name; with distinct folder names that is exactly one list.
                if(bucketName.equals(getString(R.string.split_pdf_folder)))
                    splitFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));
                if (bucketName.equals(getString(R.string.delete_page_folder)))
                    deletePageFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));
                if (bucketName.equals(getString(R.string.extract_page_folder)))
                    extractPageFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));
                if (bucketName.equals(getString(R.string.lock_page_folder)))
                    lockFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));
                if (bucketName.equals(getString(R.string.unlock_page_folder)))
                    unlockFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));
                if (bucketName.equals(getString(R.string.rotate_pdf_folder)))
                    rotateFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));
                if (bucketName.equals(getString(R.string.add_watermark_folder)))
                    addWatermarkFileList.add(new AllFileModel(name, simpleDateFormat.format(date*1000), fileSize, path, size));

            } while (cursor.moveToNext());
        }
    }

    /**
     * Walks rootFolderPath depth-first and adds each non-hidden PDF to the list named after the
     * folder directly holding it; PDFs whose parent folder matches none of the names are skipped.
     * Returns false only when listFiles gives null, as for a path that is not a readable
     * directory, and true for an empty or listed folder. Each recursive call's result is ignored,
     * and all calls add to the same shared lists.
     */
    private boolean get_directory(String rootFolderPath) {

        DecimalFormat decimalFormat = new DecimalFormat("0");
        DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
        File listFile = new File(rootFolderPath);
        File[] files = listFile.listFiles();

        if (null != files) {
            // An empty folder adds nothing and counts as success.
            if (files.length == 0) return true;
            // newest first
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    // A larger lastModified sorts first. Equal times return 0, and because
                    // Arrays.sort on objects is stable, those files keep their listFiles order.
                    if (object1.lastModified() > object2.lastModified()) {
                        return -1;
                    } else if (object1.lastModified() < object2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (File file : files) {
                // Hidden entries, whether files or folders, are skipped together with everything
                // beneath them.
                if (!file.isHidden()) {
                    // Subfolders are descended into as they come up in the sorted order, so each
                    // folder's files are appended in its own newest-first order.
                    if (file.isDirectory()) get_directory(file.getAbsolutePath());
                    else {
                        // Only these two exact-case extensions match, so a name such as "x.Pdf" is
                        // ignored.
                        if (file.getName().endsWith(".pdf") || file.getName().endsWith(".PDF")) {
                            double length = file.length();
                            // Because length is already a double, the KB value keeps its fraction
                            // here. For example, 1,572,864 bytes gives 1536.0 KB and 1.5 MB, shown
                            // as "1.50MB"; 512,000 bytes gives 500 KB, about 0.49 MB, shown as
                            // "500KB".
                            double kb = length / 1024.0;
                            double mb = kb / 1024.0;
                            String lengthByte = 1 < mb ? (decimalFormat1.format(mb).concat("MB")) : (decimalFormat.format(Math.round(kb)).concat("KB"));
                            // lastModified is in milliseconds, which is what format expects, so no
                            // scaling is needed.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                            // getParentFile is non-null here because the file came from listing a
                            // folder; as in getDatabyUri, each test runs independently.
                            if(file.getParentFile().getName().equals(getString(R.string.merge_pdf_folder)))
                                mergeFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                            if(file.getParentFile().getName().equals(getString(R.string.split_pdf_folder)))
                                splitFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                            if (file.getParentFile().getName().equals(getString(R.string.delete_page_folder)))
                                deletePageFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                            if (file.getParentFile().getName().equals(getString(R.string.extract_page_folder)))
                                extractPageFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                            if (file.getParentFile().getName().equals(getString(R.string.lock_page_folder)))
                                lockFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                            if (file.getParentFile().getName().equals(getString(R.string.unlock_page_folder)))
                                unlockFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                            if (file.getParentFile().getName().equals(getString(R.string.rotate_pdf_folder)))
                                rotateFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                            if (file.getParentFile().getName().equals(getString(R.string.add_watermark_folder)))
                                addWatermarkFileList.add(new AllFileModel(file.getName(), simpleDateFormat.format(file.lastModified()), lengthByte, file.getAbsolutePath(), length));
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs getDatabyUri on an io thread with the same progress bar and disable/enable wrapping as
     * onCreate's folder scan, then writes all eight counts on the main thread.
     */
    private void openDisposal() {
        progressBar.setVisibility(View.VISIBLE);
        setViewInteract((View) merge_pdf.getParent(), false);
        disposable.add(Observable.fromCallable(() -> {
                    getDatabyUri();
                    // The callable returns a non-null value because RxJava 2 does not allow null
                    // emissions; the value itself is ignored.
                    return false;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    progressBar.setVisibility(View.GONE);
                    setViewInteract((View) merge_pdf.getParent(), true);
                    size.setText(mergeFileList.size()+"");
                    size1.setText(splitFileList.size()+"");
                    size2.setText(deletePageFileList.size()+"");
                    size3.setText(extractPageFileList.size()+"");
                    size4.setText(lockFileList.size()+"");
                    size5.setText(unlockFileList.size()+"");
                    size6.setText(rotateFileList.size()+"");
                    size7.setText(addWatermarkFileList.size()+"");
                }));
    }

    /**
     * Sets enabled on v and, recursively, on every descendant, since calling setEnabled on a
     * ViewGroup alone does not stop clicks on its children.
     */
    private void setViewInteract(View v, boolean enable) {
        v.setEnabled(enable);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setViewInteract(((ViewGroup) v).getChildAt(i), enable);
            }
        }
    }

    /**
     * Must run before either scan and before any card is clicked, since they all add to or read
     * these lists; calling it again drops whatever a scan has collected.
     */
    private void setupArrayList() {
        mergeFileList = new ArrayList<>();
        splitFileList = new ArrayList<>();
        deletePageFileList = new ArrayList<>();
        extractPageFileList = new ArrayList<>();
        lockFileList = new ArrayList<>();
        unlockFileList = new ArrayList<>();
        rotateFileList = new ArrayList<>();
        addWatermarkFileList = new ArrayList<>();
    }

    /**
     * Shared by the back dispatcher, the toolbar navigation click and onSupportNavigateUp. It
     * finishes the activity without setting a result.
     */
    public void onBackPressedCall() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, leaving bound only the views
        // reached so far; the back callback below is registered either way.
        try {
            setContentView(R.layout.activity_generate_pdf);
            Ad_Constants.loadBanner(this, findViewById(R.id.adView), findViewById(R.id.frmShimmer), findViewById(R.id.bannerView));
            setToolbar("Generated PDF Files");
            // The lists are created before the scan starts and before any card can be clicked.
            setupArrayList();

            merge_pdf = findViewById(R.id.merge_pdf);
            split_pdf = findViewById(R.id.split_pdf);
            delete_pdf = findViewById(R.id.delete_pdf);
            extract_pdf = findViewById(R.id.extract_pdf);
            lock_pdf = findViewById(R.id.lock_pdf);
            unlock_pdf = findViewById(R.id.unlock_pdf);
            rotate_pdf = findViewById(R.id.rotate_pdf);
            add_watermark_pdf = findViewById(R.id.add_watermark_pdf);
            name1 = findViewById(R.id.name1);
            // size through size7 show the merge, split, delete-page, extract-page, lock, unlock,
            // rotate and watermark counts, in that order.
            size = findViewById(R.id.size);
            size1 = findViewById(R.id.size1);
            size2 = findViewById(R.id.size2);
            size3 = findViewById(R.id.size3);
            size4 = findViewById(R.id.size4);
            size5 = findViewById(R.id.size5);
            size6 = findViewById(R.id.size6);
            size7 = findViewById(R.id.size7);

            merge_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if PdfFileListActivity is already in the task,
                    // the activities above it are cleared and it is brought forward instead of a
                    // new one being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // name1 carries the screen title. Every card sends its list under the key
                    // "mergeFileList", and the result must return it under that same key.
                    i.putExtra("name1", "Merge PDF");
                    i.putExtra("mergeFileList", mergeFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // A RESULT_OK with no data intent leaves the list and its count as
                            // they were.
                            if (result.getData() == null) return;
                            // Clearing and refilling keeps the same list object, so later launches
                            // and the count label both see the edited contents.
                            mergeFileList.clear();
                            mergeFileList.addAll(result.getData().getParcelableArrayListExtra("mergeFileList"));
                            Log.i("jjjj", "onActivityResult: " + mergeFileList.size());
                            size.setText(mergeFileList.size() + "");
                        }
                    });
                }
            });
            split_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    i.putExtra("name1", "Split PDF");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("mergeFileList", splitFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() == null) return;
                            splitFileList.clear();
                            splitFileList.addAll(result.getData().getParcelableArrayListExtra("mergeFileList"));
                            Log.i("jjjj", "onActivityResult: " + splitFileList.size());
                            size1.setText(splitFileList.size() + "");
                        }
                    });
                }
            });
            delete_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("name1", "Delete Page");
                    i.putExtra("mergeFileList", deletePageFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() == null) return;
                            deletePageFileList.clear();
                            deletePageFileList.addAll(result.getData().getParcelableArrayListExtra("mergeFileList"));
                            size2.setText(deletePageFileList.size() + "");
                        }
                    });
                }
            });
            extract_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("name1", "Extract Page");
                    i.putExtra("mergeFileList", extractPageFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() == null) return;
                            extractPageFileList.clear();
                            extractPageFileList.addAll(result.getData().getParcelableArrayListExtra("mergeFileList"));
                            size3.setText(extractPageFileList.size() + "");
                        }
                    });
                }
            });
            lock_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("name1", "Lock PDF");
                    i.putExtra("mergeFileList", lockFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() == null) return;
                            lockFileList.clear();
                            lockFileList.addAll(result.getData().getParcelableArrayListExtra("mergeFileList"));
                            size4.setText(lockFileList.size() + "");
                        }
                    });
                }
            });
            unlock_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("name1", "Unlock PDF");
                    i.putExtra("mergeFileList", unlockFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() == null) return;
                            unlockFileList.clear();
                            unlockFileList.addAll(result.getData().getParcelableArrayListExtra("mergeFileList"));
                            size5.setText(unlockFileList.size() + "");
                        }
                    });
                }
            });
            rotate_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("name1", "Rotate Page");
                    i.putExtra("mergeFileList", rotateFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() == null) return;
                            rotateFileList.clear();
                            rotateFileList.addAll(result.getData().getParcelableArrayListExtra("mergeFileList"));
                            size6.setText(rotateFileList.size() + "");
                        }
                    });
                }
            });
            add_watermark_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GeneratePdfActivity.this, PdfFileListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("name1", "Add Watermark");
                    i.putExtra("mergeFileList", addWatermarkFileList);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // Unlike the other cards, this handler assigns the returned list to
                            // the field instead of refilling the existing list, and the count then
                            // reads the new list.
                            addWatermarkFileList = result.getData().getParcelableArrayListExtra("mergeFileList");
                            size7.setText(addWatermarkFileList.size() + "");
                        }
                    });
                }
            });

            PagerPosition = getIntent().getIntExtra("PagerPosition", 0);
            progressBar = findViewById(R.id.pb_file_pick);
            // Same root as the path built in getDatabyUri: external storage plus the app's root
            // folder name.
            rootFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName);
            progressBar.setVisibility(View.VISIBLE);
            // The file-system scan runs on the io thread; the count labels are written only on the
            // main thread after it completes. Till then the cards are disabled, so none hands over
            // a list the scan is still filling.
            setViewInteract((View) merge_pdf.getParent(), false);
            disposable.add(Observable.fromCallable(() -> {
                        // get_directory's boolean is dropped; a missing or unreadable root simply
                        // leaves every list empty and every count at 0.
                        get_directory(rootFolder.getPath());
                        return false;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        progressBar.setVisibility(View.GONE);
                        setViewInteract((View) merge_pdf.getParent(), true);
                        size.setText(mergeFileList.size() + "");
                        size1.setText(splitFileList.size() + "");
                        size2.setText(deletePageFileList.size() + "");
                        size3.setText(extractPageFileList.size() + "");
                        size4.setText(lockFileList.size() + "");
                        size5.setText(unlockFileList.size() + "");
                        size6.setText(rotateFileList.size() + "");
                        size7.setText(addWatermarkFileList.size() + "");
                    }));

        }catch (Exception e){
            e.printStackTrace();
        }

        // Registered with this activity as the lifecycle owner, so the callback is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCall();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing the subscriptions keeps a scan that is still running from calling its
        // main-thread subscriber after the views are gone.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() runs first, and then the default up-navigation result is returned.
        onBackPressedCall();
        return super.onSupportNavigateUp();
    }

    /**
     * The title goes into the custom title_text view, and the toolbar's own title is blanked so
     * the text isn't shown twice. getSupportActionBar returns the toolbar only after
     * setSupportActionBar, which is why the calls come in this order.
     */
    protected void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleTextView = findViewById(R.id.title_text);
        titleTextView.setText(title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // Handling the navigation click directly makes the up arrow finish the activity through
        // the same path as back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedCall();
            }
        });
    }
}
