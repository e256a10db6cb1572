/*
 * Shows a filterable single-choice list of trailers and hands the one tapped to a fragment found
 * by tag. onCreateDialog inflates the list layout, wires the filter field to FilterTextWatcher and
 * fills the list with an empty filter. Each text change calls updateList again, which reloads
 * trailers from TrailerDAO and re-checks the row whose description matches the one given to
 * newInstance. A tap looks up the target fragment as a TrailerCallback, passes it the trailer and
 * closes the dialog.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.TrailerAdapter;
import com.evvidor.flink.api.dto.TrailerDTO;
import com.evvidor.flink.dao.TrailerDAO;
import com.evvidor.flink.translations.LogonTranslations;

import java.util.List;

public class TrailerDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String TRAILER_VIEW = "TRAILER_VIEW";
	private static final String TRAILER_DESCRIPTION = "TRAILER_DESCRIPTION";
	public static final String TAG = "trailerDialogFragment";

	private TrailerAdapter trailerAdapter;
	private String trailerDescription;
	private String trailerSorting;
	private ListView listView;

	public static TrailerDialogFragment newInstance(String targetFragmentTag, String trailerDescription) {
		final TrailerDialogFragment trailerDialogFragment = new TrailerDialogFragment();
		final Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);
		args.putString(TRAILER_DESCRIPTION, trailerDescription);
		trailerDialogFragment.setArguments(args);
		return trailerDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// updateList calls equals on this description for every row, so newInstance must be given
		// a non-null value.
		trailerDescription = getArguments().getString(TRAILER_DESCRIPTION);
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_picklist, null);
		listView = (ListView) view.findViewById(android.R.id.list);
		final EditText filterEdietText = (EditText) view.findViewById(R.id.filterEditText);
		// The watcher is attached before the adapter is created, which is why afterTextChanged
		// checks the adapter for null.
		filterEdietText.addTextChangedListener(new FilterTextWatcher());
		CharSequence hint = LogonTranslations.trailer1();
		((EditText) view.findViewById(R.id.filterEditText)).setHint(hint);
		trailerAdapter = new TrailerAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);

		listView.setOnItemClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(false);
		listView.setAdapter(trailerAdapter);
		updateList("");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setCancelable(true);
		return builder.create();
	}

	/**
	 * Rebuilds the whole adapter on each call, so the checked row is worked out again from the
	 * description rather than kept from the previous list.
	 */
	private void updateList(String filter) {
		List<TrailerDTO> trailers = TrailerDAO.getTrailers(filter);
		trailerAdapter.clear();
		for(TrailerDTO trailer : trailers) {
			trailerAdapter.add(trailer);
		}

		// Clears the old selection first, so that when no trailer matches the description no row
		// stays selected.
		listView.setSelection(ListView.INVALID_POSITION);
		for (int i = 0; i < trailerAdapter.getCount(); i++) {
			TrailerDTO item = trailerAdapter.getItem(i);
			// In single-choice mode checking a row unchecks the others, so if several trailers
			// share the description, the last of them ends up checked and selected.
			if (trailerDescription.equals(item.trailerDescription)) {
				listView.setItemChecked(i, true);
				listView.setSelection(i); // make this item visibly focused
			} else {
				listView.setItemChecked(i, false);
			}
		}
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final TrailerDTO trailer = trailerAdapter.getItem(position);
		final String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
		// newInstance puts no value under TRAILER_VIEW, so for a fragment built by it this is
		// null.
		final String trailerView = getArguments().getString(TRAILER_VIEW);
		final FragmentManager fragmentManager = getFragmentManager();
		final Fragment fragment = fragmentManager.findFragmentByTag(targetFragmentTag);
		if (fragment != null) {
			((TrailerCallback) fragment).onTrailerSelect(trailer, trailerView);
		}
		// The dialog closes after a tap even when no fragment has the tag.
		dismiss();
	}

	public interface TrailerCallback {
		void onTrailerSelect(TrailerDTO trailer, String trailerView);
	}

	private class FilterTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable filter) {
			if (trailerAdapter != null) {
				updateList(filter.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
