package com.telredor.android.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Keeps the ordered media of a product being created or edited. When editing, each change is sent
 * to the server as it is made.
 */
public interface ProductImagesCoordinator {

    void startEditingOldProduct(@NonNull FullProductInfo oldProduct);

    void startCreatingNewProduct();

    void addPhotoToProduct(@NonNull Uri photo);

    void setAsMain(@NonNull Uri image);

    void addFilesToProduct(@NonNull List<Uri> files, Context context);

    void addPhotosToProduct(@NonNull List<Uri> newPhotos);

    void deletePhotoFromProduct(@NonNull Uri image);

    void deleteVideoFromProduct(@NonNull Uri videoUrl, String videoId);

    void replacePhotoOnProduct(int oldImagePos, @NonNull Uri image);

    boolean canUserDeleteAPhoto();

    List<Uri> getProductPhotos();
}
