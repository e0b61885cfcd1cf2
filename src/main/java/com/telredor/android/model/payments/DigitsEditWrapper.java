/*
 * An EditWrapper with an extra digits string; its constructor takes value before inputType and
 * swaps them when calling super.
 */
package com.telredor.android.model.payments;

public class DigitsEditWrapper extends EditWrapper {

    private String digits;

    public DigitsEditWrapper(int titleId, String value, int inputType, String digits) {
        super(titleId, inputType, value);
        this.digits = digits;
    }

    public String getDigits() {
        return digits;
    }
}
