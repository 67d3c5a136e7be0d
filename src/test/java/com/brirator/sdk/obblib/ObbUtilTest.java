/*
 * Tests ObbUtil's synchronous validation and unzip of an OBB file in the app's OBB folder under
 * Robolectric. Each test builds the archive with write, then calls validateObbSync or unzipSync.
 * The listener for that call stores the exception's message, or "success", in outcome. A later
 * call overwrites an earlier result, so each assertion has to follow its call directly. setUp
 * gives the device external storage before it resolves the OBB path, because getObbDir depends on
 * that storage.
 */
package com.brirator.sdk.obblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObbUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File obb;
    /**
     * Holds the last result from either listener and stays null until one fires. A contains check
     * on it would then throw a NullPointerException instead of failing its assertion.
     */
    private String outcome;

    @Before
    public void setUp() {
        // Robolectric has no external storage, where the OBB folder lies, unless a test gives it one.
        ShadowEnvironment.addExternalDir("sdcard");
        // ObbUtil gets only this name and the context, so the archive has to be written into the
        // context's OBB folder.
        obb = new File(context.getObbDir(), "main.1.obb");
    }

    /**
     * Progress calls are ignored here and in unzip, because these tests check only the final
     * outcome.
     */
    private final ObbUtil.ValidateListener validate = new ObbUtil.ValidateListener() {
        public void onValidateException(Exception e) {
            outcome = e.getMessage();
        }

        public void onValidateProgress(int progress) {
        }

        public void onValidateSuccess() {
            outcome = "success";
        }
    };

    private final ObbUtil.UnzipListener unzip = new ObbUtil.UnzipListener() {
        public void onUnzipProgress(int progress) {
        }

        public void onUnzipException(Exception e) {
            outcome = e.getMessage();
        }

        public void onUnzipSuccess() {
            outcome = "success";
        }
    };

    /** Writes the OBB with entries name, content, ... stored uncompressed; gives its size. */
    private long write(String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // entries alternates name and content, so an odd count makes entries[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < entries.length; i += 2) {
                byte[] data = entries[i + 1].getBytes(StandardCharsets.UTF_8);
                CRC32 crc = new CRC32();
                crc.update(data);
                ZipEntry entry = new ZipEntry(entries[i]);
                // A STORED entry keeps its bytes in the file as written, which lets the corruption
                // step find the text in the raw bytes. ZipOutputStream requires size and CRC on a
                // STORED entry before putNextEntry, or it throws.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(data);
            }
        }
        // The length counts headers and the central directory too, and it is the exact size that
        // validateObbSync is given as expected.
        return obb.length();
    }

    @Test
    public void validateAcceptsTheIntactFileAndRejectsAWrongSizeOrACorruptEntry() throws Exception {
        long size = write("data/level1.bin", "level one data", "readme.txt", "hello");
        ObbUtil.validateObbSync(context, obb.getName(), size, validate);
        assertEquals("success", outcome);
        // One byte more than the real size must be refused with a message that names the expected
        // value: a 300-byte file checked against 301 reports "expected 301".
        ObbUtil.validateObbSync(context, obb.getName(), size + 1, validate);
        assertTrue(outcome, outcome.contains("expected " + (size + 1)));
        // One byte of an entry flips, the file keeps its size.
        String bytes = new String(Files.readAllBytes(obb.toPath()), StandardCharsets.ISO_8859_1);
        Files.write(obb.toPath(), bytes.replace("level one data", "level 0ne data").getBytes(StandardCharsets.ISO_8859_1));
        ObbUtil.validateObbSync(context, obb.getName(), size, validate);
        assertTrue(outcome, outcome.contains("CRC mismatch in data/level1.bin"));
    }

    @Test
    public void unzipWritesTheEntriesAndRefusesOneOutsideTheFolder() throws Exception {
        // Unzip targets filesDir/obb, and the path checks below read from there.
        File out = new File(context.getFilesDir(), "obb");
        write("data/level1.bin", "level one data", "readme.txt", "hello");
        ObbUtil.unzipSync(context, obb.getName(), out, unzip);
        assertEquals("success", outcome);
        assertEquals("level one data", new String(Files.readAllBytes(new File(out, "data/level1.bin").toPath()), StandardCharsets.UTF_8));
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "readme.txt").toPath()), StandardCharsets.UTF_8));
        // A sibling whose name starts with the folder's is still outside it.
        write("../obbx.txt", "x");
        // write truncates the file, so this archive holds only the one entry, which resolves to
        // filesDir/obbx.txt beside the target.
        ObbUtil.unzipSync(context, obb.getName(), out, unzip);
        assertTrue(outcome, outcome.contains("outside the target folder"));
        // The refusal has to come before anything is written, so no file appears next to the
        // folder.
        assertFalse(new File(context.getFilesDir(), "obbx.txt").exists());
    }
}
