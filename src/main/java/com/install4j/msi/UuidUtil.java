package com.install4j.msi;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * GUIDs as Windows Installer uses them for product and upgrade codes.
 */
public class UuidUtil {

    private UuidUtil() {
    }

    /**
     * A name-based UUID, the same for the same name and version, so that rebuilding a version keeps
     * its product code.
     */
    @NotNull
    public static UUID fromNameAndVersion(@NotNull String name, @NotNull String version) {
        return UUID.nameUUIDFromBytes((name + '\u0000' + version).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The registry format of a GUID: upper case in braces, e.g. "{12345678-9ABC-DEF0-1234-56789ABCDEF0}".
     */
    @NotNull
    public static String toProductCodeString(@NotNull UUID uuid) {
        return "{" + uuid.toString().toUpperCase(Locale.ROOT) + "}";
    }
}
