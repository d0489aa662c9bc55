// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.doorbell.tools.file;

import java.io.File;

/**
 * File helpers of the SDK's tools.
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * Creates the directory and its parents; true when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
