/*
 * Checks that ConfigDefaults saves its settings to an XML file and reads them back, using a
 * temporary file named by the test config property. Clearing the store with setInstance(null)
 * makes the next getInstance read the file anew, which is how the round trip is observed. After
 * each test the store is cleared again and the earlier property value is put back when there was
 * one. The second test checks that without a file the defaults apply and nothing is written.
 */
package com.install4j.launcher2;

import com.install4j.TestInstallation;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.jdk.JdkConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The settings store of the application (config.xml). The test.configFile property names the file,
 * as the code provides for tests; each getInstance after clearing the store reads it afresh.
 */
class ConfigStoreTest {

    @TempDir
    Path dir;

    /**
     * The value the property had before the test, as returned by setProperty; null when it was
     * unset.
     */
    private String previousConfigFile;

    @AfterEach
    void restore() {
        ConfigStore.setInstance(null);
        if (previousConfigFile != null) {
            System.setProperty(ConfigStore.TEST_CONFIG_PROPERTY, previousConfigFile);
        }
    }

    @Test
    void settingsAreSavedToConfigXmlAndReadBack() throws Exception {
        TestInstallation.startApplication();
        File configFile = dir.resolve("config.xml").toFile();
        // The property is set before the store is cleared, so the next getInstance reads this
        // file.
        previousConfigFile = System.setProperty(ConfigStore.TEST_CONFIG_PROPERTY, configFile.getPath());
        ConfigStore.setInstance(null);

        ConfigDefaults settings = ConfigDefaults.getInstance();
        assertEquals(configFile, settings.getConfigFile());
        assertTrue(settings.isMultiPlatform());
        assertTrue(settings.isOpenLastProject());
        settings.setMultiPlatform(false);
        settings.setBrowserExecutable("/usr/bin/browser");
        settings.setJdkConfigs(List.of(new JdkConfig("/opt/jdk21", "21", "JDK 21")));
        // Twelve projects are added, then /p/5 again. The list keeps the newest ten first, so 11
        // down to 2 remain. Re-adding 5 moves it to the front without a duplicate: 5, 11, 10, 9,
        // 8, 7, 6, 4, 3, 2.
        for (int i = 0; i < 12; i++) {
            settings.addRecentProject("/p/" + i + ".install4j");
        }
        settings.addRecentProject("/p/5.install4j");
        settings.save();
        // Saving resets the dirty flag.
        assertFalse(settings.isDirty());

        Element root = new SAXBuilder().build(configFile).getRootElement();
        assertEquals("install4jConfig", root.getName());
        assertEquals("13", root.getAttributeValue("version"));

        // Clearing again makes getInstance build a new object from the file just written.
        ConfigStore.setInstance(null);
        ConfigDefaults reread = ConfigDefaults.getInstance();
        assertNotSame(settings, reread);
        assertFalse(reread.isMultiPlatform());
        assertTrue(reread.isOpenLastProject());
        assertEquals("/usr/bin/browser", reread.getBrowserExecutable());
        assertEquals("/opt/jdk21", reread.findJdk("JDK 21").getPath());
        List<String> recent = reread.getRecentProjects();
        assertEquals(10, recent.size());
        assertEquals(List.of("/p/5.install4j", "/p/11.install4j", "/p/10.install4j"), recent.subList(0, 3));
        assertEquals("/p/2.install4j", recent.get(9));
    }

    @Test
    void aMissingStoreGivesTheDefaultsAndWritesNothing() throws Exception {
        TestInstallation.startApplication();
        Path configFile = dir.resolve("config.xml");
        previousConfigFile = System.setProperty(ConfigStore.TEST_CONFIG_PROPERTY, configFile.toString());
        ConfigStore.setInstance(null);
        assertTrue(ConfigDefaults.getInstance().isMultiPlatform());
        assertTrue(ConfigDefaults.getInstance().getRecentProjects().isEmpty());
        // Reading the settings alone must not create the file.
        assertFalse(Files.exists(configFile));
    }
}
