// Stand-in for TextDrawable (com.amulyakhare.textdrawable), written from this app's calls.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * White text centred on a filled rectangle or circle. It has no intrinsic size, so it fills the
 * bounds it is given; without a set font size the text is half the shorter side high.
 */
public class TextDrawable extends Drawable {

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shapeRect = new RectF();
    private final String text;
    private final boolean round;
    private final int fontSize;

    private TextDrawable(Builder builder, String text, int color, boolean round) {
        this.text = text;
        this.round = round;
        fontSize = builder.fontSize;
        shapePaint.setColor(color);
        // The text colour is fixed at white here, while the library's builder lets it be set and
        // only defaults to white.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.typeface);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        shapeRect.set(bounds);
        if (round) {
            canvas.drawOval(shapeRect, shapePaint);
        } else {
            canvas.drawRect(shapeRect, shapePaint);
        }
        textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Only font size and typeface can be configured here; the library's config builder also sets
     * text colour, border, width, height, bold and upper case.
     */
    public interface IConfigBuilder {

        IConfigBuilder fontSize(int size);

        IConfigBuilder useFont(Typeface typeface);

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {

        IConfigBuilder beginConfig();

        /**
         * Only rectangles and ovals can be built here; the library also builds rounded rectangles
         * with a given radius.
         */
        TextDrawable buildRect(String text, int color);

        TextDrawable buildRound(String text, int color);
    }

    private static class Builder implements IConfigBuilder, IShapeBuilder {

        private int fontSize;
        private Typeface typeface = Typeface.DEFAULT;

        @Override
        public IConfigBuilder fontSize(int size) {
            fontSize = size;
            return this;
        }

        @Override
        public IConfigBuilder useFont(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, text, color, false);
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color, true);
        }
    }
}
