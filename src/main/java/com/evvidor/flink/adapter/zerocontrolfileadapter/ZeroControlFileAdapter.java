/*
 * Adapts a ZeroControlFileElements collection to a RecyclerView, creating a
 * ZeroControlItemFileView per row and, on bind, handing it the owning fragment with the element at
 * that position. The row count always equals the element count.
 */
package com.evvidor.flink.adapter.zerocontrolfileadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.fragment.registrations.zerocontrol.files.ZeroControlFileElements;
import com.evvidor.flink.fragment.registrations.zerocontrol.files.ZeroControlFileFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.files.ZeroControlItemFileView;

public class ZeroControlFileAdapter extends RecyclerView.Adapter<ZeroControlFileViewHolder> {

    private Context _context;

    ZeroControlFileFragment _registrationFragment;
    ZeroControlFileElements _elements;

    public ZeroControlFileAdapter(ZeroControlFileFragment registrationFragment,
                                  ZeroControlFileElements elements) {
        this._registrationFragment = registrationFragment;
        this._elements = elements;
    }

    @Override
    public ZeroControlFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is built with the same fixed string argument, whatever the viewType.
        ZeroControlItemFileView view = ZeroControlItemFileView.newInstance(parent.getContext(), "Pickup_Quantity");
        return new ZeroControlFileViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(ZeroControlFileViewHolder holder,
                                 int position) {

        // The cast holds because onCreateViewHolder only creates this view type.
        ZeroControlItemFileView view = (ZeroControlItemFileView) holder.getView();

        view.updateView(_registrationFragment,
                _elements.getElement(position));
    }

    @Override
    public int getItemCount() {
        // Queried on each call, so changes to the elements show after a notify.
        return _elements.size();
    }
}
