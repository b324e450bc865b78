/*
 * Abstract editor page for how the Java VM is started: VM parameters, version-specific VM
 * parameters, the main class, fixed arguments, -J passthrough, and the class and module path
 * lists. Subclasses create the two path editors and the artifact provider used by the main class
 * chooser, and may supply cell editor factories for the version-specific dialog. loadSettings
 * copies the JavaLauncherConfig into the widgets and keeps its version-specific settings object in
 * a field. The version-specific dialog edits that object, and saveSettings writes everything back,
 * including the editors' path lists. Two separate ArtifactMode selectors exist: a combo box that
 * picks where the main class chooser looks, and a radio group that picks which path editor card is
 * shown.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.HelpLinks;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ThemeResource;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.launcher2.WrapperType;
import com.install4j.launcher.model.classpath.ArtifactProvider;
import com.install4j.settings.config.ClasspathContainer;
import com.install4j.ide.config.beans.VersionSpecificSettings;
import com.install4j.b.d.b.jvmversions.ClassPathEntry;
import com.install4j.b.d.b.jvmversions.ConfigEntryEditor;
import com.install4j.b.d.b.jvmversions.MainClassSelectDialog;
import com.install4j.b.d.b.jvmversions.ModulePathEntry;
import com.install4j.b.d.b.jvmversions.VersionSpecificDialog;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.launcher.Messages2;
import com.welneria.internal.gui.text.TextField;
import com.install4j.runtime.util.CustomCardLayout;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.welneria.internal.annotations.NonLocalized;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * Configuration page for VM parameters and main class.
 */
public abstract class MainClassPanel extends ConfigPage {
    /**
     * Public component names assigned with setName in createComponents.
     */
    public static final String MAIN_MODE_DROPDOWN_NAME = "mainModeDropDown";
    public static final String MAIN_CLASS_FIELD_NAME = "mainClassTextField";
    public static final String CHOOSE_MAIN_CLASS_BUTTON_NAME = "chooseMainClassButton";
    public static final String VM_PARAMETERS_FIELD_NAME = "vmParametersTextField";
    public static final String ARGUMENTS_FIELD_NAME = "argumentsTextField";
    public static final String ALLOW_VM_PASSTHROUGH_CHECKBOX_NAME = "allowVmPassThroughParametersCheckbox";
    public static final String CONFIGURE_VERSION_SPECIFIC_BUTTON_NAME = "configureVersionSpecificButton";
    private static final String CLASS_NAME = MainClassPanel.class.getName();

    private EnumComboBox<ArtifactMode> mainModeSelector;
    private JTextField mainClassField;
    private JButton chooseMainClassButton;
    /**
     * Created on first use and kept across chooser calls; it is replaced when the owner window
     * changes.
     */
    private MainClassSelectDialog chooserDialog;
    private JTextField vmParametersField;
    private JButton configureVersionSpecificButton;
    private StyledLabel summaryLabel;
    /**
     * Taken from the config in loadSettings and written back in saveSettings. updateVersionSummary
     * and the dialog both read it, so it must be loaded before either runs.
     */
    private VersionSpecificSettings versionSpecificSettings;
    private JTextField argumentsField;
    private JCheckBox allowVmPassThroughCheckBox;
    /**
     * Controls only which card is visible; it is independent of mainModeSelector.
     */
    private EnumRadioGroup<ArtifactMode> modeCardSelector;
    private JPanel cardPanel;
    /**
     * Cards are keyed by ArtifactMode constant names, the same keys showSelectedCard uses.
     */
    private CustomCardLayout cardLayout;
    private ConfigEntryEditor classpathEditor;
    private ModulePathEntry modulePathEditor;
    private ArtifactProvider artifactProvider;
    /**
     * Cached, and rebuilt when it is missing or when the owner window changes.
     */
    private VersionSpecificDialog versionSpecificDialog;

    public MainClassPanel(LauncherPage page) {
        super(page, CLASS_NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Identity dispatch; any other source goes to the base class.
        if (source == chooseMainClassButton) {
            this.openMainClassChooser();
        } else if (source == this.configureVersionSpecificButton) {
            this.openVersionSpecificDialog();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean validateInput() {
        // Only the main class is required; the path lists and the other fields are not validated
        // here.
        return this.checkNotEmpty("java", this.mainClassField, Messages2.message("java.invocation.main.class.required.message", "Please enter the main class of your application"));
    }

    @Override
    protected String getTitle() {
        return Messages2.message("java.invocation.title", "Configure Java invocation");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        JavaLauncherConfig javaLauncherConfig = this.getSettings();
        // Assigned first because updateVersionSummary at the end of this method reads it.
        this.versionSpecificSettings = javaLauncherConfig.getJavaOptions().getVersionSpecifics();
        this.mainModeSelector.setSelected(javaLauncherConfig.getMainMode());
        this.mainClassField.setText(javaLauncherConfig.getMainClass(false));
        this.vmParametersField.setText(javaLauncherConfig.getVmParameters(false));
        this.argumentsField.setText(javaLauncherConfig.getArguments(false));
        this.allowVmPassThroughCheckBox.setSelected(javaLauncherConfig.isAllowVMPassthroughParameters());
        // The editors must be filled before the card choice, which reads their element counts.
        this.refreshPathLists();
        // The module card is chosen only when the class path is empty and the module path is not.
        // For example, 0 and 3 entries give MODULE, 2 and 3 give CLASSPATH, and 0 and 0 give
        // CLASSPATH.
        this.modeCardSelector.setSelected(this.classpathEditor.getElementCount() <= 0 && this.modulePathEditor.getElementCount() != 0 ? ArtifactMode.MODULE : ArtifactMode.CLASSPATH);
        // Shows the card directly instead of relying on the selector's listener.
        this.showSelectedCard();
        this.updateVersionSummary();
    }

    private void fillPathList(ClasspathContainer ce, ConfigEntryEditor editor) {
        // The editor receives the container's expanded children. Its changed flag is set to true
        // exactly when the executable's wrapper type is NONE, and to false otherwise.
        editor.setElements(ce.getExpandedChildren(false));
        editor.setChanged(this.getLauncher().getExecutableSettings().getWrapperType() == WrapperType.NONE);
    }

    /**
     * Overwrites both editors' elements from the current config, class path first.
     */
    public void refreshPathLists() {
        JavaLauncherConfig javaLauncherConfig = this.getSettings();
        this.fillPathList(javaLauncherConfig.getClasspathConfig(), this.classpathEditor);
        this.fillPathList(javaLauncherConfig.getModulePathConfig(), this.modulePathEditor);
    }

    /**
     * Every JavaLauncherConfig access in this class goes through this method.
     */
    protected JavaLauncherConfig getSettings() {
        return this.getLauncher().getJavaLauncherConfig();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        JavaLauncherConfig javaLauncherConfig = this.getSettings();
        javaLauncherConfig.setMainMode(this.mainModeSelector.getSelected());
        javaLauncherConfig.setMainClass(this.mainClassField.getText().trim());
        javaLauncherConfig.setVmParameters(this.vmParametersField.getText().trim());
        javaLauncherConfig.setArguments(this.argumentsField.getText().trim());
        javaLauncherConfig.setAllowVMPassthroughParameters(this.allowVmPassThroughCheckBox.isSelected());
        // Writes back the object loaded in loadSettings, which the version-specific dialog may
        // have changed.
        javaLauncherConfig.getJavaOptions().setVersionSpecifics(this.versionSpecificSettings);
        // The editors copy their elements into the config's expanded child lists, the reverse
        // direction of fillPathList.
        this.classpathEditor.fillListWithElements(javaLauncherConfig.getClasspathConfig().getExpandedChildren(false));
        this.modulePathEditor.fillListWithElements(javaLauncherConfig.getModulePathConfig().getExpandedChildren(false));
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Both ArtifactMode selectors offer every enum value, and selectPathEditor maps each value
        // to one editor.
        this.mainModeSelector = new EnumComboBox<>(ArtifactMode.values());
        this.mainModeSelector.setName(MAIN_MODE_DROPDOWN_NAME);
        this.mainClassField = new TextField();
        this.mainClassField.setName(MAIN_CLASS_FIELD_NAME);
        // Boolean client properties: the main class field turns on installer runtime variables
        // only, while the VM parameter and argument fields turn on launcher runtime, installer
        // runtime and environment variables. All three fields turn i18n variables off.
        this.mainClassField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        this.mainClassField.putClientProperty("showI18nVariables", Boolean.FALSE);
        this.chooseMainClassButton = FileChooserDialogs.createChooseButton();
        this.chooseMainClassButton.setName(CHOOSE_MAIN_CLASS_BUTTON_NAME);
        this.vmParametersField = new TextField();
        this.vmParametersField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        this.vmParametersField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        this.vmParametersField.putClientProperty("environmentVariables", Boolean.TRUE);
        this.vmParametersField.putClientProperty("showI18nVariables", Boolean.FALSE);
        this.vmParametersField.setName(VM_PARAMETERS_FIELD_NAME);
        this.configureVersionSpecificButton = new JButton(Messages2.message("java.invocation.configure.version.specific.action", "Configure Version-Specific VM Parameters"));
        this.configureVersionSpecificButton.setName(CONFIGURE_VERSION_SPECIFIC_BUTTON_NAME);
        this.summaryLabel = new StyledLabel();
        this.argumentsField = new TextField();
        this.argumentsField.setName(ARGUMENTS_FIELD_NAME);
        this.argumentsField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        this.argumentsField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        this.argumentsField.putClientProperty("environmentVariables", Boolean.TRUE);
        this.argumentsField.putClientProperty("showI18nVariables", Boolean.FALSE);
        this.allowVmPassThroughCheckBox = new JCheckBox(Messages2.message("java.invocation.allow.vm.pass.through.label", "Allow VM passthrough parameters (e.g. -J-Xmx256m)"));
        this.allowVmPassThroughCheckBox.setName(ALLOW_VM_PASSTHROUGH_CHECKBOX_NAME);
        this.modeCardSelector = new EnumRadioGroup<>(ArtifactMode.values());
        this.modeCardSelector.setLabel("");
        this.cardLayout = new CustomCardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        // The editors and the provider come from the subclass factory methods;
        // addVmParameterControls later places the editors into the card panel.
        this.classpathEditor = this.createClasspathEditor();
        this.modulePathEditor = this.createModulePathEditor();
        this.artifactProvider = this.createArtifactProvider();
    }

    protected abstract ClassPathEntry createClasspathEditor();

    protected abstract ModulePathEntry createModulePathEditor();

    @Override
    protected void addListeners() {
        super.addListeners();
        this.chooseMainClassButton.addActionListener(this);
        this.configureVersionSpecificButton.addActionListener(this);
        // Each radio click swaps the visible card.
        this.modeCardSelector.addActionListener(e -> this.showSelectedCard());
    }

    private void showSelectedCard() {
        // The selected constant's name is the card key, matching the names used when the cards are
        // added.
        this.cardLayout.show(this.cardPanel, this.modeCardSelector.getSelected().name());
    }

    @Override
    protected JPanel createContentPanel() {
        // The upper part is docked center and takes the remaining space, while the lower controls
        // are docked south.
        JPanel result = new JPanel(new MigLayout("insets 0"));
        JPanel upperPart = new JPanel(new MigLayout("insets 0", "[][grow]"));
        this.addVmParameterControls(upperPart);
        JPanel controls = new JPanel(new MigLayout("insets 0", "[][grow]"));
        // "newline unrel" starts a new row after an unrelated gap, and split 2 keeps the label and
        // the combo box in one cell.
        controls.add(new JLabel(Messages2.message("java.invocation.main.class.from.label", "Main class from")), "newline unrel, split 2");
        controls.add(this.mainModeSelector);
        LayoutHelper.addRow(FileChooserDialogs.createChooserPanel(this.decorate(this.mainClassField), this.chooseMainClassButton), "growx", controls, Messages2.html("java.invocation.main.class.description", "Enter the fully qualified main class of your application. Use the chooser button to select a main class from the configured class or module path.<p>For the module path, the syntax is <tt>&lt;module name&gt;/&lt;class name&gt;</tt>.</p>"));
        controls.add(new JLabel(Messages2.message("java.invocation.arguments.label", "Arguments for main class:")), "newline");
        // The help text appends the shared variables paragraph with "Arguments" as its subject.
        LayoutHelper.addRow(this.decorate(this.argumentsField), "growx", controls, Messages2.html("java.invocation.arguments.description", "Enter a list of arguments for the main class separated by spaces. Arguments on the command line are appended to the fixed arguments.") + "<p>" + this.buildVariablesHelpText(Messages2.message("java.invocation.arguments.subject.name", "Arguments")));
        // The "java" key matches the key of the checkNotEmpty call in validateInput.
        controls.add(this.createValidationPanel("java"), "newline para, spanx");
        result.add(upperPart, "dock center");
        result.add(controls, "dock south");
        return result;
    }

    /**
     * Builds the upper part: the VM parameter row, the passthrough box, the version-specific
     * button with its summary on one row, the card selector and the card panel. It is protected,
     * so a subclass can replace it.
     */
    protected void addVmParameterControls(JPanel controls) {
        controls.add(new JLabel(Messages2.message("java.invocation.vm.parameters.label", "VM Parameters:")));
        // Placeholder 0 of the quoting example is filled with the name from getExeDirVariable. A
        // help link and the variables paragraph are appended after it.
        LayoutHelper.addRow(this.getLauncherPage().getFieldComponent(this.vmParametersField), "growx", controls, Messages2.buildHtml("java.invocation.vm.parameters.description", "Enter a list of VM parameters separated by spaces, for example <tt>-Xmx256m -Dmyapp.myproperty=true</tt><p>Parameters that contain spaces have to be quoted like <tt>\"-Dappdir=$'{'{0,comment:example variable name}}\"</tt>, you cannot just quote the value.</p>").format(this.getExeDirVariable()) + HelpLinks.createLink(Messages2.message("java.invocation.vm.parameters.help.link", "VM parameters for launchers"), "install4j.concepts.vmParameters") + "<p>" + this.buildVariablesHelpText(Messages2.message("java.invocation.vm.parameters.subject.name", "VM parameters")));
        LayoutHelper.addCheckBoxRow(this.allowVmPassThroughCheckBox, "newline, skip", controls, Messages2.html("java.invocation.allow.vm.pass.through.description", "If selected, you can specify VM parameters as launcher arguments with the syntax <tt>-J[VM parameter]</tt> (for example <tt>-J-Xmx512m</tt>"));
        // split keeps the button and summaryLabel in one cell.
        controls.add(this.configureVersionSpecificButton, "newline, skip, split");
        controls.add(this.summaryLabel);
        this.modeCardSelector.addTo(controls, "newline, spanx, split", null);
        this.cardPanel.add(this.classpathEditor, ArtifactMode.CLASSPATH.name());
        this.cardPanel.add(this.modulePathEditor, ArtifactMode.MODULE.name());
        // push and grow let the card panel take the leftover vertical space.
        controls.add(this.cardPanel, "newline, spanx, push, grow");
    }

    @NotNull
    @NonLocalized
    private String buildVariablesHelpText(@NonLocalized String subjectName) {
        // subjectName becomes placeholder 0 at the start of the sentence.
        return Messages2.buildHtml("java.invocation.variables.help", "{0,comment:subject} can contain <b>launcher variables</b> that are replaced by the launcher before the JVM is started, as well as installer variables that are replaced in the JVM just before your main class is invoked.").format(subjectName);
    }

    protected abstract ArtifactProvider createArtifactProvider();

    /**
     * Default variable name shown in the VM parameter help example; a subclass may return another
     * name.
     */
    protected String getExeDirVariable() {
        return "EXE4J_EXEDIR";
    }

    private void openMainClassChooser() {
        // The search mode comes from the combo box, not from the card selector. The chooser reads
        // the editor's current elements, so path entries that are not yet saved are included.
        ArtifactMode artifactMode = this.mainModeSelector.getSelected();
        ConfigEntryEditor pathEditor = this.selectPathEditor(artifactMode);
        // try-with-resources closes the selection on every exit, including the early return for an
        // empty path and an exception from the dialog.
        try (ClassPath artifactSelection = this.artifactProvider.select(artifactMode, pathEditor.getElements())) {
            if (artifactSelection.getEntries().isEmpty()) {
                // When the path is empty, the warning names the path kind. Then the matching card
                // is shown and its add button is focused, and the main class field stays
                // unchanged.
                String typeName = artifactMode == ArtifactMode.MODULE ? Messages2.message("java.invocation.module.path.name", "module path") : Messages2.message("java.invocation.class.path.name", "class path");
                Dialogs.showInfo(this.getOwnerWindow(), Messages2.message("java.invocation.artifact.empty.alert", "Empty {0,comment:artifact path name}", typeName), Messages2.message("java.invocation.artifact.empty.message", "Please configure your {0,comment:artifact path name} first.", typeName), JOptionPane.WARNING_MESSAGE);
                this.modeCardSelector.setSelected(artifactMode);
                this.showSelectedCard();
                pathEditor.focusAddButton();
                return;
            }
            // The chooser dialog is bound to its owner window and recreated when the owner changes
            if (this.chooserDialog != null && this.chooserDialog.getParentWindow() != this.getOwnerWindow()) {
                this.chooserDialog.dispose();
                this.chooserDialog = null;
            }
            if (this.chooserDialog == null) {
                this.chooserDialog = new MainClassSelectDialog(this.getOwnerWindow());
            }
            ThemeResource mainClass = this.chooserDialog.selectMainClass(artifactSelection);
            // A null result leaves the field as it was; otherwise the mode's resolveEntry turns
            // the chosen resource into the field's text.
            if (mainClass != null) {
                this.mainClassField.setText(artifactMode.resolveEntry(mainClass));
            }
        }
    }

    @NotNull
    private ConfigEntryEditor selectPathEditor(ArtifactMode artifactMode) {
        // A switch expression over the enum without a default: every ArtifactMode constant needs a
        // case, so adding a constant breaks compilation here until it is mapped.
        return switch (artifactMode) {
            case CLASSPATH -> this.classpathEditor;
            case MODULE -> this.modulePathEditor;
        };
    }

    private void openVersionSpecificDialog() {
        // Reuses the dialog unless it is missing or owned by another window. The cell editor
        // factories are read only when a new dialog is built.
        if (this.versionSpecificDialog == null || this.versionSpecificDialog.getOwner() != this.getOwnerWindow()) {
            this.versionSpecificDialog = new VersionSpecificDialog(this.getOwnerWindow(), this.getWizard().getHelpId(), this.getClasspathCellEditorFactory(), this.getModulePathCellEditorFactory());
        }
        // Loaded from the field each time the dialog opens.
        this.versionSpecificDialog.loadVersionSpecifics(this.versionSpecificSettings);
        this.versionSpecificDialog.setVisible(true);
        // The changes are saved only when the dialog was not canceled; the summary is refreshed in
        // both cases.
        if (!this.versionSpecificDialog.isCanceled()) {
            this.versionSpecificDialog.saveVersionSpecifics();
        }
        this.updateVersionSummary();
    }

    private void updateVersionSummary() {
        // Examples: 0 gives "[no entries]", 1 gives "[1 entry]" and 3 gives "[3 entries]", with
        // the count styled.
        int numVersionSpecifics = this.versionSpecificSettings.getVersionSpecifics().size();
        StyledLabelBuilder builder = new StyledLabelBuilder();
        builder.add("[");
        if (numVersionSpecifics == 0) {
            builder.add(Messages2.message("java.invocation.version.specific.none.label", "no"));
        } else {
            builder.add(String.valueOf(numVersionSpecifics), 1);
        }
        builder.add(" ");
        if (numVersionSpecifics == 1) {
            builder.add(Messages2.message("java.invocation.version.specific.entry.label.singular", "entry"));
        } else {
            builder.add(Messages2.message("java.invocation.version.specific.entry.label.plural", "entries"));
        }
        builder.add("]");
        // Old style ranges are cleared first so the previous count's styling does not carry over
        // to the new text.
        this.summaryLabel.clearStyleRanges();
        builder.configure(this.summaryLabel);
    }

    /**
     * Returns null by default; the value is passed unchanged to a newly built
     * VersionSpecificDialog, and a subclass overrides this method to supply a factory.
     */
    protected CellEditorFactory getClasspathCellEditorFactory() {
        return null;
    }

    /**
     * Returns null by default, like the class path variant; it is the module path factory handed
     * to a newly built VersionSpecificDialog.
     */
    protected CellEditorFactory getModulePathCellEditorFactory() {
        return null;
    }
}
