package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.api.dto.masterdata.SalaryRegistrationTypeDTO;
import com.evvidor.flink.dao.TranslationsDAO;

import java.util.List;

/**
 * Spinner adapter for salary registration types, showing the translated type name in the closed
 * spinner and its drop-down list.
 */
public class SalaryRegistrationTypesAdapter extends ArrayAdapter<SalaryRegistrationTypeDTO> {

	public SalaryRegistrationTypesAdapter(Context context, List<SalaryRegistrationTypeDTO> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(TranslationsDAO.getTranslationSpanned(getItem(position).name));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(TranslationsDAO.getTranslationSpanned(getItem(position).name));
		return view;
	}
}
