/*
 * Checks the HTML project report in two tests. The first saves a small project, opens it in a
 * project window, and runs the report action, with DialogAnswers giving the output file to its
 * file chooser; it then reads the written HTML. The second writes the report of a single launcher
 * to a string and checks that its Info.plist markup is escaped.
 */
package com.install4j.build;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.c.actions.GenerateReportAction;
import com.install4j.config.Install4JConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.runtime.installer.frontend.GUIHelper;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HtmlReportExporterTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void theReportOfAnOpenProjectIsWrittenToTheChosenFile(@TempDir Path dir) throws Exception {
        // A new project whose name and launcher name are set so that both can be looked for in the
        // report.
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        project.getGeneralConfig().setName("Report Demo");
        Launcher launcher = new Launcher(project);
        launcher.setName("Report Tool");
        project.getLaunchers().addItem(launcher);
        File file = dir.resolve("demo.install4j").toFile();
        project.saveFile(file);

        File report = dir.resolve("out/demo.html").toFile();
        // The directory is created up front because the chooser is given a file inside out/.
        report.getParentFile().mkdirs();
        String browser = GUIHelper.getBrowserExecutable();
        // The browser executable is swapped for the no-op command true while the action runs, and
        // the finally block restores it.
        GUIHelper.setBrowserExecutable("true");
        try (DialogAnswers answers = new DialogAnswers(report)) {
            SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProjectFrame(file.getPath(), null));
            // The window opened last is the one for this project.
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            try {
                // the project is loaded once the window is activated
                for (int i = 0; i < 200 && !file.getCanonicalFile().equals(frame.getConfig().getFile()); i++) {
                    Thread.sleep(100);
                }
                // The modal file chooser runs its own event loop inside this call, so the timer of
                // DialogAnswers can still fire and answer it.
                SwingUtilities.invokeAndWait(() -> new GenerateReportAction(frame).actionPerformed(new ActionEvent(frame, 0, null)));
                // An empty list means every dialog that appeared got an answer of the right kind.
                assertEquals(List.of(), answers.getUnexpected());
            } finally {
                SwingUtilities.invokeAndWait(() -> {
                    // Clearing the modified flag lets the window close without any question about
                    // saving.
                    frame.setModified(false);
                    frame.closeWindow();
                });
            }
        } finally {
            GUIHelper.setBrowserExecutable(browser);
        }

        String html = Files.readString(report.toPath());
        // The title quotes the file's base name "demo"; the name from the general settings is
        // checked separately below.
        assertTrue(html.contains("install4j report for project \"demo\""), html);
        assertTrue(html.contains(file.getCanonicalPath()), html);
        assertTrue(html.contains("Report Demo"), html);
        assertTrue(html.contains("Report Tool"), html);
        // The file has to end with the closing tag followed by a newline.
        assertTrue(html.endsWith("</html>\n"), html);
    }

    /**
     * The Info.plist fragment of a launcher is shown as text in the report, not taken as markup.
     */
    @Test
    void theInfoPlistFragmentOfALauncherIsShownAsText() throws Exception {
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        Launcher launcher = new Launcher(project);
        project.getLaunchers().addItem(launcher);
        launcher.getInfoPlist().setContent("<key>LSUIElement</key><true/>");
        StringWriter html = new StringWriter();
        // The launcher's report is written directly with a null second argument; the plist tags
        // must show up HTML-escaped.
        launcher.writeReport(new PrintWriter(html), null);
        assertTrue(html.toString().contains("&lt;key&gt;LSUIElement&lt;/key&gt;&lt;true/&gt;"), html.toString());
    }
}
