/*
 * Backs the stop sequence RecyclerView with a list of stop rows and checks each drag before
 * applying it. onItemMove replays a drag as single adjacent swaps on a copy, asking
 * CanInsertBefore at every step, and replaces the list only when every step passes. Rows are
 * filled through clear and add, and getStopSequenceDTOs hands the live list to the handler for
 * saving.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;

import java.util.ArrayList;
import java.util.Collections;

public class StopSequenceAdapter extends RecyclerView.Adapter<StopSequenceViewHolder> {

    /**
     * Clear and every accepted move replace this list rather than emptying it, so a list obtained
     * earlier from getStopSequenceDTOs no longer tracks the adapter.
     */
    private ArrayList<StopSequenceDTOInterface> _stopSequenceDTOs;
    private Context _context;

    public ArrayList<StopSequenceDTOInterface> getStopSequenceDTOs()
    {
        return _stopSequenceDTOs;
    }

    // Provide a suitable constructor (depends on the kind of data set)
    public StopSequenceAdapter(Context context) {

        _context = context;
        // Starts with an empty list, so getItemCount is 0 until rows are added.
        clear();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public StopSequenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_reg_new_trip_item, parent, false);
        
        // The inflated layout's root view must be a LinearLayout for this cast to succeed.
        StopSequenceViewHolder vh = new StopSequenceViewHolder(parent.getContext(), (LinearLayout) v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(StopSequenceViewHolder holder, final int position)
    {
        TextView tvStopName = (TextView)holder.getView().findViewById(R.id.info_text);

        // Descriptions are rendered as HTML. Rows with a non-zero status get a light gray
        // background and open rows get white.
        tvStopName.setText(Html.fromHtml(_stopSequenceDTOs.get(position).getDescription()));
        if (((BaseStopSequenceDTO)_stopSequenceDTOs.get(position)).getStatus() != 0) {
            tvStopName.setBackgroundColor(Color.LTGRAY);
        } else {
            tvStopName.setBackgroundColor(Color.WHITE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return _stopSequenceDTOs.size();
    }
    public void clear() {
        _stopSequenceDTOs = new ArrayList<>();
    }

    public void add(StopSequenceDTOInterface ssdtoi) {

        _stopSequenceDTOs.add(ssdtoi);
    }

    public boolean onItemMove(int fromPosition, int toPosition) {
        boolean result = true;

        // Check that dragging DOWN or UP is valid according to
        // current setup of the sequence list

        // Simulate the move
        ArrayList<StopSequenceDTOInterface> tempSs = new ArrayList<>();
        // The swaps are made on a copy, so a rejected step leaves the shown order as it was.
        for (StopSequenceDTOInterface ssdtoi : _stopSequenceDTOs) {
            tempSs.add(ssdtoi);
        }

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                // Moving down from 1 to 3: the row at 2 is checked for insertion before the row at
                // 1 and swapped, then the row at 3 is checked before the row at 2 and swapped,
                // which leaves the dragged row at 3.
                if (validSequence(tempSs, i + 1, i, fromPosition))
                    Collections.swap(tempSs, i, i + 1);
                else {
                    result = false;
                    break;
                }
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                // Moving up, the row at i is checked for insertion before the row at i-1, so the
                // dragged row is what gets tested at each step.
                if (validSequence(tempSs, i, i - 1, fromPosition))
                    Collections.swap(tempSs, i, i - 1);
                else {
                    result = false;
                    break;
                }
            }
        }

        if (result) {
            // Only a fully accepted move changes the list and notifies the view; a rejection
            // returns false with nothing changed.
            _stopSequenceDTOs = tempSs;
            notifyItemMoved(fromPosition, toPosition);
        }

        return result;
    }

    private boolean validSequence(ArrayList<StopSequenceDTOInterface> ssdList, int position1, int position2, int directionIndicator) {
        // The status passed as directionIndicator belongs to whichever row currently sits at
        // fromPosition in the working copy.
        BaseStopSequenceDTO ssdv = (BaseStopSequenceDTO)ssdList.get(directionIndicator);
        return ssdList.get(position1).CanInsertBefore(ssdList.get(position2), ssdv._status);
    }
}
