/*
 * Adapts a ZeroControlAllOrdersInTripElements collection to a RecyclerView, building each row as a
 * ZeroControlItemAllOrdersInTripView inside a view holder. Binding passes the owning fragment and
 * the element at the row's position to the row view, and the list length always follows the
 * element count.
 */
package com.evvidor.flink.adapter.zerocontrolallordersintripadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip.ZeroControlAllOrdersInTripElements;
import com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip.ZeroControlAllOrdersInTripFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip.ZeroControlItemAllOrdersInTripView;

/**
 * Both fields are set once in the constructor and shared by every bind.
 */
public class ZeroControlAllOrdersInTripAdapter extends RecyclerView.Adapter<ZeroControlAllOrdersInTripViewHolder> {

    private Context _context;

    ZeroControlAllOrdersInTripFragment _registrationFragment;
    ZeroControlAllOrdersInTripElements _elements;

    public ZeroControlAllOrdersInTripAdapter(ZeroControlAllOrdersInTripFragment registrationFragment,
                                             ZeroControlAllOrdersInTripElements elements) {
        this._registrationFragment = registrationFragment;
        this._elements = elements;
    }

    @Override
    public ZeroControlAllOrdersInTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ZeroControlItemAllOrdersInTripView view = ZeroControlItemAllOrdersInTripView.newInstance(parent.getContext());
        return new  ZeroControlAllOrdersInTripViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder( ZeroControlAllOrdersInTripViewHolder holder,
                                  int position) {

        // The cast holds because onCreateViewHolder only ever wraps this view type.
        ZeroControlItemAllOrdersInTripView view = (ZeroControlItemAllOrdersInTripView) holder.getView();

        view.updateView(_registrationFragment,
                _elements.getElement(position));
    }

    @Override
    public int getItemCount() {
        // Read on every call, so the list length follows changes to the elements after a notify.
        return _elements.size();
    }
}
