/*
 * Checks an integer EditText when it loses focus. If the value is below an original value or
 * outside the min and max bounds held by IntegerInputFilter, it clears the field and shows a
 * toast.
 */
package com.evvidor.flink.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvidor.flink.translations.ToastTranslations;

public class IntegerOnlyLargerInputFilter extends IntegerInputFilter {

    public IntegerOnlyLargerInputFilter(long aMin, long aMax, Double aOriginal) {
        super(aMin, aMax);
        _original = aOriginal;
    }

    /**
     * Lower limit taken from the original value; null turns this check off.
     */
    private Double _original;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (v instanceof EditText) {
                sanitizeValues((EditText)v);
            }
        }
    }

    /**
     * The rules are tried in order, and only the first broken one clears the field and toasts.
     * With original 5.0 and input 3, the original-value message wins even if 3 is also below min.
     * Empty or non-numeric text is cleared without a message.
     */
    private void sanitizeValues(EditText aInput) {
        try {
            long newValue = Long.parseLong(aInput.getText().toString());
            if (_original != null && newValue < _original) {
                aInput.setText("");
                Toast.makeText(aInput.getContext(), ToastTranslations.toast_greater_count(aInput.getContext()) + " " + _original.longValue(), Toast.LENGTH_SHORT).show();
            } else if (newValue < super.getMin()) {
                aInput.setText("");
                Toast.makeText(aInput.getContext(), "mindste værdi er: " + super.getMin(), Toast.LENGTH_SHORT).show();
            } else if (newValue > super.getMax()) {
                aInput.setText("");
                Toast.makeText(aInput.getContext(), "største værdi er: " + super.getMax(), Toast.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException ex) {
            aInput.setText("");
        }
    }
}
