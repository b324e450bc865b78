/*
 * Removes the uninstaller from a new project, adds a custom application, saves, reloads, and
 * checks that loading restores the missing default application ahead of the custom one. The
 * default applications are matched by their mode keys and the custom one by its id.
 */
package com.install4j.config;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.InstallerMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InstallerGuiTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws IOException {
        TestInstallation.startApplication();
    }

    @Test
    void aMissingDefaultApplicationIsAddedBeforeTheCustomApplications() throws Exception {
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        List<ApplicationConfig> applications = project.getInstallerGui().getApplications();
        applications.remove(project.getInstallerGui().findApplicationByType(InstallerMode.UNINSTALL));
        ApplicationConfig custom = new ApplicationConfig(project, InstallerMode.CUSTOM, null);
        applications.add(custom);
        File file = dir.resolve("p.install4j").toFile();
        project.saveFile(file);

        Install4JConfig loaded = Install4JConfig.loadProject(file.getPath());
        // The custom application was added right after the installer, but after reload the
        // uninstaller must sit between the two.
        assertEquals(List.of(InstallerMode.INSTALL.getKey(), InstallerMode.UNINSTALL.getKey(), custom.getId()),
                loaded.getInstallerGui().getApplications().stream().map(ApplicationConfig::getId).toList());
    }
}
