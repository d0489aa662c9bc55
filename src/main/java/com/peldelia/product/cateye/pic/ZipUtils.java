/*
 * Packs files and folders into zip archives and unpacks archives to disk with the java.util.zip
 * classes. Compression hands each given item to a private recursive helper that turns folder
 * nesting into entry names. Most extractors open the archive with ZipFile, join each entry name to
 * the output path, drop entries whose canonical path falls outside the output folder, create any
 * missing parents and copy the bytes through a 1 MiB buffer. One variant streams the archive with
 * ZipInputStream and puts every file directly in the target folder, and further helpers list entry
 * names or re-decode a name or comment.
 */
package com.peldelia.product.cateye.pic;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final String TAG = "ZipUtils";

    /**
     * 1024 * 1024 = 1,048,576 bytes, used both as the buffered stream size and as the size of the
     * byte array each copy loop allocates anew.
     */
    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

    /**
     * 批量压缩文件（夹）
     *
     * @param resFileList 要压缩的文件（夹）列表
     * @param zipFile     生成的压缩文件
     * @throws IOException 当压缩过程出错时抛出
     */
    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), BUFF_SIZE));
        for (File resFile : resFileList) {
            // An empty root path makes each top-level entry name start with the item's own name,
            // so a folder "pics" holding "a.jpg" gives the entry "pics/a.jpg".
            zipFile(resFile, zipout, "");
        }
        // Closing the ZipOutputStream writes the archive's central directory and closes the file
        // stream beneath it.
        zipout.close();
    }

    /**
     * 批量压缩文件（夹）
     *
     * @param resFileList 要压缩的文件（夹）列表
     * @param zipFile     生成的压缩文件
     * @param comment     压缩文件的注释
     * @throws IOException 当压缩过程出错时抛出
     */
    public static void zipFiles(Collection<File> resFileList, File zipFile,
                                String comment) throws IOException {
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), BUFF_SIZE));
        for (File resFile : resFileList) {
            zipFile(resFile, zipout, "");
        }
        // The comment is set before close because the archive comment is written in the end record
        // that close produces.
        zipout.setComment(comment);
        zipout.close();
    }

    /**
     * 解压一个压缩文档 到指定位置
     *
     * @param zipFileString 压缩包
     * @param outPathString 指定的路径
     * @throws IOException  当解压过程出错时抛出
     * @throws ZipException 压缩文件异常
     */
    public static void upZipFile(File zipFileString, String outPathString)
            throws ZipException, IOException {
        File folder = new File(outPathString);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The containment check compares against the output path as given, the same form used for
        // each entry path.
        File outDir = new File(outPathString);
        ZipFile zipFile = new ZipFile(zipFileString);
        Enumeration<?> zipDir = zipFile.entries();
        while (zipDir.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) zipDir.nextElement();
            // The entry stream is opened before the containment check, so a rejected entry must
            // close it before being skipped.
            InputStream in = zipFile.getInputStream(entry);
            // An entry "sub/a.txt" maps to outPath/sub/a.txt, while a name like "../x" resolves
            // outside outDir and is skipped by isInsideDir.
            String filePath = outPathString + File.separator + entry.getName();
            File file = new File(filePath);
            if (!isInsideDir(outDir, file)) {
                in.close();
                continue;
            }
            // A path that already exists is not recreated; for a regular file, FileOutputStream
            // below truncates and overwrites it.
            if (!file.exists()) {
                File fileParentDir = file.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }
                // A new entry counts as a directory only when the archive marks it as one.
                // Otherwise an empty file is created and then filled.
                if (entry.isDirectory()) {// 创建子目录
                    file.mkdirs();
                } else {// 创建子文件
                    file.createNewFile();
                }
            }
            // Directory paths have no bytes to copy, whether created just now or already present.
            if (file.isDirectory()) {
                continue;
            }

            OutputStream out = new FileOutputStream(file);
            byte[] buff = new byte[BUFF_SIZE];
            int len;
            // read returns -1 at the end of the entry, which ends the loop.
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            in.close();
            out.close();
        }
        zipFile.close();
    }

    /**
     * 解压一个压缩文档 到指定位置
     *
     * @param zipFilename  压缩包的名字
     * @param unZipfileDir 指定的路径
     * @throws IOException
     */
    public static void unzipFile(String zipFilename, String unZipfileDir)
            throws IOException {
        Log.i(TAG, "开始解压的文件： " + zipFilename + "\n解压的目标路径：" + unZipfileDir);
        File dir = null;
        dir = new File(unZipfileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Streams the archive in order instead of using ZipFile, and has no containment check,
        // since only the last name segment is kept.
        FileInputStream fis = new FileInputStream(zipFilename);
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry ze = null;

        // getNextEntry positions the stream at that entry's data, so reads on zis return only that
        // entry's bytes and then -1 at its end.
        ze = zis.getNextEntry();

        byte[] buf = new byte[1024 * 1024];
        while (null != ze) {
            Log.i(TAG, "解压文件 入口 1： " + ze);

            if (ze.isDirectory()) {
                // 不解压文件夹，文件都直接放到目标路径下
            } else {
                String entryName = ze.getName();
                Log.i(TAG, "解压文件 原来 文件的位置： " + entryName);

                // lastIndexOf gives -1 when there is no slash, so substring(0) keeps the whole
                // name; "imgs/2/a.jpg" becomes "a.jpg", and a later entry with the same base name
                // overwrites an earlier one.
                String fileName = entryName.substring(entryName.lastIndexOf("/") + 1);
                Log.i(TAG, "解压文件 的名字： " + fileName);
                File file = new File(unZipfileDir + File.separator + fileName);
                // createNewFile returns false for an existing file, which is then truncated by the
                // FileOutputStream.
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file);
                int bitlen = 0;
                while ((bitlen = zis.read(buf)) > 0) {
                    fos.write(buf, 0, bitlen);
                }
                fos.close();
            }
            ze = zis.getNextEntry();
            Log.i(TAG, "解压文件 入口 2： " + ze);
        }
        // Closing the ZipInputStream also closes the FileInputStream it wraps.
        zis.close();
        Log.i(TAG, "解压完成");
    }

    /**
     * 解压到指定文件
     */
    public static ArrayList<String> upZipFileReturnList(File zipFileString, String outPathString)
            throws ZipException, IOException {
        File folder = new File(outPathString);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File outDir = new File(outPathString);
        ZipFile zipFile = new ZipFile(zipFileString);
        Log.i(TAG, "zipfile.size: " + zipFile.size());
        // The list is presized to the entry count and ends up holding the paths of the entries
        // that pass the check, in archive order.
        ArrayList<String> filePaths = new ArrayList<>(zipFile.size());
        Enumeration<?> zipDir = zipFile.entries();
        while (zipDir.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) zipDir.nextElement();
            InputStream in = zipFile.getInputStream(entry);
            String filePath = outPathString + File.separator + entry.getName();
            if (!isInsideDir(outDir, new File(filePath))) {
                in.close();
                continue;
            }
            Log.d(TAG, "file path: " + filePath);
            // The path is recorded before anything is created, so directory entries appear in the
            // result alongside files.
            filePaths.add(filePath);
            File file = new File(filePath);
            if (!file.exists()) {
                File fileParentDir = file.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }
                // This works like upZipFile.
                if (entry.isDirectory()) {// 创建子目录
                    file.mkdirs();
                } else {// 创建子文件
                    file.createNewFile();
                }
            }
            if (file.isDirectory()) {
                continue;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buff = new byte[BUFF_SIZE];
            int len;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            in.close();
            out.close();
        }
        zipFile.close();
        return filePaths;
    }

    /**
     * 解压特定的文件
     */
    public static ArrayList<File> upZipSelectedFile(File zipFileString, String outPathString, String fileKeyword)
            throws ZipException, IOException {
        ArrayList<File> fileList = new ArrayList<>();
        File f1 = new File(outPathString);// 建目录
        if (!f1.exists()) {
            // mkdir creates only the last folder level, unlike the mkdirs used by the other
            // extractors.
            f1.mkdir();
        }
        // Both outDir and the entry paths use the output path as given, which keeps the
        // containment check on one consistent form.
        File outDir = new File(outPathString);
        ZipFile zipFile = new ZipFile(zipFileString);
        Enumeration<?> zipDir = zipFile.entries();
        while (zipDir.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) zipDir.nextElement();
            String zipEntryName = entry.getName();
            // The keyword is matched anywhere in the full entry name, folder parts included, so
            // "jpg" matches both "a/x.jpg" and "jpg/readme".
            if (zipEntryName.contains(fileKeyword)) {
                InputStream in = zipFile.getInputStream(entry);
                String filePath = outPathString + File.separator + entry.getName();
                File file = new File(filePath);
                if (!isInsideDir(outDir, file)) {
                    in.close();
                    continue;
                }
                if (!file.exists()) {
                    File fileParentDir = file.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    // This branch has no isDirectory test; a matching entry is created with
                    // createNewFile.
                    file.createNewFile();
                }
                OutputStream out = new FileOutputStream(file);
                byte[] buff = new byte[BUFF_SIZE];
                int len;
                while ((len = in.read(buff)) > 0) {
                    out.write(buff, 0, len);
                }
                in.close();
                out.close();
                // Only entries that were written are returned, in archive order.
                fileList.add(file);
            }
        }
        zipFile.close();
        return fileList;
    }

    public static ArrayList<String> getEntriesNames(File zipFile) throws ZipException, IOException {
        ArrayList<String> entryNames = new ArrayList<>();
        Enumeration<?> entries = getEntriesEnumeration(zipFile);
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            // The name is taken as the archive decoded it, with no further conversion.
            entryNames.add(entry.getName());// 获取zip文件的文件名，防止中文会乱码
        }
        return entryNames;
    }

    public static Enumeration<?> getEntriesEnumeration(File zipFile)
            throws ZipException, IOException {
        // The ZipFile is left open here because the returned enumeration reads entries from it.
        ZipFile zf = new ZipFile(zipFile);
        return zf.entries();
    }

    public static String getEntryComment(ZipEntry entry)
            throws UnsupportedEncodingException {
        // The comment's characters are encoded as GB2312 and the bytes are read back as ISO-8859-1
        // ("8859_1" alias), so each byte becomes one char; getEntryName does the same to the entry
        // name.
        return new String(entry.getComment().getBytes("GB2312"), "8859_1");
    }

    public static String getEntryName(ZipEntry entry)
            throws UnsupportedEncodingException {
        return new String(entry.getName().getBytes("GB2312"), "8859_1");
    }

    // 防止条目名中的 ".." 把文件写到目标目录之外
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops sibling folders from matching: with dir "/data/out", the
        // path "/data/out2/x" starts with "/data/out" but not with "/data/out/". Canonical form
        // also resolves "..", so "/data/out/../etc/x" becomes "/data/etc/x" and is rejected.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private static void zipFile(File resFile, ZipOutputStream zipout,
                                String rootpath) throws FileNotFoundException, IOException {
        // The first call gets an empty root, so only the name is used; nested calls join with the
        // separator, e.g. "pics" + "/" + "a.jpg". A root made only of spaces counts as empty
        // because of trim.
        rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator)
                + resFile.getName();
        if (resFile.isDirectory()) {
            // No entry is put for a folder itself, so empty folders leave nothing in the archive.
            File[] fileList = resFile.listFiles();
            for (File file : fileList) {
                zipFile(file, zipout, rootpath);
            }
        } else {
            byte buffer[] = new byte[BUFF_SIZE];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                    resFile), BUFF_SIZE);
            // closeEntry below must end this entry before the next putNextEntry starts another.
            zipout.putNextEntry(new ZipEntry(rootpath));
            int realLength;
            while ((realLength = in.read(buffer)) != -1) {
                zipout.write(buffer, 0, realLength);
            }
            in.close();
            zipout.flush();
            zipout.closeEntry();
        }
    }
}
