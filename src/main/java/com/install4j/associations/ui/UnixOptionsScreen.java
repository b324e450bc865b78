/*
 * Edits the Unix file mode of a launcher and, when hasCustomScript allows, the custom script
 * fragment. loadSettings and saveSettings move values between the launcher from getLauncherConfig
 * and a text field plus an optional VariableTextPanel. validateInput requires three or four octal
 * digits. Subclasses can pass their own page name through the protected constructor, replace
 * getLauncherConfig, turn off the script editor and add rows through addExtraRows. Each use of the
 * editor checks it for null, because the editor exists only when hasCustomScript returned true in
 * createComponents.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.VariableTextPanel;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher3.ConfigPage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Unix options of a generated launcher: the file mode of the launcher script and the custom script
 * fragment that is inserted into it.
 */
public class UnixOptionsScreen extends ConfigPage {
    private static final String screenName = UnixOptionsScreen.class.getName();

    /**
     * The field is protected so that subclasses can reach it.
     */
    protected JTextField unixModeField;
    private VariableTextPanel customScriptEditor;

    public UnixOptionsScreen(LauncherWizard wizard) {
        // The public constructor chains to the protected one and then calls onRefresh. The
        // protected constructor does not call onRefresh itself.
        this(wizard, screenName);
        onRefresh();
    }

    protected UnixOptionsScreen(LauncherWizard wizard, String name) {
        super(wizard, name);
    }

    /**
     * Subclasses may return a launcher from elsewhere. loadSettings accepts null from this method,
     * but saveSettings does not.
     */
    protected Launcher getLauncherConfig() {
        return ((LauncherWizard)getWizard()).getLauncher();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.unix.title", "Options for Unix launchers");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = getLauncherConfig();
        if (launcher == null) {
            return;
        }
        unixModeField.setText(launcher.getUnixMode());
        if (customScriptEditor != null) {
            customScriptEditor.setValue(launcher.getCustomScript());
        }
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        Launcher launcher = getLauncherConfig();
        // The mode is trimmed before it is stored, matching the trimmed text that validateInput
        // checked, so " 755 " is saved as "755".
        launcher.setUnixMode(unixModeField.getText().trim());
        // Only the editor's applyValue result decides whether the wizard is marked changed. A
        // change to the mode alone does not call markChanged here.
        if (customScriptEditor != null && customScriptEditor.applyValue(launcher.getCustomScript())) {
            ((LauncherWizard)getWizard()).markChanged();
        }
    }

    /**
     * The mode must be an octal number of three or four digits, for example 755.
     */
    @Override
    public boolean validateInput() {
        // Emptiness is checked first with its own message, so an empty field never reaches the
        // octal pattern.
        if (!checkNotEmpty(LauncherWizard.UNIX_OPTIONS, unixModeField,
                Messages2.message("launcher.wizard.screen.unix.mode.required.message", "Please enter the Unix file mode"))) {
            return false;
        }
        // The pattern must match the whole trimmed text. 755 and 0644 pass. 75 has too few digits,
        // 12345 has too many, and 789 fails because 8 and 9 are not octal.
        if (!unixModeField.getText().trim().matches("[0-7]{3,4}")) {
            showValidationError(Messages2.message("launcher.wizard.screen.unix.mode.invalid.message",
                    "The Unix file mode must be an octal number like 755"), unixModeField);
            return false;
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        unixModeField = new TextField(6);
        // When hasCustomScript returns false, the editor stays null and the page shows and saves
        // only the mode.
        if (hasCustomScript()) {
            customScriptEditor = new VariableTextPanel(((LauncherWizard)getWizard()).getProject(), null);
        }
    }

    /**
     * Only generated launchers have a script into which a fragment can be inserted.
     */
    protected boolean hasCustomScript() {
        return true;
    }

    @Override
    protected JPanel createContentPanel() {
        // There are two columns, for the label and the field, and the last declared row grows.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]", "[][][grow]"));
        panel.add(new JLabel(Messages2.message("launcher.wizard.screen.unix.mode.label", "File mode:")));
        LayoutHelper.addRow(unixModeField, panel, Messages2.html("launcher.wizard.screen.unix.mode.description",
                "The Unix file mode of the launcher as an octal number, for example <tt>755</tt>."));
        // Extra rows go after the mode row and before the script editor, and the base version adds
        // nothing.
        addExtraRows(panel);
        if (customScriptEditor != null) {
            panel.add(new DescriptionLabel(Messages2.text("launcher.wizard.screen.unix.customScript.label",
                    "Custom script fragment that is inserted into the launcher script before the JRE is searched:")), "spanx, growx, newline para");
            panel.add(customScriptEditor, "spanx, grow, push");
        }
        return panel;
    }

    protected void addExtraRows(JPanel panel) {
    }
}
