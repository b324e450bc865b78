package com.install4j.runtime.installer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ApplicationTest {

    @TempDir
    Path dir;

    @Test
    void downloadWhoseChecksumDiffersFromTheDescriptorIsDropped() throws Exception {
        Files.writeString(dir.resolve("app.sh"), "tampered");
        Path descriptor = dir.resolve("updates.xml");
        Files.writeString(descriptor, "<updateDescriptor><entry newVersion=\"13.2\" fileName=\"app.sh\" sha256Sum=\""
                + "0".repeat(64) + "\"/></updateDescriptor>");
        Application application = new Application();
        application.parseArguments(new String[]{"-q", "-VupdatesUrl=" + descriptor.toUri(), "-V", "updateDownloadDir=" + dir.resolve("out"), "-VnewVersion=13.2"});
        assertThrows(IOException.class, application::run);
        assertFalse(Files.exists(dir.resolve("out").resolve("app.sh")));
        assertFalse(Files.exists(dir.resolve("out").resolve("app.sh.part")));
    }
}
