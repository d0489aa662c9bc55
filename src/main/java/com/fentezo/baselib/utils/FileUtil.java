/*
 * Reads a text asset into one string and deletes files from a fixed lyric folder on external
 * storage. loadStringFromAssets joins lines with no separator. On an IOException it returns
 * whatever was read so far, which may be empty. clearLyricDir removes only regular files directly
 * inside the folder and leaves subfolders alone; it does nothing if the folder is missing or
 * cannot be listed.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * Fixed when the class loads, from the external storage root.
     */
    private static String lyricPath = Environment.getExternalStorageDirectory() + "/fentezo/lyric";

    public static String loadStringFromAssets(Context context, String fileName) {
        StringBuilder result = new StringBuilder();
        AssetManager am = context.getAssets();

        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufReader = null;
        try {
            inputStream = am.open(fileName);
            streamReader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(streamReader);
            String line = null;
            // readLine strips line terminators, so "a\nb" becomes "ab".
            while ((line = bufReader.readLine()) != null) //直至读取的字符串为null结束循环，即读完全文
                result.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the streams it wraps, so the later closes
            // find them already closed.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    public static void clearLyricDir() {
        File lyricFile = new File(lyricPath);
        File[] files = lyricFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // The result of delete is ignored, so a file that cannot be removed stays
                    // without any notice.
                    file.delete();
                }
            }
        }
    }
}
