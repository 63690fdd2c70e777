/*
 * Lists PDF files in a RecyclerView so the user can pick one or several, with a search by name.
 * The adapter keeps the full list in PdfFileList and binds and counts from filterList; both start
 * as the same list object. The Filter builds a new list of matching models and swaps it into
 * filterList when results are published. A click toggles the model's checked flag: in
 * multi-selection mode the card outline is repainted at once, and in single mode the listener is
 * given the position. The checked state lives on the PdfModel objects that both lists hold, so a
 * pick made while filtered is still there once the filter is cleared.
 */
package com.ixneno.pdfutils.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.RecycleViewCallBackListener;
import com.ixneno.pdfutils.Utils.Utils;
import com.ixneno.pdfutils.models.PdfModel;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePDFListViewAdapter extends RecyclerView.Adapter<ChoosePDFListViewAdapter.DataViewHolder> implements Filterable {

    /**
     * Called only in single-selection mode, from the card click handler.
     */
    public RecycleViewCallBackListener listener;
    /**
     * PdfFileList is the source list and is never replaced; filterList is what getItemCount and
     * onBindViewHolder read, and it points to PdfFileList itself whenever the search is empty.
     */
    List<PdfModel> PdfFileList, filterList;
    Context context;
    /**
     * Chooses whether a click toggles the card in place (true) or reports the position to the
     * listener (false).
     */
    boolean isMultiSelection;
    private int selectedItem;


    public ChoosePDFListViewAdapter(Context context, List<PdfModel> pdfFileList, boolean isMultiSelection, RecycleViewCallBackListener listener) {
        this.context = context;
        PdfFileList = pdfFileList;
        filterList = PdfFileList;
        this.listener = listener;
        this.isMultiSelection = isMultiSelection;
        selectedItem = -1;
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_pdf, parent, false));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The search is trimmed, so a query of only spaces counts as empty and brings back
                // the full list.
                String searchString = constraint.toString().trim();
                List<PdfModel> found;

                if (TextUtils.isEmpty(searchString)) {

                    // The full list itself is published, not a copy.
                    found = PdfFileList;
                } else {
                    List<PdfModel> tempList = new ArrayList<>();
                    for (PdfModel model : PdfFileList) {
                        if (model != null && model.getFilename() != null) {
                            // Case-insensitive substring match: for example, "Rep" matches
                            // "annual_report.pdf". Models with a null filename are left out of any
                            // non-empty search.
                            if (model.getFilename().toLowerCase().contains(searchString.toLowerCase())) {
                                tempList.add(model);
                            }
                        }
                    }

                    // This runs on the filter's thread, so the shown filterList is only swapped
                    // in publishResults, on the main thread, as the adapter is notified.
                    found = tempList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a List<PdfModel> in
                // values.
                filterList = (List<PdfModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns only the rows currently shown, so a caller that collects checked items here sees the
     * filtered subset.
     */
    public List<PdfModel> getFilterList() {
        return filterList;
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        PdfModel model = filterList.get(position);
        holder.textName.setText(model.getFilename());
        // The second line is the date as day/month/year with 12-hour time and AM/PM, then three
        // spaces, then the size with its unit.
        holder.textDate.setText(String.format("%s   %s", Utils.getFormattedDate(model.getFileDateTime(), "dd/MM/yyyy hh:mm aa"), Utils.FileSizeWithUnits(model.getFileLength())));

        // Both branches use the same colours: primary when checked, the card shadow end colour
        // otherwise.
        if (isMultiSelection) {
            holder.cardView.setStrokeColor(model.isChecked() ? context.getColor(R.color.colorPrimary) : context.getColor(com.google.android.material.R.color.cardview_shadow_end_color));
        } else {
            if (model.isChecked()) {
                holder.cardView.setStrokeColor(context.getColor(R.color.colorPrimary));
            } else {
                holder.cardView.setStrokeColor(context.getColor(com.google.android.material.R.color.cardview_shadow_end_color));
            }
        }
    }

    class DataViewHolder extends RecyclerView.ViewHolder {

        TextView textName;
        TextView textDate;

        MaterialCardView cardView;

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.txtFilename);
            textDate = itemView.findViewById(R.id.txtFileDate);

            cardView = itemView.findViewById(R.id.card_parent);


            cardView.setOnClickListener(view -> {
                // Right after a filter refresh the card has no position until the list is laid out.
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (isMultiSelection) {
                    // The binding position indexes filterList, not PdfFileList, so the model is
                    // looked up in the shown list.
                    PdfModel model = filterList.get(getBindingAdapterPosition());
                    model.setChecked(!model.isChecked());
                    // The full list is found with indexOf, which relies on PdfModel equality, and
                    // is written back only when a match exists.
                    int index = PdfFileList.indexOf(model);
                    if (index != -1) {
                        PdfFileList.set(index, model);
                    }

                    // Only this card is repainted; the adapter is not notified.
                    cardView.setStrokeColor(model.isChecked() ? context.getResources().getColor(R.color.colorPrimary) : context.getColor(com.google.android.material.R.color.cardview_shadow_end_color));

                } else {
                    PdfModel model = filterList.get(getBindingAdapterPosition());
                    model.setChecked(!model.isChecked());
                    // The flag is toggled but the card is not repainted here; the same position is
                    // passed as both listener arguments.
                    listener.onItemClicked(getBindingAdapterPosition(), getBindingAdapterPosition());
                }
            });

        }
    }
}
