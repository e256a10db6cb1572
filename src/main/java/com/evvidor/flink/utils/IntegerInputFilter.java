package com.evvidor.flink.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Lets only whole numbers be typed that can still end up between min and max; when the field
 * loses focus a value outside the range is cleared with a message.
 */
public class IntegerInputFilter implements InputFilter, View.OnFocusChangeListener {

    private long min;
    private long max;

    public IntegerInputFilter(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() == 0 || (result.equals("-") && min < 0)) {
            return null;
        }
        try {
            long value = Long.parseLong(result);
            // More digits only move a value further from zero, so a positive value above max or a
            // negative value below min can never become valid.
            if ((value > 0 && value > max) || (value < 0 && value < min)) {
                return "";
            }
            return null;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && v instanceof EditText) {
            EditText input = (EditText) v;
            String text = input.getText().toString();
            if (text.length() == 0) {
                return;
            }
            try {
                long value = Long.parseLong(text);
                if (value < min) {
                    input.setText("");
                    Toast.makeText(input.getContext(), "mindste værdi er: " + min, Toast.LENGTH_SHORT).show();
                } else if (value > max) {
                    input.setText("");
                    Toast.makeText(input.getContext(), "største værdi er: " + max, Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException ex) {
                input.setText("");
            }
        }
    }
}
