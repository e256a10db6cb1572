/*
 * Shows worklist items as rows inflated from a design layout with a checkbox and a hidden trip id,
 * and keeps each row's checked state on the item itself. Every item is cast to Worktrip for its
 * trip id and selected flag, while the row content is drawn by the design loader from the item's
 * additional info. The checkbox listener writes the flag, and getSelectedCheckbox later collects
 * the trip ids of flagged items. Row views are reused, so each bind must rewrite the checkbox tag
 * and state before the listener can fire.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.api.obj.Worktrip;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.ArrayList;

public class WorklistDesignAdapter extends ArrayAdapter<IStatusReadAdditionalInfo> {

    private DesignUtils.DesignLoader designLoader;
    private LayoutInflater layoutInflater;
    /**
     * Rebuilt by getSelectedCheckbox and returned as this same list, so a later rebuild or
     * clearSelected changes the list a caller holds.
     */
    ArrayList<String> selectedCheckbox = new ArrayList<>();
    /**
     * Picks the setDesignListItemIncludedIcons overload; when true the extra last argument is
     * passed as null.
     */
    boolean m_useWebView = true;

    public WorklistDesignAdapter(Context context, DesignUtils.DesignLoader pDesignLoader) {
        super(context, 0);
        designLoader = pDesignLoader;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A freshly inflated row gets its listener only here, once per view.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.include_design_item_worklist, parent, false);

            TextView textView_tripId = (TextView) convertView.findViewById(R.id.textView_tripId);
            textView_tripId.setVisibility(View.INVISIBLE);

            CheckBox cb = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
            // The listener reads the position from the tag at click time, because the same view is
            // later bound to other positions.
            cb.setTag(position);

            Worktrip wt = (Worktrip) getItem(position);
            textView_tripId.setText(wt.tripId);
            if (wt.selected) {
                cb.setChecked(true);
            }
            else {
                cb.setChecked(false);
            }
            // Attached after setChecked, so the initial check state does not trigger a write back
            // to the item.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();
                    Worktrip wt = (Worktrip)getItem(getPosition);
                    if (isChecked) {
                        wt.selected = true;
                    }
                    else {
                        wt.selected = false;
                    }
                }
            });

            // Logs position, trip id and the checkbox state just bound.
            Worktrip wt2 = (Worktrip) getItem(position);
            boolean isChecked = false;
            if (convertView != null) {
                CheckBox cb3 = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
                isChecked = cb3.isChecked();
            }
            Log.d("OSKAR", "N:" + position + ":" + wt2.tripId + ":" + isChecked);
        }
        else {

            CheckBox cb2 = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
            // The tag is updated before setChecked so that, if setChecked fires the listener left
            // over from an earlier binding, it writes to the item now shown, and only the value
            // that item already has.
            cb2.setTag(position);
            Worktrip wt = (Worktrip) getItem(position);

            TextView textView_tripId = (TextView) convertView.findViewById(R.id.textView_tripId);
            textView_tripId.setVisibility(View.INVISIBLE);
            textView_tripId.setText(wt.tripId);

            if (wt.selected) {
                cb2.setChecked(true);
            }
            else {
                cb2.setChecked(false);
            }
            Worktrip wt2 = (Worktrip) getItem(position);

            boolean isChecked = false;

            if (convertView != null) {
	            CheckBox cb3 = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
	            isChecked = cb3.isChecked();
            }

            Log.d("OSKAR", "D:" + position + ":" + wt2.tripId + ":" + isChecked);
        }

        IStatusReadAdditionalInfo additionalInfo = getItem(position);

        if ((additionalInfo instanceof Trip) && FLinkSettings.getParameterDTO(getContext()).use_trip_activation && FLinkSettings.getParameterDTO(getContext()).show_active_trip_as_started) {
                ActivateTripUtilsFactory.getActivateTripUtils(getContext()).isTripActive((Trip) additionalInfo);
        }

        // Icons in the row are redrawn from the item's additional info on every bind.
        designLoader.setItemIncludedIcons(getContext(), convertView, additionalInfo.getAdditionalInfo(), false);

	    if (m_useWebView) {
	        designLoader.setDesignListItemIncludedIcons(getContext(), (TextView) convertView.findViewById(R.id.designItemTextView), additionalInfo.getAdditionalInfo(), null);
	    }
	    else {
            designLoader.setDesignListItemIncludedIcons(getContext(), (TextView) convertView.findViewById(R.id.designItemTextView), additionalInfo.getAdditionalInfo());
	    }


        // When enabled, the configured background colour is applied on every bind.
        if (FLinkSettings.getParameterDTO(getContext()).use_list_selector_background) {
            convertView.setBackgroundColor(FLinkSettings.getParameterDTO(getContext()).i_list_selector_background);
        }

        // The view id follows the position and changes whenever the view is reused.
        convertView.setId(position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows use the same layout and binding as list rows.
        return getView(position, convertView, parent);
    }

    /**
     * Walks every item in adapter order and returns the trip ids whose selected flag is set; an id
     * appears twice if two selected items share it.
     */
    public ArrayList<String> getSelectedCheckbox() {

	    selectedCheckbox.clear();

    	for (int i=0; i<this.getCount(); i++) {
		    Worktrip wt = (Worktrip) getItem(i);
	        if (wt.selected) {
                selectedCheckbox.add(wt.tripId);
            }
        }


        return selectedCheckbox;


    }

    /**
     * Empties only the cached id list; the items' selected flags stay set, so the next
     * getSelectedCheckbox returns the same ids again.
     */
    public void clearSelected() {
        selectedCheckbox.clear();
    }

}
