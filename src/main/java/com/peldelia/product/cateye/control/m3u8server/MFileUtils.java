package com.peldelia.product.cateye.control.m3u8server;

import com.fentezo.baselib.eventbus.Event;
import com.fentezo.baselib.eventbus.EventCode;
import com.hgz.m3u8library.bean.M3U8;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for playing a peephole video that the cloud serves as an m3u8 play list.
 */
public class MFileUtils {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Downloads the play list at url and stores it as dir/fileName, with every slice entry cut to
     * its file name, so the copy plays from the slices stored beside it. When the copy is written,
     * a sticky Event METHOD_HAS_M3U8_FILE_NOTIFY is posted on the EventBus.
     */
    public static void parseIndex(String url, String dir, String fileName) throws IOException {
        if (url == null || dir == null || fileName == null) {
            throw new IOException("no play list url or target");
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        URL base = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) base.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        StringBuilder index = new StringBuilder();
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim();
                    if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                        String path = new URL(base, trimmed).getPath();
                        line = path.substring(path.lastIndexOf('/') + 1);
                    }
                    index.append(line).append('\n');
                }
            }
        } finally {
            conn.disconnect();
        }
        File target = new File(folder, fileName);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8)) {
            writer.write(index.toString());
        }
        EventBus.getDefault().postSticky(new Event(EventCode.METHOD_HAS_M3U8_FILE_NOTIFY));
    }

    /**
     * Joins the slices of m3u8, read from tempDir in play order, into the one file saveFile. The
     * file is written under a temporary name and renamed when complete, so a half-written file is
     * never taken for a finished one.
     */
    public static void merge(M3U8 m3u8, String saveFile, String tempDir) throws IOException {
        if (m3u8 == null || saveFile == null || tempDir == null) {
            throw new IOException("nothing to merge");
        }
        File target = new File(saveFile);
        File part = new File(saveFile + ".part");
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(part)) {
            for (String ts : m3u8.getTsList()) {
                File slice = new File(tempDir, ts);
                if (!slice.exists()) {
                    throw new IOException("missing slice " + slice);
                }
                try (InputStream in = new FileInputStream(slice)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (target.exists() && !target.delete()) {
            part.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
