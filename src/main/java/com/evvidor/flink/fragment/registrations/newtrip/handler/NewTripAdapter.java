/*
 * Holds the trip stops shown in the list, binds each one's description into a row, and carries out
 * drag moves only when the order rule allows them. The fragment refills it with clear and add, and
 * reads the live list back to persist the order. Neither clear nor add notifies the view.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;

import java.util.ArrayList;
import java.util.Collections;

public class NewTripAdapter
        extends RecyclerView.Adapter<NewTripViewHolder> {

    private ArrayList<NewTripDTOInterface> _newTripDTOs;
    private Context _context;

    /**
     * Returns the list object itself, not a copy. A successful move replaces it, so a reference
     * taken earlier goes stale.
     */
    public ArrayList<NewTripDTOInterface> getTripDTOs() {
        return _newTripDTOs;
    }

    public NewTripAdapter(Context context) {
        _context = context;
        // Starts with an empty list so getItemCount works before any add.
        clear();
    }

    @Override
    public NewTripViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_reg_new_trip_item,parent,false);

        return new NewTripViewHolder(parent.getContext(), (LinearLayout) v);
    }

    @Override
    public void onBindViewHolder(NewTripViewHolder holder, final int position) {
        TextView textView = holder.getView().findViewById(R.id.info_text);
        final NewTripDTOInterface tripDTO = _newTripDTOs.get(position);
        textView.setText(tripDTO.getDescription());
    }

    @Override
    public int getItemCount() {
        return _newTripDTOs.size();
    }

    public void clear() {
        _newTripDTOs = new ArrayList<>();
    }


    public void add(NewTripDTOInterface tripDTO) {
        _newTripDTOs.add(tripDTO);
    }

    /**
     * Bubbles the item one position at a time on a copy, checking each adjacent swap with
     * validSequence; one failed check discards the copy and leaves the list untouched. Example:
     * moving 0 to 2 checks item 1 against item 0 and swaps, then checks item 2 against the moved
     * item, now at 1, and swaps.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Try moving newTripItems
        ArrayList<NewTripDTOInterface> rollBackTripDTOs = new ArrayList<>();
        for (NewTripDTOInterface tripDTO : _newTripDTOs) {
            rollBackTripDTOs.add(tripDTO);
        }
        boolean validMove = true;
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                if (validSequence(rollBackTripDTOs, i+1, i)) {
                    Collections.swap(rollBackTripDTOs, i, i + 1);
                } else {
                    validMove = false;
                    break;
                }
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                if (validSequence(rollBackTripDTOs, i, i-1)) {
                    Collections.swap(rollBackTripDTOs, i-1, i);
                } else {
                    validMove = false;
                    break;
                }
            }
        }
        // Apply the moved list only if every swap was valid
        if (validMove) {
            _newTripDTOs = rollBackTripDTOs;
            notifyItemMoved(fromPosition, toPosition);
        }
        return validMove;
    }

    /**
     * Tells whether the item at fromIdx may stand directly ahead of the item at toIdx. Items of
     * different shipments may always pass each other. Within one shipment, the front item must
     * have order type "1", or be "3" ahead of a "2". Example: same shipment, front "2" and other
     * "1" gives false.
     */
    private boolean validSequence(ArrayList<NewTripDTOInterface> tripDTOs, int fromIdx, int toIdx) {
        NewTripDTOInterface fromTripDTO = tripDTOs.get(fromIdx);
        NewTripDTOInterface toTripDTO = tripDTOs.get(toIdx);
        if (!fromTripDTO.getShipmentNo().equals(toTripDTO.getShipmentNo())) {
            return true;
        }
        String fromOrderType = fromTripDTO.getOrderType();
        String toOrderType = toTripDTO.getOrderType();
        if (fromOrderType.equals("1")) {
            return true;
        } else if (fromOrderType.equals("3") && toOrderType.equals("2")) {
            return true;
        } else {
            return false;
        }
    }

}
