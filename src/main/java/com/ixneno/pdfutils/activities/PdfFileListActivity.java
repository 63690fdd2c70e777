/*
 * Shows a list of PDF entries passed in through the "mergeFileList" intent extra, lets the user
 * sort them and select several at once for deletion, and hands the edited list back when leaving.
 * A long press starts a contextual action mode, and later taps toggle positions in
 * multiselect_list. That list and pdfList are pushed into GeneratedPdfAdapter by refreshAdapter
 * whenever either field is replaced. Deleting, or a rename or delete reported by the adapter,
 * makes the back path return the adapter's list with RESULT_OK. Back is routed through a possible
 * back-press ad before the activity finishes.
 */
package com.ixneno.pdfutils.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Ad_Constants;
import com.ixneno.pdfutils.Utils.RecyclerItemClickListener;
import com.ixneno.pdfutils.adBackScreenListener;
import com.ixneno.pdfutils.adapters.GeneratedPdfAdapter;
import com.ixneno.pdfutils.models.AllFileModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PdfFileListActivity extends AppCompatActivity {
    /**
     * The empty-list message, set in onCreate.
     */
    public TextView default_msg;
    /**
     * Static, so it is shared by every instance of this activity. A non-null value means selection
     * mode is active, and it is reset to null only in onDestroyActionMode.
     */
    public static ActionMode mActionMode = null;
    RelativeLayout main_layout;
    LinearLayout llSnack;

    /**
     * isMultiSelect and flag are both set by a long press, and plain taps toggle a selection only
     * while both are true. flag_delete records that a delete happened, so leaving returns a
     * result.
     */
    boolean isMultiSelect = false, flag = false, flag_delete = false;
    int sortCounter = 0;
    private ArrayList<AllFileModel> pdfList = new ArrayList<>();
    /**
     * Holds adapter positions, not items, in the order they were tapped, with no duplicates.
     */
    private ArrayList<Integer> multiselect_list = new ArrayList<>();
    private GeneratedPdfAdapter generatedPdfAdapter;

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The share entry is hidden, which leaves select-all, delete and cancel for this mode.
            mode.getMenuInflater().inflate(R.menu.action_menu, menu);
            menu.findItem(R.id.action_share).setVisible(false);
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.action_selectall) {
                SelectAll();
                return true;
            } else if (itemId == R.id.action_delete) {
                final Dialog dialog = new Dialog(PdfFileListActivity.this, R.style.dialogTheme);
                // The dialog is not cancelable, so only its two buttons can close it.
                dialog.setContentView(LayoutInflater.from(PdfFileListActivity.this).inflate(R.layout.dialog_delete, null));
                dialog.setCancelable(false);

                final Window window = dialog.getWindow();
                if (window != null) {
                    // Makes the dialog window full width and as tall as its content, centred, with
                    // a transparent background so the layout draws its own shape.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                }
                dialog.show();

                final Button btnDelete = dialog.findViewById(R.id.btnDelete);
                final Button btnCancel = dialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        flag_delete = true;
                        // Each removal shifts later items up by one, so every selected position
                        // still to be removed that is larger than the current one is decremented
                        // first. Example: selected [1, 3] removes index 1, turns 3 into 2, then
                        // removes index 2, which was the original third item. Tap order does not
                        // matter, because only larger positions are adjusted.
                        int pos = 0;
                        while (pos < multiselect_list.size()) {
                            int tmp_pos = pos + 1;
                            while (tmp_pos < multiselect_list.size()) {
                                if (multiselect_list.get(pos) < multiselect_list.get(tmp_pos)) {
                                    int x = multiselect_list.get(tmp_pos);
                                    multiselect_list.set(tmp_pos, x - 1);
                                }
                                tmp_pos++;
                            }
                            generatedPdfAdapter.remove(multiselect_list.get(pos));
                            pos++;
                        }
                        generatedPdfAdapter.notifyDataSetChanged();
                        // Shows the empty-list message once nothing is left.
                        if (generatedPdfAdapter.getItemCount() == 0) {
                            default_msg.setVisibility(View.VISIBLE);
                        }
                        generatedPdfAdapter.notifyDataSetChanged();
                        // Finishing the mode runs onDestroyActionMode, which clears the selection
                        // state.
                        mode.finish();
                        dialog.dismiss();
                    }
                });
                return true;
            } else if (itemId == R.id.action_cancle) {
                mode.finish();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets all selection state and installs a fresh empty selection list. refreshAdapter
            // then hands that new list to the adapter, so it stops showing old highlights.
            generatedPdfAdapter.notifyDataSetChanged();
            mActionMode = null;
            isMultiSelect = false;
            flag = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };

    private void SelectAll() {
        // Rebuilds the selection as every position from 0 to itemCount-1. For 4 items that gives
        // [0, 1, 2, 3] and the title "4 Selected".
        multiselect_list.clear();
        for (int i = 0; i < generatedPdfAdapter.getItemCount(); i++) {
            if (mActionMode != null) {
                if (!multiselect_list.contains(i)) {
                    multiselect_list.add(i);
                }
            }
        }
        if (multiselect_list.size() > 0) {
            mActionMode.setTitle(multiselect_list.size() + " Selected");
        } else {
            mActionMode.finish();
        }
        refreshAdapter();
    }

    /**
     * Shows the empty message when the adapter has no items and hides it otherwise.
     */
    public void defaultMsg() {
        if (generatedPdfAdapter.getItemCount() == 0) {
            default_msg.setVisibility(View.VISIBLE);
        } else {
            default_msg.setVisibility(View.GONE);
        }
    }

    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(position)) {
                // The value is looked up with indexOf and removed by index. Calling
                // remove(position) directly would pick the remove(int) overload and delete
                // whatever sits at that list index instead.
                multiselect_list.remove(multiselect_list.indexOf(position));
            } else {
                multiselect_list.add(position);
            }
            if (multiselect_list.size() > 0) {
                mActionMode.setTitle(multiselect_list.size() + " Selected");
            } else {
                // Deselecting the last item ends selection mode, and onDestroyActionMode then
                // resets the state.
                mActionMode.finish();
            }
            refreshAdapter();
        }
    }

    public void onBackPressedCall() {
        // When no back-press ad has been shown yet, the result is set and the activity finished
        // inside the ad's BackScreen callback. Otherwise both happen at once, with the same logic
        // in each branch.
        if (!PdfUtilMainActivity.isShownAd) {
            PdfUtilMainActivity.BackPressedAd(PdfFileListActivity.this, new adBackScreenListener() {
                @Override
                public void BackScreen() {
                    Intent intent = getIntent();
                    if (flag_delete || generatedPdfAdapter.isRenamed || generatedPdfAdapter.isDeleted) {
                        // The adapter's current list is returned only when something changed, so
                        // the caller can tell an edited list from an untouched one.
                        intent.putExtra("mergeFileList", generatedPdfAdapter.dirList);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }

                }
            });

        } else {
            Intent intent = getIntent();
            if (flag_delete || generatedPdfAdapter.isRenamed || generatedPdfAdapter.isDeleted) {
                intent.putExtra("mergeFileList", generatedPdfAdapter.dirList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_list);
        // The title argument goes unused by setToolbar, which reads the shown title from the
        // "name1" intent extra.
        setToolbar(getString(R.string.merge_pdf));
        Ad_Constants.loadBanner(this,
                findViewById(R.id.adView),
                findViewById(R.id.frmShimmer),
                findViewById(R.id.bannerView));

        main_layout = findViewById(R.id.main_layout_fragment);
        llSnack = findViewById(R.id.llSnack);
        default_msg = findViewById(R.id.default_msg);
        // The list comes from the caller under the same "mergeFileList" key that onBackPressedCall
        // writes it back under.
        pdfList = getIntent().getParcelableArrayListExtra("mergeFileList");
        final RecyclerView my_recycler_view = findViewById(R.id.pdflist);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter receives the same pdfList and multiselect_list objects this activity holds.
        // The in-place sorts below reorder pdfList, and refreshAdapter reassigns both lists to the
        // adapter.
        generatedPdfAdapter = new GeneratedPdfAdapter(pdfList, multiselect_list, PdfFileListActivity.this, main_layout, llSnack);
        my_recycler_view.setAdapter(generatedPdfAdapter);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(my_recycler_view.getContext(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_divider));
        my_recycler_view.addItemDecoration(mDividerItemDecoration);
        if (pdfList.size() != 0) {
            default_msg.setVisibility(View.GONE);
        } else {
            default_msg.setVisibility(View.VISIBLE);
        }


        // MultiSelection
        my_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), my_recycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ordinary taps do nothing until a long press has turned on selection mode.
                if (flag && isMultiSelect) {
                    multi_select(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The first long press starts with a fresh selection and opens the action mode. A
                // long press while selecting just toggles that item like a tap.
                flag = true;
                if (!isMultiSelect) {
                    multiselect_list = new ArrayList<>();
                    isMultiSelect = true;
                    if (mActionMode == null)
                        mActionMode = startActionMode(mActionModeCallback);
                }
                multi_select(position);
            }
        }));

        // The callback is enabled from the start, so the system back gesture always goes through
        // onBackPressedCall, the same path as the toolbar arrow.
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        onBackPressedCall();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shorting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ascending) {
            // sortCounter goes up for ascending name or size sorts, down for descending ones, and
            // back to 0 for date sorts. Each branch sorts pdfList in place and then asks the
            // adapter to redraw.
            sortCounter++;
            Collections.sort(pdfList, new ascending_list());
            generatedPdfAdapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.descending) {
            sortCounter--;
            Collections.sort(pdfList, new descending_list());
            generatedPdfAdapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.date_ascending) {
            sortCounter = 0;
            Collections.sort(pdfList, new date_ascending_list());
            generatedPdfAdapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.date_descending) {
            sortCounter = 0;
            // Sorts oldest first with the same ordering as the ascending case, then reverses
            // pdfList so it ends up newest first.
            Collections.sort(pdfList, new date_descending_list());
            generatedPdfAdapter.notifyDataSetChanged();
            Collections.reverse(pdfList);
            return true;
        } else if (id == R.id.size_ascending) {
            sortCounter++;
            Collections.sort(pdfList, new size_ascending_list());
            generatedPdfAdapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.size_descending) {
            sortCounter--;
            Collections.sort(pdfList, new size_descending_list());
            generatedPdfAdapter.notifyDataSetChanged();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reassigns both shared lists on the adapter before redrawing. This is needed because
     * multiselect_list is replaced with a new object in several places.
     */
    public void refreshAdapter() {
        generatedPdfAdapter.selected_allfilesList = multiselect_list;
        generatedPdfAdapter.dirList = pdfList;
        generatedPdfAdapter.notifyDataSetChanged();
    }

    protected void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView Titletv = findViewById(R.id.text_title);
        Titletv.setText(getIntent().getStringExtra("name1"));
        setSupportActionBar(toolbar);
        // Shows the back arrow with a custom icon, and its click goes through the same
        // result-returning back path.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedCall();
            }
        });

    }

    static class ascending_list implements Comparator<AllFileModel> {
        @Override
        public int compare(AllFileModel obj1, AllFileModel obj2) {
            // Compares the names in lower case, so case does not affect order: "apple" against
            // "Banana" compares "apple" with "banana" and gives a negative result.
            return obj1.getPdf_name().toLowerCase().compareTo(obj2.getPdf_name().toLowerCase());
        }
    }

    static class descending_list implements Comparator<AllFileModel> {
        @Override
        public int compare(AllFileModel obj1, AllFileModel obj2) {
            // Swaps the operands of the ascending comparison, so names run from z to a regardless
            // of case.
            return obj2.getPdf_name().toLowerCase().compareTo(obj1.getPdf_name().toLowerCase());
        }
    }

    static class date_ascending_list implements Comparator<AllFileModel> {
        @Override
        public int compare(AllFileModel obj1, AllFileModel obj2) {
            // Relies on the natural compareTo of whatever type getPdf_date returns.
            return obj1.getPdf_date().compareTo(obj2.getPdf_date());
        }
    }

    static class date_descending_list implements Comparator<AllFileModel> {
        @Override
        public int compare(AllFileModel obj1, AllFileModel obj2) {
            // Gives the same oldest-first order as date_ascending_list, and the descending branch
            // reverses the list after sorting.
            return obj1.getPdf_date().compareTo(obj2.getPdf_date());
        }
    }

    /**
     * Smaller files first; files of equal size compare as 0, so they keep their order.
     */
    static class size_ascending_list implements Comparator<AllFileModel> {
        @Override
        public int compare(AllFileModel obj1, AllFileModel obj2) {
            // Example: 100 bytes against 200 bytes returns -1, so the 100-byte file comes first.
            if (obj1.getBytes() < obj2.getBytes()) {
                return -1;
            }
            return obj1.getBytes() == obj2.getBytes() ? 0 : 1;
        }
    }

    /**
     * Same as size_ascending_list with the operands swapped; equal sizes yield 0.
     */
    static class size_descending_list implements Comparator<AllFileModel> {
        @Override
        public int compare(AllFileModel obj1, AllFileModel obj2) {
            // Example: obj1 at 200 bytes and obj2 at 100 bytes returns -1, so the larger file
            // comes first.
            if (obj2.getBytes() < obj1.getBytes()) {
                return -1;
            }
            return obj1.getBytes() == obj2.getBytes() ? 0 : 1;
        }
    }


}
