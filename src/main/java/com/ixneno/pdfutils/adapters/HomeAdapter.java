/*
 * Fills the home screen with one card per PDF tool, taking each card's label and image from two
 * parallel lists by position. Tapping a card starts the activity picked by its position, 0 to 7.
 * ManipulatePdfActivity and LockPdfActivity are each shared by two cards and receive a string
 * extra naming the mode. getItemCount follows the name list, so the image list must be at least as
 * long as it.
 */
package com.ixneno.pdfutils.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.activities.LockPdfActivity;
import com.ixneno.pdfutils.activities.ManipulatePdfActivity;
import com.ixneno.pdfutils.activities.MergePdfActivity;
import com.ixneno.pdfutils.activities.RotatePdfActivity;
import com.ixneno.pdfutils.activities.SplitPdfActivity;
import com.ixneno.pdfutils.activities.WatermarkActivity;
import com.ixneno.pdfutils.viewHolders.HomeViewHolder;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mcontext;
    /**
     * Card labels; the count of these is the item count.
     */
    ArrayList<String> pdfFunctionName;
    /**
     * Drawable resource IDs, matched to the labels by index.
     */
    ArrayList<Integer> pdfFunctionImage;

    public HomeAdapter(Context mcontext, ArrayList<String> pdfFunctionName, ArrayList<Integer> pdfFunctionImage) {
        this.mcontext = mcontext;
        this.pdfFunctionName = pdfFunctionName;
        this.pdfFunctionImage = pdfFunctionImage;
    }

    @Override
    public int getItemCount() {
        return pdfFunctionName.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new HomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_category, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a HomeViewHolder.
        HomeViewHolder homeViewHolder = (HomeViewHolder) holder;

        homeViewHolder.textView.setText(pdfFunctionName.get(position));

        homeViewHolder.imageView.setImageResource(pdfFunctionImage.get(position));

        setCardBackground(homeViewHolder, position);

    }

    /**
     * Every position from 0 to 7 sets the same white background; any other position keeps whatever
     * colour the card already has.
     */
    private void setCardBackground(HomeViewHolder holder, int position) {
        if (position == 0) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }

        if (position == 1) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }

        if (position == 2) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }

        if (position == 3) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }

        if (position == 4) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }

        if (position == 5) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }
        if (position == 6) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }
        if (position == 7) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }
        // The listener is set again on each bind and captures this position; a position outside 0
        // to 7 starts nothing.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (position == 0) {
                    mcontext.startActivity(new Intent(mcontext, MergePdfActivity.class));
                }

                if (position == 1) {
                    mcontext.startActivity(new Intent(mcontext, SplitPdfActivity.class));
                }

                if (position == 2) {
                    // Positions 2 and 3 open the same activity and tell it the mode with "Delete"
                    // or "Extract" under the key "FindActivity".
                    mcontext.startActivity(new Intent(mcontext, ManipulatePdfActivity.class).putExtra("FindActivity", "Delete"));
                }

                if (position == 3) {
                    mcontext.startActivity(new Intent(mcontext, ManipulatePdfActivity.class).putExtra("FindActivity", "Extract"));
                }

                if (position == 4) {
                    // Positions 4 and 5 open LockPdfActivity with "Lock" or "Unlock" under the key
                    // "FindActivitys", which differs from the key used for ManipulatePdfActivity.
                    mcontext.startActivity(new Intent(mcontext, LockPdfActivity.class).putExtra("FindActivitys", "Lock"));
                }

                if (position == 5) {
                    mcontext.startActivity(new Intent(mcontext, LockPdfActivity.class).putExtra("FindActivitys", "Unlock"));
                }

                if (position == 6) {
                    mcontext.startActivity(new Intent(mcontext, RotatePdfActivity.class));
                }


                if (position == 7) {
                    mcontext.startActivity(new Intent(mcontext, WatermarkActivity.class));
                }

            }

        });
    }


}
