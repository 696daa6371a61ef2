package com.norrotix.finger.framework.net;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Checks to see if a file exists.
     *
     * @param path a File System Path to the file
     * @return true if it exists; false otherwise
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 保存图像到硬盘
     */
    public static boolean saveBitmap(Bitmap img, String strPath)
    {
        boolean b = false;
        BufferedOutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(strPath, false));
            img.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            b = true;
        } catch (Exception ex) {
            ;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        return b;
    }
    /**
     *
     * Returns the extension for the file name (text after the last '.'). If the name is null or empty, or has no extension, the name itself is returned.
     *
     * @param name a file name
     * @return the extension of the file name
     */
    public static String getFileExtension(String name) {
        if (name != null && name.length() > 0) {
            int dot = name.lastIndexOf('.');
            if (dot > -1 && dot < (name.length() - 1)) {
                return name.substring(dot + 1);
            }
        }
        return name;
    }
    public static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File child = files[i];
                if (child.isDirectory()) {
                    clearDirectory(child);
                    child.delete();
                } else {
                    child.delete();
                }
            }
        }
    }

}
