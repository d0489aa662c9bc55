package com.fentezo.cateye.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for peephole pictures and videos kept on the phone (captures under
 * "DingDong/&lt;device&gt;/", downloaded alarm and ring files). Directory paths handed out end with a
 * separator so file names can be appended directly.
 */
public class FileHelper {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".webp"};

    private FileHelper() {
    }

    /**
     * The app's own files directory on external storage, or the internal one when external
     * storage is not available, ending with a separator.
     */
    public static String getPrivatePackagesPath(Context context) {
        File dir = null;
        if (context != null) {
            try {
                dir = context.getExternalFilesDir(null);
            } catch (RuntimeException ignored) {
            }
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            return getRootFilePath();
        }
        return withSeparator(dir.getAbsolutePath());
    }

    /**
     * Root of the shared external storage when it is mounted, else the data directory, ending
     * with a separator.
     */
    public static String getRootFilePath() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory();
        }
        if (dir == null) {
            dir = Environment.getDataDirectory();
        }
        return withSeparator(dir.getAbsolutePath());
    }

    /**
     * Creates the directory and its parents. True when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean fileIsExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * Deletes a file (not a directory). True when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return false;
        }
        return !file.exists() || file.delete();
    }

    /**
     * Deletes a directory with everything in it. True when it is gone afterwards.
     */
    public static boolean delFolder(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        deleteRecursively(dir);
        return !dir.exists();
    }

    /**
     * Names (without directory) of the image files directly in dirPath, sorted by name. Empty
     * when the directory is missing or holds no images.
     */
    public static String[] getPathImageNames(String dirPath) {
        if (dirPath == null) {
            return new String[0];
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return new String[0];
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && isImage(file.getName())) {
                names.add(file.getName());
            }
        }
        java.util.Collections.sort(names);
        return names.toArray(new String[0]);
    }

    /**
     * Copies the stream into the file at path, creating parent directories and replacing an
     * existing file. The stream is closed. False on any error, in which case a partial file is
     * removed.
     */
    public static boolean writeFile(String path, InputStream in) {
        if (path == null || in == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            closeQuietly(in);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(out);
            out = null;
            file.delete();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Saves the bitmap as PNG (name ending in .png) or JPEG (any other name) into dirPath.
     */
    public static boolean saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
        if (bitmap == null || fileName == null || !createDirectory(dirPath)) {
            return false;
        }
        File file = new File(dirPath, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Total size in bytes of a file, or of all files below a directory.
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * Human readable size: "512B", "1.50KB", "2.25MB", "1.00GB".
     */
    public static String bytes2kb(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        BigDecimal value = new BigDecimal(bytes);
        String[] units = {"KB", "MB", "GB", "TB"};
        BigDecimal unit = new BigDecimal(1024);
        int index = -1;
        while (value.compareTo(unit) >= 0 && index < units.length - 1) {
            value = value.divide(unit, 2, BigDecimal.ROUND_HALF_UP);
            index++;
        }
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[index];
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static String withSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
