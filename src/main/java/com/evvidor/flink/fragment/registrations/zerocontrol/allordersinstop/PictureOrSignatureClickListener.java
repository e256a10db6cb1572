/*
 * Handles the choice made in a two-item dialog. Item 0 opens the take-picture dialog and item 1
 * opens the signature dialog. Both are shown through the support fragment manager of the given
 * zero-control item fragment's activity, and any other index does nothing.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

import android.content.DialogInterface;

import com.evvidor.flink.fragment.registrations.SignatureDialogFragment;
import com.evvidor.flink.fragment.registrations.TakePictureDialogFragment;

/** Choose between picture or signature.
 */
class PictureOrSignatureClickListener implements DialogInterface.OnClickListener {
    final ZeroControlItemAllOrdersInStopFragment fragment;

    PictureOrSignatureClickListener(final ZeroControlItemAllOrdersInStopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == 0) {
            TakePictureDialogFragment.newInstance().show(fragment.getActivity().getSupportFragmentManager(), "takePictureDialogFragment");
        }

        // Signature
        if (which == 1) {
            SignatureDialogFragment.newInstance().show(fragment.getActivity().getSupportFragmentManager(), "signatureDialogFragment");
        }
   }

}
