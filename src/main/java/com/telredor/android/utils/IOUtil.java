/*
 * Reads a file's bytes fully into memory, for callers off the main thread.
 */
package com.telredor.android.utils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * Reads the whole file into memory.
     */
    @NonNull
    @WorkerThread
    public static byte[] readFile(@NonNull File file) throws IOException {
        // The length only presizes the buffer; the loop reads to end of stream, so the result
        // holds whatever the file contains.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the first read bytes of the buffer are copied.
                out.write(buffer, 0, read);
            }
        }
        return out.toByteArray();
    }
}
