/*
 * Forwards a click to NewProductInfoView.onShowPriceDialogClick. The product info view, price
 * switch, activity, checked text view, edit text and dialog are captured once at construction. On
 * every click they are passed to that static method, together with the clicked view.
 */
package com.telredor.android.widget;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.telredor.android.ui.abs.AbsActivity;

public final class PriceDialogClickListener implements View.OnClickListener {

    private final NewProductInfoView productInfoView;
    private final Switch           priceSwitch;
    private final AbsActivity      activity;
    private final CheckedTextView  checkedTextView;
    private final EditText         editText;
    private final AlertDialog      dialog;

    public PriceDialogClickListener(NewProductInfoView newProductInfoView,
            Switch priceSwitch,
            AbsActivity absActivity,
            CheckedTextView checkedTextView,
            EditText editText,
            AlertDialog alertDialog) {
        this.productInfoView = newProductInfoView;
        this.priceSwitch     = priceSwitch;
        this.activity        = absActivity;
        this.checkedTextView = checkedTextView;
        this.editText        = editText;
        this.dialog          = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only the last argument changes between clicks: it is the view that was clicked. The
        // other six are the same instances stored by the constructor.
        NewProductInfoView.onShowPriceDialogClick(this.productInfoView,
                this.priceSwitch, this.activity, this.checkedTextView, this.editText,
                this.dialog, view);
    }
}
