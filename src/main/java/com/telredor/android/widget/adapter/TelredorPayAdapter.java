/*
 * Renders a payments screen as a list of rows built from Model items, one row layout and holder
 * class for each wrapper class. getItemViewType turns the base view type into a wrapper-specific
 * code, onInnerCreateViewHolder inflates the layout and holder for that code, and
 * onInnerBindViewHolder hands the model to that holder's bind. Interactive rows write user changes
 * straight back into their wrapper: checks, switches and FAQ rows flip a flag and rebind, text
 * fields copy each edit in, and input and button rows pass clicks to the wrapper itself. Holders
 * whose listeners are attached once reach the current wrapper through the item view's tag, which
 * bind sets.
 */
package com.telredor.android.widget.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.model.payments.ButtonWrapper;
import com.telredor.android.model.payments.CheckWrapper;
import com.telredor.android.model.payments.ContactWrapper;
import com.telredor.android.model.payments.DigitsEditWrapper;
import com.telredor.android.model.payments.EditDescriptionWrapper;
import com.telredor.android.model.payments.EditInputWrapper;
import com.telredor.android.model.payments.EditLocationWrapper;
import com.telredor.android.model.payments.EditSwitcherWrapper;
import com.telredor.android.model.payments.EditWrapper;
import com.telredor.android.model.payments.FaqWrapper;
import com.telredor.android.model.payments.HowItWorksWrapper;
import com.telredor.android.model.payments.InfoWrapper;
import com.telredor.android.model.payments.LogoWrapper;
import com.telredor.android.model.payments.TextBackgroundWrapper;
import com.telredor.android.model.payments.TextWrapper;
import com.telredor.android.model.payments.TitleWrapper;
import com.telredor.android.ui.AppUISwitcher;

import java.util.List;

public class TelredorPayAdapter extends AbsModelAdapter {

    /**
     * View-type codes, one per wrapper class; onInnerCreateViewHolder switches on them to pick
     * both the layout and the holder class.
     */
    private static final int VIEW_TYPE_CHECK = 6;
    private static final int VIEW_TYPE_FAQ = 5;
    private static final int VIEW_TYPE_HOW_IT_WORKS = 4;
    private static final int VIEW_TYPE_LOGO = 1;
    private static final int VIEW_TYPE_TEXT = 2;
    private static final int VIEW_TYPE_TITLE = 3;
    private static final int VIEW_TYPE_EDIT_INPUT = 7;
    private static final int VIEW_TYPE_EDIT_DESCRIPTION = 8;
    private static final int VIEW_TYPE_EDIT_SWITCHER = 9;
    private static final int VIEW_TYPE_INFO = 10;
    private static final int VIEW_TYPE_CONTACT = 11;
    private static final int VIEW_TYPE_BUTTON = 12;
    private static final int VIEW_TYPE_TITLE_BG = 13;
    private static final int VIEW_TYPE_EDIT_LOCATION = 14;
    private static final int VIEW_TYPE_EDIT = 15;

    public TelredorPayAdapter(List<? extends Model> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // Only a base type of 1 is refined here; any other base value is returned untouched.
        int itemViewType = super.getItemViewType(position);
        // The chain is tested top to bottom and the first matching class wins, so a model that is
        // an instance of more than one listed class gets the earlier code.
        if (itemViewType == 1) {
            if (getItem(position) instanceof CheckWrapper) {
                return VIEW_TYPE_CHECK;
            } else if (getItem(position) instanceof LogoWrapper) {
                return VIEW_TYPE_LOGO;
            } else if (getItem(position) instanceof TextWrapper) {
                return VIEW_TYPE_TEXT;
            } else if (getItem(position) instanceof TitleWrapper) {
                return VIEW_TYPE_TITLE;
            } else if (getItem(position) instanceof HowItWorksWrapper) {
                return VIEW_TYPE_HOW_IT_WORKS;
            } else if (getItem(position) instanceof FaqWrapper) {
                return VIEW_TYPE_FAQ;
            } else if (getItem(position) instanceof EditInputWrapper) {
                return VIEW_TYPE_EDIT_INPUT;
            } else if (getItem(position) instanceof EditDescriptionWrapper) {
                return VIEW_TYPE_EDIT_DESCRIPTION;
            } else if (getItem(position) instanceof EditSwitcherWrapper) {
                return VIEW_TYPE_EDIT_SWITCHER;
            } else if (getItem(position) instanceof InfoWrapper) {
                return VIEW_TYPE_INFO;
            } else if (getItem(position) instanceof ContactWrapper) {
                return VIEW_TYPE_CONTACT;
            } else if (getItem(position) instanceof ButtonWrapper) {
                return VIEW_TYPE_BUTTON;
            } else if (getItem(position) instanceof TextBackgroundWrapper) {
                return VIEW_TYPE_TITLE_BG;
            } else if (getItem(position) instanceof EditLocationWrapper) {
                return VIEW_TYPE_EDIT_LOCATION;
            } else if (getItem(position) instanceof EditWrapper) {
                return VIEW_TYPE_EDIT;
            }
        }
        // Reached with 1 when no listed wrapper matched, and 1 is the same value as
        // VIEW_TYPE_LOGO.
        return itemViewType;
    }

    @Override
    protected void onInnerBindViewHolder(AbsViewHolder holder, Model model) {
        // Both holder and model classes are checked, so a holder never gets a model of another
        // class. LogoViewHolder and ContactViewHolder have no branch, so their rows show only what
        // their layout and constructor set up.
        if (holder instanceof CheckViewHolder && model instanceof CheckWrapper) {
            ((CheckViewHolder) holder).bind((CheckWrapper) model);
        } else if (holder instanceof TextViewHolder && model instanceof TextWrapper) {
            ((TextViewHolder) holder).bind((TextWrapper) model);
        } else if (holder instanceof TitleViewHolder && model instanceof TitleWrapper) {
            ((TitleViewHolder) holder).bind((TitleWrapper) model);
        } else if (holder instanceof HowItWorksViewHolder && model instanceof HowItWorksWrapper) {
            ((HowItWorksViewHolder) holder).bind((HowItWorksWrapper) model);
        } else if (holder instanceof FaqViewHolder && model instanceof FaqWrapper) {
            ((FaqViewHolder) holder).bind((FaqWrapper) model);
        } else if (holder instanceof InputViewHolder && model instanceof EditInputWrapper) {
            ((InputViewHolder) holder).bind((EditInputWrapper) model);
        } else if (holder instanceof DescriptionViewHolder && model instanceof EditDescriptionWrapper) {
            ((DescriptionViewHolder) holder).bind((EditDescriptionWrapper) model);
        } else if (holder instanceof SwitchViewHolder && model instanceof EditSwitcherWrapper) {
            ((SwitchViewHolder) holder).bind((EditSwitcherWrapper) model);
        } else if (holder instanceof InfoViewHolder && model instanceof InfoWrapper) {
            ((InfoViewHolder) holder).bind((InfoWrapper) model);
        } else if (holder instanceof ButtonViewHolder && model instanceof ButtonWrapper) {
            ((ButtonViewHolder) holder).bind((ButtonWrapper) model);
        } else if (holder instanceof TextBackgroundViewHolder && model instanceof TextBackgroundWrapper) {
            ((TextBackgroundViewHolder) holder).bind((TextBackgroundWrapper) model);
        }else if (holder instanceof EditLocationViewHolder && model instanceof EditLocationWrapper) {
            ((EditLocationViewHolder) holder).bind((EditLocationWrapper) model);
        } else if (holder instanceof EditViewHolder && model instanceof EditWrapper) {
            ((EditViewHolder) holder).bind((EditWrapper) model);
        }
    }

    @Override
    protected AbsViewHolder onInnerCreateViewHolder(LayoutInflater li, ViewGroup viewGroup, int type) {
        AbsViewHolder holder = null;
        switch (type) {
            case VIEW_TYPE_CHECK:
                // Each case inflates with attachToRoot false, which leaves attaching the row view
                // to viewGroup to the list itself.
                holder = new CheckViewHolder(li.inflate(R.layout.item_pay_telredor_check, viewGroup, false));
                break;
            case VIEW_TYPE_LOGO:
                holder = new LogoViewHolder(li.inflate(R.layout.item_pay_telredor_logo, viewGroup, false));
                break;
            case VIEW_TYPE_TEXT:
                holder = new TextViewHolder(li.inflate(R.layout.item_pay_telredor_text, viewGroup, false));
                break;
            case VIEW_TYPE_TITLE:
                holder = new TitleViewHolder(li.inflate(R.layout.item_pay_telredor_title, viewGroup, false));
                break;
            case VIEW_TYPE_HOW_IT_WORKS:
                holder = new HowItWorksViewHolder(li.inflate(R.layout.item_pay_telredor_how_it_works, viewGroup, false));
                break;
            case VIEW_TYPE_FAQ:
                holder = new FaqViewHolder(li.inflate(R.layout.item_pay_telredor_faq, viewGroup, false));
                break;
            case VIEW_TYPE_EDIT_INPUT:
                holder = new InputViewHolder(li.inflate(R.layout.item_pay_telredor_input, viewGroup, false));
                break;
            case VIEW_TYPE_EDIT_DESCRIPTION:
                holder = new DescriptionViewHolder(li.inflate(R.layout.item_pay_telredor_decription, viewGroup, false));
                break;
            case VIEW_TYPE_EDIT_SWITCHER:
                holder = new SwitchViewHolder(li.inflate(R.layout.item_pay_telredor_selector, viewGroup, false));
                break;
            case VIEW_TYPE_INFO:
                holder = new InfoViewHolder(li.inflate(R.layout.item_pay_telredor_info, viewGroup, false));
                break;
            case VIEW_TYPE_CONTACT:
                holder = new ContactViewHolder(li.inflate(R.layout.item_pay_telredor_contact, viewGroup, false));
                break;
            case VIEW_TYPE_BUTTON:
                holder = new ButtonViewHolder(li.inflate(R.layout.item_pay_telredor_button, viewGroup, false));
                break;
            case VIEW_TYPE_TITLE_BG:
                holder = new TextBackgroundViewHolder(li.inflate(R.layout.item_pay_telredor_text_bg, viewGroup, false));
                break;
            case VIEW_TYPE_EDIT_LOCATION:
                holder = new EditLocationViewHolder(li.inflate(R.layout.item_pay_telredor_location, viewGroup, false));
                break;
            case VIEW_TYPE_EDIT:
                holder = new EditViewHolder(li.inflate(R.layout.item_pay_telredor_edit, viewGroup, false));
                break;
        }
        return holder;
    }

    /**
     * Shows a CheckWrapper's checked flag in a checkbox and writes user toggles back into the
     * wrapper held in the item view's tag.
     */
    private static class CheckViewHolder extends AbsViewHolder implements CompoundButton.OnCheckedChangeListener {

        private TextView tvTitle;
        private CheckBox checkBox;

        CheckViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            checkBox = itemView.findViewById(R.id.cbStatus);
        }

        void bind(CheckWrapper wrapper) {
            itemView.setTag(wrapper);
            // The listener is removed before setChecked, so restoring the model's own state does
            // not fire onCheckedChanged and flip the model a second time; it is reattached at the
            // end.
            checkBox.setOnCheckedChangeListener(null);
            tvTitle.setText(wrapper.getTextId());
            checkBox.setChecked(wrapper.isChecked());
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The new state b is ignored and the model is toggled instead, then rebound. Example:
            // the model is unchecked, the user taps, the box becomes checked, the model flips to
            // true and bind sets checked true again, so box and model agree.
            CheckWrapper tag = (CheckWrapper) itemView.getTag();
            if (tag != null) {
                tag.setChecked(!tag.isChecked());
                bind(tag);
            }
        }
    }

    private static class TextViewHolder extends AbsViewHolder {

        private TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            // The root view of item_pay_telredor_text must itself be a TextView, or this cast
            // fails.
            textView = (TextView) itemView;
        }

        void bind(TextWrapper wrapper) {
            // The string resource is parsed as HTML, so markup in it shows as styled text rather
            // than literal tags.
            textView.setText(Html.fromHtml(textView.getContext().getString(wrapper.getTextId())));
        }
    }

    private static class TextBackgroundViewHolder extends AbsViewHolder {

        private TextView textView;

        TextBackgroundViewHolder(View itemView) {
            super(itemView);
            // Unlike TextViewHolder, the text sits in a child view found by id, which lets the
            // layout draw a background around it.
            textView = itemView.findViewById(R.id.text);
        }

        void bind(TextBackgroundWrapper wrapper) {
            textView.setText(Html.fromHtml(textView.getContext().getString(wrapper.getTextId())));
        }
    }

    private static class TitleViewHolder extends AbsViewHolder {

        private TextView tvTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            // The inflated title layout's root must be a TextView for this cast.
            tvTitle = (TextView) itemView;
        }

        void bind(TitleWrapper wrapper) {
            tvTitle.setText(wrapper.getTextId());
        }
    }


    private static class HowItWorksViewHolder extends AbsViewHolder {

        private TextView tvTitle;
        private TextView tvDescription;
        private ImageView image;

        HowItWorksViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            image = itemView.findViewById(R.id.ivImage);
        }

        /**
         * All three values are resource ids, so this row shows only text and images packaged with
         * the app.
         */
        void bind(HowItWorksWrapper wrapper) {
            tvTitle.setText(wrapper.getTitleId());
            tvDescription.setText(wrapper.getTextId());
            image.setImageResource(wrapper.getImageId());
        }
    }


    /**
     * Expandable question row: a click toggles the wrapper's collapsed flag and rebinds, which
     * hides or shows the answer and turns the arrow.
     */
    private static class FaqViewHolder extends AbsViewHolder implements View.OnClickListener {

        private TextView tvTitle;
        private TextView tvText;
        private ImageView ivArrow;

        FaqViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvText = itemView.findViewById(R.id.tvText);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            // The click listener is attached once; onClick reads the wrapper from the tag, so
            // after reuse it acts on whatever item was bound last.
            itemView.setOnClickListener(this);
        }

        void bind(FaqWrapper wrapper) {
            itemView.setTag(wrapper);
            tvTitle.setText(wrapper.getTitleId());
            tvText.setText(wrapper.getTextId());
            // Collapsed hides the answer and turns the arrow to 180 degrees; expanded shows it
            // with the arrow at 90.
            if (wrapper.isCollapsed()) {
                tvText.setVisibility(View.GONE);
                ivArrow.setRotation(180);
            } else {
                tvText.setVisibility(View.VISIBLE);
                ivArrow.setRotation(90);
            }
        }

        @Override
        public void onClick(View v) {
            FaqWrapper tag = (FaqWrapper) itemView.getTag();
            if (tag != null) {
                // The state lives in the wrapper, so it survives the row being scrolled away and
                // bound again.
                tag.setCollapsed(!tag.isCollapsed());
                bind(tag);
            }
        }
    }

    /**
     * Read-only field row: etDescription is only a TextView here, and clicks anywhere on the row
     * go to the wrapper, which is itself a View.OnClickListener.
     */
    private static class InputViewHolder extends AbsViewHolder {

        private TextView tvTitle;
        private TextView etDescription;
        private ImageView arrow;

        InputViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            etDescription = itemView.findViewById(R.id.etDescription);
            arrow = itemView.findViewById(R.id.ivArrow);
        }

        void bind(EditInputWrapper wrapper) {
            // The listener is replaced on every bind, so a reused row never calls the previous
            // item's wrapper.
            itemView.setOnClickListener(wrapper);
            tvTitle.setText(wrapper.getTitleId());
            etDescription.setHint(wrapper.getHintId());
            etDescription.setText(wrapper.getText());
            // Arrow visibility and background are both set on each bind, so nothing from a
            // previously bound item carries over.
            arrow.setVisibility(wrapper.isShowArrow() ? View.VISIBLE : View.GONE);
            itemView.setBackgroundResource(wrapper.getBackgroundId());
        }
    }

    /**
     * Multi-line text row whose edits are copied into an EditDescriptionWrapper as the user types.
     */
    private static class DescriptionViewHolder extends AbsViewHolder implements TextWatcher {

        private TextView tvTitle;
        private EditText etDescription;

        DescriptionViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            etDescription = itemView.findViewById(R.id.etDescription);
            // The watcher is added once in the constructor, not in bind, so each holder keeps
            // exactly one watcher however often it is rebound.
            etDescription.addTextChangedListener(this);
        }

        void bind(EditDescriptionWrapper wrapper) {
            // The tag must be set before setText: setText fires afterTextChanged, and with the tag
            // already on the new wrapper that call writes the wrapper's own text back into it
            // instead of into the previously bound one.
            itemView.setTag(wrapper);
            tvTitle.setText(wrapper.getTitleId());
            etDescription.setText(wrapper.getText());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            EditDescriptionWrapper tag = (EditDescriptionWrapper) itemView.getTag();
            if (tag != null) {
                // Each change copies the whole field text, so the wrapper always holds the current
                // contents rather than a delta.
                tag.setText(editable.toString());
            }
        }
    }

    /**
     * Text field row whose input type, and for a DigitsEditWrapper the accepted characters, come
     * from the wrapper.
     */
    private static class EditViewHolder extends AbsViewHolder implements TextWatcher {

        private TextView tvTitle;
        private EditText etDescription;

        EditViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            etDescription = itemView.findViewById(R.id.etDescription);
            etDescription.addTextChangedListener(this);
        }

        void bind(EditWrapper wrapper) {
            // As in DescriptionViewHolder, the tag is set before setText so the afterTextChanged
            // it triggers updates the new wrapper.
            itemView.setTag(wrapper);
            tvTitle.setText(wrapper.getTitleId());
            etDescription.setText(wrapper.getText());
            // The input type is applied on every bind, so a reused field takes the current
            // wrapper's keyboard type.
            etDescription.setInputType(wrapper.getInputType());
            // Only DigitsEditWrapper items narrow the accepted characters to those in the digits
            // string; the key listener is set after setInputType, so it is the last one applied.
            if (wrapper instanceof DigitsEditWrapper) {
                String digits = ((DigitsEditWrapper) wrapper).getDigits();
                etDescription.setKeyListener(DigitsKeyListener.getInstance(digits));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            EditWrapper tag = (EditWrapper) itemView.getTag();
            if (tag != null) {
                tag.setText(editable.toString());
            }
        }
    }

    /**
     * Location text row whose title is split into a bold label and a tinted, slightly smaller
     * parenthesised part.
     */
    private static class EditLocationViewHolder extends AbsViewHolder implements TextWatcher {

        private TextView tvTitle;
        private EditText etDescription;

        EditLocationViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            etDescription = itemView.findViewById(R.id.etDescription);
            etDescription.addTextChangedListener(this);
        }

        void bind(EditLocationWrapper wrapper) {
            itemView.setTag(wrapper);
            // The plain title is set first, then setTitle replaces it with styled text when the
            // string holds a parenthesised part.
            tvTitle.setText(wrapper.getTitleId());
            etDescription.setText(wrapper.getText());
            setTitle(wrapper.getTitleId());
        }

        private void setTitle(@StringRes int titleRes) {
            // Without a context the string cannot be read to look for parentheses, so the plain
            // resource is shown instead.
            if (getContext() == null) {
                tvTitle.setText(titleRes);
                return;
            }
            String itemLocation = getContext().getString(titleRes);
            // Only the first '(' and the first ')' count. start > 0 requires some text before the
            // parenthesis to make bold, and end > start rules out a ')' that comes before the '('.
            int start = itemLocation.indexOf("(");
            int end = itemLocation.indexOf(")");
            if (start > 0 && end > start) {
                // Span ends are exclusive, so end is moved past ')' to include it. Example:
                // "Address (optional)" gives start 8 and end 17, raised to 18, so "Address " is
                // bold and "(optional)" is tinted and shrunk.
                end++;
                setSpannableTitle(itemLocation, start, end);
            } else {
                tvTitle.setText(titleRes);
            }
        }

        /**
         * Bold covers 0 to start, while the tint from R.color.dividerColor and the 0.95 size cover
         * start to end; any text after end keeps the view's plain style.
         */
        private void setSpannableTitle(String loc, int start, int end) {
            int colorId = ContextCompat.getColor(getContext(), R.color.dividerColor);
            SpannableStringBuilder builder = new SpannableStringBuilder(loc);
            builder.setSpan(new ForegroundColorSpan(colorId), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.95f), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The view's typeface is reset to the default so that only the StyleSpan decides which
            // part is bold.
            tvTitle.setTypeface(Typeface.DEFAULT);
            tvTitle.setText(builder);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            EditLocationWrapper tag = (EditLocationWrapper) itemView.getTag();
            if (tag != null) {
                tag.setText(editable.toString());
            }
        }
    }


    /**
     * Same pattern as CheckViewHolder, for a switch with a title and a description.
     */
    private static class SwitchViewHolder extends AbsViewHolder implements CompoundButton.OnCheckedChangeListener {

        private TextView tvTitle;
        private TextView tvDescription;
        private Switch switchView;

        SwitchViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            switchView = itemView.findViewById(R.id.ivSwitch);
        }

        void bind(EditSwitcherWrapper wrapper) {
            itemView.setTag(wrapper);
            // Detached during setChecked so the model's own value is not fed back into
            // onCheckedChanged as a user toggle.
            switchView.setOnCheckedChangeListener(null);
            tvTitle.setText(wrapper.getTitleId());
            tvDescription.setText(wrapper.getTextId());
            switchView.setChecked(wrapper.isChecked());
            switchView.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            EditSwitcherWrapper tag = (EditSwitcherWrapper) itemView.getTag();
            if (tag != null) {
                // The callback's new state is ignored; the model is flipped and rebound, which
                // leaves the switch and the model in step.
                tag.setChecked(!tag.isChecked());
                bind(tag);
            }
        }
    }

    private static class InfoViewHolder extends AbsViewHolder {

        private TextView tvTitle;

        InfoViewHolder(View itemView) {
            super(itemView);
            // The info layout's root must be a TextView for this cast.
            tvTitle = (TextView) itemView;
        }

        void bind(InfoWrapper wrapper) {
            tvTitle.setText(wrapper.getTextId());
        }
    }

    private static class ContactViewHolder extends AbsViewHolder {

        ContactViewHolder(View itemView) {
            super(itemView);
            // The click casts the row's context to Activity, so the list must be inflated from an
            // Activity context, otherwise the cast throws ClassCastException when the button is
            // clicked.
            itemView.findViewById(R.id.button).setOnClickListener(view -> AppUISwitcher.launchZopimChat((Activity) ContactViewHolder.this.itemView.getContext()));
        }
    }

    private static class ButtonViewHolder extends AbsViewHolder {

        private Button button;

        ButtonViewHolder(View itemView) {
            super(itemView);
            // The button layout's root must be a Button for this cast.
            button = (Button) itemView;
        }

        void bind(ButtonWrapper wrapper) {
            // The wrapper handles clicks and supplies the label; both are set on every bind so a
            // reused button follows its current item.
            button.setOnClickListener(wrapper);
            button.setText(wrapper.getTextId());
        }
    }

    private static class LogoViewHolder extends AbsViewHolder {

        /**
         * Static row: the logo layout is shown as inflated and no data is ever bound to it.
         */
        LogoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
