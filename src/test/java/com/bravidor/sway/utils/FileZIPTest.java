/*
 * Builds a zip with one entry whose name climbs out of the target folder, unzips it into dir/out,
 * and records through the listener either "completed" or the error message. It waits for one of
 * the two, then expects a message containing "outside" and no file written outside the folder.
 */
package com.bravidor.sway.utils;

import com.bravidor.sway.SwayTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** FileZIP, which the download list's look button uses: an entry that would land outside the folder is refused. */
public class FileZIPTest extends SwayTestBase {

    /**
     * Stays null until a callback runs; a completion stores "completed", which fails the contains
     * check.
     */
    private String error;

    @Test
    public void entryOutsideTheFolderIsRefused() throws Exception {
        File dir = Files.createTempDirectory("sway-zip").toFile();
        File zip = new File(dir, "m.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // Resolved against dir/out, this name lands at dir/out2/evil.txt, next to the target
            // folder rather than in it.
            z.putNextEntry(new ZipEntry("../out2/evil.txt"));
            z.write(1);
        }
        FileZIP.unZipFiles(zip, new File(dir, "out").getPath(), new FileZIP.OnUnZipFileListener() {
            public void onUnZipFileIng(long allNum, long nowNum) {
            }

            public void onUnZipFileComplete(String saveUnZipFilePath) {
                error = "completed";
            }

            public void onUnZipFileError(String erroMsg) {
                error = erroMsg;
            }
        });
        waitFor("the unzip's end", () -> error != null);
        assertTrue(error, error.contains("outside"));
        assertFalse(new File(dir, "out2/evil.txt").exists());
    }
}
