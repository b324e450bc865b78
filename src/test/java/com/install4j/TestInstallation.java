package com.install4j;

import com.install4j.launcher2.ConfigStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The installation layout the application reads at start (bin/, resource/messages with the
 * English bundle), and the application object of the command-line compiler, created once per
 * test JVM with its settings file in a temp directory.
 */
public final class TestInstallation {

    private TestInstallation() {
    }

    /**
     * Creates dir/bin and dir/resource/messages and returns the bin directory.
     */
    public static Path create(Path dir) throws IOException {
        Path messages = Files.createDirectories(dir.resolve("resource/messages"));
        Files.writeString(messages.resolve("languages"), "en=English\n");
        Files.writeString(messages.resolve("messages_en.utf8"), "");
        return Files.createDirectories(dir.resolve("bin"));
    }

    /**
     * Creates the application as the compiler does before it loads a project.
     */
    public static synchronized void startApplication() throws IOException {
        if (Install4JApplication.getInstance() == null) {
            Path dir = Files.createTempDirectory("install4j-test");
            System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
            System.setProperty("install4j.baseDir", create(dir).toString());
            System.setProperty(Install4JApplication.CACHE_DIR_PROPERTY, dir.resolve("cache").toString());
            System.setProperty(Install4JApplication.SAMPLES_USER_DIR_PROPERTY, dir.resolve("samples").toString());
            System.setProperty(ConfigStore.TEST_CONFIG_PROPERTY, dir.resolve("config.xml").toString());
            Install4JApplication.reinitialize(false);
        }
    }
}
