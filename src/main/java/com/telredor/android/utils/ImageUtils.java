package com.telredor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.exifinterface.media.ExifInterface;

import com.telredor.android.ZupaMartApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class ImageUtils {

    /**
     * Longest side, in pixels, of an image sent to the server.
     */
    private static final int MAX_UPLOAD_SIDE = 1920;
    private static final int JPEG_QUALITY = 90;

    /**
     * An image whose longer side exceeds MAX_UPLOAD_SIDE is scaled down into a cache file of the
     * same name; PNG stays PNG, any other image becomes JPEG. Files that are not images, and
     * images that are small enough, are returned as they are.
     */
    @NonNull
    @WorkerThread
    public static File downscaleFileIfImage(@NonNull File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= MAX_UPLOAD_SIDE) {
            return file;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_UPLOAD_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(file.getPath(), options);
        if (sampled == null) {
            return file;
        }
        float scale = (float) MAX_UPLOAD_SIDE / Math.max(sampled.getWidth(), sampled.getHeight());
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(sampled,
                Math.round(sampled.getWidth() * scale), Math.round(sampled.getHeight() * scale), true)
                : sampled;

        boolean png = "image/png".equals(bounds.outMimeType);
        File out = new File(ZupaMartApp.getInstance().getCacheDir(), file.getName());
        try (OutputStream stream = new FileOutputStream(out)) {
            scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    JPEG_QUALITY, stream);
        }
        return out;
    }

    /**
     * Turns a JPEG upright in place according to its EXIF orientation, and marks it upright. A
     * null path, an unreadable file, or an image that is already upright is left alone.
     */
    public static void rotateImage(@Nullable String path) {
        if (path == null) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int degrees = exif.getRotationDegrees();
            if (degrees == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            try (OutputStream stream = new FileOutputStream(path)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
            }
            ExifInterface written = new ExifInterface(path);
            written.setAttribute(ExifInterface.TAG_ORIENTATION,
                    String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            written.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the bitmap into a new w x h bitmap with the chosen corners rounded; the others stay
     * square. The corner radius is pixels times densityMultiplier.
     */
    @NonNull
    public static Bitmap getRoundedCornerBitmap(float densityMultiplier, @NonNull Bitmap input,
                                                int pixels, int w, int h,
                                                boolean topLeft, boolean topRight,
                                                boolean bottomLeft, boolean bottomRight) {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = pixels * densityMultiplier;

        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Corners that are not rounded are filled back in as squares.
        if (!topLeft) canvas.drawRect(0, 0, w / 2f, h / 2f, paint);
        if (!topRight) canvas.drawRect(w / 2f, 0, w, h / 2f, paint);
        if (!bottomLeft) canvas.drawRect(0, h / 2f, w / 2f, h, paint);
        if (!bottomRight) canvas.drawRect(w / 2f, h / 2f, w, h, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, 0, 0, paint);
        return output;
    }
}
