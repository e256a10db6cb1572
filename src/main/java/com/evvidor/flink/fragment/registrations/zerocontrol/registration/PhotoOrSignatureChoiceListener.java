/*
 * Turns a choice in a two-item dialog list into the matching capture dialog: position 0 shows the
 * picture dialog and position 1 the signature dialog, both through the parent fragment's fragment
 * manager, while any other position does nothing.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.content.DialogInterface;

import com.evvidor.flink.fragment.registrations.SignatureDialogFragment;
import com.evvidor.flink.fragment.registrations.TakePictureDialogFragment;

class PhotoOrSignatureChoiceListener implements DialogInterface.OnClickListener {
	private final ZeroControlItemRegistrationFragment parent;

	PhotoOrSignatureChoiceListener(ZeroControlItemRegistrationFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			TakePictureDialogFragment.newInstance().show(parent.getFragmentManager(), "takePictureDialogFragment");
		}
		if(which == 1) {
			SignatureDialogFragment.newInstance().show(parent.getFragmentManager(), "signatureDialogFragment");
		}
	}
}
