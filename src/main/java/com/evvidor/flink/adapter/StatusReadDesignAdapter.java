/*
 * Renders trips, stops and order lists as design-driven rows. The design loader draws the icons
 * and the title from each item's additional info. The status image, color image and read or unread
 * background come from the item and the app settings, and the drop-down view uses the same
 * rendering.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.OrderList;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

public class StatusReadDesignAdapter extends ArrayAdapter<IStatusReadAdditionalInfo> {
	private LayoutInflater layoutInflater;
	private DesignUtils.DesignLoader designLoader;
    /**
     * Chooses between the web and plain item layouts and the matching overload of the design text
     * call; it is read only when a row is inflated and when the text is set.
     */
    boolean m_useWebView = true;

	public StatusReadDesignAdapter(final Context context, DesignUtils.DesignLoader designLoader) {
		super(context, 0);
        this.designLoader = designLoader;
		layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new layout is inflated only when no view is recycled; "N" and "D" in the log mark new
		// and reused rows.
		if(convertView == null) {
            if (m_useWebView)
			    view = layoutInflater.inflate(R.layout.include_design_item_web, parent, false);
			else
                view = layoutInflater.inflate(R.layout.include_design_item, parent, false);

            Log.d("ALDEN", "N::" + position);
		}
		else
		{
			view = convertView;
            Log.d("ALDEN", "D::" + position);
		}

		// Both flags start false, so any item that is not a Trip, Stop or OrderList gets neither
		// the background icon nor the foreground status color.
		boolean enableBackgroundParentIcon = false;
		boolean foregroundColorStatus = false;
		IStatusReadAdditionalInfo item = getItem(position);
		if (Trip.class.isInstance(item)) {
			Trip tmp = (Trip)item;
			enableBackgroundParentIcon = tmp.count > 0;
			// A trip is shown as started only when trip activation is on, the show-as-started
			// setting is on and the trip is currently active.
			if (FLinkSettings.getParameterDTO(getContext()).use_trip_activation &&
					FLinkSettings.getParameterDTO(getContext()).show_active_trip_as_started &&
					ActivateTripUtilsFactory.getActivateTripUtils(getContext()).isTripActive(tmp))
				foregroundColorStatus = true;

		} else if (Stop.class.isInstance(item)) {
			Stop tmp = (Stop) item;
			enableBackgroundParentIcon = tmp.count > 0;
		} else if (OrderList.class.isInstance(item)) {
			OrderList tmp = (OrderList) item;
			// The flag is still false here, so this reduces to the list's count being above zero,
			// as for trips and stops.
			enableBackgroundParentIcon = enableBackgroundParentIcon || tmp.count > 0;
		}



        designLoader.setItemIncludedIcons(getContext(), view, item.getAdditionalInfo(), enableBackgroundParentIcon);
        if (m_useWebView)
            designLoader.setDesignListItemIncludedIcons(getContext(), (TextView) view.findViewById(R.id.designItemTextView), item.getAdditionalInfo(), null);
        else
            designLoader.setDesignListItemIncludedIcons(getContext(), (TextView) view.findViewById(R.id.designItemTextView), item.getAdditionalInfo());

        Utils.setStatusImage((ImageView) view.findViewById(R.id.statusImageView), item.getStatus(), foregroundColorStatus);

		// Read and unread rows get different selector drawables, and each can be replaced by a
		// solid color from the settings when its use flag is on.
		if(item.getRead()) {
			view.setBackgroundResource(R.drawable.list_selector_background);
			if (FLinkSettings.getParameterDTO(getContext()).use_list_selector_background)
				view.setBackgroundColor(FLinkSettings.getParameterDTO(getContext()).i_list_selector_background);

			Utils.setColorImage(getContext(), (ImageView) view.findViewById(R.id.colorImageView), item.getColorStatus());
		} else {
			view.setBackgroundResource(R.drawable.list_selector_background_unread);
			if (FLinkSettings.getParameterDTO(getContext()).use_list_selector_background_unread)
				view.setBackgroundColor(FLinkSettings.getParameterDTO(getContext()).i_list_selector_background_unread);

			Utils.setColorImage(getContext(), (ImageView) view.findViewById(R.id.colorImageView), item.getColorStatus());
		}

		// The row view's id is set to its position, so the id changes when a recycled view is used
		// for another row.
		view.setId(position);

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
