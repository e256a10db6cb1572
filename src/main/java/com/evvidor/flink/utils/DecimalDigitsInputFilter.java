package com.evvidor.flink.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the digits after the decimal separator ("." or ",") to the given count; with 0 no
 * separator can be typed.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private int decimals;

    public DecimalDigitsInputFilter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int separator = Math.max(result.indexOf('.'), result.indexOf(','));
        if (separator >= 0 && (decimals <= 0 || result.length() - separator - 1 > decimals)) {
            return "";
        }
        return null;
    }
}
