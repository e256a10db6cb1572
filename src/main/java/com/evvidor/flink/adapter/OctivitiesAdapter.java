/*
 * Renders a list of activity master-data items, one row each, showing a one-based position number
 * and a description text. The row text comes from a handler that the factory builds for the item
 * and the trip; when no handler or no handler text is available, the item's translated activity
 * description is used instead. The additional-info and status images are always hidden, so rows
 * here are display-only.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerFactory;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

/**
 * Keeps the context and trip only so that getTabText can pass them to the handler factory for each
 * row.
 */
public class OctivitiesAdapter extends ArrayAdapter<OctivityMasterDataDTO> {

    private LayoutInflater layoutInflater;
    private Context _context;
    private Trip _trip;

    public OctivitiesAdapter(Context context, Trip trip) {
        super(context, R.layout.list_item_octivities);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _trip = trip;
        _context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_octivities, parent, false);
        }
        OctivityMasterDataDTO item = getItem(position);
        TextView octivityPositionTextView = view.findViewById(R.id.octivityPositionTextView);
        // Positions are zero-based, so the first row shows "1. " and the tenth shows "10. ".
        octivityPositionTextView.setText((position + 1) + ". ");
        TextView octivityDescriptionTextView = view.findViewById(R.id.octivityDescriptionTextView);
        octivityDescriptionTextView.setText(getTabText(item));
        ImageView imageView = view.findViewById(R.id.additionalInfoPresentImageView);
        // Both images are set to GONE on every call, so a recycled row never keeps an icon from
        // earlier use.
        imageView.setVisibility(View.GONE);
        ImageView setStatusImageView = view.findViewById(R.id.setStatusImageView);
        setStatusImageView.setVisibility(View.GONE);
        return view;
    }

    /**
     * Asks the handler factory for a handler on each call, passing null for its last two
     * arguments, and prefers that handler's tab text.
     */
    private CharSequence getTabText(OctivityMasterDataDTO item){
        OctivitiesItemHandlerInterface octivitiesItemHandlerInterface =
                OctivitiesItemHandlerFactory.getOctivitiesItemHandler(_context, item, _trip, null, null);

        // The tab text is fetched once for the null check and again for the return value, so both
        // calls must give the same text.
        if(octivitiesItemHandlerInterface != null &&
                octivitiesItemHandlerInterface.getActivityTabText() != null){
            return octivitiesItemHandlerInterface.getActivityTabText();
        }
        else {
            // Fallback when the factory returns null or the handler has no tab text.
            return TranslationsDAO.getTranslationSpanned(item.activityDescription);
        }
    }
}
