package com.telredor.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.ZupaMartApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File names, extensions, MIME types and file paths for picked or captured media. Extensions are
 * given in the dotted form with their case kept, for example ".jpg", or "" when there is none.
 */
public class AppFileUtil {

    /**
     * A new file for the camera to write to, "IMG_<time>.jpg" in the app's own DCIM folder. The
     * file itself is not created. Null when external storage is not available.
     */
    @Nullable
    public static File getTempImgFile() {
        File dir = ZupaMartApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            return null;
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The file system path of the uri. A file uri gives its path. A content uri gives the media
     * store path when the provider has one, otherwise a copy of the content in the cache folder.
     * Any other uri (for example an http address), or content that cannot be read, gives null.
     */
    @Nullable
    public static String getPath(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        File copy = createFileFromInputStream(context, uri);
        return copy.length() > 0 ? copy.getPath() : null;
    }

    /**
     * Copies the content of the uri into the cache folder, under the content's display name when
     * the provider gives one. The returned file is empty when the content could not be read.
     */
    @NonNull
    public static File createFileFromInputStream(@NonNull Context context, @NonNull Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            String extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(context.getContentResolver().getType(uri));
            name = "file_" + System.currentTimeMillis() + (extension != null ? "." + extension : "");
        }
        File file = new File(context.getCacheDir(), getFileName(name));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        return file;
    }

    /**
     * The last path segment, for example "a.jpg" for "/x/y/a.jpg".
     */
    @NonNull
    public static String getFileName(@NonNull String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public static String getFileName(@NonNull File file) {
        return file.getName();
    }

    /**
     * The text from the last dot of the file name, dot included: "a.JPG" gives ".JPG". A name
     * without a dot after its last '/' gives "".
     */
    @NonNull
    public static String extension(@Nullable String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot);
    }

    /**
     * The MIME type for the file's extension, or null when it is unknown.
     */
    @Nullable
    public static String getFileMimeType(@NonNull File file) {
        String extension = extension(file.getName());
        if (extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension.substring(1).toLowerCase(Locale.US));
    }

    @Nullable
    private static String queryString(@NonNull Context context, @NonNull Uri uri, @NonNull String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // the provider does not serve this column
        }
        return null;
    }
}
