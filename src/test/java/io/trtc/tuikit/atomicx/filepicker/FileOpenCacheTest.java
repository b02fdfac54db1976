package io.trtc.tuikit.atomicx.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the open cache that openFile rests on.
 */
public class FileOpenCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final FileOpenCache cache = FileOpenCache.INSTANCE;

    @Test
    public void displayNamesLoseTheirPathAndControlCharactersAndFallBack() {
        assertEquals("evil name .pdf", cache.sanitizeDisplayName(" ..\\dir/evil\u0001name\t\t.pdf ", "src"));
        assertEquals("source.bin", cache.sanitizeDisplayName("   ", "source.bin"));
        assertEquals("file", cache.sanitizeDisplayName("dir/", " "));
        assertEquals(120, cache.sanitizeDisplayName("a".repeat(200), "x").length());
    }

    @Test
    public void prepareCopiesOnceKeepsSafeExtensionsAndDropsExpiredEntries() throws Exception {
        File root = folder.newFolder("cache");
        File source = folder.newFile("report.data");
        Files.write(source.toPath(), "v1".getBytes(StandardCharsets.UTF_8));
        File expired = new File(root, "old");
        Files.write(expired.toPath(), new byte[]{1});
        expired.setLastModified(System.currentTimeMillis() - 49L * 3600 * 1000);

        PreparedOpenFile first = cache.prepare(source, root, "Report.PDF");
        assertEquals("Report.PDF", first.getDisplayName());
        assertTrue(first.getFile().getName().matches("[0-9a-f]{24}\\.pdf"));
        assertEquals("v1", Files.readString(first.getFile().toPath()));
        assertFalse(expired.exists());
        assertEquals(first.getFile(), cache.prepare(source, root, "Report.PDF").getFile());
        assertTrue(cache.prepare(source, root, "Report.tar-gz").getFile().getName().matches("[0-9a-f]{24}"));

        Files.write(source.toPath(), "version 2".getBytes(StandardCharsets.UTF_8));
        PreparedOpenFile changed = cache.prepare(source, root, "Report.PDF");
        assertNotEquals(first.getFile(), changed.getFile());
        assertEquals("version 2", Files.readString(changed.getFile().toPath()));

        try {
            cache.prepare(new File(folder.getRoot(), "missing"), root, "x");
            throw new AssertionError("a missing source was prepared");
        } catch (IOException expected) {
            assertEquals("source unavailable", expected.getMessage());
        }
    }
}
