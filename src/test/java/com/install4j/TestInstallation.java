package com.install4j;

import com.install4j.launcher2.ConfigStore;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The installation layout the application reads (bin/, resource/, lib/, samples/ beside the
 * classes folder, assembled by the build), and the application object of the command-line
 * compiler, created once per test JVM with its settings file in a temp directory.
 */
public final class TestInstallation {

    private TestInstallation() {
    }

    /**
     * The bin directory of the build's installation layout.
     */
    public static Path bin() {
        try {
            return Path.of(Install4JApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("bin");
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the application as the compiler does before it loads a project.
     */
    public static synchronized void startApplication() throws IOException {
        if (Install4JApplication.getInstance() == null) {
            Path dir = Files.createTempDirectory("install4j-test");
            System.setProperty(Install4JApplication.TEST_PROPERTY, "true");
            System.setProperty("install4j.baseDir", bin().toString());
            System.setProperty(Install4JApplication.CACHE_DIR_PROPERTY, dir.resolve("cache").toString());
            System.setProperty(Install4JApplication.SAMPLES_USER_DIR_PROPERTY, dir.resolve("samples").toString());
            System.setProperty(ConfigStore.TEST_CONFIG_PROPERTY, dir.resolve("config.xml").toString());
            Install4JApplication.reinitialize(false);
        }
    }
}
