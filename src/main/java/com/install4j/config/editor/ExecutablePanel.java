/*
 * Abstract editor page for how an executable is built: its mode (console, GUI or service), its
 * name, an optional working directory, the fail-on-exception switch and the -console option for
 * GUI mode. Subclasses supply the name suffix hint, the label for each mode, and extra rows placed
 * after the name. Values flow from the launcher's ExecutableSettings into the widgets in
 * loadSettings and back in saveSettings. A mode click, however, writes the GUI and console flags
 * into those settings at once through actionPerformed. Enabled states are recomputed after each
 * load and each relevant click.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.LayoutHelper;
import com.install4j.api.Util;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.launcher.Messages2;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.annotations.NonLocalized;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class ExecutablePanel extends ConfigPage {
    public static final String[] ICON_EXTENSIONS = new String[]{"ico"};
    private static final String CLASS_NAME = ExecutablePanel.class.getName();
    private static final int NAME_FIELD_COLUMNS = 20;
    private EnumRadioGroup<ExecutableMode> modeSelector;
    private JCheckBox allowConsoleCheckBox;
    private JTextField executableNameField;
    private JCheckBox changeWorkingDirCheckBox;
    private JTextField workingDirField;
    private JCheckBox failOnExceptionCheckBox;

    public ExecutablePanel(LauncherPage page) {
        super(page, CLASS_NAME);
    }

    /**
     * Called from createContentPanel with the page's panel, between the executable name row and
     * the fail-on-exception row.
     */
    protected abstract void addAdditionalPanels(JPanel panel);

    /**
     * Inserted as placeholder 0 into the help text of the executable name row.
     */
    @NonLocalized
    protected abstract String getSuffixHint();

    /**
     * Called once per default mode while the content panel is built; its text becomes the help
     * text of that mode's radio row.
     */
    @NonLocalized
    protected abstract String getModeLabel(ExecutableMode executableMode);

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are matched by identity: first the working directory box, then any button of the
        // mode group; any other source goes to the base class.
        Object source = e.getSource();
        if (source == changeWorkingDirCheckBox) {
            this.updateEnabledStates();
        } else if (this.modeSelector.contains(source)) {
            // Mode clicks update the shared ExecutableSettings right away rather than waiting for
            // saveSettings. A mode other than these three only refreshes the enabled states.
            switch (this.getSelectedMode()) {
                case CONSOLE:
                    this.switchToConsole();
                    break;
                case GUI:
                    this.switchToGui();
                    break;
                case SERVICE:
                    this.switchToService();
            }
            this.updateEnabledStates();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean validateInput() {
        // Short-circuit order: the name is checked first and a failure stops there, so only one
        // problem is reported per call. The working directory is required only while its box is
        // selected.
        return this.validateExecutableName() && (!this.changeWorkingDirCheckBox.isSelected() || this.checkNotEmpty("executable", this.workingDirField, Messages2.message("executable.working.directory.required.message", "Please enter the working directory for the executable")));
    }

    private boolean validateExecutableName() {
        String propertyName = "executable";
        // The key "executable" matches the validation panel that createContentPanel adds.
        if (!this.checkNotEmpty(propertyName, this.executableNameField, Messages2.message("executable.name.required.message", "Please enter the name of the executable"))) {
            return false;
        }
        // Trimmed and lowercased with Locale.ROOT, so the suffix test does not vary with the
        // default locale. Example: " MyApp.EXE " becomes "myapp.exe", which ends with ".exe" and
        // is rejected, while "tool.bat" passes.
        String executableName = this.executableNameField.getText().trim().toLowerCase(Locale.ROOT);
        if (executableName.endsWith(".exe") || executableName.endsWith(".sh")) {
            this.selectSection(propertyName);
            // The warning shows the trailing suffix cut from the lowercased name. The section is
            // selected and focus is returned to the field before the method returns false.
            Dialogs.showInfo(this.getOwnerWindow(), Messages2.message("executable.name.invalid.alert", "Invalid executable name"), Messages2.message("executable.name.invalid.message", "Please enter the executable name without the {0,comment:file name suffix} suffix.", executableName.substring(executableName.lastIndexOf(46))), JOptionPane.WARNING_MESSAGE);
            this.executableNameField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("executable.title", "Configure executable");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ExecutableSettings executableSettings = this.getLauncher().getExecutableSettings();
        this.modeSelector.setSelected(executableSettings.getExecutableMode());
        this.executableNameField.setText(executableSettings.getExecutableName(false));
        this.changeWorkingDirCheckBox.setSelected(executableSettings.isChangeWorkingDirectory());
        this.workingDirField.setText(executableSettings.getWorkingDirectory(false));
        this.failOnExceptionCheckBox.setSelected(executableSettings.isFailOnException());
        this.allowConsoleCheckBox.setSelected(executableSettings.isAllowConsole());
        // Setting selections in code fires no action event, so actionPerformed does not run during
        // a load and the enabled states are refreshed here. A load therefore also leaves the GUI
        // and console flags untouched.
        this.updateEnabledStates();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ExecutableSettings executableSettings = this.getLauncher().getExecutableSettings();
        executableSettings.setExecutableMode(this.getSelectedMode());
        // Text values are stored trimmed. The working directory and allow-console values are saved
        // even while their widgets are disabled.
        executableSettings.setExecutableName(this.executableNameField.getText().trim());
        executableSettings.setChangeWorkingDirectory(this.changeWorkingDirCheckBox.isSelected());
        executableSettings.setWorkingDirectory(this.workingDirField.getText().trim());
        executableSettings.setFailOnException(this.failOnExceptionCheckBox.isSelected());
        executableSettings.setAllowConsole(this.allowConsoleCheckBox.isSelected());
    }

    protected ExecutableMode getSelectedMode() {
        return this.modeSelector.getSelected();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Only the default modes get buttons; createContentPanel iterates the same array.
        this.modeSelector = new EnumRadioGroup<>(ExecutableMode.getDefaultModes());
        this.allowConsoleCheckBox = new JCheckBox(Messages2.message("executable.allow.console.parameter.label", "Allow -console parameter"));
        // The name field is 20 columns wide; the working directory field is 16 columns on macOS
        // and 20 elsewhere.
        this.executableNameField = new TextField(20);
        BorderUtil.decorateField(this.executableNameField);
        this.changeWorkingDirCheckBox = new JCheckBox(Messages2.message("executable.change.working.directory.label", "Change working directory to:"));
        this.workingDirField = new TextField(Util.isMacOS() ? 16 : 20);
        this.workingDirField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        BorderUtil.decorateField(this.workingDirField);
        this.failOnExceptionCheckBox = new JCheckBox(Messages2.message("executable.fail.on.exception.label", "Fail if an exception in the main thread is thrown"));
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        this.changeWorkingDirCheckBox.addActionListener(this);
        // The mode group forwards its buttons' actions to this page, which recognises them with
        // contains in actionPerformed.
        this.modeSelector.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel controls = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        controls.add(new JLabel(Messages2.message("executable.type.label", "Executable type:")));
        ExecutableMode[] executableModes = ExecutableMode.getDefaultModes();
        for (ExecutableMode executableMode : executableModes) {
            // The first mode (ordinal 0) shares the row of the "Executable type" label. Later
            // modes skip the first column, so all buttons stack in the second column, and the
            // shared size group gives them one width.
            LayoutHelper.addRow(this.modeSelector.getButton(executableMode), "sgx modeButtons" + (executableMode.ordinal() == 0 ? "" : ", skip"), controls, this.getModeLabel(executableMode));
            // Called for every mode but adds a row only for GUI, so the allow-console option sits
            // directly under the GUI button.
            this.addConsoleParameterOption(controls, executableMode, "skip, sgx modeButtons");
        }
        controls.add(new JLabel(Messages2.message("executable.name.label", "Executable name:")), "newline");
        LayoutHelper.addRow(this.decorate(this.executableNameField), "sgx modeButtons", controls, Messages2.buildHtml("executable.name.description", "Enter the name of the executable <b>without</b> any trailing {0,comment:suffix hint}").format(this.getSuffixHint()));
        this.addAdditionalPanels(controls);
        LayoutHelper.addCheckBoxRow(this.failOnExceptionCheckBox, "spanx", controls, Messages2.html("executable.fail.on.exception.description", "Generated executables can monitor whether the main method throws an exception and show an error dialog in that case.<p>This provides a generic startup error notification facility for the developer that handles a range of errors that would otherwise not be notified correctly.</p>"));
        controls.add(this.changeWorkingDirCheckBox, "spanx, split");
        LayoutHelper.addRow(this.decorate(this.workingDirField), controls, Messages2.html("executable.working.directory.description", "For some applications you may want to change the working directory to a specific directory <b>relative to the executable</b>, for example to read config files that are in a fixed location.<p>To change the current directory to the same directory where the executable is located, enter a single dot.</p>"));
        // Uses the same "executable" key as the validation calls.
        controls.add(this.createValidationPanel("executable"), "newline para, spanx");
        return controls;
    }

    protected void addConsoleParameterOption(JPanel parentPanel, ExecutableMode executableMode, String constraints) {
        if (executableMode == ExecutableMode.GUI) {
            JComponent consoleParameterPanel = this.wrapWithIndent(this.allowConsoleCheckBox);
            LayoutHelper.addRow(consoleParameterPanel, constraints, parentPanel, Messages2.html("executable.console.parameter.description", "On Windows, if you launch a GUI application executable from a console window, it can neither write to or read from that console window.<p>If this option is selected and the user passes the <tt>-console</tt> parameter on the command line, the launcher will try to acquire the console window and redirect stdout and stderr to it. This can be useful for debugging purposes.</p>"));
        }
    }

    /**
     * Builds a new zero-inset panel on each call, holding the component shifted right by the
     * theme's indent gap.
     */
    protected JComponent wrapWithIndent(JComponent component) {
        JPanel indentPanel = new JPanel(new MigLayout("insets 0", "[]"));
        indentPanel.add(component, "gapleft " + Theme.indentGap());
        return indentPanel;
    }

    protected void updateEnabledStates() {
        // Example: GUI mode with the working directory box off enables allow-console and disables
        // the working directory field. Switching to CONSOLE disables allow-console but keeps its
        // selection.
        this.allowConsoleCheckBox.setEnabled(this.getSelectedMode() == ExecutableMode.GUI);
        this.workingDirField.setEnabled(this.changeWorkingDirCheckBox.isSelected());
    }

    private void switchToGui() {
        // Sets only the GUI flag; the console flag is left as it was.
        this.getLauncher().getExecutableSettings().setGuiEnabled(true);
    }

    /**
     * Console mode clears the GUI flag and sets the console flag.
     */
    private void switchToConsole() {
        ExecutableSettings executableSettings = this.getLauncher().getExecutableSettings();
        executableSettings.setGuiEnabled(false);
        executableSettings.setConsoleEnabled(true);
    }

    private void switchToService() {
        // Service mode writes the same two flags as console mode.
        this.switchToConsole();
    }
}
