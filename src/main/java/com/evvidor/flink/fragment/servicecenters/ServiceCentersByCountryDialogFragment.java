/*
 * Shows a dialog listing the countries from ServiceCenterDAO under the service-centers title;
 * tapping one opens ServiceCentersActivity for that country. The array is fetched once when the
 * dialog is built and the click handler indexes into that same array, so the tapped position
 * always names the country shown.
 */
package com.evvidor.flink.fragment.servicecenters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evvidor.flink.activity.ServiceCentersActivity;
import com.evvidor.flink.dao.ServiceCenterDAO;
import com.evvidor.flink.translations.LocatorTranslations;

public class ServiceCentersByCountryDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String[] countries = ServiceCenterDAO.getCountriesList();

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(LocatorTranslations.serviceCenters());
        builder.setItems(countries, (dialog, which) -> ServiceCentersActivity.startServiceCentersActivity(ServiceCentersByCountryDialogFragment.this.getActivity(), countries[which]));

		// Create the AlertDialog object and return it
		return builder.create();
	}
}
