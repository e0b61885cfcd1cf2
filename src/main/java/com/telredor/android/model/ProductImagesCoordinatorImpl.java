/*
 * Keeps the ordered list of photo URIs for a product being created or edited. For an edited
 * product it also mirrors each change on the server through IDataManager. In new-product mode
 * changes touch only the local list. After startEditingOldProduct, adds, deletes, replacements and
 * main-image changes go through network callbacks, and those callbacks update photos and
 * oldMainImage once a request succeeds. Most mutators check connectivity first and show a
 * no-connection error instead of acting. Progress is reported through a weakly held ProgressView,
 * and each request chain ends by hiding loading and refreshing the view if it still exists.
 */
package com.telredor.android.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.sell.OnVideoUploadedListener;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.callbacks.ProgressView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductImagesCoordinatorImpl implements ProductImagesCoordinator {

    /**
     * Held weakly so pending network callbacks do not keep the view alive. Every use re-reads it
     * and skips the UI call once it has been cleared.
     */
    @NonNull private WeakReference<ProgressView> progressView;
    /**
     * The URIs shown to the user, in order. When editing a product that has a video, index 0 holds
     * the video thumbnail, and deleteVideoFromProduct relies on that position. addPhotosToProduct
     * replaces the whole list.
     */
    private List<Uri> photos = new ArrayList<>();
    @NonNull private IDataManager dataManager;
    /**
     * Only startEditingOldProduct sets this. It decides whether a mutator calls the server or only
     * edits photos.
     */
    private boolean isEditingOldProduct;
    private FullProductInfo oldProduct;
    /**
     * Compared with getImageName results to tell whether a URI is the current main image.
     * setAsMain and the main-image replace path update it only after the server confirms.
     */
    private String oldMainImage;
    public Video video;
    /**
     * Optional. After a video upload succeeds it receives the server's video, before the thumbnail
     * is added to photos.
     */
    private OnVideoUploadedListener videoUploadedListener;

    public void setVideoUploadedListener(OnVideoUploadedListener videoUploadedListener) {
        this.videoUploadedListener = videoUploadedListener;
    }

    public ProductImagesCoordinatorImpl(@NonNull ProgressView progressView,
                                        @NonNull IDataManager dataManager) {
        this.progressView = new WeakReference<>(progressView);
        this.dataManager = dataManager;
    }

    /**
     * Loads an existing product. It first reorders oldProduct.productImages in place so the first
     * image whose name equals mainImage comes first. It then appends a parsed URI for each URL
     * from getAllImageUrls to photos, without clearing photos. If no image matches, the product's
     * order is left as is.
     */
    @Override
    public void startEditingOldProduct(@NonNull FullProductInfo oldProduct) {
        isEditingOldProduct = true;
        this.oldProduct = oldProduct;
        this.oldMainImage = oldProduct.mainImage;
        ProductImage mainImage = null;
        for (ProductImage image : oldProduct.productImages) {
            if (image.image.equals(oldProduct.mainImage)) {
                mainImage = image;
                break;
            }
        }

        // Main image goes first
        if (mainImage != null) {
            oldProduct.productImages.remove(mainImage);
            oldProduct.productImages.add(0, mainImage);
        }

        List<String> urls = oldProduct.getAllImageUrls();
        for (int i = 0, size = urls.size(); i < size; ++i) {
            String url = urls.get(i);
            photos.add(Uri.parse(url));
        }
        // The thumbnail URI is inserted at index 0 after the images are added, so with images [a,
        // b] the list becomes [thumb, a, b].
        if(oldProduct.video!=null){
            photos.add(0,Uri.parse(oldProduct.video.getThumb()));
        }
    }

    /**
     * Clears only photos and oldProduct; isEditingOldProduct keeps its value.
     */
    @Override
    public void startCreatingNewProduct() {
        photos.clear();
        oldProduct = null;
    }

    /**
     * Adds one picked file. While offline it only shows an error. When editing, the file is
     * uploaded right away and photos changes only in the success callback. Otherwise the URI is
     * appended locally and the view is refreshed.
     */
    @Override
    public void addPhotoToProduct(@NonNull Uri photo) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            ProgressView view = progressView.get();
            if (view != null) {
                view.showErrorMessage(R.string.no_connection);
            }
            return;
        }
        if (isEditingOldProduct) {

            ProgressView view = progressView.get();
            if (view != null) {
                view.showLoading(R.string.uploading_image);
            }


            String path = photo.getPath();

            // The extension comes from the file name. If that gives an empty string and the path
            // contains a dot, everything from the last dot of the whole path is used, dot
            // included: "/cache/clip.MP4" gives ".MP4", which is sent to the video branch.
            String fileName = (path != null) ? AppFileUtil.getFileName(path) : "";
            String extension = AppFileUtil.extension(fileName);
            if (extension.equals("") && path != null && path.lastIndexOf(".") != -1) {
                extension = photo.getPath().substring(photo.getPath().lastIndexOf("."));
            }
            // Only these three extensions, in any letter case, count as images. Anything else
            // goes to the video upload.
            if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")) {

                // Long.parseLong throws NumberFormatException if the product id string is not a
                // whole number. The reply carries the updated product, and its last image URI is
                // appended as the one just uploaded.
                dataManager.addMoreImagesToProduct(Long.parseLong(oldProduct.id), photo.getPath(),
                        new NetworkCallback<FullProductInfo>() {
                            @Override
                            public void onSuccess(FullProductInfo newProduct) {
                                photos.add(newProduct.getLastImageUri());
                                refreshView();

                            }

                            // A failed request leaves photos untouched and only clears the loading
                            // state.
                            @Override
                            public void onError(Throwable error) {
                                ProgressView view = progressView.get();
                                if (view != null) {
                                    view.hideLoadingAndRefresh();
                                }
                            }
                        });


            } else {
                dataManager.addMoreVideoToProduct(Long.parseLong(oldProduct.id), photo.getPath(),
                        new NetworkCallback<FullProductInfo>() {
                            @Override
                            public void onSuccess(FullProductInfo newProduct) {
                                // The listener hears about the video before the list changes. The
                                // new thumbnail then goes to index 0, the slot that
                                // deleteVideoFromProduct later removes.
                                if (videoUploadedListener != null) {
                                    videoUploadedListener.onVideoUploaded(newProduct.video);
                                }
                                photos.add(0,Uri.parse(newProduct.video.getThumb()));
                                refreshView();

                            }

                            @Override
                            public void onError(Throwable error) {
                                ProgressView view = progressView.get();
                                if (view != null) {
                                    view.hideLoadingAndRefresh();
                                }
                            }
                        });
            }

        }
        else {

            photos.add(photo);

            refreshView();
        }
    }


    /**
     * Acts only for an edited product; in new-product mode nothing happens after the connectivity
     * check. The server receives the image's file name, and oldMainImage moves to that name only
     * on success. The order of photos is not changed.
     */
    @Override
    public void setAsMain(@NonNull Uri image) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            ProgressView view = progressView.get();
            if (view != null) {
                view.showErrorMessage(R.string.no_connection);
            }
            return;
        }
        if (isEditingOldProduct) {
            ProgressView view = progressView.get();
            if (view != null) {
                view.showLoading(R.string.uploading_image);
            }
            String imageUrl = getImageName(image);
            dataManager.setAsMainImage(Long.parseLong(oldProduct.id), imageUrl,
                    new NetworkCallback<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel model) {
                            oldMainImage = imageUrl;
                            refreshView();
                        }

                        @Override
                        public void onError(Throwable error) {
                            ProgressView view = progressView.get();
                            if (view != null) {
                                view.hideLoadingAndRefresh();
                            }
                        }
                    });

        }
    }
    /**
     * Batch form of addPhotoToProduct. When editing, the loop sends one request per file without
     * waiting for earlier callbacks. Each success then updates photos and refreshes the view on
     * its own.
     */
    @Override
    public void addFilesToProduct(@NonNull List<Uri> files, Context context) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            ProgressView view1 = progressView.get();
            if (view1 != null) {
                view1.showErrorMessage(R.string.no_connection);
            }
            return;
        }
        if (isEditingOldProduct) {
            for (Uri file : files) {
                String path = file.getPath();

                String fileName = (path != null) ? AppFileUtil.getFileName(path) : "";
                String extension = AppFileUtil.extension(fileName);
                // Unlike addPhotoToProduct, a path containing "image" is treated as a JPEG
                // whenever the first test fails, even if an extension was found.
                // "/external/images/media/42" has no dot and becomes ".jpg". An ".mp4" path under
                // an "images" folder would also become ".jpg".
                if (extension.equals("") && path.lastIndexOf(".") != -1) {
                    extension = path.substring(path.lastIndexOf("."));
                } else if (path.contains("image")){
                    extension = ".jpg";
                }

                if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")) {
                    ProgressView view = progressView.get();
                    if (view != null) {
                        view.showLoading(R.string.uploading_image);
                    }

                    dataManager.addMoreImagesToProduct(Long.parseLong(oldProduct.id), path,
                            new NetworkCallback<FullProductInfo>() {
                                @Override
                                public void onSuccess(FullProductInfo newProduct) {
                                    photos.add(newProduct.getLastImageUri());

                                    refreshView();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    ProgressView view = progressView.get();
                                    if (view != null) {
                                        view.hideLoadingAndRefresh();
                                    }
                                }
                            });

                } else {
                    ProgressView view = progressView.get();
                    if (view != null) {
                        view.showLoading(R.string.upload_video);
                    }


                    dataManager.addMoreVideoToProduct(Long.parseLong(oldProduct.id), path,
                            new NetworkCallback<FullProductInfo>() {
                                @Override
                                public void onSuccess(FullProductInfo newProduct) {
                                    if (videoUploadedListener != null) {
                                        videoUploadedListener.onVideoUploaded(newProduct.video);
                                    }
                                    photos.add(0,Uri.parse(newProduct.video.getThumb()));

                                    refreshView();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    ProgressView view = progressView.get();
                                    if (view != null) {
                                        view.hideLoadingAndRefresh();
                                    }
                                }
                            });


                }


            }

        }
        else {

            // In new-product mode the URIs are appended as given, with no extension check.
            photos.addAll(files);

            refreshView();
        }
    }


    /**
     * Stores the caller's list object itself, not a copy, so later edits through either reference
     * affect both. It does no connectivity check and no view refresh.
     */
    @Override
    public void addPhotosToProduct(@NonNull List<Uri> newPhotos) {
        photos = newPhotos;
    }

    /**
     * Throws when there are fewer than two entries, before the connectivity check, using the same
     * threshold as canUserDeleteAPhoto. When editing, the URI is removed from photos before the
     * server call, and onError does not put it back. The server deletion is keyed by product id
     * and the URI's file name.
     */
    @Override
    public void deletePhotoFromProduct(@NonNull Uri image) {
        if (photos.isEmpty() || photos.size() == 1) {
            throw new IllegalStateException("Can't delete the last photo");
        }
        if (!ZupaMartApp.getInstance().isConnected()) {
            ProgressView view = progressView.get();
            if (view != null) {
                view.showErrorMessage(R.string.no_connection);
            }
            return;
        }
        if (isEditingOldProduct) {
            getImageName(image).equals(oldMainImage);
            photos.remove(image);

            if (isWebUrl(image)) {
                ProgressView view = progressView.get();
                if (view != null) {
                    view.showLoading(R.string.deleting_image);
                }
                dataManager.deleteProductImage(oldProduct.id, getImageName(image),
                        new NetworkCallback<ResponseModel>() {
                            @Override
                            public void onSuccess(ResponseModel result) {
                                ProgressView view = progressView.get();
                                if (view != null) {
                                    view.hideLoadingAndRefresh();
                                }

                            }

                            @Override
                            public void onError(Throwable error) {
                                ProgressView view = progressView.get();
                                if (view != null) {
                                    view.hideLoadingAndRefresh();
                                }
                            }
                        });
            } else {
                throw new IllegalArgumentException("Provided uri is pointed to local storage. Should be pointed to URL");
            }
        }
        else {

            photos.remove(image);
            refreshView();
        }
    }
    /**
     * Uses the same two-entry guard as photo deletion, and the thumbnail counts as an entry. The
     * server call is keyed by videoId alone; videoUrl is used only for the scheme check and for
     * removal from photos.
     */
    @Override
    public void deleteVideoFromProduct(@NonNull Uri videoUrl, String videoId) {
        if (photos.isEmpty() || photos.size() == 1) {
            throw new IllegalStateException("Can't delete the last photo");
        }
        if (!ZupaMartApp.getInstance().isConnected()) {
            ProgressView view = progressView.get();
            if (view != null) {
                view.showErrorMessage(R.string.no_connection);
            }
            return;
        }
        if (isEditingOldProduct) {
            getImageName(videoUrl).equals(oldMainImage);
            // The thumbnail sits at index 0; it is removed here only when the server uses the
            // video URL as the thumbnail.
            final boolean thumbRemoved = photos.remove(videoUrl);
            if (isWebUrl(videoUrl)) {
                ProgressView view = progressView.get();
                if (view != null) {
                    view.showLoading(R.string.deleting_image);
                }
                dataManager.deleteProductVideo(videoId, new NetworkCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        // If the URL itself was not in the list, the thumbnail is taken to be at
                        // index 0 and removed there, so [thumb, main, a] becomes [main, a].
                        if (!thumbRemoved) {
                            photos.remove(0);
                        }
                        ProgressView view = progressView.get();
                        if (view != null) {
                            view.hideLoadingAndRefresh();
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        ProgressView view = progressView.get();
                        if (view != null) {
                            view.hideLoadingAndRefresh();
                        }
                    }
                });
            } else {
                throw new IllegalArgumentException("Provided uri is pointed to local storage. Should be pointed to URL");
            }
        }
        else {

            photos.remove(videoUrl);
            refreshView();
        }
    }

    /**
     * oldImagePos indexes photos and must be in range, otherwise photos.get throws
     * IndexOutOfBoundsException. When editing, the old entry must be a web URI, and the new image
     * is uploaded from its local path. In new-product mode the entry is swapped in place.
     */
    @Override
    public void replacePhotoOnProduct(int oldImagePos, @NonNull Uri image) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            ProgressView view = progressView.get();
            if (view != null) {
                view.showErrorMessage(R.string.no_connection);
            }
            return;
        }
        if (isEditingOldProduct) {
            Uri oldImage = photos.get(oldImagePos);
            if (!isWebUrl(oldImage)) {
                throw new IllegalStateException("Deletable image should be uploaded to server first");
            }

            // Compares against the current main image name, which setAsMain keeps up to date.
            // For the main image the order is upload, set new as main, then
            // delete old, so a main image stays set at every step.
            if (getImageName(oldImage).equals(oldMainImage)) {
                // Upload the new image, make it main, then delete the old main image
                ProgressView view = progressView.get();
                if (view != null) {
                    view.showLoading(R.string.replacing_image);
                }
                dataManager.addMoreImagesToProduct(Long.parseLong(oldProduct.id), image.getPath(),
                        new NetworkCallback<FullProductInfo>() {
                            @Override public void onSuccess(FullProductInfo newProduct) {
                                Uri imageUri = newProduct.getLastImageUri();
                                // The new URI is swapped in at the same index so the slot keeps
                                // its position: replacing index 1 of [thumb, main, a] gives
                                // [thumb, new, a].
                                photos.remove(oldImagePos);
                                photos.add(oldImagePos, imageUri);
                                dataManager.setAsMainImage(Long.parseLong(oldProduct.id),
                                        getImageName(imageUri), new NetworkCallback<ResponseModel>() {
                                    @Override
                                    public void onSuccess(ResponseModel model) {
                                        oldMainImage = getImageName(imageUri);
                                        dataManager.deleteProductImage(oldProduct.id, getImageName(oldImage),
                                                new NetworkCallback<ResponseModel>() {
                                                    @Override
                                                    public void onSuccess(ResponseModel model) {
                                                        ProgressView view = progressView.get();
                                                        if (view != null) {
                                                            view.hideLoadingAndRefresh();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        ProgressView view = progressView.get();
                                                        if (view != null) {
                                                            view.hideLoadingAndRefresh();
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        ProgressView view = progressView.get();
                                        if (view != null) {
                                            view.hideLoadingAndRefresh();
                                        }
                                    }
                                });
                            }

                            @Override public void onError(Throwable error) {
                                ProgressView view = progressView.get();
                                if (view != null) {
                                    view.hideLoadingAndRefresh();
                                }
                            }
                        });


            } else {

                ProgressView view = progressView.get();
                if (view != null) {
                    view.showLoading(R.string.replacing_image);
                }
                // For a non-main image the old one is deleted first. The new one is uploaded only
                // after that deletion succeeds, and photos changes only when both requests have
                // succeeded.
                dataManager.deleteProductImage(oldProduct.id, getImageName(oldImage),
                        new NetworkCallback<ResponseModel>() {
                            @Override
                            public void onSuccess(ResponseModel model) {
                                dataManager.addMoreImagesToProduct(
                                        Long.parseLong(oldProduct.id), image.getPath(),
                                        new NetworkCallback<FullProductInfo>() {
                                            @Override public void onSuccess(FullProductInfo newProduct) {
                                                photos.remove(oldImagePos);
                                                photos.add(oldImagePos, newProduct.getLastImageUri());
                                                ProgressView view = progressView.get();
                                                if (view != null) {
                                                    view.hideLoadingAndRefresh();
                                                }

                                            }

                                            @Override public void onError(Throwable error) {
                                                ProgressView view = progressView.get();
                                                if (view != null) {
                                                    view.hideLoadingAndRefresh();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable error) {
                                ProgressView view = progressView.get();
                                if (view != null) {
                                    view.hideLoadingAndRefresh();
                                }
                            }
                        });
            }
        } else {
            photos.remove(oldImagePos);
            photos.add(oldImagePos, image);
            refreshView();
        }

    }

    /**
     * The shared tail of successful changes: it hides loading and redraws, and does nothing once
     * the view has been collected.
     */
    private void refreshView() {

        ProgressView view = progressView.get();
        if (view != null) {
            view.hideLoadingAndRefresh();
        }
    }

    /**
     * True when there are at least two entries, the same threshold the delete methods enforce. A
     * video thumbnail counts as an entry.
     */
    @Override
    public boolean canUserDeleteAPhoto() {
        return photos.size() > 1;
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and their own changes affect
     * this coordinator.
     */
    @Override
    public List<Uri> getProductPhotos() {
        return photos;
    }

    /**
     * Checks only that the scheme contains "http", so both http and https pass.
     */
    private boolean isWebUrl(@NonNull Uri uri) {
        return uri.getScheme().contains("http");
    }

    /**
     * Returns the text after the last '/' of the path, so "/media/p/12/abc.jpg" gives "abc.jpg".
     * With no '/', lastIndexOf returns -1 and the whole path is returned.
     */
    private String getImageName(@NonNull Uri uri) {
        String string = uri.getPath();
        return string.substring(string.lastIndexOf('/') + 1);
    }
}
