/*
 * Shows move-to-new-trip entries in Android's built-in multiple-choice list row and forces every
 * row to be 100 dp tall. ArrayAdapter's default getView fills each row's text from the item's
 * toString. This override changes only the height of the view it returns.
 */
package com.evvidor.flink.fragment.registrations.movetonewtrip.handler;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MoveToNewTripAdapter extends ArrayAdapter<MoveToNewTripDTOInterface> {

	private LayoutInflater layoutInflater;

	public MoveToNewTripAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_multiple_choice);
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		// 1. get View
		View view = super.getView(position, convertView, parent);
		// 2. set layout params
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		// define coeficient to convert dp to pixels
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		// Converts 100 dp to pixels for this screen's density, and the cast drops any fraction.
		// For example, density 2.0 gives 200 px and density 1.5 gives 150 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
		// set height to 100dp
		layoutParams.height = px;
		// 3. return View
		view.setLayoutParams(layoutParams);
		return view;
	}
}
