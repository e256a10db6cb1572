/*
 * Shows the service-centers menu with three choices: nearest center, the complete list by country,
 * and updating the list. The first starts an activity directly. The other two open further dialog
 * fragments, each under a fixed tag that is looked up first, so repeated taps do not stack
 * duplicate dialogs.
 */
package com.evvidor.flink.fragment.servicecenters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evvidor.flink.activity.ServiceCentersActivity;
import com.evvidor.flink.translations.LocatorTranslations;

public class ServiceCentersMenuDialogFragment extends DialogFragment {
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
		final CharSequence[] items = {LocatorTranslations.nearestCenter(), LocatorTranslations.completeList(), LocatorTranslations.updateList()};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(LocatorTranslations.serviceCenters());
        builder.setItems(items, (dialog, which) -> {
            switch(which) {
                case 0:
                    ServiceCentersActivity.startNearestServiceCentersActivity(ServiceCentersMenuDialogFragment.this.getActivity());
                    break;
                case 1:
                    // The tag looked up must match the one passed to show(), or the duplicate
                    // check never finds the open dialog.
                    if(ServiceCentersMenuDialogFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag("ServiceCentersByCountryDialogFragment") == null) {
                        new ServiceCentersByCountryDialogFragment().show(ServiceCentersMenuDialogFragment.this.getActivity().getSupportFragmentManager(), "ServiceCentersByCountryDialogFragment");
                    }
                    break;
                case 2:
                    if(ServiceCentersMenuDialogFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag("ConfirmUpdateServiceCentersDialogFragment") == null) {
                        new ConfirmUpdateServiceCentersDialogFragment().show(ServiceCentersMenuDialogFragment.this.getActivity().getSupportFragmentManager(), "ConfirmUpdateServiceCentersDialogFragment");
                    }
                    break;
                default:
                    // With three items, which is always 0 to 2, so this toast of the item's text
                    // runs only if an item is added without a matching case.
                    Toast.makeText(ServiceCentersMenuDialogFragment.this.getActivity(), items[which], Toast.LENGTH_SHORT).show();
                    break;
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
