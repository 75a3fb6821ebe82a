package com.alrilor.android.customview.textview;

import android.text.InputFilter;
import android.text.Spanned;

public class IntegerInputFilterMinMax implements InputFilter {
    private int min, max;

    public IntegerInputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public IntegerInputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Deleting text is always allowed, as before, so the field can still be cleared.
            if (start == end)
                return null;
            // The typed text replaces the range dstart to dend of the current text, so typing "2"
            // after "4" is parsed as 42.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // Returning "" rejects the edit. Non-numeric input, including a lone "-", is rejected
        // through the exception.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may come in either order and both are inclusive, so (10, 1) accepts 1 to 10.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
