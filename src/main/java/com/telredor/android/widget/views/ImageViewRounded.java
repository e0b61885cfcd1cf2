package com.telredor.android.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.utils.ImageUtils;

/**
 * Draws the drawable center-cropped to the view's measured size, then rounds only the corners
 * enabled through setCorners. All four flags start false.
 */
@SuppressLint("AppCompatCustomView")
public class ImageViewRounded extends ImageView {

    private int pixels;
    private float densityMultiplier;

    private boolean topLeftCorner;
    private boolean bottomLeftCorner;
    private boolean topRightCorner;
    private boolean bottomRightCorner;

    public ImageViewRounded(Context context) {
        super(context);
        init();
    }

    private void init() {
        densityMultiplier = getContext().getResources().getDisplayMetrics().density;
        pixels = DisplayUtils.dpToPx(getContext(), 5);
    }

    public ImageViewRounded(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewRounded(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Only stores the flags. Nothing here triggers a redraw, so they take effect on the next
     * onDraw.
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        topLeftCorner = topLeft;
        topRightCorner = topRight;
        bottomLeftCorner = bottomLeft;
        bottomRightCorner = bottomRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawables other than BitmapDrawable are drawn by the default ImageView path.
        Drawable d = getDrawable();
        if (d == null) return; //image is not set yet
        if (!(d instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        BitmapDrawable bd = (BitmapDrawable) d;
        if (getWidth() == 0 || getHeight() == 0) {
            return;    // nothing to draw (empty bounds)
        }
        Bitmap sourceBitmap = bd.getBitmap();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Arguments go in height-then-width order to match scaleCenterCrop. A new bitmap is
        // created on every draw.
        Bitmap processingBitmap = scaleCenterCrop(sourceBitmap, h, w);
        processingBitmap = ImageUtils.getRoundedCornerBitmap(densityMultiplier, processingBitmap, pixels, w, h, topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner);
        canvas.drawBitmap(processingBitmap, 0, 0, null);
    }

    /**
     * Method which does center crop of bitmap for given height and width.
     *
     * @param source Bitmap to crop
     * @param newHeight int
     * @param newWidth int
     *
     * @return Bitmap w: newWidth, h: newHeight
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // Taking the larger scale makes the image cover the target, never letterbox it. Example: a
        // 200x100 source into 100x100 gives xScale 0.5 and yScale 1.0. Scale 1.0 yields 200x100 at
        // left -50, so 50px are cut from each side.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

}
