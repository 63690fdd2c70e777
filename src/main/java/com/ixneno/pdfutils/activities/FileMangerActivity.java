/*
 * Lets the user pick one or more PDF files from shared storage and returns them to the activity
 * that launched it. On create it checks storage access: all-files access on Android 11 and later,
 * the read and write runtime permissions below that. Until access is granted it keeps asking
 * through dialogs, the system settings screens or a runtime request. Once granted, a MediaStore
 * query fills PDFFilesList, which is sorted by name and bound to the list adapter. A tap returns
 * one file at once in single selection, and the Done item returns the checked files in multi
 * selection, both under the "SelectedItem" extra with RESULT_OK.
 */
package com.ixneno.pdfutils.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Ad_Constants;
import com.ixneno.pdfutils.Utils.BetterActivityResult;
import com.ixneno.pdfutils.Utils.Utils;
import com.ixneno.pdfutils.adapters.ChoosePDFListViewAdapter;
import com.ixneno.pdfutils.models.PdfModel;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class FileMangerActivity extends AppCompatActivity {
    /**
     * Set up while the activity is being constructed; every settings screen opened below is
     * launched through it, with a callback that rechecks access when the screen returns.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    /**
     * Holds the result of the check in init; true means access was already held and loading began
     * straight away.
     */
    public boolean permissionNotify = false;
    /**
     * Read from the "multiSelection" extra in onCreate, false when absent; it decides whether Done
     * is shown and whether a tap returns at once.
     */
    public boolean isMultiSelection = false;
    Context mContext;
    File homeDirectory;
    /**
     * Filled by onLoadFinished and passed by reference to the adapter; Done scans this full list,
     * not the search-filtered one, for checked items.
     */
    List<PdfModel> PDFFilesList = new ArrayList<>();
    /**
     * Stays null until the first load finishes, which is why the search listener checks it first.
     */
    ChoosePDFListViewAdapter adapter;
    RecyclerView rvChoosePdfList;
    SpinKitView pdfProgress;
    ImageView noDataLayout;

    /**
     * Explains the need for storage access after a runtime denial and cannot be cancelled. "ok"
     * repeats the runtime request with code 1001, so the answer comes back to
     * onRequestPermissionsResult. "Settings" opens this app's details screen, and on return either
     * loads the files or shows this dialog again with the same status. The dialog therefore recurs
     * until access is granted.
     */
    private void alertStoragePermission(int status) {
        View layoutNotification = getLayoutInflater().inflate(R.layout.dialog_permissions, null, false);
        Dialog dialog = new Dialog(mContext, R.style.dialogTheme);
        dialog.setContentView(layoutNotification);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        ImageView imgPermission = layoutNotification.findViewById(R.id.imgPermission);
        CardView cardSave = layoutNotification.findViewById(R.id.cardSave);
        CardView cardCancel = layoutNotification.findViewById(R.id.cardCancel);

        TextView txtCancel = layoutNotification.findViewById(R.id.txtCancel);
        TextView txtPermissionMsg = layoutNotification.findViewById(R.id.txtPermissionMsg);
        TextView txtSave = layoutNotification.findViewById(R.id.txtSave);

        imgPermission.setVisibility(View.GONE);
        txtPermissionMsg.setText("Storage permission is required in order to provide manage and edit PDF feature, please enable permission.");
        txtCancel.setText("ok");
        txtSave.setText("Settings");
        // Status -1 leaves only "Settings"; INVISIBLE keeps the button's space so the layout does
        // not shift. Any other status shows both buttons.
        if (status == -1) cardCancel.setVisibility(View.INVISIBLE);
        cardCancel.setOnClickListener(view -> {
            dialog.dismiss();
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        });
        cardSave.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixneno.pdfutils"));
            activityLauncher.launch(intent, result -> {
                if (Utils.checkStoragePermissionApi19(mContext))
                    getAllPdf();
                else
                    alertStoragePermission(status);
            });
        });
    }

    /**
     * Runs one MediaStore query through a CursorLoader and appends each matching file to
     * PDFFilesList. The loader delivers the cursor to onLoadFinished on the main thread, so the
     * list and views are updated there.
     */
    private void getPdfFiles() {

        // Loader id 1 is the only loader here. restartLoader runs a new query even when a loader
        // with this id is kept across a rotation, since the cursor it delivered was closed below.
        LoaderManager.getInstance(FileMangerActivity.this).restartLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {


            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                // Of these columns, onLoadFinished reads only path, date added and size, looking
                // each one up by name.
                final String[] projection = new String[]{
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.TITLE};

                // Matches rows whose MIME type starts with the type mapped from "pdf" or "PDF".
                // For example, a mapping of "application/pdf" gives MIME_TYPE LIKE
                // 'application/pdf%' for each half of the OR.
                String mimeTypePdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
                String mimeTypeUpperPdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("PDF");
                String selection = MediaStore.Files.FileColumns.MIME_TYPE
                        + " LIKE '" + mimeTypePdf + "%' OR " + MediaStore.Files.FileColumns.MIME_TYPE
                        + " LIKE '" + mimeTypeUpperPdf + "%' ";

                // The "external" Files table covers every indexed file on shared external storage,
                // not only media files.
                Uri queryUri = MediaStore.Files.getContentUri("external");
                // Rows arrive newest first, but that order is replaced by the name sort once
                // loading finishes.
                return new CursorLoader(
                        mContext,
                        queryUri,
                        projection,
                        selection,
                        null,
                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
                );

            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

                // A size or date that fails to parse ends the loop at that row; files added before
                // it are kept and still shown below.
                try {
                    if (data != null) {
                        if (!data.isClosed()) {
                            Log.d("TAG", "onLoadFinished: " + data.getCount());
                            // An empty cursor makes moveToFirst false, so the loop is skipped and
                            // noDataView shows the placeholder.
                            if (data.moveToFirst()) {
                                // Indexes are looked up once before the loop, because they are the
                                // same for every row.
                                int idxPath = data.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                                int idxDate = data.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                                int idxTitle = data.getColumnIndex(MediaStore.MediaColumns.TITLE);
                                int idxSize = data.getColumnIndex(MediaStore.MediaColumns.SIZE);

                                do {
                                    PdfModel pdfModel = new PdfModel();
                                    File file = new File(data.getString(idxPath));
                                    Log.d("TAG", "onLoadFinished: " + file.getAbsolutePath());
                                    // The filename is the text after the last "/", so
                                    // "/storage/emulated/0/Download/a.pdf" gives "a.pdf". A path
                                    // with no slash gives index -1 + 1 = 0, which keeps the whole
                                    // string.
                                    pdfModel.setFilename(data.getString(idxPath).substring(data.getString(idxPath).lastIndexOf("/") + 1));
                                    pdfModel.setFilepath(data.getString(idxPath));


                                    // only files with a known, non-zero size and date are listed
                                    if (!TextUtils.isEmpty(data.getString(idxSize)) && !TextUtils.isEmpty(data.getString(idxDate))) {
                                        // DATE_ADDED is in seconds since the epoch, and the model
                                        // takes milliseconds, so 1,000 seconds becomes 1,000,000
                                        // ms.
                                        long mDate = Long.parseLong(data.getString(idxDate)) * 1000;
                                        pdfModel.setFileDateTime(mDate);
                                        pdfModel.setFileLength(Long.parseLong(data.getString(idxSize)));
                                        // Zero-length files are left out even when their size and
                                        // date are present.
                                        if (pdfModel.getFileLength() > 0) {
                                            PDFFilesList.add(pdfModel);
                                        }
                                    }

                                } while (data.moveToNext());
                            }
                            data.close();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Sorting ignores case, so "b.pdf" and "A.pdf" end up as "A.pdf", "b.pdf".
                Collections.sort(PDFFilesList, (pdfModel, t1) -> pdfModel.getFilename().compareToIgnoreCase((t1.getFilename())));
                // The placeholder is set first, then a new adapter is built over the sorted list,
                // and only then is the spinner from init hidden.
                noDataView();
                setRecyclerView();
                pdfProgress.setVisibility(View.GONE);
            }

            // Nothing to release: the cursor was already closed, and the list holds values copied
            // out of it.
            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {

            }
        });


    }

    /**
     * Shown on Android 11 and later when all-files access is missing, and cannot be cancelled. The
     * confirm button opens the all-files access settings through showPermissionNotifyDialog.
     * Cancel finishes the activity without setting a result, so the caller gets nothing back.
     */
    private void openDialogPermission() {
        View layoutNotification = getLayoutInflater().inflate(R.layout.dialog_permissions, null, false);
        Dialog dialog = new Dialog(mContext, R.style.dialogTheme);
        dialog.setContentView(layoutNotification);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        ImageView imgPermission = layoutNotification.findViewById(R.id.imgPermission);
        CardView cardSave = layoutNotification.findViewById(R.id.cardSave);
        CardView cardCancel = layoutNotification.findViewById(R.id.cardCancel);
        // Glide loads the animated raw resource into the dialog image; alertStoragePermission
        // hides this image instead.
        Glide.with(this).load(R.raw.permission_switch).into(imgPermission);
        cardSave.setOnClickListener(view -> {
            dialog.dismiss();
            showPermissionNotifyDialog();
        });
        cardCancel.setOnClickListener(view -> {
            dialog.dismiss();
            finish();

        });
    }

    /**
     * Single entry point for loading, called once access is confirmed by init, the dialog
     * callbacks or the permission result. The listing itself comes from the MediaStore query that
     * getDirectoryList reaches through getPdfFiles.
     */
    public void getAllPdf() {
        homeDirectory = Environment.getExternalStorageDirectory();
        getDirectoryList(homeDirectory);
    }

    public void getDirectoryList(File files) {

        getPdfFiles();
    }


    /**
     * Views must be bound before the check, because a load started from here touches them when it
     * finishes. The spinner stays visible until onLoadFinished hides it.
     */
    public void init() {
        pdfProgress = findViewById(R.id.pdfProgress);
        rvChoosePdfList = findViewById(R.id.rvChoosePdfList);
        noDataLayout = findViewById(R.id.noImg);
        pdfProgress.setVisibility(View.VISIBLE);

        // Android 11 and later check all-files access; older versions check the runtime storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionNotify = Utils.checkStoragePermissionApi30(mContext);
        } else {
            permissionNotify = Utils.checkStoragePermissionApi19(mContext);
        }
        if (!permissionNotify) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later an explanation dialog comes first, because all-files
                // access can only be granted in system settings. Older versions ask directly with
                // request code 1001.
                openDialogPermission();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            }
        } else {
            getAllPdf();
        }
    }

    public void noDataView() {
        // The placeholder image shows only when no file passed the filters in onLoadFinished.
        noDataLayout.setVisibility(PDFFilesList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manger);
        // mContext must be set before init, since the permission checks and dialogs use it.
        mContext = FileMangerActivity.this;
        Ad_Constants.loadBanner(FileMangerActivity.this, findViewById(R.id.adView), findViewById(R.id.frmShimmer), findViewById(R.id.bannerView));


        // Read before setToolbar and init, so the menu and the adapter see the right mode.
        isMultiSelection = getIntent().getBooleanExtra("multiSelection", false);
        setToolbar();
        init();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.all_files_menu, menu);
        // Done is shown only in multi selection; in single selection a tap returns the file
        // itself.
        menu.findItem(R.id.menu_Done).setVisible(isMultiSelection);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Collects the checked models; the stream on Android N and later and the loop on older
        // versions give the same list. With nothing checked it shows a message, returns false and
        // the activity stays open.
        if (item.getItemId() == R.id.menu_Done) {
            pdfProgress.setVisibility(View.VISIBLE);
            List<PdfModel> pdfModelList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                pdfModelList = PDFFilesList.stream().filter(PdfModel::isChecked).collect(Collectors.toList());
            else
                for (PdfModel model : PDFFilesList) if (model.isChecked()) pdfModelList.add(model);
            if (pdfModelList.size() == 0) {
                Utils.toastShortDebugRL(mContext, "Select 0 Items.", findViewById(R.id.llSnack), findViewById(R.id.rlMain));
                pdfProgress.setVisibility(View.GONE);
                return false;
            }
            // The result is written onto the launching intent itself, so the caller receives its
            // own extras back along with "SelectedItem".
            Intent i = getIntent();
            i.putParcelableArrayListExtra("SelectedItem", (ArrayList<? extends Parcelable>) pdfModelList);
            setResult(RESULT_OK, i);
            pdfProgress.setVisibility(View.GONE);
            finish();
            return true;
        } else if (item.getItemId() == R.id.search) {
            // The SearchView is restyled each time the item is selected, with a white close icon,
            // white text and a translucent hint.
            SearchView searchView = (SearchView) item.getActionView();
            ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            closeButton.setImageTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.white)));

            EditText textview = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            textview.setTextColor(ColorStateList.valueOf(this.getResources().getColor(R.color.white)));
            textview.setHint("Search here");
            textview.setHintTextColor(this.getResources().getColor(R.color.Transwhite));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String keyword) {
                    if (adapter == null) {
                        return false;
                    }
                    adapter.getFilter().filter(keyword);
                    return false;
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                // An interrupted request delivers empty arrays and is taken as cancelled.
                if (grantResults.length < 2) break;
                // Loading starts only when both write and read are granted.
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    getAllPdf();
                } else {
                    // A rationale after a denial means the system will still show the request, so
                    // both dialog buttons are offered. When no rationale is offered and write was
                    // denied, the request will not be shown again, so only "Settings" remains
                    // (status -1).
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        alertStoragePermission(0);
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        alertStoragePermission(-1);
                    } else {
                        // Reached when write was granted but read was not and no rationale is
                        // offered. The app details screen opens directly, and on return the app
                        // either loads or asks again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixneno.pdfutils"));
                        activityLauncher.launch(intent, result -> {
                            if (Utils.checkStoragePermissionApi19(mContext))
                                getAllPdf();
                            else
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter over PDFFilesList after each load. In multi selection the tap callback
     * does nothing here; the checked state is read from each PdfModel when Done is pressed.
     */
    public void setRecyclerView() {
        rvChoosePdfList.setHasFixedSize(true);
        rvChoosePdfList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChoosePDFListViewAdapter(this, PDFFilesList, isMultiSelection, ((view, position) -> {
            // single selection returns the tapped file immediately
            if (!isMultiSelection) {
                List<PdfModel> pdfModelList = new ArrayList<>();
                // The position refers to the list as currently shown, which may be
                // search-filtered, so the model is taken from the adapter's filtered list rather
                // than from PDFFilesList.
                pdfModelList.add(adapter.getFilterList().get(position));
                Intent i = getIntent();
                i.putParcelableArrayListExtra("SelectedItem", (ArrayList<? extends Parcelable>) pdfModelList);
                setResult(RESULT_OK, i);
                pdfProgress.setVisibility(View.GONE);
                finish();
            }
        }));
        rvChoosePdfList.setAdapter(adapter);

    }


    /**
     * The title goes in the layout's own TextView, and the toolbar title is blanked so it does not
     * appear twice. The back arrow goes through the back dispatcher, the same path as the system
     * back action.
     */
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title_text);
        title.setText("Select File");

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed());
    }

    /**
     * On Android 11 and later it opens the all-files access screen for this app. On return it
     * loads if access was granted, or shows openDialogPermission again, so the loop ends only with
     * access or a cancel. On older versions it falls back to the runtime request with code 1001.
     */
    public void showPermissionNotifyDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.parse("package:com.ixneno.pdfutils");
            Intent getpermission = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            activityLauncher.launch(getpermission, result -> {
                if (Utils.checkStoragePermissionApi30(mContext))
                    getAllPdf();
                else
                    openDialogPermission();
            });

        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        }

    }


}
