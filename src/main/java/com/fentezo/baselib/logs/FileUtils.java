package com.fentezo.baselib.logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * File helpers: directories, deletion, sizes and checksums.
 */
public final class FileUtils {

    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;

    private FileUtils() {
    }

    /**
     * @return the file for this path, or null for a blank path
     */
    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * Makes the directory (and its parents) unless it already exists.
     *
     * @return true when the directory exists afterwards; false when the path is a file or cannot
     * be created
     */
    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Deletes the file if it exists and creates a new empty one, creating the parent directory.
     */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) return false;
        if (file.exists() && !file.delete()) return false;
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("createFileByDeleteOldFile failed: " + file + ", " + e);
            return false;
        }
    }

    /**
     * Deletes a file or a whole directory.
     *
     * @return true when nothing is left at the path (also when nothing was there)
     */
    public static boolean delete(String filePath) {
        return delete(getFileByPath(filePath));
    }

    public static boolean delete(File file) {
        if (file == null) return false;
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return !file.exists() || file.delete();
    }

    public static boolean deleteDir(String dirPath) {
        return deleteDir(getFileByPath(dirPath));
    }

    /**
     * Deletes the directory with everything in it.
     *
     * @return true when the directory is gone (also when it did not exist)
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) return false;
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) return false;
                }
            }
        }
        return dir.delete();
    }

    public static long getDirLength(String dirPath) {
        return getDirLength(getFileByPath(dirPath));
    }

    /**
     * Total size in bytes of all files under the directory.
     *
     * @return the size, or -1 when the path is not an existing directory
     */
    public static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) return -1;
        long len = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    long sub = getDirLength(file);
                    if (sub > 0) len += sub;
                } else {
                    len += file.length();
                }
            }
        }
        return len;
    }

    /**
     * MD5 of the file's content as upper-case hex.
     *
     * @return the checksum, or "" when the file cannot be read
     */
    public static String getFileMD5ToString(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) return "";
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("getFileMD5ToString failed: " + filePath + ", " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Byte count in the largest fitting unit with three decimals, e.g. 1536 gives "1.500KB".
     * Negative sizes give "0B".
     */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "0B";
        } else if (byteNum < KB) {
            return String.format(Locale.getDefault(), "%.3fB", (double) byteNum);
        } else if (byteNum < MB) {
            return String.format(Locale.getDefault(), "%.3fKB", (double) byteNum / KB);
        } else if (byteNum < GB) {
            return String.format(Locale.getDefault(), "%.3fMB", (double) byteNum / MB);
        } else {
            return String.format(Locale.getDefault(), "%.3fGB", (double) byteNum / GB);
        }
    }

    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }
}
