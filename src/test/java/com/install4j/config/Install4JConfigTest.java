/*
 * Covers saving and loading of project files. A new project with file-valued bean properties
 * survives a save and reload, and the stored sample project is read back with its bean properties.
 * Save As rewrites relative paths for the new location, and files that are missing, malformed or
 * of an unsupported version are refused. The write helper builds minimal project files in the
 * temporary directory from chosen root and application attributes.
 */
package com.install4j.config;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.api.beans.ExternalFile;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.InstallerMode;
import com.install4j.extensions.json.ModifyJsonPathAction;
import com.install4j.extensions.pdf.ShowPdfAction;
import com.install4j.runtime.beans.formcomponents.InstallationDirectoryChooserComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;
import com.install4j.runtime.beans.styles.ScreenTitleComponent;
import com.install4j.runtime.beans.styles.TitleType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jdom2.JDOMException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Install4JConfigTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws IOException {
        TestInstallation.startApplication();
    }

    @Test
    void aNewProjectFromTheTemplateIsSavedAndLoadedBack() throws Exception {
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        assertTrue(project.isUntitled());
        assertEquals("New Project", project.getGeneralConfig().getName());
        // bean properties that hold files
        ShowPdfAction pdf = new ShowPdfAction();
        pdf.setPdfFile(new ExternalFile("docs/manual.pdf"));
        ModifyJsonPathAction json = new ModifyJsonPathAction();
        json.setFiles(new File[] {new File("a.json"), new File("b.json")});
        List<BeanConfig2> actions = project.getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getStartup().getActionConfigs();
        actions.add(new ActionBean(project, pdf));
        actions.add(new ActionBean(project, json));

        File file = dir.resolve("p.install4j").toFile();
        project.saveFile(file);
        assertFalse(project.isUntitled());

        Install4JConfig loaded = Install4JConfig.loadProject(file.getPath());
        // The loaded project's file must equal the canonical form of the file that was saved.
        assertEquals(file.getCanonicalFile(), loaded.getFile());
        assertEquals("New Project", loaded.getGeneralConfig().getName());
        assertEquals("newproject", loaded.getGeneralConfig().getShortName(false));
        assertEquals("1.0", loaded.getGeneralConfig().getVersion(false));
        assertFalse(loaded.isMigrated());
        // Only the length of the application id, 19 characters, is checked, not its value.
        assertEquals(19, loaded.getGeneralConfig().getApplicationId(false).length());
        // Beans are looked up by class in the reloaded GUI and instantiated, so their property
        // values come from the saved file rather than from the objects added above.
        ShowPdfAction loadedPdf = (ShowPdfAction) loaded.getInstallerGui().findBeanMatching(new BeanConfig2.ClassMatcher(ShowPdfAction.class), false).getOrInstantiateBean();
        assertEquals(new ExternalFile("docs/manual.pdf"), loadedPdf.getPdfFile());
        ModifyJsonPathAction loadedJson = (ModifyJsonPathAction) loaded.getInstallerGui().findBeanMatching(new BeanConfig2.ClassMatcher(ModifyJsonPathAction.class), false).getOrInstantiateBean();
        assertArrayEquals(json.getFiles(), loadedJson.getFiles());
    }

    @Test
    void theStoredPropertiesOfTheHelloSampleAreReadBack() throws Exception {
        // The path is relative to the working directory, so the test has to run from the directory
        // that contains src/main/dist.
        InstallerGui gui = Install4JConfig.loadProject("src/main/dist/samples/hello/hello.install4j").getInstallerGui();
        MultilineLabelComponent label = (MultilineLabelComponent) gui.findBeanById("7").getOrInstantiateBean();
        assertEquals("${form:welcomeMessage}", label.getLabelText());
        assertTrue(label.isHideIfBlank());
        // requestFocus is written as a reference to the value of the getter isCheckFreeSpace
        assertTrue(((InstallationDirectoryChooserComponent) gui.findBeanById("16").getOrInstantiateBean()).isRequestFocus());
        // an enum is written through Enum.valueOf with a class element
        ScreenTitleComponent title = (ScreenTitleComponent) gui.findBeanMatching(new BeanConfig2.IdMatcher("86"), true).getOrInstantiateBean();
        assertEquals(TitleType.SUBTITLE, title.getTitleType());
    }

    @Test
    void saveAsRebasesRelativePathsOntoTheNewDirectory() throws Exception {
        // The source project is in dir/a with mediaDir "out", which is relative to that folder,
        // that is, dir/a/out.
        Path source = write("a/p.install4j", "version=\"13\" transformSequenceNumber=\"13\"", "mediaDir=\"out\"");
        Install4JConfig project = Install4JConfig.loadProject(source.toString());
        File target = Files.createDirectories(dir.resolve("b/c")).resolve("q.install4j").toFile();
        // parseReplacements is given the target before saving, so relative paths are rewritten
        // against the target's folder: going from dir/b/c to dir/a/out gives ../../a/out.
        project.parseReplacements(target);
        project.saveFile(target);

        Install4JConfig loaded = Install4JConfig.loadProject(target.getPath());
        assertEquals("../../a/out", loaded.getGeneralConfig().getMediaDir(false));

        File newFile = dir.resolve("n/q.install4j").toFile();
        // An absolute dir/abs/out, seen from dir/n, becomes ../abs/out. A path that starts with a
        // compiler variable is left as it is, and "out" is unchanged when the new and old file are
        // the same. A blank path becomes the empty string.
        assertEquals("../abs/out", Install4JConfig.resolvePath(dir.resolve("abs/out").toString(), newFile, null));
        assertEquals("${compiler:dir}/out", Install4JConfig.resolvePath("${compiler:dir}/out", newFile, source.toFile()));
        assertEquals("out", Install4JConfig.resolvePath("out", newFile, newFile));
        assertEquals("", Install4JConfig.resolvePath("  ", newFile, source.toFile()));
    }

    @Test
    void filesThatAreMissingMalformedOrOfAnotherVersionAreRefused() throws Exception {
        assertThrows(IOException.class, () -> Install4JConfig.loadProject(dir.resolve("missing.install4j").toString()));
        Path broken = Files.writeString(dir.resolve("broken.install4j"), "<install4j><application");
        // Text that is not well-formed XML is rejected by the parser with a JDOMException rather
        // than an IOException.
        assertThrows(JDOMException.class, () -> Install4JConfig.loadProject(broken.toString()));
        Path old = write("old.install4j", "version=\"3.1\"", "");
        assertEquals("The config file is incompatible with this version.",
                assertThrows(IOException.class, () -> Install4JConfig.loadProject(old.toString())).getMessage());
        // With version 13 unchanged, a transformSequenceNumber one above the 13 that loads
        // elsewhere is refused.
        Path newer = write("newer.install4j", "version=\"13\" transformSequenceNumber=\"14\"", "");
        assertThrows(IOException.class, () -> Install4JConfig.loadProject(newer.toString()));
        // Version 3.9 together with sequence number 13 loads, and the name Demo comes from the
        // helper's application element.
        Path supported = write("supported.install4j", "version=\"3.9\" transformSequenceNumber=\"13\"", "");
        assertEquals("Demo", Install4JConfig.loadProject(supported.toString()).getGeneralConfig().getName());
    }

    @Test
    void anActionOfAMissingClassAndALinkToAMissingTargetAreReported() throws Exception {
        // The file has one action whose class is not on the classpath and one link whose targetId
        // 999 names no bean in the file.
        Path file = Files.writeString(dir.resolve("p.install4j"), """
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" />
                  <installerGui>
                    <applications>
                      <application id="installer" beanClass="com.install4j.runtime.beans.applications.InstallerApplication">
                        <startup>
                          <screen id="28" beanClass="com.install4j.runtime.beans.screens.StartupScreen">
                            <actions>
                              <action id="29" beanClass="com.example.RemovedAction">
                                <serializedBean><java class="java.beans.XMLDecoder"><object class="com.example.RemovedAction" /></java></serializedBean>
                              </action>
                              <link id="30" targetId="999" />
                            </actions>
                          </screen>
                        </startup>
                      </application>
                    </applications>
                  </installerGui>
                </install4j>
                """);
        Install4JConfig project = Install4JConfig.loadProject(file.toString());
        List<BeanConfig2> actions = project.getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getStartup().getActionConfigs();
        // Neither entry is dropped on load: the action of the unknown class keeps its config,
        // which carries an instantiation exception, and the dangling link is kept with 999 in its
        // text.
        assertEquals(2, actions.size(), actions.toString());
        assertTrue(actions.get(0).getInstantiationException() != null);
        assertTrue(actions.get(1).toString().contains("999"), actions.get(1).toString());
    }

    /**
     * The helper creates parent folders, so names such as a/p.install4j work. Root attributes go
     * inside the install4j element, and application attributes follow the fixed name, short name
     * and version 2.0; an empty string leaves just a space before "/>".
     */
    private Path write(String name, String rootAttributes, String applicationAttributes) throws IOException {
        Path file = dir.resolve(name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, "<install4j " + rootAttributes + ">\n  <application name=\"Demo\" shortName=\"demo\" version=\"2.0\" "
                + applicationAttributes + "/>\n</install4j>\n");
    }
}
