/*
 * Checks AutoFileNamer against a temporary folder: passed and failed names draw on one shared
 * counter that wraps at the rollover limit, and init resumes numbering after the most recently
 * modified file of the base name. The width of the number follows the limit, so 12 and 50 give two
 * digits and 100 gives three.
 */
package common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Automatic image-save names: shared numbering of passed and failed names, rollover, and
 * continuing after the newest file of the folder.
 */
public class AutoFileNamerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void passedAndFailedShareNumberingAndRollOver() {
        AutoFileNamer namer = new AutoFileNamer();
        namer.setDirectory(folder.getRoot());
        namer.setBaseNames("Pass", "Fail");
        namer.setRolloverLimit(12);
        namer.init();

        // getNextFileName advances the counter and then names it, while createFileName names the
        // current number without advancing, so the counter reads 1, 1, 2, 2 across these four
        // calls.
        assertEquals("Pass_01", namer.getNextFileName(true));
        assertEquals("Fail_01", namer.createFileName(false));
        assertEquals("Fail_02", namer.getNextFileName(false));
        assertEquals("Pass_02", namer.createFileName(true));
        for (int i = 3; i <= 12; i++) {
            namer.getNextFileName(true);
        }
        // The loop has taken the counter to 12, the limit; the next advance passes it, and
        // numbering wraps back to 01.
        assertEquals("Pass_12", namer.createFileName(true));
        assertEquals("Fail_01", namer.getNextFileName(false));

        // After the reset, the single-name form starts again from 01 under the new base name.
        namer.resetFileNumbering();
        namer.setBaseName("Image");
        assertEquals("Image_01", namer.getNextFileName());
    }

    @Test
    public void initContinuesAfterNewestFileEvenAfterRollover() throws IOException {
        // Modification times, not numbers, choose the newest file: Image_002 is newer than 098 and
        // 099, so numbering continues at 003, and Other_050 is ignored despite being newest
        // because its base name differs.
        touch("Image_098.png", 1000000L);
        touch("Image_099.png", 2000000L);
        touch("Image_002.png", 3000000L);
        touch("Other_050.png", 4000000L);
        AutoFileNamer namer = new AutoFileNamer();
        namer.setDirectory(folder.getRoot());
        namer.setBaseName("Image");
        namer.setRolloverLimit(100);
        namer.init();
        assertEquals("Image_003", namer.getNextFileName());

        // With a limit of 50, the files 098 and 099 no longer count; the newest one left is 002,
        // which gives 03 in two digits.
        namer.setRolloverLimit(50);
        namer.init();
        assertEquals("image numbers above the limit are ignored", "Image_03", namer.getNextFileName());
    }

    /**
     * Creates an empty file and stamps its time; the assertion stops the test from running on
     * times that were never set.
     */
    private void touch(String name, long time) throws IOException {
        File f = folder.newFile(name);
        assertTrue(f.setLastModified(time));
    }
}
