package com.evvidor.flink.fragment.registrations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.evvidor.flink.translations.RegistrationTranslations.PhotosTabTranslations;

/**
 * Picture counterpart of SignatureDialogFragment: confirming opens the camera.
 */
public class TakePictureDialogFragment extends DialogFragment {

    private static final String TAG = "TakePictureDialogFrag";

    public TakePictureDialogFragment() {

    }

    /**
     * The argument bundle is empty, but it is set so the fragment always has arguments when the
     * system recreates it.
     */
    public static TakePictureDialogFragment newInstance() {
        TakePictureDialogFragment frag = new TakePictureDialogFragment();

        Bundle args = new Bundle();

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(PhotosTabTranslations.dialogTakePhoto());
        builder.setCancelable(true);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A device without a camera app leaves the dialog closed without a picture.
                try {
                    startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
