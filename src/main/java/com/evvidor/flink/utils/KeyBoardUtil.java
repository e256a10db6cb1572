/*
 * Infers whether the soft keyboard is showing by watching the activity's content view height on
 * each global layout pass, and reports changes through a KeyboardVisibilityListener.
 */
package com.evvidor.flink.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyBoardUtil {

    /**
     * Each call adds a further layout listener; none is removed here.
     */
    public static void setKeyboardVisibilityListener(final Activity activity, final KeyboardVisibilityListener keyboardVisibilityListener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // State from the previous layout pass. A height of 0 marks the first pass,
                    // which only records a baseline.
                    private int mPreviousHeight;
                    private int mPreviousOrientation;

                    @Override
                    public void onGlobalLayout() {

                        int newHeight = contentView.getHeight();
                        int orientation = activity.getResources().getConfiguration().orientation;

                        Log.d("KeyBoard", "newHeight: " + newHeight);

                        // A changed orientation also only records a baseline, so a rotation is not
                        // taken for the keyboard.
                        if (orientation == mPreviousOrientation && mPreviousHeight != 0) {
                            // A drop of more than 100 px counts as shown, but any rise counts as
                            // hidden. Going from 1800 to 1000 reports true, 1800 to 1750 reports
                            // nothing, and 1750 back to 1800 reports false.
                            if (mPreviousHeight > (newHeight + 100)) {
                                // Height decreased: keyboard was shown
                                Log.d("KeyBoard", "Height decreased: keyboard was shown: " + mPreviousHeight);
                                keyboardVisibilityListener.onKeyboardVisibilityChanged(true);
                            } else if ((mPreviousHeight < newHeight)) {
                                // Height increased: keyboard was hidden
                                Log.d("KeyBoard", "Height increased: keyboard was hidden: " + mPreviousHeight);
                                keyboardVisibilityListener.onKeyboardVisibilityChanged(false);
                            }
                        }

                        mPreviousHeight = newHeight;
                        mPreviousOrientation = orientation;
                    }
                }
        );
    }
}
