/*
 * Extracts a zip archive into a folder away from the calling thread, then reports through the
 * listener: one progress call per entry, then either completion or a single error. unZipFiles only
 * schedules the work, unZip runs inside that task, and every listener call is posted back with
 * x.task().post rather than made on the extraction thread. The progress count includes directory
 * entries as well as files.
 */
package com.bravidor.sway.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.x;

/**
 * 解压 zip 文件：后台线程解压，回调在主线程
 */
public class FileZIP {

    public interface OnUnZipFileListener {
        //正在解压
        void onUnZipFileIng(long allNum, long nowNum);

        //解压完成
        void onUnZipFileComplete(String saveUnZipFilePath);

        //解压出错
        void onUnZipFileError(String erroMsg);
    }

    /**
     * 把 zip 的每一项解压到 outDir，每解压一项报一次进度，完成后回调 outDir
     */
    public static void unZipFiles(final File zip, final String outDir, final OnUnZipFileListener listener) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, including an entry that resolves outside the target folder,
                    // skips the completion call and reports e.toString() instead; files written
                    // before the failure stay on disk.
                    unZip(zip, outDir, listener);
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUnZipFileComplete(outDir);
                        }
                    });
                } catch (final Exception e) {
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUnZipFileError(e.toString());
                        }
                    });
                }
            }
        });
    }

    private static void unZip(File zip, String outDir, final OnUnZipFileListener listener) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            // The trailing separator makes the prefix test below match only paths inside outDir,
            // so a sibling such as /data/outer does not pass for /data/out.
            String base = new File(outDir).getCanonicalPath() + File.separator;
            final long allNum = zipFile.size();
            long nowNum = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(base, entry.getName());
                // 不允许解压到目标目录之外
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("entry outside " + outDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // An archive may list a file without its folder entries, so the parent chain
                    // is created before writing; an existing target file is overwritten.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                }
                // The posted callback needs a final value, so each entry's count is copied; with 3
                // entries the listener sees 3 of 1, 3 of 2, then 3 of 3.
                final long done = ++nowNum;
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUnZipFileIng(allNum, done);
                    }
                });
            }
        } finally {
            zipFile.close();
        }
    }
}
