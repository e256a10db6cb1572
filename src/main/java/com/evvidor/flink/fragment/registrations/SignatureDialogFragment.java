/*
 * Shows a signature pad inside an alert dialog and keeps the hint text and the clear button in
 * step with drawing. onCreateDialog inflates the layout, binds the shared AQuery field to it and
 * attaches InnerOnPaintListener to the PaintView. The listener and clickClear then flip the two
 * signature flags and fade views in or out. Every handler reaches its views through aq, so
 * onCreateDialog must have run before any of them is called.
 */
package com.evvidor.flink.fragment.registrations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.view.PaintView;

public class SignatureDialogFragment extends DialogFragment {

    private static final String TAG = "SignatureActivity";

    private AQuery aq;

    private boolean isSignatureChanged;
    private boolean isSignatureCleared;

    public SignatureDialogFragment() {

    }

    /**
     * Attaches an empty argument Bundle; nothing in this class reads it back.
     */
    public static SignatureDialogFragment newInstance() {
        SignatureDialogFragment frag = new SignatureDialogFragment();

        Bundle args = new Bundle();

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.fragment_reg_signature, null);
        // Binding AQuery to the inflated root makes every aq.id lookup below search the dialog's
        // own view tree rather than the activity's.
        aq = new AQuery(getActivity(), v);


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Signature");
        builder.setView(v);
        builder.setCancelable(true);

        builder.setPositiveButton("Take IT", new PositiveOnClickListener());
        // With a null listener, Cancel just dismisses the dialog and changes no state here.
        builder.setNegativeButton(android.R.string.cancel, null);


        AlertDialog alertDialog = builder.create();


        // SIGNATURE PAINT
        final PaintView paintView = ((PaintView) aq.id(R.id.paintView).getView());
        paintView.setPaintListener(new InnerOnPaintListener());
        // The stroke colour comes from the signature colour resource and is set directly on the
        // view's Paint object.
        paintView.getPaint().setColor(getResources().getColor(R.color.signature));

        return alertDialog;
    }

    /**
     * Resets the flags to the cleared state but leaves the drawing, the hint and the clear button
     * untouched.
     */
    public void clickAnnuller(final View view) {
        isSignatureChanged = false;
        isSignatureCleared = true;
    }


    /**
     * Wipes the drawing, marks the signature as cleared and fades the hint back in.
     */
    public void clickClear(final View view) {
        ((PaintView) aq.id(R.id.paintView).getView()).clear();
        isSignatureChanged = false;
        isSignatureCleared = true;

        // SHOW HINT
        if (aq.id(R.id.hintTextView).getView().getVisibility() != View.VISIBLE) {
            aq.id(R.id.hintTextView).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            aq.id(R.id.hintTextView).visible();
        }
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(final DialogInterface dialogInterface, final int i) {

        }

    }


    /**
     * Starting a stroke hides the clear button and the hint, and ending one brings the clear
     * button back. The button is therefore out of view while the user draws.
     */
    private class InnerOnPaintListener implements PaintView.OnPaintListener {

        @Override
        public void onStartPaint(final PaintView paintView) {
            isSignatureChanged = true;
            isSignatureCleared = false;


            // HIDE CLEAR BUTTON
            if (aq.id(R.id.clearButton).getView().getVisibility() == View.VISIBLE) {
                aq.id(R.id.clearButton).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                aq.id(R.id.clearButton).invisible();
            }

            // HIDE HINT
            if (aq.id(R.id.hintTextView).getView().getVisibility() == View.VISIBLE) {
                aq.id(R.id.hintTextView).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                aq.id(R.id.hintTextView).invisible();
            }
        }

        @Override
        public void onStopPaint(final PaintView paintView) {
            isSignatureChanged = true;
            isSignatureCleared = false;

            // SHOW CLEAR BUTTON
            if (aq.id(R.id.clearButton).getView().getVisibility() != View.VISIBLE) {
                aq.id(R.id.clearButton).animate(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                aq.id(R.id.clearButton).visible();
            }
        }
    }
}
