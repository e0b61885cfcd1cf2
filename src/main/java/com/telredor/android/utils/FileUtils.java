/*
 * Writes a string to, and reads it back from, a named file in the app's cache directory; the
 * blocking I/O is meant for worker threads.
 */
package com.telredor.android.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.telredor.android.ZupaMartApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Scanner;

public class FileUtils {

    /**
     * Overwrites the file with the string's bytes in the platform default charset; failures are
     * printed, not thrown.
     */
    @WorkerThread
    public static void writeStringToCachedFile(@NonNull String fileName, @NonNull String data){
      try {
          File cacheFile = new File(ZupaMartApp.getInstance().getCacheDir(), fileName);
          FileOutputStream oos = new FileOutputStream(cacheFile);
          try {
              oos.write(data.getBytes());
          } finally {
              oos.close();
          }
      }catch(Exception ex) {
          ex.printStackTrace();
      }

    }

    @Nullable
    @WorkerThread
    public static String readStringFromCachedFile(@NonNull String fileName){
        File cacheFile = new File(ZupaMartApp.getInstance().getCacheDir(), fileName);
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            StringBuilder sb = new StringBuilder((int) cacheFile.length());
            Scanner scr = new Scanner(fis);
            String SEP = System.getProperty("line.separator");
            try {

                while (scr.hasNextLine()) {
                    sb.append(scr.nextLine() + SEP);
                }
                result = sb.toString();
            } finally {
                scr.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

}
