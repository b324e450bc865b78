/*
 * Runs the launcher wizard of a project frame end to end through Swing and checks what each page
 * stores in the new launcher. createLauncher opens the wizard from the launcher section and walks
 * its pages with Next, filling in the executable name and main class. On pages chosen by key it
 * also runs a test's own action, then confirms with the default button and returns the one
 * launcher the project now holds. Actions that open dialogs trigger them with invokeLater and wait
 * for them from the test thread, since the call that shows a dialog may not return until the
 * dialog closes. Small recursive searches find showing components by type, name or text.
 */
package com.install4j.launcher4;

import com.install4j.TestInstallation;
import com.install4j.associations.ui.StaticAssociationDialog;
import com.install4j.associations.ui.StaticAssociationsList;
import com.install4j.b.d.b.jvmversions.ClassPathEntry;
import com.install4j.b.d.b.jvmversions.PathEntry;
import com.install4j.b.d.b.jvmversions.VersionSpecificDialog;
import com.install4j.b.d.b.jvmversions.VersionSpecificTable;
import com.install4j.build.ProjectFrame;
import com.install4j.config.editor.MainClassPanel;
import com.install4j.config.launcher.FileAssociation;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.launcher.UrlHandler;
import com.install4j.ide.config.beans.VersionSpecificParameters;
import com.install4j.launcher2.ProjectNode;
import com.install4j.launcher2.SplashSettings;
import com.install4j.settings.config.ClasspathContainer.ArchiveEntry;
import com.install4j.ui.sections.LauncherSection;
import com.welneria.internal.DialogCloser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LauncherWizardTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void finishingTheWizardAddsTheLauncherToTheProject() throws Exception {
        // An empty map means only the required fields are filled; the test expects the name typed
        // as executable name to become the launcher name too.
        Launcher launcher = createLauncher(Map.of());
        assertEquals("myapp", launcher.getName(false));
        assertEquals("myapp", launcher.getExecutableConfig().getExecutableSettings().getExecutableName(false));
        assertEquals("com.example.Main", launcher.getExecutableConfig().getJavaLauncherConfig().getMainClass(false));
    }

    @Test
    void splashTextLinesAreStoredWithTheLauncher() throws Exception {
        // This action runs on the page keyed textLines, before Next is clicked there.
        Launcher launcher = createLauncher(Map.of("textLines", page -> {
            SwingUtilities.invokeAndWait(() -> {
                button(page, "Show lines with text on the splash screen").doClick();
                firstField(page).setText("Starting ...");
            });
        }));
        SplashSettings splash = launcher.getExecutableConfig().getSplashSettings();
        assertTrue(splash.isShowTextLines());
        assertEquals("Starting ...", splash.getStatusLine().getText(false));
    }

    @Test
    void aClassPathEntryFromTheEntryDialogIsStoredWithTheLauncher() throws Exception {
        Launcher launcher = createLauncher(Map.of("java", page -> {
            // Carries the editor found on the Swing thread over to the later invokeLater call.
            AtomicReference<ClassPathEntry> editor = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> editor.set(showing(page, ClassPathEntry.class)));
            // Queued with invokeLater because addItem opens the PathEntry dialog, which the test
            // thread then waits for.
            SwingUtilities.invokeLater(() -> editor.get().addItem());
            PathEntry dialog = waitFor(PathEntry.class);
            SwingUtilities.invokeAndWait(() -> {
                firstField(dialog.getContentPane()).setText("lib/app.jar");
                dialog.getRootPane().getDefaultButton().doClick();
            });
            // Checked on the Swing thread: the default button must have closed the dialog.
            SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isVisible()));
        }));
        List<ProjectNode> entries = launcher.getExecutableConfig().getJavaLauncherConfig().getClasspathConfig().getEntries(false);
        assertEquals(1, entries.size());
        assertEquals("lib/app.jar", ((ArchiveEntry) entries.getFirst()).getLocation(false));
    }

    @Test
    void versionSpecificVmParametersAreStoredWithTheLauncher() throws Exception {
        Launcher launcher = createLauncher(Map.of("java", page -> {
            // Clicked with invokeLater because the button opens a dialog, which waitFor then picks
            // up.
            SwingUtilities.invokeLater(() -> ((AbstractButton) named(page, MainClassPanel.CONFIGURE_VERSION_SPECIFIC_BUTTON_NAME)).doClick());
            VersionSpecificDialog dialog = waitFor(VersionSpecificDialog.class);
            // addItem adds a row, and the casts below rely on it leaving a cell of that row in
            // edit mode.
            SwingUtilities.invokeAndWait(() -> showing(dialog.getContentPane(), VersionSpecificTable.class).addItem());
            SwingUtilities.invokeAndWait(() -> {
                JTable table = showing(dialog.getContentPane(), JTable.class);
                ((JTextField) table.getEditorComponent()).setText("11");
                // Commits the version expression before the parameter column of the same row is
                // edited.
                table.getCellEditor().stopCellEditing();
                table.editCellAt(0, 1);
                ((JTextField) table.getEditorComponent()).setText("-Xmx1g");
                dialog.getRootPane().getDefaultButton().doClick();
            });
            SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isVisible()));
        }));
        List<VersionSpecificParameters> versionSpecifics = launcher.getExecutableConfig().getJavaLauncherConfig().getJavaOptions().getVersionSpecifics().getVersionSpecifics();
        assertEquals(1, versionSpecifics.size());
        assertEquals("11", versionSpecifics.getFirst().getVersionExpression(false));
        assertEquals("-Xmx1g", versionSpecifics.getFirst().getVmParameters(false));
    }

    @Test
    void fileAssociationsAndUrlHandlersAreStoredWithTheLauncher() throws Exception {
        Launcher launcher = createLauncher(Map.of("macosOptions", page -> {
            // the page is higher than the screen: its list at the bottom can be scrolled into view in full
            SwingUtilities.invokeAndWait(() -> {
                // Checks that the whole list can be shown: after scrolling, a visible size equal
                // to the full size means no part of it is clipped.
                StaticAssociationsList list = showing(page, StaticAssociationsList.class);
                list.scrollRectToVisible(new Rectangle(list.getSize()));
                assertEquals(list.getSize(), list.getVisibleRect().getSize());
            });
            // Each call opens the add dialog, chooses the type with the button of that name and
            // fills the dialog's fields.
            addAssociation(page, "FILE_ASSOCIATION", dialog -> {
                ((JTextField) named(dialog, "extensionTextField")).setText("txt");
                ((JTextField) named(dialog, "descriptionTextField")).setText("Text file");
            });
            // For a URL handler, the text typed into the field named descriptionTextField is
            // expected back as the scheme.
            addAssociation(page, "URL_HANDLER", dialog -> ((JTextField) named(dialog, "descriptionTextField")).setText("myapp"));
        }));
        List<ProjectNode> associations = launcher.getMacStaticAssociations();
        // Associations come back in the order they were added: the file association first, then
        // the URL handler.
        assertEquals(2, associations.size());
        FileAssociation association = (FileAssociation) associations.get(0);
        assertEquals("txt", association.getExtension(false));
        assertEquals("Text file", association.getDescription(false));
        assertEquals("myapp", ((UrlHandler) associations.get(1)).getScheme(false));
    }

    /**
     * Finds the showing association list and opens its add dialog with invokeLater, then waits for
     * that dialog. On the Swing thread it selects the type button, applies fill to the content
     * pane and confirms with the default button. The dialog must be closed afterwards.
     */
    private static void addAssociation(Container page, String type, Consumer<Container> fill) throws Exception {
        AtomicReference<StaticAssociationsList> list = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> list.set(showing(page, StaticAssociationsList.class)));
        SwingUtilities.invokeLater(() -> list.get().addItem());
        StaticAssociationDialog dialog = waitFor(StaticAssociationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) named(dialog.getContentPane(), type)).doClick();
            fill.accept(dialog.getContentPane());
            dialog.getRootPane().getDefaultButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isVisible()));
    }

    /**
     * Adds a launcher through the section's add action and clicks Next through every page of the
     * wizard, filling in the required executable name and main class, then OK on the last page.
     */
    private static Launcher createLauncher(Map<String, PageAction> pageActions) throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        // The frame is created on the Swing thread; the AtomicReference carries it out to the test
        // thread.
        SwingUtilities.invokeAndWait(() -> frame.set(new ProjectFrame(null, null, false)));
        LauncherSection section = frame.get().getContentView().getDelegate(LauncherSection.class);
        // DialogCloser collects the messages shown while it is open; the check before it closes
        // requires that there were none.
        try (DialogCloser closer = new DialogCloser()) {
            // Queued with invokeLater because addNewItem opens the wizard and may not return until
            // it closes.
            SwingUtilities.invokeLater(() -> section.getModel().addNewItem());
            LauncherWizard wizard = waitFor(LauncherWizard.class);
            // the wizard fits the screen, so its buttons can be reached
            SwingUtilities.invokeAndWait(() -> assertTrue(wizard.getHeight() <= wizard.getGraphicsConfiguration().getBounds().height));
            Container page = wizard.getContentPane();
            // At most 40 rounds, so a page that never advances fails the test instead of looping
            // forever; the loop also ends as soon as the wizard closes.
            for (int i = 0; i < 40 && wizard.isVisible(); i++) {
                AtomicReference<String> key = new AtomicReference<>();
                SwingUtilities.invokeAndWait(() -> {
                    // The current page key decides which required field gets text; the key is read
                    // and the field written on the Swing thread.
                    key.set(wizard.getCurrentKey());
                    if ("executable".equals(key.get())) {
                        firstField(page).setText("myapp");
                    } else if ("java".equals(key.get())) {
                        ((JTextField) named(page, MainClassPanel.MAIN_CLASS_FIELD_NAME)).setText("com.example.Main");
                    }
                });
                // Page actions run on the test thread, so they can open dialogs and wait for them.
                if (pageActions.containsKey(key.get())) {
                    pageActions.get(key.get()).run(page);
                }
                SwingUtilities.invokeAndWait(() -> {
                    // The page keyed finished is confirmed with the default button; every other
                    // page moves on with Next.
                    if ("finished".equals(key.get())) {
                        wizard.getRootPane().getDefaultButton().doClick();
                    } else {
                        button(page, "Next >").doClick();
                    }
                });
            }
            // An empty task queued behind pending events makes sure the wizard's closing has been
            // processed before its visibility is checked.
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(wizard.isVisible());
            assertEquals(List.of(), closer.getMessages());
        }
        AtomicReference<Launcher> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            List<Launcher> launchers = frame.get().getConfig().getLaunchers().getItems();
            // The wizard must have added exactly one launcher, which is returned after the frame
            // is disposed.
            assertEquals(1, launchers.size());
            result.set(launchers.getFirst());
            frame.get().dispose();
        });
        return result.get();
    }

    /**
     * Polls all windows up to 400 times with a 50 ms pause, about 20 seconds, and returns the
     * first showing window of the type. Otherwise it fails with the type's simple name.
     */
    private static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Depth-first search for the first showing component of the type; returns null when there is
     * none.
     */
    private static <T extends Component> T showing(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && child.isShowing()) {
                return type.cast(child);
            }
            if (child instanceof Container container) {
                T found = showing(container, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Like showing, but looks for the first text field that is both showing and editable, so
     * read-only fields on a page are skipped.
     */
    private static JTextField firstField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField field && field.isShowing() && field.isEditable()) {
                return field;
            }
            if (child instanceof Container container) {
                JTextField field = firstField(container);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first showing component with this exact name, or null.
     */
    private static Component named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName()) && child.isShowing()) {
                return child;
            }
            if (child instanceof Container container) {
                Component found = named(container, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails with the button text as message when find returns null.
     */
    private static AbstractButton button(Container c, String text) {
        AbstractButton found = find(c, text);
        assertNotNull(found, text);
        return found;
    }

    /**
     * Matches a showing button by its exact text, depth first, or returns null.
     */
    private static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton button && text.equals(button.getText()) && button.isShowing()) {
                return button;
            }
            if (child instanceof Container container) {
                AbstractButton button = find(container, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Unlike Consumer, run may throw checked exceptions, which the page actions need for
     * invokeAndWait and for waiting on dialogs.
     */
    private interface PageAction {
        void run(Container page) throws Exception;
    }
}
