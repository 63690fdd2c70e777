/*
 * Lets the user pick one PDF by browsing device storage and hands its path back to the caller. A
 * first list shows one row per storage volume reported by getExternalFilesDirs. Tapping a row
 * lists that folder in a second list, where subfolders can be opened, "../" climbs up and a PDF
 * can be chosen. The flag field records whether the folder list is showing. Back, the toolbar
 * arrow and choosing a file all go through onBackPressedCall, which either returns to the volume
 * list or finishes with result code 3 and a "Filepath" extra.
 */
package com.ixneno.pdfutils.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.ixneno.pdfutils.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPdfActivity extends AppCompatActivity {
    ListView list, list1;
    /**
     * flag is 1 while a folder is listed, which makes onBackPressedCall return to the volume list
     * instead of finishing; flaglist is 1 only for a folder opened straight from the volume list,
     * so that listing gets no "../" row.
     */
    int flag = 0, flaglist = 0;
    String root, filepath;
    File file;
    String storage_directory;
    ArrayAdapter<String> fileList, fileList1;
    /**
     * item1 and path1 are parallel lists for the folder view, where row i shows item1[i] and
     * stands for path1[i]; both stay null until getDir first runs, and item and path pair up the
     * same way for the volume rows.
     */
    private List<String> item1 =  null;
    private List<String> item;
    private List<String> path;
    private List<String> path1 =  null;
    TextView text ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pdf);
        setToolbar("Select File to Convert");
        list = findViewById(R.id.listview);
        list1 = findViewById(R.id.listview1);
        text = findViewById(R.id.file_browser_path);
        root = Environment.getExternalStorageDirectory()
                .getPath();
        item = new ArrayList<String>();
        path = new ArrayList<String>();


        item.clear();
        filepath = "";
        try {
            // Volumes the system cannot reach come back as null entries and are skipped, so item
            // and path only get rows for usable volumes.
            File[] fs = getExternalFilesDirs(null);
            for (File f : fs) {
                if (f == null) {

                } else {
                    // Keeps the part before "/Android", so
                    // "/storage/emulated/0/Android/data/x/files" gives "/storage/emulated/0", the
                    // root of that volume.
                    storage_directory = f.getPath().split("/Android")[0];
                    boolean removable = false;
                    try {
                        // If the removable check throws, the volume is listed as internal storage.
                        removable = Environment.isExternalStorageRemovable(f);
                    } catch (Exception e) {
                        removable = false;
                        e.printStackTrace();
                    }
                    if (removable) {
                        item.add("SD Storage");
                        path.add(storage_directory);
                    } else {
                        item.add("Internal Storage");
                        path.add(storage_directory);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileList = new ArrayAdapter<>(this, R.layout.list_item_layout, R.id.list_item_tv,
                item);

        list.setAdapter(fileList);
        list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Marks this listing as a volume root so getDir adds no "../" row above it.
                flaglist = 1;
                getDir(path.get(position));

            }
        });
        list1.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Any folder opened from inside the browser gets a "../" row.
                flaglist = 0;
                // Row 0 holding "../" is the up entry, and path1[0] holds the shown folder's
                // parent.
                if (position == 0 && item1.get(0).equals("../") && path.size() != 0) {
                    if (path.size() > 0) {
                        // If the shown folder is a storage root itself, the path label is
                        // cleared before returning to the storage list; else its parent is shown.
                        if (path.contains(text.getText().toString())) {
                            text.setText("");
                            onBackPressedCall();
                        } else {
                            getDir(path1.get(0));
                        }
                    }
                } else {
                    // Other rows map by position onto path1; files here can only be PDFs because
                    // getDir lists nothing else.
                    file = new File(path1.get(position));
                    if (file.isDirectory()) {
                        if (file.canRead()) {
                            getDir(path1.get(position));
                        } else {
                            // An unreadable folder is not opened, and the dialog's OK button only
                            // dismisses it.
                            new AlertDialog.Builder(
                                    new ContextThemeWrapper(SelectPdfActivity.this,
                                            R.style.myDialog))
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle("["
                                            + file.getName()
                                            + "] folder can't be read!")
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).show();
                        }
                    } else {
                        // Clearing flag makes onBackPressedCall take its finish branch, returning
                        // this path to the caller.
                        flag = 0;
                        filepath = path1.get(position);
                        onBackPressedCall();
                    }
                }
            }
        });
        // System back follows the same two-step path as the toolbar arrow.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCall();
            }
        });
    }
    /**
     * Replaces item1 and path1 with fresh lists on each call, so earlier listings are dropped;
     * both lists are filled in the same order before the new adapter is set.
     */
    private void getDir(String dirPath) {
        // Here we will show items1(string) & path1(string list) which will show inside the file manager.
        flag = 1; // flag is for file manager.
        list.setVisibility(View.GONE); // hiding the storage list while browsing a folder
        text.setText(dirPath); //  text represents the file path of folder;
        item1 = new ArrayList<String>();
        path1 = new ArrayList<String>();
        File f = new File(dirPath);
        // listFiles returns null when the path is not a readable directory, which shows the toast;
        // a readable empty folder gives an empty array and leaves only the "../" row, if any.
        File[] files = f.listFiles();

        // "../" goes in first so it is always row 0, which the click handler relies on.
        if (flaglist != 1) {
            item1.add("../");
            path1.add(f.getParent());
        }

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                // Hidden entries are left out.
                if (file.isHidden()) {

                } else {
                    if (file.isDirectory()) {
                        // The app's own output folder under the primary storage root is left out
                        // of the listing.
                        if (file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PdfUtilMainActivity.rootFolderName)) {

                        } else {
                            item1.add(file.getName() + "/");
                            path1.add(file.getPath());
                        }

                    } else {
                        // The match is case-sensitive: "a.pdf" and "a.Pdf" are listed, "a.PDF" is
                        // not.
                        if (file.getName().endsWith(".pdf") || file.getName().endsWith(".Pdf")) {
                            item1.add(file.getName());
                            path1.add(file.getPath());
                        }
                    }
                }


            }
        } else {
            Toast.makeText(getApplicationContext(), "Folder is empty", Toast.LENGTH_SHORT).show();
        }

        list1.setVisibility(View.VISIBLE);
        fileList1 = new ArrayAdapter<String>(SelectPdfActivity.this,
                R.layout.list_item_layout, R.id.list_item_tv, item1);
        list1.setAdapter(fileList1);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressedCall();
        return true;
    }

    /**
     * Two-step back: from a folder it returns to the volume list and clears the path label, and
     * from the volume list it finishes. Exceptions are swallowed.
     */
    public void onBackPressedCall() {
        try {
            if (flag == 1) {
                list1.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                text.setText("");
                flag = 0;
            } else {

                // The launching intent is reused as result data; filepath is "" when the user
                // leaves without choosing a file.
                Intent intent = getIntent();
                intent.putExtra("Filepath", filepath);
                setResult(3, intent);
                finish();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Puts the title in the layout's own text view and blanks the toolbar title; the arrow routes
     * through onBackPressedCall like the back button.
     */
    protected void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedCall();
            }
        });
    }
}
