/*
 * Checks the updater in two ways. Run as a child JVM through its launcher class, it reads an
 * update descriptor, picks the entry for the requested version and downloads that file. Run in
 * process with a checksum the file does not match, it throws and leaves neither the file nor a
 * part file behind.
 */
package com.install4j.runtime.installer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApplicationTest {

    /**
     * JUnit gives each test its own empty directory.
     */
    @TempDir
    Path dir;

    /**
     * Started through its launcher (bin/updater) in a child JVM, since it ends with System.exit.
     */
    @Test
    void theLauncherStartsTheUpdaterWhichDownloadsTheRequestedVersion() throws Exception {
        byte[] media = "installer".getBytes(StandardCharsets.UTF_8);
        Files.write(dir.resolve("app.sh"), media);
        Path descriptor = dir.resolve("updates.xml");
        // The descriptor has two entries, and only the 13.2 one matches newVersion. Its size and
        // lowercase hex SHA-256 are computed from the same bytes written above.
        Files.writeString(descriptor, "<updateDescriptor><entry newVersion=\"13.1\" fileName=\"old.sh\"/><entry newVersion=\"13.2\" fileName=\"app.sh\" fileSize=\""
                + media.length + "\" sha256Sum=\"" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(media)) + "\"/></updateDescriptor>");
        // The child uses this JVM and class path, with the descriptor, the download directory and
        // the version passed as -V variables.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "install4j.App1249734032Id5087",
                "-q", "-VupdatesUrl=" + descriptor.toUri(), "-VupdateDownloadDir=" + dir.resolve("out"), "-VnewVersion=13.2")
                .redirectErrorStream(true).start();
        // All output is read before waiting, so the child cannot stall on a full pipe. The output
        // then serves as the failure message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        assertEquals(0, process.exitValue(), output);
        assertEquals("installer", Files.readString(dir.resolve("out").resolve("app.sh")));
    }

    @Test
    void downloadWhoseChecksumDiffersFromTheDescriptorIsDropped() throws Exception {
        Files.writeString(dir.resolve("app.sh"), "tampered");
        Path descriptor = dir.resolve("updates.xml");
        Files.writeString(descriptor, "<updateDescriptor><entry newVersion=\"13.2\" fileName=\"app.sh\" sha256Sum=\""
                + "0".repeat(64) + "\"/></updateDescriptor>");
        Application application = new Application();
        // Here the download directory is passed as -V followed by a separate argument.
        application.parseArguments(new String[]{"-q", "-VupdatesUrl=" + descriptor.toUri(), "-V", "updateDownloadDir=" + dir.resolve("out"), "-VnewVersion=13.2"});
        assertThrows(IOException.class, application::run);
        assertFalse(Files.exists(dir.resolve("out").resolve("app.sh")));
        assertFalse(Files.exists(dir.resolve("out").resolve("app.sh.part")));
    }
}
