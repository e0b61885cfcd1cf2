package com.telredor.android.widget.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over the screen that shows tooltips next to their anchors. It takes no
 * touches itself, so the screen below stays usable while a tooltip is shown.
 */
public class ToolTipLayout extends FrameLayout {

    private final List<ToolTipView> toolTipViews = new ArrayList<>();
    private final int[] anchorLocation = new int[2];
    private final int[] ownLocation = new int[2];

    public ToolTipLayout(Context context) {
        super(context);
    }

    public ToolTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTooltip(ToolTip toolTip) {
        ToolTipView view = new ToolTipView(getContext(), toolTip);
        toolTipViews.add(view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes every tooltip shown.
     */
    public void dismiss() {
        for (ToolTipView view : toolTipViews) {
            view.release();
            removeView(view);
        }
        toolTipViews.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getLocationInWindow(ownLocation);
        for (ToolTipView view : toolTipViews) {
            placeToolTip(view);
        }
    }

    /**
     * Puts the tooltip on its side of the anchor, centred on the pointer's tip as far as this
     * layout's width allows; the pointer follows the tip when the body is pushed aside.
     */
    private void placeToolTip(ToolTipView view) {
        ToolTip toolTip = view.toolTip;
        View anchor = toolTip.getAnchor();
        anchor.getLocationInWindow(anchorLocation);

        int anchorLeft = anchorLocation[0] - ownLocation[0];
        int anchorTop = anchorLocation[1] - ownLocation[1];
        int tipX = anchorLeft + toolTip.getOffsetX();

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int x = Math.max(0, Math.min(tipX - width / 2, getWidth() - width));
        int y = toolTip.getGravity() == Gravity.TOP
                ? anchorTop - height
                : anchorTop + anchor.getHeight();

        view.layout(x, y, x + width, y + height);
        view.setPointerX(tipX - x);
    }

    /**
     * A pointer and the tooltip's content, stacked so that the pointer faces the anchor.
     */
    private static class ToolTipView extends LinearLayout {

        private final ToolTip toolTip;
        private final PointerView pointerView;

        ToolTipView(Context context, ToolTip toolTip) {
            super(context);
            this.toolTip = toolTip;
            setOrientation(VERTICAL);

            View content = toolTip.getContentView();
            GradientDrawable background = new GradientDrawable();
            background.setColor(toolTip.getColor());
            background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            content.setBackground(background);
            content.setOnClickListener(toolTip.getNegativeButtonClick());

            boolean above = toolTip.getGravity() == Gravity.TOP;
            pointerView = new PointerView(context, toolTip.getColor(), above);
            LayoutParams pointerParams = new LayoutParams(LayoutParams.MATCH_PARENT, toolTip.getPointerSize());
            LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (above) {
                addView(content, contentParams);
                addView(pointerView, pointerParams);
            } else {
                addView(pointerView, pointerParams);
                addView(content, contentParams);
            }
        }

        void setPointerX(int pointerX) {
            pointerView.setTipX(pointerX);
        }

        /**
         * Frees the content view, so the caller may show it again in a new tooltip.
         */
        void release() {
            removeView(toolTip.getContentView());
        }
    }

    /**
     * A triangle as high as the view, with its tip at tipX on the side that faces the anchor.
     */
    private static class PointerView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointsDown;
        private int tipX;

        PointerView(Context context, int color, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        void setTipX(int tipX) {
            this.tipX = tipX;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            path.reset();
            if (pointsDown) {
                path.moveTo(tipX - height, 0);
                path.lineTo(tipX + height, 0);
                path.lineTo(tipX, height);
            } else {
                path.moveTo(tipX - height, height);
                path.lineTo(tipX + height, height);
                path.lineTo(tipX, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
