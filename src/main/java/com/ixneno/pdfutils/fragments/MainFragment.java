/*
 * Shows the home screen: a one-column list of eight PDF operations, each a label paired with an
 * icon, handed to HomeAdapter for display. onCreateView inflates the layout and keeps it in view,
 * and onActivityCreated, which the fragment lifecycle runs afterwards, fills the two lists and
 * sets up the RecyclerView.
 */
package com.ixneno.pdfutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.adapters.HomeAdapter;

import java.util.ArrayList;

public class MainFragment extends Fragment {
    View view;

    /**
     * Parallel to image: entry i here is the label for icon i there, so reordering one array means
     * reordering the other.
     */
    String[] name = new String[]{

            "Merge PDF",
            "Split PDF",
            "Delete Page",
            "Extract Page",
            "Lock PDF",
            "Unlock PDF",
            "Rotate Page",
            "Add Watermark"
    };
    Integer[] image = new Integer[]{
            R.drawable.merge,
            R.drawable.split,
            R.drawable.delete,
            R.drawable.extract_page,
            R.drawable.lock,
            R.drawable.unlock,
            R.drawable.rotating,
            R.drawable.watermark

    };

    ArrayList<String> pdfFunctionName = new ArrayList<>();
    ArrayList<Integer> pdfFunctionImage = new ArrayList<>();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            // The loop runs over name's length, so image must be at least as long; otherwise the
            // index exception is caught below, printed, and no adapter is attached.
            for (int i = 0; i < name.length; i++) {
                pdfFunctionName.add(name[i]);
                pdfFunctionImage.add(image[i]);

            }
            RecyclerView recyclerView = view.findViewById(R.id.home_list);
            HomeAdapter recyclerViewAdapter = new HomeAdapter(getActivity(), pdfFunctionName, pdfFunctionImage);
            recyclerView.setHasFixedSize(true);
            // A span count of 1 makes the grid a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(recyclerViewAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }
}
