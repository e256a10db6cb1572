package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.database.utils.DesignUtils;

/**
 * List of items that carry additional info (salary registrations, allowances), each row drawn by
 * the given design.
 */
public class DesignAdapter extends ArrayAdapter<IAdditionalInfo> {
	private LayoutInflater layoutInflater;
	private DesignUtils.DesignLoader designLoader;

	public DesignAdapter(final Context context, DesignUtils.DesignLoader designLoader) {
		super(context, 0);
		this.designLoader = designLoader;
		layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.include_design_item, parent, false);
		}

		IAdditionalInfo item = getItem(position);
		designLoader.setItemIncludedIcons(getContext(), view, item.getAdditionalInfo(), false);
		designLoader.setDesignListItemIncludedIcons(getContext(), (TextView) view.findViewById(R.id.designItemTextView), item.getAdditionalInfo());

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
