/*
 * Validation first compares the file length with the expected size. Validation and unzip then
 * share readEntries, which streams every entry, checks its CRC and, when unzipping, writes the
 * entry out. After any progress calls, a listener gets exactly one of success or exception. Any
 * exception, including an unreadable zip, ends in the exception callback.
 */
package com.brirator.sdk.obblib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Checks and unpacks the expansion (OBB) file, a zip in the app's OBB folder. Both run on the
 * caller's thread and report progress in percent of the uncompressed bytes.
 */
class ObbUtil {

    interface ValidateListener {
        void onValidateException(Exception e);

        void onValidateProgress(int progress);

        void onValidateSuccess();
    }

    interface UnzipListener {
        void onUnzipProgress(int progress);

        void onUnzipException(Exception e);

        void onUnzipSuccess();
    }

    private interface Progress {
        void on(int percent);
    }

    /**
     * Valid when the file has the expected size and every entry reads back with its CRC.
     */
    static void validateObbSync(Context context, String fileName, long fileSize, ValidateListener listener) {
        try {
            File obb = new File(context.getObbDir(), fileName);
            // A size mismatch fails at once, before any entry is read.
            if (obb.length() != fileSize) {
                throw new IOException(obb + " has " + obb.length() + " bytes, expected " + fileSize);
            }
            readEntries(obb, null, listener::onValidateProgress);
            listener.onValidateSuccess();
        } catch (Exception e) {
            listener.onValidateException(e);
        }
    }

    static void unzipSync(Context context, String fileName, File outputDir, UnzipListener listener) {
        try {
            readEntries(new File(context.getObbDir(), fileName), outputDir, listener::onUnzipProgress);
            listener.onUnzipSuccess();
        } catch (Exception e) {
            listener.onUnzipException(e);
        }
    }

    /**
     * Reads every entry and checks its CRC, writing it under outputDir when that is not null.
     */
    private static void readEntries(File obb, File outputDir, Progress progress) throws IOException {
        try (ZipFile zip = new ZipFile(obb)) {
            // Starting at 1 keeps the division safe for an empty or zero-byte archive and keeps
            // the percentage below 100 while reading. For example, entries totalling 99 bytes give
            // total 100, so 50 bytes read reports 50 and 99 bytes read reports 99; the final 100
            // comes from the call after the loop.
            long total = 1;
            for (ZipEntry entry : Collections.list(zip.entries())) {
                total += entry.getSize();
            }
            long done = 0;
            // Starting at -1 forces a report on the first chunk; after that, a percent is reported
            // only when it changes.
            int percent = -1;
            byte[] buffer = new byte[64 * 1024];
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File out = outputDir == null ? null : new File(outputDir, entry.getName());
                // Rejects an entry whose resolved path leaves outputDir, such as one named ../x.
                // Comparing canonical paths with a trailing separator also rejects a sibling
                // folder whose name begins with outputDir's name.
                if (out != null && !out.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                    throw new ZipException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (out != null) out.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file's directory entry may be absent
                // or may come later in the archive.
                if (out != null) out.getParentFile().mkdirs();
                CRC32 crc = new CRC32();
                // During validation os is null, which try-with-resources accepts by skipping its
                // close. The same loop then only feeds the CRC.
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = out == null ? null : new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        crc.update(buffer, 0, n);
                        if (os != null) os.write(buffer, 0, n);
                        done += n;
                        if (percent != (int) (done * 100 / total)) {
                            percent = (int) (done * 100 / total);
                            progress.on(percent);
                        }
                    }
                }
                // The CRC covers the bytes actually decompressed, so a damaged entry fails here
                // after it has been fully read or written.
                if (crc.getValue() != entry.getCrc()) {
                    throw new ZipException("CRC mismatch in " + entry.getName());
                }
            }
            // Always reported on success, even when the last chunk stopped at 99, so listeners see
            // 100 before the success callback.
            progress.on(100);
        }
    }
}
