/*
 * Keeps a currency prefix at the front of an editable price field and reports each text change to
 * a price listener. The listener gets the raw text in onTextChanged. afterTextChanged then either
 * adds the prefix when the text lacks it or empties the field when only the prefix is left. The
 * inserted prefix carries a span that lifts it above the baseline.
 */
package com.telredor.android.utils.widgets;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.MetricAffectingSpan;

import com.telredor.android.widget.AutoResponseController;

public class CurrencyTextWatcher implements TextWatcher {
    private CharSequence currency;
    /**
     * Stops afterTextChanged from re-entering, because editing the Editable inside that callback
     * fires the watcher again.
     */
    private boolean isEditing;
    private AutoResponseController.ChangePriceListener priceListener;

    public CurrencyTextWatcher(CharSequence currency, AutoResponseController.ChangePriceListener priceListener){
        this.currency = currency;
        this.priceListener = priceListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for the watcher's own edits too, since the flag only guards afterTextChanged.
        // Typing "5" into an empty field reports "5", then the prefix insertion reports the prefix
        // followed by "5".
        priceListener.priceChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(currency == null){
            return;
        }
        if(isEditing){
            return;
        }
        isEditing = true;
        if(s.length() >= currency.length() && s.subSequence(0, currency.length()).toString().equals(currency.toString())){
            // Text that equals the prefix exactly, as after deleting the last digit, is cleared
            // rather than left as a lone symbol.
            if(s.length() == currency.length()){
                s.clear();
            }
        }else{
            // An empty field stays empty. Any other text not starting with the prefix gets it
            // prepended.
            if(s.length() > 0){
                addSymbol(s);
            }
        }
        isEditing = false;
    }

    private void addSymbol(Editable s) {
        InputFilter[] oldFilters = s.getFilters();
        // The filters are removed for the insertion so that a length or character filter cannot
        // reject the prefix, then they are restored.
        s.setFilters(new InputFilter[0]);
        s.insert(0, currency);
        s.setSpan(new CustomCharacterSpan(), 0, currency.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setFilters(oldFilters);
    }

    public class CustomCharacterSpan extends MetricAffectingSpan {
        double ratio = 0.5;

        public CustomCharacterSpan(){}

        public CustomCharacterSpan(double ratio){
            this.ratio = ratio;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Ascent is negative, so the shift moves the glyphs up. With ascent -20 and ratio 0.5
            // the shift is -10, and the cast truncates toward zero.
            tp.baselineShift += (int) (tp.ascent() * ratio);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += (int) (tp.ascent() * ratio);
        }
    }
}
