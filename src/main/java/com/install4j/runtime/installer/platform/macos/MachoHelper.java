package com.install4j.runtime.installer.platform.macos;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Recognizes Mach-O binaries (executables and libraries of macOS) by their magic number.
 */
public class MachoHelper {

    private static final int MH_MAGIC = 0xfeedface;
    private static final int MH_CIGAM = 0xcefaedfe;
    private static final int MH_MAGIC_64 = 0xfeedfacf;
    private static final int MH_CIGAM_64 = 0xcffaedfe;
    private static final int FAT_MAGIC = 0xcafebabe;
    private static final int FAT_MAGIC_64 = 0xcafebabf;

    private MachoHelper() {
    }

    /**
     * Returns whether the file is a thin or universal Mach-O binary. Java class files share the universal magic
     * number; they are told apart by their version field.
     */
    public static boolean isAnyMacho(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            return false;
        }
        byte[] header = new byte[8];
        int read;
        try (InputStream in = Files.newInputStream(file)) {
            read = in.readNBytes(header, 0, header.length);
        }
        if (read < 8) {
            return false;
        }
        int magic = ((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8) | (header[3] & 0xff);
        switch (magic) {
            case MH_MAGIC, MH_CIGAM, MH_MAGIC_64, MH_CIGAM_64, FAT_MAGIC_64:
                return true;
            case FAT_MAGIC: {
                // the number of architectures of a universal binary is small, a class file has its version here
                int second = ((header[4] & 0xff) << 24) | ((header[5] & 0xff) << 16) | ((header[6] & 0xff) << 8) | (header[7] & 0xff);
                return second > 0 && second < 45;
            }
            default:
                return false;
        }
    }
}
