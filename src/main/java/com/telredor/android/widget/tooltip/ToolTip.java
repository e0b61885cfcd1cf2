package com.telredor.android.widget.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/**
 * What one tooltip shows and where: its content view, the anchor it points at, the side of the
 * anchor it sits on, its colour and the size of its pointer. ToolTipLayout shows it.
 */
public class ToolTip {

    private final View anchor;
    private final View contentView;
    private final int gravity;
    private final int color;
    private final int pointerSize;
    private final int offsetX;
    private final View.OnClickListener negativeButtonClick;

    private ToolTip(Builder builder) {
        anchor = builder.anchor;
        contentView = builder.contentView;
        gravity = builder.gravity;
        color = builder.color;
        pointerSize = builder.pointerSize;
        offsetX = builder.offsetX;
        negativeButtonClick = builder.negativeButtonClick;
    }

    View getAnchor() {
        return anchor;
    }

    View getContentView() {
        return contentView;
    }

    int getGravity() {
        return gravity;
    }

    int getColor() {
        return color;
    }

    int getPointerSize() {
        return pointerSize;
    }

    int getOffsetX() {
        return offsetX;
    }

    View.OnClickListener getNegativeButtonClick() {
        return negativeButtonClick;
    }

    public static class Builder {

        private View anchor;
        private View contentView;
        private int gravity = Gravity.BOTTOM;
        private int color = Color.WHITE;
        private int pointerSize;
        private int offsetX;
        private View.OnClickListener negativeButtonClick;

        /**
         * The tooltip's views are made with the context of the ToolTipLayout that shows it, so
         * the context given here is not kept.
         */
        public Builder(Context context) {
        }

        /**
         * The view the tooltip points at.
         */
        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        /**
         * Gravity.TOP puts the tooltip above the anchor; any other value puts it below.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Height of the pointer in pixels; its base is twice as wide.
         */
        public Builder pointerSize(int pointerSize) {
            this.pointerSize = pointerSize;
            return this;
        }

        /**
         * Where the pointer meets the anchor, in pixels from the anchor's left edge.
         */
        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        /**
         * Called when the tooltip's content is tapped, which is how the user turns it away.
         */
        public Builder setOnNegativeButtonClick(View.OnClickListener negativeButtonClick) {
            this.negativeButtonClick = negativeButtonClick;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
