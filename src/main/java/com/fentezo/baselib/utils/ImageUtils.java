package com.fentezo.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentezo.baselib.logs.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reading and writing bitmaps as image files.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * @return the decoded image, or null when the file is missing or not an image
     */
    public static Bitmap getBitmap(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes the bitmap to filePath in the given format (quality 100), creating the folder and
     * replacing an existing file.
     *
     * @param recycle recycle the bitmap afterwards
     * @return true when the file was written
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled() || filePath == null || filePath.trim().isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtils.e("ImageUtils.save: cannot create " + dir);
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        boolean ok = false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ok = src.compress(format, 100, os);
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        } catch (IOException e) {
            LogUtils.e("ImageUtils.save failed: " + filePath, e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ok;
    }
}
