/*
 * Spinner adapter over allowance types that shows each type's translated name, in red when the
 * type is required; the closed spinner and its drop-down list render rows the same way.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.api.dto.masterdata.AllowanceTypeDTO;
import com.evvidor.flink.dao.TranslationsDAO;

import java.util.List;

public class AllowanceTypesAdapter extends ArrayAdapter<AllowanceTypeDTO> {

	public AllowanceTypesAdapter(Context context, List<AllowanceTypeDTO> list) {

		// The platform simple spinner layouts hold a single TextView with id text1, which both
		// view methods look up.
		super(context, android.R.layout.simple_spinner_item, list);

		this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The superclass inflates or reuses the row; only its text is replaced here, with the
		// translated name instead of the item's toString.
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		AllowanceTypeDTO allowanceType = getItem(position);
		if (allowanceType.required) {
			textView.setText(Html.fromHtml("<font color='red'>" + TranslationsDAO.getTranslationSpanned(allowanceType.name) + "</font>"));
		} else {
			textView.setText(TranslationsDAO.getTranslationSpanned(allowanceType.name));
		}

		return textView;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Same rendering as getView, applied to the drop-down row layout set in the constructor.
		View view = super.getDropDownView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);

		AllowanceTypeDTO allowanceType = getItem(position);
		if (allowanceType.required) {
			textView.setText(Html.fromHtml("<font color='red'>" + TranslationsDAO.getTranslationSpanned(allowanceType.name) + "</font>"));
		} else {
			textView.setText(TranslationsDAO.getTranslationSpanned(allowanceType.name));
		}
		return textView;
	}

}
