/*
 * Looks up a home-grid cell's label, icon and card views once, when the holder is made, and keeps
 * them in public fields for binding.
 */
package com.ixneno.pdfutils.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;

/**
 * One cell of the home grid (R.layout.view_home_category): the tool's label, icon and card.
 */
public class HomeViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public ImageView imageView;
    public CardView cardView;

    public HomeViewHolder(View itemView) {
        super(itemView);
        // Each field is null if the inflated layout lacks that id.
        textView = itemView.findViewById(R.id.name);
        imageView = itemView.findViewById(R.id.image);
        cardView = itemView.findViewById(R.id.card);
    }
}
