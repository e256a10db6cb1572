/*
 * Asks the user whether a barcode should be added, showing the barcode as the title with add and
 * skip buttons. newInstance packs three things into the arguments: the target fragment's tag, the
 * registration serialized to JSON with Gson, and the manual-entry flag. onCreateDialog restores
 * the registration into a field that both button listeners then hand to the target fragment's
 * controller. The target is looked up by tag when a button is clicked rather than held as a
 * reference, so a recreated dialog still reaches the current fragment instance.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

public class AddNewBarcodeRegistrationDialogFragment extends DialogFragment {

    /**
     * Argument keys. The values live in the fragment's arguments Bundle, so they come back along
     * with the dialog when the system recreates it.
     */
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

    /**
     * Filled only in onCreateDialog from the JSON argument. The listeners can rely on it because
     * the buttons exist only after that method has run.
     */
    private ZeroControlRegistrationRegDTO zeroControlReg;

    public static AddNewBarcodeRegistrationDialogFragment newInstance(ZeroControlRegistrationFragment f, ZeroControlRegistrationRegDTO zeroControlReg, boolean isManualEntered) {
        AddNewBarcodeRegistrationDialogFragment frag = new AddNewBarcodeRegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, f.getTag());
        // Stored as a JSON string, so the dialog works on its own deserialized object and later
        // changes to the caller's object are not seen here.
        args.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
        args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlRegistrationRegDTO.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(zeroControlReg.barcode);
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.addNewBarcodeMessage());
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(),
            new PositiveOnClickListener());
        builder.setNegativeButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(),
            new NegativeOnClickListener());
        AlertDialog dialog = builder.create();

        return dialog;
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            // If no fragment with this tag exists in the dialog's fragment manager, the click does
            // nothing beyond closing the dialog.
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                frag.getZeroControllController().onAddNewBarcodeConfirm(zeroControlReg,
                    getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    private class NegativeOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                // Skip passes the same registration and flag, but routes them to
                // onContinueScanning instead of onAddNewBarcodeConfirm.
                frag.getZeroControllController().onContinueScanning(zeroControlReg,
                    getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }
}
