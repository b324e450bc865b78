/*
 * Checks that a release picked from a JDK provider in the JRE bundle step is stored in the
 * project, and that a failed download of that release is reported. Before any test, a JSON release
 * index with one release whose download file does not exist is written to a static temporary
 * directory and handed to the provider through a system property. The test opens the release
 * chooser, waits on the test thread for its tree to fill, selects the release and confirms, then
 * checks the stored release and provider and clicks Show All Modules to provoke the download.
 * awaitReleases finds the release tree and named finds components by name.
 */
package com.install4j.c.e.d.jdkselect;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.build.DialogAnswers;
import com.install4j.config.options.JreBundleSettings;
import com.install4j.jdk.JdkBundleUtil;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.findAll;

class JreBundleStepTest {

    /**
     * Static so the static BeforeAll method can write the index file into it before any test runs.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
        // The release index of the default provider is read from a local file instead of the vendor's host.
        Path index = Files.writeString(dir.resolve("index.json"), """
                {"displayName": "Local JDKs", "releases": [
                  {"name": "JDK 17", "category": "17", "children": [
                    {"name": "17.0.9+9", "key": "17.0.9+9", "javaVersion": "17.0.9", "downloads": {"PLATFORM": {"url": "missing-jdk.zip"}}}
                  ]}
                ]}
                """.replace("PLATFORM", JdkBundleUtil.currentPlatform()));
        // The index's URI form is passed, so the property holds a file URL rather than a plain
        // path.
        System.setProperty("install4j.jdkProvider.Adoptium.url", index.toUri().toString());
    }

    @Test
    void aReleaseChosenFromTheProviderIsStoredInTheProject() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(new ProjectFrame(null, null, false));
            frame.get().getStep(JreBundleStep.class).activate();
        });
        JreBundleStep step = frame.get().getStep(JreBundleStep.class);

        try (DialogCloser closer = new DialogCloser()) {
            // invokeLater keeps the test thread free to wait for the release dialog this click
            // opens.
            SwingUtilities.invokeLater(() -> ((AbstractButton) named(step, JdkSelectionPanel.chooserButtonName)).doClick());
            JTree tree = awaitReleases(closer);
            SwingUtilities.invokeAndWait(() -> {
                // Row 0 is the JDK 17 category; expanding it makes row 1 its only child, the
                // 17.0.9+9 release.
                tree.expandRow(0);
                tree.setSelectionRow(1);
                AbstractButton ok = (AbstractButton) findAll(SwingUtilities.getWindowAncestor(tree), AbstractButton.class).stream()
                        .filter(button -> "OK".equals(((AbstractButton) button).getText())).findFirst().orElseThrow();
                ok.doClick();
            });
            // An empty task flushes the events queued by the OK click before the recorded messages
            // are read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(), closer.getMessages());
        }
        JreBundleSettings bundles = frame.get().getConfig().getGeneralConfig().getJreBundles();
        // The chosen child's key and the provider id from the property name must both be stored in
        // the bundle settings.
        assertEquals("17.0.9+9", bundles.getRelease());
        assertEquals("Adoptium", bundles.getJdkProviderId());

        // "Show All Modules" downloads the JDK of the release, whose file is missing: the failed download is shown
        try (DialogAnswers answers = new DialogAnswers("Download")) {
            AbstractButton showAll = (AbstractButton) findAll(step, AbstractButton.class).stream()
                    .filter(button -> "Show All Modules".equals(((AbstractButton) button).getText())).findFirst().orElseThrow();
            SwingUtilities.invokeLater(showAll::doClick);
            // Polls until an unexpected dialog has been recorded, up to 200 rounds of 50 ms; the
            // assertions then require exactly one, naming FileNotFoundException and the missing
            // file.
            for (int i = 0; i < 200 && answers.getUnexpected().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertTrue(answers.isDone());
            assertEquals(1, answers.getUnexpected().size(), answers.getUnexpected().toString());
            assertTrue(answers.getUnexpected().getFirst().contains("FileNotFoundException") && answers.getUnexpected().getFirst().contains("missing-jdk.zip"),
                    answers.getUnexpected().toString());
        }
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    /**
     * Each round first fails with the closer's messages if any were recorded, then returns the
     * first tree of a showing ReleaseSelectionDialog once it has at least one row; an empty tree
     * is not yet accepted. After 200 rounds of 50 ms it fails.
     */
    private static JTree awaitReleases(DialogCloser closer) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (!closer.getMessages().isEmpty()) {
                throw new AssertionError(closer.getMessages().toString());
            }
            for (Window window : Window.getWindows()) {
                if (window instanceof ReleaseSelectionDialog && window.isShowing()) {
                    JTree tree = (JTree) findAll(window, JTree.class).getFirst();
                    if (tree.getRowCount() > 0) {
                        return tree;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no releases were shown");
    }

    /**
     * Components without a name never match, and a name that no component has makes orElseThrow
     * throw NoSuchElementException.
     */
    private static Component named(Container container, String name) {
        return findAll(container, Component.class).stream().filter(component -> name.equals(component.getName())).findFirst().orElseThrow();
    }
}
