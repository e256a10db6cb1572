/*
 * Fragment that inflates a layout with next and cancel buttons and binds them to handlers by
 * method name. Restoring state and attaching to the activity both call updateUI, which has nothing
 * to draw. Result handling and additional info lookup go straight to the base class.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;

public class ZeroControlItemRegistrationRegistrationFragment extends BaseRegistrationFragment {

	private static final String INDEX_ARG = "INDEX_ARG";
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	private AQuery aq;

	public static ZeroControlItemRegistrationFragment newInstance(ZeroControlRegistrationFragment parent, int index) {
		ZeroControlItemRegistrationFragment result = new ZeroControlItemRegistrationFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX_ARG, index);
		args.putString(TARGET_FRAGMENT_TAG_ARG, parent.getTag());
		result.setArguments(args);
		return result;
	}

	@Override
	public void saveRegistrationData() {
	}

	@Override
	public void restoreRegistrationData() {
		updateUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_reg_zero_control_registration_registration, container, false);

		aq = new AQuery(getActivity(), view);

		// AQuery finds clickNext and clickAnnuller by name through reflection, so both must stay
		// public and keep these names.
		aq.id(R.id.zeroControlNext).clicked(this, "clickNext");
		aq.id(R.id.zeroControlAnnuller).clicked(this, "clickAnnuller");

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateUI();
	}

	public void updateUI() {
		// nothing to update
	}

	public void clickNext() {
	}

	public void clickAnnuller() {
	}

	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
		RegistrationAdditionalInfoDTO result = super.getOrCreateRegistrationAdditionalInfo();
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void cancelRegistrationData() {
	}

}
