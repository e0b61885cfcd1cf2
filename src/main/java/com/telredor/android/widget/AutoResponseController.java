/*
 * Helper logic for an auto-response price form: chained help dialogs, a currency watcher,
 * container visibility, and price parsing and validation. initView fills an insertion-ordered map
 * of titles to help texts from string resources. showHelp walks that map with a shared iterator,
 * opening each next dialog from the "next" button until the final entry, which offers only
 * "close". Price helpers strip the currency and parse integers, falling back to 0. wrap chains
 * checks so that only the first failing one reports an error.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.telredor.android.R;
import com.telredor.android.utils.callbacks.ErrorView;
import com.telredor.android.utils.widgets.CurrencyTextWatcher;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AutoResponseController {
    public interface ChangePriceListener {
        /**
         * Receives the field's raw text, currency prefix included when present, on every change.
         */
        void priceChanged(String s);
    }

    private String lastCurrency;
    private boolean wasCalled;
    private TextView greetingText;
    /**
     * Shared by the whole dialog chain and reset by each showHelp call.
     */
    private Iterator<Map.Entry<String, String>> iterator;
    /**
     * LinkedHashMap keeps the order of the put calls, so the dialogs follow it. Equal title
     * strings would merge into one entry.
     */
    private LinkedHashMap<String, String> helps = new LinkedHashMap<>();
    private int idealPrice = 0;
    private int minPrice = 0;
    private int maxPrice = 0;
    private int step = 1;
    private boolean isSetValue;
    /**
     * updateAutoResponse and clear dereference this, so it must be set before either is called.
     */
    private View vAutoResponseContainer;

    public AutoResponseController(){
    }

    public void initView(View v){
        // Calling this again overwrites the same keys instead of adding entries.
        setHelpDialogValues(v.getContext());
    }

    public void showHelp(View view){
        iterator = helps.entrySet().iterator();
        // initView must run first. On an empty map, next throws NoSuchElementException.
        Map.Entry<String, String> mapElement = iterator.next();
        showHelpIterableDialog(view, mapElement.getKey(), mapElement.getValue());
    }

    private void showHelpIterableDialog(View v, String title, String text){
        new AlertDialog.Builder(v.getContext(), R.style.AppThemeAlertDialog)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.next, (DialogInterface dialog, int which) -> {
                    // Each "next" press opens a new dialog. With five entries, showHelp opens the
                    // first, this handler opens the second through fourth, and showLastDialog
                    // opens the fifth.
                    if(iterator.hasNext()) {
                        Map.Entry<String, String> mapElement = iterator.next();
                        String nextTitle = mapElement.getKey();
                        String nextValue = mapElement.getValue();
                        if (iterator.hasNext()) {
                            showHelpIterableDialog(v, nextTitle, nextValue);
                        } else {
                            showLastDialog(v, nextTitle, nextValue);
                        }
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }

    private void showLastDialog(View v, String title, String text){
        new AlertDialog.Builder(v.getContext(), R.style.AppThemeAlertDialog)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    private void setHelpDialogValues(Context context){
        helps.put(context.getResources().getString(R.string.auto_negotiation), context.getResources().getString(R.string.auto_negotiation_help));
        helps.put(context.getResources().getString(R.string.personal_greeting), context.getResources().getString(R.string.personal_greeting_help));
        helps.put(context.getResources().getString(R.string.minimum_price), context.getResources().getString(R.string.minimum_price_help));
        helps.put(context.getResources().getString(R.string.max_price), context.getResources().getString(R.string.max_price_help));
        helps.put(context.getResources().getString(R.string.your_objective), context.getResources().getString(R.string.your_objective_help));
    }

    private void applyCurrencyWatcher(EditText editText, Spannable prefix, ChangePriceListener changePriceListener){
        editText.addTextChangedListener(new CurrencyTextWatcher(prefix, changePriceListener));
    }

    public void updateAutoResponse(boolean enableAutoResponse) {
        vAutoResponseContainer.setVisibility(enableAutoResponse ? View.VISIBLE : View.GONE);
    }

    private void getMaxPriceValue(String value) {
        // Only "$" is stripped, so the rest must be digits or Integer.parseInt throws. "$120"
        // gives 120, while "$-5" and "$" give 0.
        String text = value.replace("$", "");
        if (!TextUtils.isEmpty(text)) {
            if (!text.contains("-"))
                maxPrice = Integer.parseInt(text);
            else maxPrice = 0;
        } else {
            maxPrice = 0;
        }
    }

    private void getMinPriceValue(String value) {
        String text = value.replace("$", "");
        if (!TextUtils.isEmpty(text)) {
            if (!text.contains("-"))
                minPrice = Integer.parseInt(text);
            else minPrice = 0;
        } else {
            minPrice = 0;
        }
    }

    public void clear() {
        vAutoResponseContainer.setVisibility(View.GONE);
    }

    private int tryGetNumberValue(EditText editText) {
        String text = editText.getText().toString();
        if(lastCurrency == null){
            // With no currency known, the whole text is parsed after trimming.
            return getInt(text);
        }else {
            // With a known currency, text no longer than the prefix counts as 0. Otherwise every
            // non-digit is dropped, so "€1 200" becomes 1200 and a minus sign is lost.
            if (!text.isEmpty() && text.length() > lastCurrency.length()) {
                return getInt(text.replaceAll("\\D+", ""));
            } else {
                return 0;
            }
        }
    }

    private int getInt(String s) {
        int i;
        try {
            // Non-numeric text and values beyond the int range both fall back to 0.
            i = Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * A true condition marks a failure. Once isValid is false, later calls change nothing, so
     * chaining calls shows only the first failing check. renderError also clears the mark on
     * fields that pass.
     */
    private boolean wrap(boolean isValid, boolean condition, boolean renderError, EditText editText, ErrorView errorView, @StringRes int messageRes) {
        if (isValid) {
            if (condition) {
                showError(errorView, messageRes);
                if (renderError) markError(editText, true);
                isValid = false;
            } else if (renderError) markError(editText, false);
        }
        return isValid;
    }

    private void markError(@NonNull EditText editText, boolean isError) {
        if (isError) {
            editText.requestFocus();
            // A single space flags the field without visible text beside it and moves focus there
            // so it is seen.
            editText.setError(" ");
        } else editText.setError(null);
    }

    private void showError(ErrorView errorView, @StringRes int messageRes) {
        // A null errorView skips the message, while the field marking still happens.
        if (errorView != null) errorView.showError(messageRes);
    }
}
