package com.telredor.android.widget.animated;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded button shape that draws its own outline when it is made visible. When the outline is
 * complete the animation listener is called, which slides the label in; once the label is in,
 * the shape is filled with its colour if it has a background.
 */
public class AutoDrawButton extends View implements TextSlidedListener {

    private static final long DRAW_DURATION = 700;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path drawnOutline = new Path();
    private final RectF shapeRect = new RectF();
    private PathMeasure pathMeasure;

    private boolean hasBackground = true;
    private boolean filled;
    /**
     * Part of the outline drawn so far, from 0 to 1.
     */
    private float progress;
    private ValueAnimator drawAnimator;
    private AnimationListener animationListener;

    public AutoDrawButton(Context context) {
        super(context);
        init();
    }

    public AutoDrawButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoDrawButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * The colour as "#RRGGBB", used for the outline and the fill.
     */
    public void setColorHash(String colorHash) {
        paint.setColor(Color.parseColor(colorHash));
        invalidate();
    }

    /**
     * Without a background only the outline stays drawn.
     */
    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
        invalidate();
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Going from hidden to visible starts drawing the outline.
     */
    @Override
    public void setVisibility(int visibility) {
        boolean appears = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (appears) {
            startDrawing();
        }
    }

    private void startDrawing() {
        if (drawAnimator != null) {
            drawAnimator.cancel();
        }
        filled = false;
        progress = 0f;
        drawAnimator = ValueAnimator.ofFloat(0f, 1f);
        drawAnimator.setDuration(DRAW_DURATION);
        drawAnimator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        drawAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animationListener != null) {
                    animationListener.onAnimationFinished();
                }
            }
        });
        drawAnimator.start();
    }

    @Override
    public void onTextSlided() {
        if (hasBackground) {
            filled = true;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centred on the path, so the shape is inset by half of it to stay inside
        // the view. The corners are half the height, which gives round ends.
        float inset = paint.getStrokeWidth() / 2f;
        shapeRect.set(inset, inset, w - inset, h - inset);
        float cornerRadius = shapeRect.height() / 2f;
        outline.reset();
        outline.addRoundRect(shapeRect, cornerRadius, cornerRadius, Path.Direction.CW);
        pathMeasure = new PathMeasure(outline, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pathMeasure == null) {
            return;
        }

        if (filled) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(outline, paint);
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        drawnOutline.reset();
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress, drawnOutline, true);
        canvas.drawPath(drawnOutline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (drawAnimator != null) {
            drawAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Told when the outline has been drawn completely.
     */
    public interface AnimationListener {

        void onAnimationFinished();
    }
}
