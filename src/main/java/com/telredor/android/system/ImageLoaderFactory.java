/*
 * Static helpers over Universal Image Loader that set up the shared loader and show images in
 * ImageViews or view backgrounds using preset option sets: plain, rounded corners, circle, and
 * with placeholders. initSimpleImageLoader must run before any other call, since every helper uses
 * ImageLoader.getInstance(). Many overloads build options and end in displayImage(url, view,
 * options, progressBar), which attaches SimpleImageLoading to show and hide a progress view and
 * fill a ProgressBar. getBitmap fetches a bitmap without a view, scales it to an 80dp square off
 * the main thread and hands it back on the main thread. The user helpers fall back to a generated
 * bitmap when there is no avatar.
 */
package com.telredor.android.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.User;
import com.telredor.android.model.pushes.PushSimpleUser;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.io.File;

public class ImageLoaderFactory {

    /**
     * Uses the application context so the loader does not keep an Activity alive. The weak memory
     * cache lets the garbage collector reclaim bitmaps. denyCacheImageMultipleSizesInMemory keeps
     * one decoded size per URI in memory. Five threads load in parallel. The disk cache stores
     * images reduced to at most 480x320, with no extra bitmap processor.
     */
    public static void initSimpleImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(5)
                .diskCacheExtraOptions(480, 320, null)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(int id, ImageView to) {
        displayImage(id, to, null);
    }

    public static void displayImage(int id, ImageView to, ProgressBar progressBar) {
        // Builds a MediaStore content URI from a media row id. For example, id 15 gives
        // EXTERNAL_CONTENT_URI followed by "/15".
        displayImage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id, to, defaultOptions(), progressBar);
    }

    public static void displayRoundedImage(@DrawableRes int drawable, ImageView to, int radius) {
        displayImage("drawable://" + drawable, to, roundedOptions(radius), null);
    }

    public static void displayRoundedImage(String url, ImageView to, int radius) {
        displayImage(url, to, roundedOptions(radius), null);
    }

    public static void displayImage(String url, ImageView to) {
        displayImage(url, to, defaultOptions(), null);
    }

    /**
     * With resetViewBeforeLoading(false), the view keeps its previous image until the new bitmap
     * is set. No displayer is given, so the loader's default display is used.
     */
    public static void displayImageWithouReset(String uri, ImageView to) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        displayImage(uri, to, options, null);
    }

    public static void displayImageWithDefaultPlaceholder(String uri, ImageView to) {
        // One placeholder covers three cases: while loading, for an empty URI, and after a
        // failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_placeholder_100dp)
                .showImageOnFail(R.drawable.ic_placeholder_100dp)
                .showImageOnLoading(R.drawable.ic_placeholder_100dp)
                .considerExifParams(true)
                .build();
        displayImage(uri, to, options, null);
    }

    public static void displayMessageImage(String uri, ImageView to) {
        // EXACTLY_STRETCHED may scale the image up to the target size, whereas EXACTLY only scales
        // down.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_placeholder_100dp)
                .showImageOnFail(R.drawable.ic_placeholder_100dp)
                .showImageOnLoading(R.drawable.ic_placeholder_100dp)
                .considerExifParams(true)
                .build();
        displayImage(uri, to, options, null);
    }

    public static void displayRoundedImageWithNoFade(@NonNull String url, @NonNull ImageView imageView, int radius) {
        // Rounded corners without a progress listener. RoundedBitmapDisplayer takes the radius in
        // pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .considerExifParams(true)
                .build();
        displayImage(url, imageView, options, null);
    }

    public static void displayImage(String url, ImageView to, ProgressBar progressBar) {
        displayImage(url, to, defaultOptions(), progressBar);
    }

    public static void displayImage(@NonNull Uri uri, ImageView to) {
        // Passes no listener, so there is no progress handling on this path.
        ImageLoader.getInstance().displayImage(uri.toString(), to, defaultOptions());
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. considerExifParams rotates or
     * flips the image according to its EXIF orientation. A new options object is built on every
     * call.
     */
    private static DisplayImageOptions defaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true);
        return builder.build();
    }

    private static DisplayImageOptions roundedOptions(int radius) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .cacheOnDisk(true);
        return builder.build();
    }

    /**
     * Crops to a circle with a border of the given color and width; the same builder settings as
     * defaultOptions otherwise.
     */
    private static DisplayImageOptions circleOptions(int color, int width) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer(color, width))
                .cacheOnDisk(true);
        return builder.build();
    }

    public static void displayImage(String url, ImageView to, DisplayImageOptions options, ProgressBar progressBar) {
        // One object acts as both the loading listener and the progress listener. A null
        // progressBar is accepted because SimpleImageLoading checks for null before using it.
        SimpleImageLoading imageLoadingListener = new SimpleImageLoading(progressBar);
        ImageLoader.getInstance().displayImage(url, to, options, imageLoadingListener, imageLoadingListener);
    }

    public static void displayImage(String url, ImageView imageView, SimpleImageLoadingListener imageLoadingListener) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions(), imageLoadingListener);
    }

    public static void displayImageWithPlaceholder(String url, ImageView imageView, Drawable placeholder, SimpleImageLoadingListener imageLoadingListener) {
        // Takes the placeholder as a Drawable and sets no bitmapConfig, so the loader's default
        // format applies.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(placeholder)
                .showImageOnFail(placeholder)
                .showImageForEmptyUri(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, imageLoadingListener);
    }

    public static void displayRoundImageWithPlaceholder(String url, ImageView imageView, Drawable placeholder, SimpleImageLoadingListener imageLoadingListener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(placeholder)
                .showImageOnFail(placeholder)
                .showImageForEmptyUri(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer(0, 0))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, imageLoadingListener);
    }

    public static void displayImageWithPlaceHolder(String url, ImageView toView, @DrawableRes int placeholder) {
        displayImageWithPlaceHolder(url, toView, placeholder, null);
    }

    public static void displayImageWithPlaceHolder(String url, ImageView toView, @DrawableRes int placeholder, @Nullable SimpleImageLoadingListener imageLoadingListener) {
        // The placeholder shows only while loading. Empty URIs and failures fall back to the reset
        // view, since no image is set for those cases.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, toView, options, imageLoadingListener);
    }

    public static void displayImageBackground(String url, View to) {
        displayImageBackground(url, to, null);
    }

    /**
     * Turns off disk caching. IN_SAMPLE_POWER_OF_2 decodes at power-of-two reductions such as 1/2
     * or 1/4, which saves memory for large backgrounds.
     */
    public static void displayImageBackground(String url, View to, View progressIndicator) {
        // Loads the image into the view's background instead of an ImageView
        ViewAware viewAware = new ViewAware(to) {
            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {
                view.setBackground(drawable);
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
                // Wrapping the bitmap with the view's resources gives the drawable the screen
                // density.
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        };
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Only attaches a listener when there is a view to show and hide.
        if (progressIndicator != null) {
            SimpleImageLoading imageLoadingListener = new SimpleImageLoading(progressIndicator);
            ImageLoader.getInstance().displayImage(url, viewAware, options, imageLoadingListener);
        } else {
            ImageLoader.getInstance().displayImage(url, viewAware, options);
        }
    }

    public static void displayCircleImage(@DrawableRes int icon, ImageView view, int borderColor, int borderWidth) {
        displayCircleImage("drawable://" + icon, view, borderColor, borderWidth);
    }

    public static void displayCircleImage(Uri uri, ImageView view) {
        // Border color and width of 0 give a plain circle crop.
        ImageLoader.getInstance().displayImage(uri.toString(), view, circleOptions(0, 0));
    }

    public static void displayCircleImage(String url, ImageView view, int borderColor, int borderWidth, View progressIndicator) {
        displayCircleImage(url, view, borderColor, borderWidth, new SimpleImageLoading(progressIndicator));
    }

    public static void displayCircleImage(String url, ImageView view, int borderColor, int borderW) {
        // The listener is empty, so this path ignores loading events.
        displayCircleImage(url, view, borderColor, borderW, new SimpleImageLoadingListener());
    }

    public static void displayCircleImage(String url, ImageView view, int borderColor, int borderW, SimpleImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, circleOptions(borderColor, borderW), listener);
    }

    public static File findInCache(String uri) {
        // Returns the disk-cache file for the URI, or null when the loader has not cached that
        // URI.
        return ImageLoader.getInstance().getDiskCache().get(uri);
    }

    public static void getBitmap(@NonNull String imageUrl, @NonNull final BitmapCallback bitmapCallback) {
        // loadImage with no options uses the configuration's default options. The callback
        // receives null on failure or cancel.
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                bitmapCallback.bitmapLoaded(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                ThreadUtils.executeOnBackgroundThread(() -> {
                    // The side length is 80dp converted to pixels and truncated by the cast. For
                    // example, density 2.0 gives 160, and 2.625 gives 210.
                    int size = (int) (80 * ZupaMartApp.getInstance().getResources().getDisplayMetrics().density);
                    // Scaling to a square does not keep the aspect ratio, and filter=false means
                    // nearest-neighbour sampling.
                    final Bitmap scaled = Bitmap.createScaledBitmap(loadedImage, size, size, false);
                    // Scaling runs off the main thread, and the result is posted back so the
                    // callback can touch views.
                    ThreadUtils.executeOnMainThread(() -> bitmapCallback.bitmapLoaded(scaled));
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                bitmapCallback.bitmapLoaded(null);
            }
        });
    }

    public static void getBitmapForUser(@NonNull User user, @NonNull final BitmapCallback callback) {
        if (user.hasAvatar()) {
            getBitmap(user.getImage(), callback);
        } else {
            // Without an avatar, the generated bitmap is returned at once, synchronously, on the
            // caller's thread.
            callback.bitmapLoaded(UserImageSetter.getBitmapForUserWithoutImage(user));
        }
    }

    public static void getBitmapForUser(@NonNull PushSimpleUser user, @NonNull final BitmapCallback callback) {
        if (user.hasAvatar()) {
            getBitmap(user.getImage(), callback);
        } else {
            // The generated bitmap is built from the push user's two initial characters.
            callback.bitmapLoaded(UserImageSetter.getBitmapForUserWithoutImage(user.getFirstChar(), user.getSecondChar()));
        }
    }

    public interface BitmapCallback {
        /**
         * Receives null when loading failed or was cancelled.
         */
        void bitmapLoaded(@Nullable Bitmap bitmap);
    }

    /**
     * Shows the progress view when loading starts and sets it INVISIBLE, which keeps its layout
     * space, on failure or completion.
     */
    private static class SimpleImageLoading extends SimpleImageLoadingListener implements ImageLoadingProgressListener {

        private View progressBar;

        public SimpleImageLoading(View progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            visible(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            visible(View.INVISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            visible(View.INVISIBLE);
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Only a ProgressBar gets numeric progress; any other view is only shown or hidden.
            if (progressBar != null && progressBar instanceof ProgressBar) {
                ProgressBar pb = (ProgressBar) progressBar;
                // Float math avoids integer truncation to 0. For example, 512 of 2048 bytes gives
                // 25.
                pb.setProgress(Math.round(100.0f * current / total));
            }
        }

        private void visible(int visibility) {
            if (progressBar != null) {
                progressBar.setVisibility(visibility);
            }
        }
    }
}
