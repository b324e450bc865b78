/*
 * Checks that a project which merges another project file resolves ids prefixed with the merge
 * entry's name into that merged file. The test saves a library project with one launcher into a
 * subdirectory of a temporary folder. It then saves a main project whose merge entry points at the
 * library by relative path, reloads the main project from disk, and looks up the launcher and the
 * installer application through "lib:"-qualified ids. An unqualified id and an id with an unknown
 * prefix are expected to find nothing.
 */
package com.install4j.config;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.launcher.Launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class MergedProjectsTest {

    /**
     * JUnit supplies a new temporary directory for each test and deletes it afterwards; both
     * project files are saved under it so that the relative path of the merge entry can be
     * resolved.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws IOException {
        TestInstallation.startApplication();
    }

    @Test
    void idsQualifiedWithTheMergedProjectResolveIntoTheMergedFile() throws Exception {
        Install4JConfig lib = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        Launcher launcher = new Launcher(lib);
        launcher.setName("Lib Tool");
        lib.getLaunchers().addItem(launcher);
        File libFile = dir.resolve("lib/lib.install4j").toFile();
        // The lib subdirectory has to exist before saving into it; the boolean result of mkdirs is
        // not checked.
        libFile.getParentFile().mkdirs();
        lib.saveFile(libFile);

        Install4JConfig main = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        MergedProject entry = new MergedProject(main);
        entry.setName("lib");
        // The path is relative; the later comparison with libFile shows it is expected to resolve
        // against the directory of the main project file.
        entry.setProjectFile("lib/lib.install4j");
        main.getGeneralConfig().getMergedProjects().getEntries().add(entry);
        File mainFile = dir.resolve("main.install4j").toFile();
        main.saveFile(mainFile);

        // The main project is loaded back from disk so that the merge entry is read from the saved
        // file rather than taken from the object built above.
        Install4JConfig loaded = Install4JConfig.loadProject(mainFile.getPath());
        List<Install4JConfig> merged = loaded.getGeneralConfig().getMergedProjects().loadProjects();
        assertEquals(1, merged.size());
        // Both sides are canonical files, so the relative entry path and the temporary directory
        // path are compared in normalized absolute form.
        assertEquals(libFile.getCanonicalFile(), merged.get(0).getFile());

        // A qualified id is the entry name, a colon and the launcher's own id, here "lib:"
        // followed by the id generated for the launcher.
        Launcher mergedLauncher = loaded.getLaunchers().findLauncher("lib:" + launcher.getId());
        assertEquals("Lib Tool", mergedLauncher.getName(false));
        assertNull(loaded.getLaunchers().findLauncher(launcher.getId()));
        assertNull(loaded.getLaunchers().findLauncher("other:" + launcher.getId()));

        String installer = InstallerMode.INSTALL.getKey();
        // assertSame expects the lookup to return the very application object of the loaded merged
        // config, not an equal copy.
        assertSame(merged.get(0).getInstallerGui().findApplicationById(installer),
                loaded.getInstallerGui().findMergedApplicationById("lib:" + installer));
        // Resolving replaces the entry name "lib" with the merged project's application id and
        // keeps the colon and the installer key.
        assertEquals(merged.get(0).getGeneralConfig().getApplicationId(true) + ":" + installer,
                loaded.resolveQualifiedId("lib:" + installer));
    }
}
