package com.talsara.sollara.comic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubs.Pages;

/** The comic file reader on files in the format that the stand-in serves, whole and damaged. */
@RunWith(RobolectricTestRunner.class)
public class DrmFileOpenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Offset of the licence size field: 28 + 4 + 15 = 47; the licence text starts four bytes
     * later.
     */
    private static final int CONTENT = 28 + 4 + "<MADRMCONTENT/>".length();

    private byte[] read(byte[] file) throws Exception {
        File f = folder.newFile();
        Files.write(f.toPath(), file);
        try (InputStream in = new DrmFileOpener().open(f)) {
            return in.readAllBytes();
        }
    }

    private String refused(byte[] file) throws Exception {
        try {
            read(file);
        } catch (DrmException e) {
            return e.getMessage();
        }
        // fail throws, so the return only satisfies the compiler.
        fail("a damaged file was opened");
        return null;
    }

    @Test
    public void damagedSignOrLicenceIsRefused() throws Exception {
        byte[] file = Pages.encode(Pages.image("p", 90, 128));

        byte[] sign = file.clone();
        // Changing the first byte breaks the file's signature.
        sign[0] = 'x';
        assertEquals("Not DRM file.", refused(sign));

        byte[] size = file.clone();
        size[CONTENT + 3] = 0x7F; // licence size far past the file's end
        assertTrue(refused(size).contains("invalid license size"));

        byte[] licence = file.clone();
        licence[CONTENT + 4] ^= 0x55; // the licence's first character, no longer XML
        // The licence must still decrypt to XML, so changing its first byte is refused.
        assertTrue(refused(licence).startsWith("decrypt error."));
    }

    @Test
    public void damageInOneBlockStaysInThatByte() throws Exception {
        // 1500 bytes give two full 512-byte blocks and a 476-byte tail; (byte) i repeats every 256
        // values.
        byte[] image = new byte[1500];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        byte[] file = Pages.encode(image);
        assertArrayEquals(image, read(file));

        byte[] damaged = file.clone();
        // The encrypted content fills the last image.length bytes, the same length as the plain
        // image.
        int contentStart = file.length - image.length;
        // 512 + 10 = 522, the eleventh byte of the second block.
        damaged[contentStart + 512 + 10] ^= 0x01; // inside the encrypted part of the second block
        byte[] out = read(damaged);
        assertEquals(image.length, out.length);
        for (int i = 0; i < image.length; i++) {
            // Only byte 522 differs, and only by the flipped bit; the other 1499 bytes come out
            // unchanged.
            assertEquals("byte " + i, i == 512 + 10 ? image[i] ^ 0x01 : image[i], out[i]);
        }
    }
}
