/*
 * Drives the JRE bundle wizard of a project window through to its last page and checks the archive
 * it writes. The test builds a minimal Java home on disk, opens the wizard with invokeLater and
 * waits for it from the test thread. It then works in at most 20 rounds: each round fills in
 * whatever page is showing, clicks Next or Finish, and checks the dialog closer for messages. The
 * helpers find the showing page, and a showing, enabled button by its text, in the wizard's
 * component tree.
 */
package com.install4j.c.jrebundle;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.jdk.JdkBundleUtil;
import com.install4j.jrebundle.wizard.BundleFinishedPage;
import com.install4j.jrebundle.wizard.BundleOptionsPage;
import com.install4j.jrebundle.wizard.JavaHomePage;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;
import com.welneria.internal.wizard.WizardScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static com.install4j.build.DialogAnswers.findAll;

class JreBundleWizardTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void theWizardBundlesAJavaHomeIntoTheOutputDirectory() throws Exception {
        // A modular Java home without jmods: it is bundled as it is.
        Path javaHome = dir.resolve("jdk");
        Files.createDirectories(javaHome.resolve("bin"));
        Files.writeString(javaHome.resolve("bin/java"), "");
        Files.createDirectories(javaHome.resolve("lib"));
        Files.writeString(javaHome.resolve("lib/modules"), "");
        // The JAVA_VERSION in the release file, 17.0.9, is the version the bundle's file name is
        // expected to carry below.
        Files.writeString(javaHome.resolve("release"), "JAVA_VERSION=\"17.0.9\"\n");
        Path output = Files.createDirectories(dir.resolve("out"));

        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> frame.set(new ProjectFrame(null, null, false)));
        // invokeLater is used rather than invokeAndWait, so the test thread is not held while the
        // wizard is open; await then polls for the wizard.
        SwingUtilities.invokeLater(() -> frame.get().showJreBundleWizard(frame.get()));
        JreBundleWizard wizard = await();

        try (DialogCloser closer = new DialogCloser()) {
            // Each round handles one page on the event thread and then sleeps 100 ms so the wizard
            // can switch pages; the 20 rounds bound the walk to about 2 seconds of sleep.
            for (int step = 0; step < 20; step++) {
                AtomicReference<Boolean> done = new AtomicReference<>(false);
                SwingUtilities.invokeAndWait(() -> {
                    WizardScreen page = currentPage(wizard);
                    if (page instanceof JavaHomePage) {
                        ((JTextField) findAll(page, JTextField.class).getFirst()).setText(javaHome.toString());
                    } else if (page instanceof BundleOptionsPage) {
                        // The custom output option is clicked before its field is filled, and the
                        // first text field on the options page is taken to be the directory field.
                        button(page, "Custom output directory:").doClick();
                        ((JTextField) findAll(page, JTextField.class).getFirst()).setText(output.toString());
                    }
                    // Finish ends the loop through done. Otherwise Next is clicked only when it is
                    // showing and enabled, and a round where it is not simply waits for the next
                    // one.
                    if (page instanceof BundleFinishedPage) {
                        button(page, "Finish").doClick();
                        done.set(true);
                    } else if (button(page, "Next >") != null) {
                        button(page, "Next >").doClick();
                    }
                });
                // Any message the dialog closer collected fails the test at once, with the
                // messages as the failure text.
                if (!closer.getMessages().isEmpty()) {
                    fail(closer.getMessages().toString());
                }
                if (done.get()) {
                    break;
                }
                Thread.sleep(100);
            }
        }
        // An empty task queued behind the Finish click: by the time it runs, every event queued
        // before it has been handled, so isVisible reflects the click.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(wizard.isVisible());
        // The expected name is the current platform, a dash and the release version, for example
        // windows-amd64-17.0.9.tar.gz for the platform string windows-amd64.
        Path bundle = output.resolve(JdkBundleUtil.currentPlatform() + "-17.0.9.tar.gz");
        assertEquals(bundle.toFile().getAbsolutePath(), wizard.getBundlePath());
        List<String> entries = new ArrayList<>();
        // The bundle is gunzipped and read as tar, and its entry names are collected to check that
        // the Java home's files went in at their relative paths.
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(Files.newInputStream(bundle)))) {
            for (TarArchiveEntry entry = tar.getNextEntry(); entry != null; entry = tar.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.contains("bin/java"), entries.toString());
        assertTrue(entries.contains("release"), entries.toString());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds in all, for a showing wizard that already
     * has a visible page, so the first round of the test has a page to act on.
     */
    private static JreBundleWizard await() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JreBundleWizard wizard && wizard.isShowing() && currentPage(wizard) != null) {
                    return wizard;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the JRE bundle wizard did not open");
    }

    /**
     * Returns the first page in the content pane that is showing, or null while none is.
     */
    private static WizardScreen currentPage(JreBundleWizard wizard) {
        for (Component page : findAll(wizard.getContentPane(), WizardScreen.class)) {
            if (page.isShowing()) {
                return (WizardScreen) page;
            }
        }
        return null;
    }

    /**
     * A button only counts if its text matches exactly and it is showing and enabled, so null also
     * means the button is there but disabled.
     */
    private static AbstractButton button(Container page, String text) {
        for (Component button : findAll(page, AbstractButton.class)) {
            if (text.equals(((AbstractButton) button).getText()) && button.isShowing() && button.isEnabled()) {
                return (AbstractButton) button;
            }
        }
        return null;
    }
}
