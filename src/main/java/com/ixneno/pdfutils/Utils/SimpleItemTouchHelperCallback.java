/*
 * Lets a user reorder rows by dragging them up or down and remove one by swiping to either side,
 * passing each step to MergePdfActivity's ItemTouchHelperAdapter.
 */
package com.ixneno.pdfutils.Utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.activities.MergePdfActivity;

/**
 * Drag a row up or down to move it, swipe it sideways to remove it; both go to the adapter.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final MergePdfActivity.ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(MergePdfActivity.ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // ItemTouchHelper calls this each time the dragged row passes another, so a drag from 0 to
        // 2 arrives as moves 0→1 then 1→2; returning true lets the drag go on from the new slot.
        adapter.onItemMove(viewHolder.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAbsoluteAdapterPosition());
    }
}
