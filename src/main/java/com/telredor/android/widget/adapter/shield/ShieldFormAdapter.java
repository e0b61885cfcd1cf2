/*
 * Builds an editable shield form as a list of divider, checkbox and text-field rows over shield
 * models. getItemViewType maps each plain model to a row type by its class,
 * onInnerCreateViewHolder inflates the layout for that type, and onInnerBindViewHolder binds only
 * when the holder kind and model kind agree. Each row holder keeps its current model in a view
 * tag. Its listener writes user edits straight back into that model, so the list data itself holds
 * the form's state.
 */
package com.telredor.android.widget.adapter.shield;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.model.shield.ShieldDividerWrapper;
import com.telredor.android.model.shield.ShieldFieldWrapper;
import com.telredor.android.model.shield.ShieldServiceWrapper;
import com.telredor.android.widget.adapter.AbsModelAdapter;

import java.util.List;

public class ShieldFormAdapter extends AbsModelAdapter {

    private static final int DIVIDER = 2;
    private static final int SELECTABLE = 3;
    private static final int FIELD = 4;

    public ShieldFormAdapter(List data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);

        // 1 is the base adapter's plain model item type
        if (type == 1) {
            // Dividers and fields are picked by class; every other plain model, including one that
            // is not a ShieldServiceWrapper, gets a checkbox row.
            if (getItem(position) instanceof ShieldDividerWrapper) return DIVIDER;
            else if (getItem(position) instanceof ShieldFieldWrapper) return FIELD;
            else return SELECTABLE;
        }

        return type;
    }

    @Override
    protected void onInnerBindViewHolder(AbsViewHolder holder, Model model) {
        if (holder instanceof SelectableViewHolder && model instanceof ShieldServiceWrapper)
            ((SelectableViewHolder) holder).bind((ShieldServiceWrapper) model);
        else if (holder instanceof FieldViewHolder && model instanceof ShieldFieldWrapper)
            ((FieldViewHolder) holder).bind((ShieldFieldWrapper) model);
        else if (holder instanceof DividerViewHolder && model instanceof ShieldDividerWrapper)
            ((DividerViewHolder) holder).bind((ShieldDividerWrapper) model);
    }

    @Override
    protected AbsViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Any view type other than DIVIDER and SELECTABLE that reaches here gets a text-field row.
        if (viewType == DIVIDER) return new DividerViewHolder(
                inflater.inflate(R.layout.item_shield_divider, parent, false)
        );
        else if (viewType == SELECTABLE) return new SelectableViewHolder(
                inflater.inflate(R.layout.item_shield_selectable, parent, false)
        );
        else return new FieldViewHolder(
                inflater.inflate(R.layout.item_shield_input_field, parent, false)
        );
    }

    private static class FieldViewHolder extends AbsViewHolder implements TextWatcher {

        private TextView description;
        private EditText editText;

        FieldViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.text_hint_description);
            editText = itemView.findViewById(R.id.edittext_description);
            // The watcher is added once per holder and reads its target from the tag, so it
            // follows whichever field the recycled row is currently bound to.
            editText.addTextChangedListener(this);
        }

        public void bind(@NonNull ShieldFieldWrapper item) {
            // The tag must be set before setText: setText fires afterTextChanged, which would
            // otherwise write this item's text into the previously bound field.
            editText.setTag(item);
            editText.setText(item.getText());
            editText.setInputType(item.getInputType());
            // A non-null message shows the error indicator and null clears it; the single space
            // shows the indicator with a blank message.
            editText.setError(item.isValid() ? null : " ");
            description.setText(
                    item.getTitle(itemView.getContext())
            );
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit is copied into the bound field. Non-empty text marks the field valid and
            // clears the error, while emptying it leaves validity unchanged; e.g. typing "a" into
            // an invalid field sets valid to true, and deleting it again keeps it true.
            ShieldFieldWrapper field = (ShieldFieldWrapper) editText.getTag();
            if (field != null) {
                field.setText(s.toString());
                if (!TextUtils.isEmpty(field.getText())) {
                    field.setValid(true);
                    editText.setError(null);
                }
            }
        }
    }

    private static class SelectableViewHolder extends AbsViewHolder implements CompoundButton.OnCheckedChangeListener {

        private TextView description;
        private CheckBox checkBox;

        SelectableViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.text_hint_description);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        public void bind(@NonNull ShieldServiceWrapper item) {
            description.setText(item.getName());
            checkBox.setTag(item);
            // The listener is removed while the box is set from the model, so binding does not
            // call onCheckedChanged; only later toggles reach the item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isSelected());
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // bind sets the tag before it attaches this listener, so the tag holds the service for
            // this row.
            ShieldServiceWrapper item = (ShieldServiceWrapper) buttonView.getTag();
            item.setSelected(isChecked);
        }
    }

    private static class DividerViewHolder extends AbsViewHolder {

        private TextView description;

        DividerViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tvDescription);
        }

        public void bind(@NonNull ShieldDividerWrapper item) {
            description.setText(item.getText());
        }
    }
}
