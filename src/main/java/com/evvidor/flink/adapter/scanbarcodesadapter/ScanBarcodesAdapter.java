/*
 * Feeds ScanBarcodesElements into a RecyclerView. Each row is a ScanBarcodesItemView made by its
 * newInstance factory and wrapped in a ScanBarcodesViewHolder. Binding passes the owning
 * ScanBarcodesFragment and the element at that position to the view, which fills itself. The
 * adapter keeps no copy of the data and reads the size and elements from the shared collection on
 * every call. After that collection changes, updateAdapter must be called so every row is bound
 * again. Each step is logged under the ADAPTER tag.
 */
package com.evvidor.flink.adapter.scanbarcodesadapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.fragment.registrations.barcode.ScanBarcodesElements;
import com.evvidor.flink.fragment.registrations.barcode.ScanBarcodesFragment;
import com.evvidor.flink.fragment.registrations.barcode.ScanBarcodesItemView;

public class ScanBarcodesAdapter extends RecyclerView.Adapter<ScanBarcodesViewHolder>
{
    private Context _context;
    ScanBarcodesElements _elements;
    ScanBarcodesFragment _registrationFragment;

    public ScanBarcodesAdapter(ScanBarcodesFragment registrationFragment, ScanBarcodesElements elements) {
        Log.d("ADAPTER", "ScanBarcodesAdapter");
        _registrationFragment = registrationFragment;
        _elements = elements;
    }

    @NonNull
    @Override
    public ScanBarcodesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("ADAPTER","onCreateViewHolder");

        ScanBarcodesItemView view = ScanBarcodesItemView.newInstance(parent.getContext());
        // The item view is passed where the holder expects a LinearLayout, so ScanBarcodesItemView
        // has to be a LinearLayout subtype for this to compile.
        ScanBarcodesViewHolder vw = new ScanBarcodesViewHolder(parent.getContext(), view);

        Log.d("ADAPTER","onCreateViewHolder end");
        return vw;
    }

    @Override
    public void onBindViewHolder(@NonNull ScanBarcodesViewHolder holder, int position) {
        Log.d("ADAPTER","onBindViewHolder " + position);

        // This cast holds because onCreateViewHolder builds every holder around a
        // ScanBarcodesItemView.
        ScanBarcodesItemView view = (ScanBarcodesItemView) holder.getView();

        view.updateView(_registrationFragment, _elements.getElement(position));
    }

    @Override
    public int getItemCount() {
        Log.d("ADAPTER","getItemCount");

        return _elements.size();
    }

    public void updateAdapter() {

        Log.d("ADAPTER","updateAdapter");
        // notifyDataSetChanged makes the RecyclerView re-read getItemCount and rebind every
        // visible row, with no per-item change animations.
        notifyDataSetChanged();

        Log.d("ADAPTER","updateAdapter end");
    }
}
