/*
 * Shows a filterable single-choice list of vehicles and hands the one tapped to a fragment found
 * by tag. onCreateDialog inflates the list layout, sets the filter hint, wires the filter field to
 * FilterTextWatcher and fills the list with an empty filter. Each text change calls updateList
 * again, which reloads vehicles from VehicleDAO and re-checks the row whose description matches
 * the one given to newInstance. A tap looks up the target fragment as a VehicleCallback, passes it
 * the vehicle and closes the dialog.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.VehicleAdapter;
import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.dao.VehicleDAO;
import com.evvidor.flink.translations.LogonTranslations;

import java.util.List;

public class VehicleDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String VEHICLE_VIEW = "VEHICLE_VIEW";
	private static final String VEHICLE_DESCRIPTION = "VEHICLE_DESCRIPTION";
	public static final String TAG = "vehicleDialogFragment";

	private VehicleAdapter vehicleAdapter;
	private String vehicleDescription;
	private String vehicleSorting;
	private ListView listView;

	public static VehicleDialogFragment newInstance(String targetFragmentTag, String vehicleDescription) {
		final VehicleDialogFragment vehicleDialogFragment = new VehicleDialogFragment();
		final Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);
		args.putString(VEHICLE_DESCRIPTION, vehicleDescription);
		vehicleDialogFragment.setArguments(args);
		return vehicleDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// updateList calls equals on this description for every row, so newInstance must be given
		// a non-null value.
		vehicleDescription = getArguments().getString(VEHICLE_DESCRIPTION);
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_picklist, null);
		listView = (ListView) view.findViewById(android.R.id.list);
		final EditText filterEdietText = (EditText) view.findViewById(R.id.filterEditText);
		// The watcher is attached before the adapter is created, which is why afterTextChanged
		// checks the adapter for null.
		filterEdietText.addTextChangedListener(new FilterTextWatcher());
		CharSequence hint = LogonTranslations.vehicleFilterHint();
		// fall back when the translation key itself is returned
		if("app_translations.logon.vehicle_filter_hint".equals(hint.toString())){
			hint = "Køretøj";
		}
		((EditText) view.findViewById(R.id.filterEditText)).setHint(hint);
		vehicleAdapter = new VehicleAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);

		listView.setOnItemClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(false);
		listView.setAdapter(vehicleAdapter);
		updateList("");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		// The window is resized when the soft keyboard opens, so the filter field and the list
		// stay on screen while the user types.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		return dialog;
	}

	/**
	 * Rebuilds the whole adapter on each call, so the checked row is worked out again from the
	 * description rather than kept from the previous list.
	 */
	private void updateList(String filter) {
		List<VehicleDTO> vehicles = VehicleDAO.getVehicles(filter);
		vehicleAdapter.clear();
		for(VehicleDTO vehicle : vehicles) {
			vehicleAdapter.add(vehicle);
		}

		// Clears the old selection first, so that when no vehicle matches the description no row
		// stays selected.
		listView.setSelection(ListView.INVALID_POSITION);
		for (int i = 0; i < vehicleAdapter.getCount(); i++) {
			VehicleDTO item = vehicleAdapter.getItem(i);
			// In single-choice mode checking a row unchecks the others, so if several vehicles
			// share the description, the last of them ends up checked and selected.
			if (vehicleDescription.equals(item.vehicleDescription)) {
				listView.setItemChecked(i, true);
				listView.setSelection(i); // make this item visibly focused
			} else {
				listView.setItemChecked(i, false);
			}
		}
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final VehicleDTO vehicle = vehicleAdapter.getItem(position);
		final String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
		// newInstance puts no value under VEHICLE_VIEW, so for a fragment built by it this is
		// null.
		final String vehicleView = getArguments().getString(VEHICLE_VIEW);
		final FragmentManager fragmentManager = getFragmentManager();
		final Fragment fragment = fragmentManager.findFragmentByTag(targetFragmentTag);
		// The target fragment must implement VehicleCallback, or the cast below throws.
		if (fragment != null) {
			((VehicleCallback) fragment).onVehicleSelect(vehicle, vehicleView);
		}
		// The dialog closes after a tap even when no fragment has the tag.
		dismiss();
	}

	public interface VehicleCallback {
		void onVehicleSelect(VehicleDTO vehicle, String vehicleView);
	}

	private class FilterTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable filter) {
			if (vehicleAdapter != null) {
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
