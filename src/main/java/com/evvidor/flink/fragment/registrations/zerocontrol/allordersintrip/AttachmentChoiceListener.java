/*
 * Handles a choice made in a two-option dialog for a zero-control row. Index 0 opens the
 * picture-taking dialog and index 1 opens the signature dialog, both shown through the owning
 * fragment's fragment manager; any other index does nothing.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import android.content.DialogInterface;

import com.evvidor.flink.fragment.registrations.SignatureDialogFragment;
import com.evvidor.flink.fragment.registrations.TakePictureDialogFragment;

class AttachmentChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Gives access to the row's owning fragment, which updateView must have set before a click
     * arrives.
     */
    final ZeroControlItemAllOrdersInTripView view;

    AttachmentChoiceListener(ZeroControlItemAllOrdersInTripView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


        if (which == 0) {

            TakePictureDialogFragment takePictureDialog = TakePictureDialogFragment.newInstance();
            takePictureDialog.show(view._mainRegistrationFragment.getFragmentManager(), "takePictureDialogFragment");
        }

        if (which == 1) {
            SignatureDialogFragment signatureDialogFragment = SignatureDialogFragment.newInstance();
            signatureDialogFragment.show(view._mainRegistrationFragment.getFragmentManager(), "signatureDialogFragment");
        }
    }
}
