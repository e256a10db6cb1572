package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the searchable spinner library's SearchableSpinner (not served): a Spinner that,
 * when tapped, shows a dialog with the given title, a search field that filters the adapter's
 * items by their text, and a close button with the given text. Picking an item selects it.
 */
public class SearchableSpinner extends Spinner {

	private String mTitle;
	private String mPositiveButton = "Close";

	public SearchableSpinner(Context context) {
		super(context);
	}

	public SearchableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setPositiveButton(String text) {
		mPositiveButton = text;
	}

	@Override
	public boolean performClick() {
		SpinnerAdapter adapter = getAdapter();
		if (adapter == null) return super.performClick();
		final List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) texts.add(String.valueOf(adapter.getItem(i)));
		final List<Integer> shown = new ArrayList<>();
		final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
		final EditText search = new EditText(getContext());
		search.setSingleLine(true);
		ListView list = new ListView(getContext());
		list.setAdapter(listAdapter);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(search);
		content.addView(list);
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(mTitle).setView(content)
				.setPositiveButton(mPositiveButton, null).create();
		final Runnable filter = () -> {
			String q = search.getText().toString().toLowerCase();
			shown.clear();
			listAdapter.clear();
			for (int i = 0; i < texts.size(); i++) {
				if (texts.get(i).toLowerCase().contains(q)) {
					shown.add(i);
					listAdapter.add(texts.get(i));
				}
			}
		};
		search.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void afterTextChanged(Editable s) { filter.run(); }
		});
		list.setOnItemClickListener((parent, view, position, id) -> {
			setSelection(shown.get(position));
			dialog.dismiss();
		});
		filter.run();
		dialog.show();
		return true;
	}
}
