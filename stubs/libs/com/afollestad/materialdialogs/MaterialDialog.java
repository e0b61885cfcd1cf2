// Stand-in for material-dialogs (com.afollestad.materialdialogs), written from this app's calls.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;

import java.util.Collection;

/**
 * An AndroidX AlertDialog made by Builder: a title, a content text, an optional spinner, input
 * field or single-choice list, and positive/negative buttons with callbacks. The buttons close the
 * dialog after their callbacks unless autoDismiss(false) was set.
 */
public class MaterialDialog extends AlertDialog {

    private final Builder builder;
    private final TextView titleView;
    @Nullable
    private EditText inputEditText;
    @Nullable
    private ListView listView;
    private int selectedIndex;

    protected MaterialDialog(Builder builder) {
        // This stub is an AndroidX AlertDialog, so its buttons are AlertDialog buttons reached
        // through getButton and BUTTON_POSITIVE; the library's MaterialDialog is built on a plain
        // Dialog with its own layout and action buttons.
        super(builder.context);
        this.builder = builder;
        int padding = dp(24);

        // The title is a view of its own, so a title set after show() still appears.
        titleView = new TextView(getContext());
        TextViewCompat.setTextAppearance(titleView, android.R.style.TextAppearance_Material_Title);
        titleView.setPadding(padding, padding, padding, 0);
        setCustomTitle(titleView);
        setTitle(builder.title);

        if (builder.content != null) {
            setMessage(builder.content);
        }
        setCancelable(builder.cancelable);

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, dp(8), padding, 0);
        if (builder.showProgress) {
            ProgressBar progressBar = builder.progressIndeterminate
                    ? new ProgressBar(getContext())
                    : new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(builder.progressIndeterminate);
            progressBar.setMax(builder.progressMax);
            body.addView(progressBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.inputCallback != null) {
            inputEditText = new EditText(getContext());
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            inputEditText.setInputType(builder.inputType);
            body.addView(inputEditText, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.items != null) {
            selectedIndex = builder.selectedIndex;
            listView = new ListView(getContext());
            listView.setAdapter(new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_single_choice, builder.items));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (selectedIndex >= 0) {
                listView.setItemChecked(selectedIndex, true);
            }
            listView.setOnItemClickListener((parent, view, position, id) -> selectedIndex = position);
            body.addView(listView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (body.getChildCount() > 0) {
            setView(body);
        }

        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * The buttons exist only once shown; their clicks are taken over here so autoDismiss holds.
     */
    @Override
    public void show() {
        super.show();
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setOnClickListener(v -> onActionClick(DialogAction.POSITIVE));
        }
        Button negative = getButton(BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setOnClickListener(v -> onActionClick(DialogAction.NEGATIVE));
        }
    }

    private void onActionClick(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            if (builder.listCallbackSingleChoice != null) {
                View itemView = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
                CharSequence text = selectedIndex >= 0 ? builder.items[selectedIndex] : null;
                // A callback that returns false keeps the dialog open.
                if (!builder.listCallbackSingleChoice.onSelection(this, itemView, selectedIndex, text)) {
                    return;
                }
            }
            if (builder.inputCallback != null) {
                builder.inputCallback.onInput(this, inputEditText.getText());
            }
            if (builder.onPositiveCallback != null) {
                builder.onPositiveCallback.onClick(this, which);
            }
        } else if (builder.onNegativeCallback != null) {
            builder.onNegativeCallback.onClick(this, which);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the content text of a dialog that was built with one.
     */
    public void setContent(@StringRes int contentRes) {
        setMessage(getContext().getText(contentRes));
    }

    @Nullable
    public EditText getInputEditText() {
        return inputEditText;
    }

    public interface SingleButtonCallback {

        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface InputCallback {

        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {

        /**
         * @return true to accept the choice and let the dialog close
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositiveCallback;
        private SingleButtonCallback onNegativeCallback;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private boolean showProgress;
        private boolean progressIndeterminate;
        private int progressMax;
        private InputCallback inputCallback;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallbackSingleChoice;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int contentRes, Object... formatArgs) {
            return content(formatArgs.length > 0
                    ? context.getString(contentRes, formatArgs)
                    : context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(@StringRes int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(@NonNull CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(@StringRes int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(@NonNull CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onPositive(@Nullable SingleButtonCallback callback) {
            onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(@Nullable SingleButtonCallback callback) {
            onNegativeCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * With false, the buttons leave closing the dialog to their callbacks.
         */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            showProgress = true;
            progressIndeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        /**
         * The input is handed to the callback when the positive button is pressed. Without a
         * positive text, the button reads OK.
         */
        public Builder input(@Nullable CharSequence hint, @Nullable CharSequence prefill,
                             @NonNull InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            if (positiveText == null) {
                positiveText = context.getText(android.R.string.ok);
            }
            return this;
        }

        /**
         * A resource id of 0 means no hint or no prefill.
         */
        public Builder input(@StringRes int hintRes, @StringRes int prefillRes,
                             @NonNull InputCallback callback) {
            return input(hintRes == 0 ? null : context.getText(hintRes),
                    prefillRes == 0 ? null : context.getText(prefillRes), callback);
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder items(@NonNull Collection<?> collection) {
            items = new CharSequence[collection.size()];
            int i = 0;
            for (Object item : collection) {
                items[i++] = String.valueOf(item);
            }
            return this;
        }

        /**
         * The callback hears the checked item when the positive button is pressed.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex,
                                                 @NonNull ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            listCallbackSingleChoice = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
