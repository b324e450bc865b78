/*
 * Exercises the variable buttons beside text fields in project window steps. Each test starts a
 * Swing Timer that acts as the user on the dialog the button opens, then does all of its window
 * work in one invokeAndWait. The modal dialogs run their own event loop on the event thread, so
 * the timer fires while the test's code is blocked in the button's action. The helpers search
 * component trees depth first: all collects every match, click presses the first button with a
 * given text, and named returns the first component with a given name.
 */
package com.install4j.editor.variables;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.jresearch.ApplicationInfoView;
import com.install4j.c.e.jresearch.MediaOptionsStep;
import com.install4j.compilervariables.editor.CompilerVariablesDialog;
import com.install4j.compilervariables.editor.EnvironmentVariableNode;
import com.install4j.config.i.SimpleVariable;
import com.install4j.settings.config.LanguageSetting;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The variable button beside the text fields of the project window.
 */
class VariableChooserButtonTest {

    /**
     * JUnit supplies a new temporary directory per test; the first test keeps its custom
     * localization file here.
     */
    @TempDir
    Path dir;

    /**
     * "Create I18N message" of the variable button beside the application name moves the
     * text into the custom localization file under a new key and puts the i18n variable into the
     * field.
     */
    @Test
    @Timeout(60)
    void theTextOfAFieldBecomesAnI18nMessage() throws Exception {
        TestInstallation.startApplication();
        // The file starts with one entry so the check at the end can show that the new key is
        // appended after it.
        Path custom = Files.writeString(dir.resolve("custom_en.utf8"), "other=Other\n");
        Timer user = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                // Every showing JDialog gets its OK button clicked, whatever the dialog is; the
                // timer checks every 100 ms until stopped.
                if (window instanceof JDialog dialog && dialog.isShowing()) {
                    click(dialog, "OK");
                }
            }
        });
        user.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                LanguageSetting principal = frame.getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage();
                // Pointing the principal language at the temporary file makes it the target for
                // the new message.
                principal.setCustomLocalizationFile(custom.toString());
                ApplicationInfoView view = frame.getStep(ApplicationInfoView.class);
                // The step is never activated here, so lateInit is called before its fields are
                // searched.
                view.lateInit();
                JTextField field = named(view, ApplicationInfoView.FULL_NAME_FIELD);
                field.setText("My Great App");
                // The button is found through a client property of its text field.
                TextVariableChooserButton button = (TextVariableChooserButton) field.getClientProperty(TextVariableChooserButton.CLIENT_PROPERTY_KEY);
                for (Component item : button.getPopupMenu().getComponents()) {
                    // Menu items are matched by the "componentName" value of their action rather
                    // than by their visible text.
                    if (item instanceof JMenuItem menuItem && VariableChooserButton.CREATE_I18N_MESSAGE.equals(menuItem.getAction().getValue("componentName"))) {
                        menuItem.doClick();
                    }
                }
                // Expected key derivation: "My Great App" becomes "my.great.app", the words in
                // lower case joined by dots.
                assertEquals("${i18n:my.great.app}", field.getText());
                // The config is expected to hold the variable reference as soon as the field
                // changes, without a separate commit.
                assertEquals("${i18n:my.great.app}", frame.getConfig().getGeneralConfig().getFullName(false));
                frame.dispose();
            });
        } finally {
            // Stopping in finally keeps the timer from clicking OK in dialogs of later tests.
            user.stop();
        }
        // Read after the window work is done; the expected text shows the new entry after the
        // existing one, with no line break after it.
        assertEquals("other=Other\nmy.great.app=My Great App", Files.readString(custom));
    }

    /**
     * The button beside the media file name pattern opens the compiler variable selection;
     * the variable chosen there is inserted as a reference.
     */
    @Test
    @Timeout(60)
    void aChosenCompilerVariableIsInsertedIntoTheField() throws Exception {
        TestInstallation.startApplication();
        Timer user = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof CompilerVariablesDialog dialog && dialog.isShowing()) {
                    // typing into the filter selects the first matching variable
                    all(dialog, JTextField.class).get(0).setText("myVar");
                    click(dialog, "OK");
                }
            }
        });
        user.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                // The variable is defined on the project so that the selection dialog can list it.
                frame.getConfig().getGeneralConfig().getCompilerVariables().setVariable("myVar", "1.0");
                MediaOptionsStep view = frame.getStep(MediaOptionsStep.class);
                view.lateInit();
                JTextField field = named(view, MediaOptionsStep.mediaFilePatternFieldName);
                field.setText("app_");
                // The caret is placed at the end, so the reference is expected after "app_".
                field.setCaretPosition(field.getText().length());
                ((TextVariableChooserButton) field.getClientProperty(TextVariableChooserButton.CLIENT_PROPERTY_KEY)).doClick();
                assertEquals("app_${compiler:myVar}", field.getText());
                assertEquals("app_${compiler:myVar}", frame.getConfig().getGeneralConfig().getMediaFilePattern(false));
                // the dialog lists an environment variable under its own name, without the "env." of its key
                assertEquals("PATH", new EnvironmentVariableNode(new SimpleVariable("env.PATH", "")).getDisplayName());
                frame.dispose();
            });
        } finally {
            user.stop();
        }
    }

    /**
     * A system variable whose value is only known per media file has no value in the selection
     * dialog; it can still be chosen.
     */
    @Test
    @Timeout(60)
    void aMediaFileVariableWithoutValueCanBeChosen() throws Exception {
        TestInstallation.startApplication();
        Timer user = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof CompilerVariablesDialog dialog && dialog.isShowing()) {
                    // The filter text is the full variable name, so that name is expected to be
                    // the one selected.
                    all(dialog, JTextField.class).get(0).setText("sys.mediaFileId");
                    click(dialog, "OK");
                }
            }
        });
        user.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                MediaOptionsStep view = frame.getStep(MediaOptionsStep.class);
                view.lateInit();
                JTextField field = named(view, MediaOptionsStep.mediaFilePatternFieldName);
                // An empty field makes the expected text the reference alone.
                field.setText("");
                ((TextVariableChooserButton) field.getClientProperty(TextVariableChooserButton.CLIENT_PROPERTY_KEY)).doClick();
                assertEquals("${compiler:sys.mediaFileId}", field.getText());
                frame.dispose();
            });
        } finally {
            user.stop();
        }
    }

    /**
     * Recursive depth-first search that adds a parent before its children and keeps every match,
     * including components nested inside other matches; an empty list means none was found.
     */
    private static <T extends Component> java.util.List<T> all(Container c, Class<T> type) {
        java.util.List<T> result = new java.util.ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Container container) {
                result.addAll(all(container, type));
            }
        }
        return result;
    }

    /**
     * Clicks the first AbstractButton whose text equals the given text, depth first, and returns
     * whether one was found; it does not check whether the button is visible or enabled.
     */
    private static boolean click(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton button && text.equals(button.getText())) {
                button.doClick();
                return true;
            }
            if (child instanceof Container c && click(c, text)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            if (child instanceof Container container) {
                T t = named(container, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
