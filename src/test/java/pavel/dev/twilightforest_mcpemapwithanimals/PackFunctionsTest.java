/*
 * Checks the file helpers of PackFunctions on real temporary files: zipOf builds a one-entry
 * archive for unzip, and copyFile gets a target it cannot create.
 */
package pavel.dev.twilightforest_mcpemapwithanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PackFunctionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String zipOf(String entry) throws IOException {
        File zip = tmp.newFile();
        // Closing the stream writes the zip's central directory; without it unzip would read an
        // incomplete archive.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("map".getBytes());
        }
        return zip.getPath();
    }

    @Test
    public void unzipMakesUnlistedParentsAndRefusesEntriesOutsideTheFolder() throws IOException {
        File dest = tmp.newFolder("dest");

        // The entry's first folder, pack, is dropped, so the file lands at
        // dest/world/db/level.txt; world and db have no directory entries and must be made on the
        // way.
        assertTrue(PackFunctions.unzip(zipOf("pack/world/db/level.txt"), dest.getPath()));
        assertEquals("map", new String(Files.readAllBytes(new File(dest, "world/db/level.txt").toPath())));

        // With pack stripped this entry becomes ../outside.txt, one level above dest, so unzip
        // must return false and write nothing in the temp root.
        assertFalse(PackFunctions.unzip(zipOf("pack/../outside.txt"), dest.getPath()));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }

    @Test
    public void copyFileGivesNullWhenTheFileCannotBeWritten() {
        // The missing folder is never created, so writing the target fails.
        String target = new File(tmp.getRoot(), "missing/pack.zip").getPath();
        assertNull(PackFunctions.copyFile(new ByteArrayInputStream("map".getBytes()), target));
    }
}
