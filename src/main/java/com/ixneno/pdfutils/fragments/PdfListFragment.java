/*
 * Displays a list of PDF files and lets the user pick several of them for deletion through a
 * contextual action mode. A long press starts the mode and toggles the pressed row, and later taps
 * toggle rows only while the mode is active; multi_select keeps the chosen positions in
 * multiselect_list and updates the title. The delete action asks for confirmation and removes the
 * chosen rows from the adapter. Ending the mode by any path runs onDestroyActionMode, which clears
 * the selection state.
 */
package com.ixneno.pdfutils.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.RecyclerItemClickListener;
import com.ixneno.pdfutils.adapters.GeneratedPdfAdapter;
import com.ixneno.pdfutils.models.AllFileModel;

import java.util.ArrayList;

public class PdfListFragment extends Fragment {

    private GeneratedPdfAdapter generatedPdfAdapter;
    /**
     * isMultiSelect and flag are both set by the first long press and both cleared in
     * onDestroyActionMode; taps select only while both are true.
     */
    boolean isMultiSelect = false;
    boolean flag = false;
    /**
     * Static, so the current mode and the empty-list message are shared by every instance of this
     * fragment; mActionMode is null whenever no mode has been started or the last one has ended.
     */
    public static ActionMode mActionMode;
    public static TextView default_msg;
    RelativeLayout main_layout;

    private View view;
    private ArrayList<AllFileModel> pdfList = new ArrayList<>();
    private ArrayList<Integer> multiselect_list = new ArrayList<>();

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu, menu);
            // The same menu resource carries a share item, which is hidden in this list.
            menu.findItem(R.id.action_share).setVisible(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_cancle:
                    mode.finish();
                    return true;
                case R.id.action_delete:
                    AlertDialog.Builder myAlert = new AlertDialog.Builder(getContext(),R.style.MyAlertDialogStyle)
                            .setTitle("Delete File")
                            .setMessage("Are you sure you want to delete this File?")
                            .setPositiveButton(getResources().getText(R.string.action_delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removing an item shifts later positions down, so adjust remaining indices
                                    for (int i = 0; i < multiselect_list.size(); i++) {
                                        // Example with positions [2, 5, 3]: removing 2 turns the
                                        // later 5 and 3 into 4 and 2, giving [2, 4, 2]; then 4
                                        // (formerly 5) is removed, and since 4 is not below 2
                                        // nothing shifts, so the last removal is position 2, the
                                        // row that was first at 3.
                                        for (int j = i + 1; j < multiselect_list.size(); j++) {
                                            if ((multiselect_list.get(i) < multiselect_list.get(j))) {
                                                multiselect_list.set(j, (multiselect_list.get(j) - 1));
                                            }
                                        }
                                        generatedPdfAdapter.remove(multiselect_list.get(i));
                                    }


                                    generatedPdfAdapter.notifyDataSetChanged();
                                    if (generatedPdfAdapter.getItemCount() == 0) {
                                        default_msg.setVisibility(View.VISIBLE);
                                    }
                                    generatedPdfAdapter.notifyDataSetChanged();
                                    // Finishing the mode runs onDestroyActionMode, which discards
                                    // the adjusted selection list.
                                    mode.finish();
                                }
                            })
                            .setNeutralButton(getResources().getText(R.string.action_cancle), null);
                    myAlert.show();
                    return true;
                case R.id.action_selectall:
                    SelectAll();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            generatedPdfAdapter.notifyDataSetChanged();
            mActionMode = null;
            isMultiSelect = false;
            flag = false;
            // A new list replaces the old one rather than clearing it, so the adapter must be
            // handed it through refreshAdapter.
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };

    private void SelectAll() {
        multiselect_list.clear();
        // Selects positions 0 through getItemCount() - 1, so with 7 rows the list becomes 0 to 6
        // and the title reads 7 Selected; the contains check keeps a position from being added
        // twice.
        for (int i = 0; i < generatedPdfAdapter.getItemCount(); i++) {
            if (mActionMode!=null){
                if (!multiselect_list.contains(i)){
                    multiselect_list.add(i);
                }
            }

        }
        if (multiselect_list.size() > 0)
            mActionMode.setTitle(multiselect_list.size() + " Selected");
        else {
            mActionMode.finish();
        }
        refreshAdapter();
    }


    public PdfListFragment() {
    }


    /**
     * The list comes only through this constructor, so an instance the framework builds with the
     * no-argument constructor starts with an empty pdfList and shows the empty message.
     */
    @SuppressLint("ValidFragment")
    public PdfListFragment(ArrayList<AllFileModel> pdfList) {
        this.pdfList = pdfList;
    }

    public void multi_select(int position) {
        if (mActionMode != null) {
            // Toggles the position; remove(indexOf(position)) is used because remove(position) on
            // an Integer list would remove by index rather than by value: with [4, 1], deselecting
            // 1 removes the element at index 1.
            if (multiselect_list.contains(position))
                multiselect_list.remove(multiselect_list.indexOf(position));
            else
                multiselect_list.add(position);

            if (multiselect_list.size() > 0)
                mActionMode.setTitle(multiselect_list.size() + " Selected");
            else
                mActionMode.finish();
            refreshAdapter();

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view was set in onCreateView, which the lifecycle runs before this method.
        main_layout = view.findViewById(R.id.main_layout_fragment);
        default_msg = view.findViewById(R.id.default_msg);
        RecyclerView recyclerView = view.findViewById(R.id.pdflist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        generatedPdfAdapter = new GeneratedPdfAdapter(pdfList, multiselect_list, getContext());
        recyclerView.setAdapter(generatedPdfAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        if (pdfList.size() != 0) {
            default_msg.setVisibility(View.GONE);
        } else {
            default_msg.setVisibility(View.VISIBLE);
        }
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Plain taps do nothing until a long press has started selection mode.
                if (flag && isMultiSelect) {
                    multi_select(position);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
                flag = true;
                if (!isMultiSelect) {
                    // The first long press starts from an empty selection and opens the action
                    // mode only if none is already showing.
                    multiselect_list = new ArrayList<>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = getActivity().startActionMode(mActionModeCallback);
                    }
                }
                multi_select(position);
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_pdf_display, container, false);

         return view;
    }


    public void refreshAdapter() {
        // Reassigning the adapter's fields is needed because multiselect_list is replaced by new
        // lists during selection, and the adapter would otherwise keep drawing from the list it
        // was built with.
        generatedPdfAdapter.selected_allfilesList=multiselect_list;
        generatedPdfAdapter.dirList=pdfList;
        generatedPdfAdapter.notifyDataSetChanged();
    }

}
