/*
 * Builds small zip archives in a temporary folder and hands them to UnzipUtil. One test checks
 * that archives give the same files with and without explicit folder entries. One checks that
 * entries whose names climb out of the target are not written while a plain entry still is. One
 * pulls a single named entry into a folder.
 */
package com.evriren;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Archives the engine unpacks into its storage, and one that names paths outside it. */
public class UnzipUtilTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Arguments come in name/text pairs, so callers pass an even count. A null text writes an
     * entry with no data, which is how folder entries such as "units/" are made.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File zip = dir.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void archiveIsUnpackedWithOrWithoutFolderEntries() throws Exception {
        // Both targets lie two levels below the temporary root in folders that do not exist yet,
        // so the reads below only succeed if unzip creates the whole path.
        File withFolders = new File(dir.getRoot(), "storage/packs/a"), withoutFolders = new File(dir.getRoot(), "storage/packs/b");
        UnzipUtil.unzip(zip("units/", null, "units/tank.txt", "tank", "maps/", null, "maps/hill.txt", "hill").getPath(), withFolders.getPath());
        UnzipUtil.unzip(zip("units/tank.txt", "tank", "maps/hill.txt", "hill").getPath(), withoutFolders.getPath());

        for (File target : new File[]{withFolders, withoutFolders}) {
            assertEquals("tank", read(new File(target, "units/tank.txt")));
            assertEquals("hill", read(new File(target, "maps/hill.txt")));
        }
    }

    @Test
    public void entriesLeadingOutsideTheTargetAreRefused() throws Exception {
        File target = new File(dir.getRoot(), "storage");
        // "../storage2/evil.txt" points at a sibling whose name starts with "storage", so a plain
        // string-prefix check against the target path would accept it; the test expects it refused
        // as well.
        UnzipUtil.unzip(zip("../evil.txt", "x", "../storage2/evil.txt", "x", "ok.txt", "fine").getPath(), target.getPath());

        assertFalse(new File(dir.getRoot(), "evil.txt").exists());
        assertFalse(new File(dir.getRoot(), "storage2/evil.txt").exists());
        assertEquals("fine", read(new File(target, "ok.txt")));
    }

    @Test
    public void oneFileIsExtractedByName() throws Exception {
        File zip = zip("lib/arm64-v8a/libgame.so", "engine", "lib/x86_64/libgame.so", "other");
        // Only the x86_64 entry is asked for. Its text is written under the bare name libgame.so
        // directly in the folder, without the lib/x86_64 directories, and the arm64 entry's text
        // must not be what lands there.
        UnzipUtil.extractFile(zip.getPath(), "lib/x86_64/libgame.so", dir.getRoot().getPath());

        assertEquals("other", read(new File(dir.getRoot(), "libgame.so")));
    }
}
