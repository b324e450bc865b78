/*
 * Builds the wizard step for project-wide file defaults, with four titled panels of editors for
 * excludes, installation policies and Unix modes, file attributes, and build behavior. Each editor
 * is created once in createComponents and laid out in layoutComponents. On every load it is bound
 * to a getter and setter pair of the current FileSettings, so edits go into the configuration
 * through the undo-aware editors. validateInput reads the default file and directory modes back
 * from FileSettings and rejects the step when either does not trim to three characters.
 * ModificationTimeMode presents the boolean keepModificationTimes setting as a two-choice radio
 * group.
 */
package com.install4j.ui.files;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.install4j.undo.BoundComboBox;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.config.FileSettings;
import com.install4j.config.jre.MissingFilesStrategy;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.c.e.dialogs.FileType;
import com.install4j.c.e.dialogs.StringFieldEditor;
import com.install4j.files.editor.FileModeChooser;
import com.install4j.files.editor.PolicyChooser;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class FileOptionsStep extends WizardStep {
    public static final String TITLE = Messages2.message("filesOptions.view.title", "File Options");
    /**
     * This is one HTML string: an intro followed by a bullet list of the six overwrite choices.
     * The same text is the help for both the default overwrite box and the launcher overwrite box.
     */
    @NonLocalized
    public static final String OVERWRITE_POLICY_HELP = Messages2.html("filesOptions.overwritePolicy.intro", "This setting determines what the installer will do if the file is already present. It does not apply for archives (including RPM archives). The overwrite policy can be one of: ") +
            BorderUtil.bulletList(Messages2.html("filesOptions.overwritePolicy.alwaysAskExceptUpdate", "<b>Always ask, except for update:</b> If the file is already present, the installer asks the user whether to overwrite it, regardless of the file modification dates. However, files that have been previously installed by install4j will be overwritten."),
                    Messages2.html("filesOptions.overwritePolicy.alwaysAsk", "<b>Always ask:</b> If the file is already present, the installer asks the user whether to overwrite it, regardless of the file modification dates and whether install4j has previously installed this file."),
                    Messages2.html("filesOptions.overwritePolicy.ifNewerOtherwiseAsk", "<b>If newer, otherwise ask:</b> If the file is already present, the installer silently overwrites the file if the installed file is newer, otherwise it asks the user."),
                    Messages2.html("filesOptions.overwritePolicy.ifNewer", "<b>If newer:</b> If the file is already present, the installer silently overwrites the file if the installed file is newer, otherwise it does not install it."),
                    Messages2.html("filesOptions.overwritePolicy.always", "<b>Always:</b> The installer silently overwrites the file in all cases."),
                    Messages2.html("filesOptions.overwritePolicy.never", "<b>Never:</b> The installer does not install the file."));
    /**
     * This is one HTML string made of an intro, a bullet list of the five uninstall choices and a
     * closing note paragraph.
     */
    @NonLocalized
    public static final String UNINSTALL_POLICY_HELP = Messages2.html("filesOptions.uninstallPolicy.intro", "This setting determines how the uninstaller decides whether an installed file should be uninstalled or not. The uninstallation policy can be one of: ") +
                    BorderUtil.bulletList(
                            Messages2.html("filesOptions.uninstallPolicy.ifCreated", "<b>If created:</b> If the file or directory was created by the installer, it will be deleted."),
                            Messages2.html("filesOptions.uninstallPolicy.always", "<b>Always:</b> The file or directory will always be deleted regardless of whether it was created by the installer."),
                            Messages2.html("filesOptions.uninstallPolicy.never", "<b>Never:</b> The file or directory will not be deleted by the uninstaller."),
                            Messages2.html("filesOptions.uninstallPolicy.ifCreatedNotForUpdate", "<b>If created, but not for update:</b> If the file or directory was created by the installer, it will be deleted. However, if the uninstaller is running as part of the update (invoked by an \"Uninstall previous installation\" action), the file or directory will not be deleted."),
                            Messages2.html("filesOptions.uninstallPolicy.alwaysNotForUpdate", "<b>Always, but not for update:</b> The file or directory will always be deleted regardless of whether it was created by the installer. However, if the uninstaller is running as part of the update (invoked by an \"Uninstall previous installation\" action), the file or directory will not be deleted.")
                    ) +
                    Messages2.html("filesOptions.uninstallPolicy.note", "<p><b>Note:</b> Be careful when choosing one of the options with \"Always\", because deleting files that were not created by the installer can have severe unintended consequences.</p>");

    /**
     * createComponents gives each of these names to its editor with setName, so the editor can be
     * found by name; the radio group for modification times gets no name.
     */
    public static final String EXCLUDE_SUFFIXES_FIELD_NAME = "globalExcludeSuffixesTextField";
    public static final String OVERWRITE_MODE_FIELD_NAME = "overwriteModeDropDown";
    public static final String UNINSTALL_MODE_FIELD_NAME = "uninstallModeDropDown";
    public static final String LAUNCHER_OVERWRITE_FIELD_NAME = "launcherOverwriteMode";
    public static final String FILE_MODE_PANEL_NAME = "fileModePanel";
    public static final String DIR_MODE_PANEL_NAME = "dirModePanel";
    public static final String PRESERVE_MODE_NAME = "preserveModeCheckbox";
    public static final String PRESERVE_SYMLINKS_NAME = "preserveSymlinksCheckbox";
    public static final String MISSING_FILES_NAME = "missingFilesDropDown";

    /**
     * Every editor field below stays null until createComponents runs, and load, validateInput and
     * the panel builders all dereference them.
     */
    private BoundTextField excludeSuffixesField;
    /**
     * This is the same chooser class as launcherOverwriteBox; the two differ only in the
     * FileSettings property that load binds them to.
     */
    private FileModeChooser overwriteModeBox;
    private PolicyChooser uninstallModeBox;
    private FileModeChooser launcherOverwriteBox;

    /**
     * These are string editors for the Unix modes; validateInput checks their stored values for
     * three characters.
     */
    private StringFieldEditor fileModePanel;
    private StringFieldEditor dirModePanel;
    /**
     * It is backed by one boolean setting through the mapping in load, not by a property of its
     * own enum type.
     */
    private UndoEnumRadioButtons<ModificationTimeMode> modTimeBox;
    private UndoCheckBox preserveSymlinksBox;
    private UndoCheckBox preserveModeBox;
    private BoundComboBox<MissingFilesStrategy> missingFilesBox;

    public FileOptionsStep(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getHelpTopic() {
        return "install4j.concepts.files";
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getHeaderText() {
        return Messages2.buildText("filesOptions.header", "In this step, you can define options that apply to all files in the distribution tree. All settings can be overridden in \"{0,comment:file wizard step}\" step of the file wizard.")
            .format(Messages2.messageRef("files.installOptions.title"));
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // FileSettings is fetched again on every load, so after the configuration is replaced the
        // editors are bound to the new settings object.
        FileSettings fileSettings = getFrame().getConfig().getFileSettings();
        excludeSuffixesField.bind(fileSettings::getGlobalExcludeSuffixes, fileSettings::setGlobalExcludeSuffixes);
        overwriteModeBox.bind(fileSettings::getDefaultOverwriteMode, fileSettings::setDefaultOverwriteMode);
        uninstallModeBox.bind(fileSettings::getDefaultUninstallMode, fileSettings::setDefaultUninstallMode);
        launcherOverwriteBox.bind(fileSettings::getLauncherOverwriteMode, fileSettings::setLauncherOverwriteMode);
        fileModePanel.bind(fileSettings::getDefaultFileMode, fileSettings::setDefaultFileMode);
        dirModePanel.bind(fileSettings::getDefaultDirMode, fileSettings::setDefaultDirMode);
        // Maps the boolean to the enum and back: true shows KEEP and false shows TIMESTAMP, and
        // choosing TIMESTAMP stores false.
        modTimeBox.bindPrimitive(() -> {
            return fileSettings.isKeepModificationTimes() ? ModificationTimeMode.KEEP : ModificationTimeMode.TIMESTAMP;
        }, (modificationTimeMode) -> {
            fileSettings.setKeepModificationTimes(modificationTimeMode == ModificationTimeMode.KEEP);
        });
        preserveSymlinksBox.bindPrimitive(fileSettings::isPreserveSymlinks, fileSettings::setPreserveSymlinks);
        preserveModeBox.bindPrimitive(fileSettings::isPreserveMode, fileSettings::setPreserveMode);
        missingFilesBox.bindPrimitive(fileSettings::getMissingFilesStrategy, fileSettings::setMissingFilesStrategy);
    }

    @Override
    public boolean validateInput() {
        // Validation reads the modes stored in FileSettings, not the editors' current text.
        FileSettings fileSettings = getFrame().getConfig().getFileSettings();
        // The file mode is checked first, so when both modes are invalid only the file mode error
        // is shown. For example, " 755 " trims to "755" and passes, while "0755" has four
        // characters and fails.
        if (!isValidSuffix(fileSettings.getDefaultFileMode())) {
            // lateInit runs before the editor is used. The editor's own message, together with
            // what its layoutComponents returns, is then passed to showValidationError.
            lateInit();
            showValidationError(fileModePanel.getValidationMessage(), fileModePanel.layoutComponents());
            return false;
        }
        if (!isValidSuffix(fileSettings.getDefaultDirMode())) {
            lateInit();
            showValidationError(dirModePanel.getValidationMessage(), dirModePanel.layoutComponents());
            return false;
        }

        // The superclass checks run only after both modes have passed.
        return super.validateInput();
    }

    // a mode is valid if it has exactly three characters after trimming
    private boolean isValidSuffix(String mode) {
        // trim also removes leading whitespace, so only the inner characters are counted; an empty
        // or blank mode gives length 0 and fails.
        mode = mode.trim();
        return mode.length() == 3;
    }

    @Override
    protected boolean allowsEmpty() {
        return false;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        ProjectFrame frame = getFrame();
        excludeSuffixesField = new BoundTextField(this, frame);
        excludeSuffixesField.setName(EXCLUDE_SUFFIXES_FIELD_NAME);
        overwriteModeBox = new FileModeChooser(this, frame);
        overwriteModeBox.setName(OVERWRITE_MODE_FIELD_NAME);
        uninstallModeBox = new PolicyChooser(this, frame);
        uninstallModeBox.setName(UNINSTALL_MODE_FIELD_NAME);
        launcherOverwriteBox = new FileModeChooser(this, frame);
        launcherOverwriteBox.setName(LAUNCHER_OVERWRITE_FIELD_NAME);
        fileModePanel = new StringFieldEditor(FileType.FILE, this, frame);
        fileModePanel.setName(FILE_MODE_PANEL_NAME);
        dirModePanel = new StringFieldEditor(FileType.DIRECTORY, this, frame);
        dirModePanel.setName(DIR_MODE_PANEL_NAME);
        // The check box carries its own label text, so the layout adds no separate JLabel for it.
        preserveModeBox = new UndoCheckBox(Messages2.message("filesOptions.preserveMode.label", "Use unix mode of the source files instead when built on Linux/macOS"), this, frame);
        preserveModeBox.setName(PRESERVE_MODE_NAME);
        // The group is given all constants of the enum in declaration order, KEEP then TIMESTAMP.
        modTimeBox = new UndoEnumRadioButtons<>(ModificationTimeMode.values(), this, frame);
        preserveSymlinksBox = new UndoCheckBox(Messages2.message("filesOptions.preserveSymlinks.label", "Preserve symbolic links within the distribution tree"), this, frame);
        preserveSymlinksBox.setName(PRESERVE_SYMLINKS_NAME);
        // The combo box lists every MissingFilesStrategy constant.
        missingFilesBox = new BoundComboBox<>(MissingFilesStrategy.values(), this, frame);
        missingFilesBox.setName(MISSING_FILES_NAME);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // setupLayout runs before the four panels are added, and the panels are then stacked in
        // this order.
        setupLayout();
        add(createExcludesPanel());
        add(createInstallationOptionsPanel());
        add(createAttributesPanel());
        add(createBuildOptionsPanel());
    }

    private JPanel createExcludesPanel() {
        JPanel panel = createTitledPanel(Messages2.message("filesOptions.excludes.panel.title", "Global Excludes"));
        // The label sits in a fixed column and the field in a growing one, so the field takes the
        // spare width.
        panel.setLayout(new MigLayout("insets 0", "[][grow]"));

        // The label text is passed through UndoBinder.registerSubject together with its editor,
        // here and for the other labelled editors.
        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("filesOptions.globalExcludePattern.label", "Global exclude pattern"), excludeSuffixesField)));
        // The frame's decorated wrapper is laid out in place of the bare field.
        JComponent field = getFrame().decorate(excludeSuffixesField);
        LayoutHelper.addWithHelp(field, "growx", panel, Messages2.html("filesOptions.excludes.help", "Specify a comma separated list of wildcard entries for excluded file and directory names.<p>For example, if you want to exclude files from the selected directory that end in <tt>.txt</tt> and <tt>.java</tt>, as well as <tt>.svn</tt> directories, enter <tt>*.txt,*.java,.svn</tt> in the text field.</p>"));

        return panel;
    }

    private JPanel createInstallationOptionsPanel() {
        JPanel panel = createTitledPanel(Messages2.message("filesOptions.installationOptions.panel.title", "Installation Options"));
        // With wrap and two columns, a new row starts after every two components; the row
        // constraints insert paragraph gaps after the second and fourth rows.
        panel.setLayout(new MigLayout("insets 0, wrap", "[][]", "[][]para[][]para[]"));

        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("filesOptions.defaultOverwritePolicy.label", "Default overwrite policy"), overwriteModeBox)));
        panel.add(overwriteModeBox, "sgx combo");

        // sgx combo puts the combo boxes in one size group so they share a width, and the help
        // text width is set to 500.
        LayoutHelper.addWithHelpWidth(overwriteModeBox, "sgx combo", panel, OVERWRITE_POLICY_HELP, 500);

        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("filesOptions.defaultUninstallPolicy.label", "Default uninstall policy"), uninstallModeBox)));

        LayoutHelper.addWithHelpWidth(uninstallModeBox, "sgx combo", panel, UNINSTALL_POLICY_HELP, 500);

        // The mode editors register what their layoutComponents returns as the label subject,
        // while the editor itself is what gets added to the panel.
        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("filesOptions.defaultUnixFileMode.label", "Default Unix file mode"), fileModePanel.layoutComponents())));
        panel.add(fileModePanel);

        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("filesOptions.defaultUnixDirMode.label", "Default Unix directory mode"), dirModePanel.layoutComponents())));
        panel.add(dirModePanel);

        // The entry tab title fills the {0} placeholder of the help text below.
        String entryTabName = Messages2.messageRef("files.installOptions.title");
        LayoutHelper.addWithHelp(preserveModeBox, "spanx|", panel,
                Messages2.message("filesOptions.preserveMode.help", "On Linux, Unix and macOS, the unix mode of the source files can be used if it is not overridden in the \"{0,comment:file wizard step}\" step of the entry.", entryTabName));

        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("filesOptions.launcherOverwritePolicy.label", "Launcher overwrite policy"), launcherOverwriteBox)));

        LayoutHelper.addWithHelpWidth(launcherOverwriteBox, "sgx combo", panel, OVERWRITE_POLICY_HELP, 500);

        return panel;
    }



    private JPanel createAttributesPanel() {
        JPanel panel = createTitledPanel(Messages2.message("filesOptions.attributes.panel.title", "File Attributes"));
        // This panel has no row constraints, so its rows use the default gaps.
        panel.setLayout(new MigLayout("insets 0, wrap", "[][]"));

        // Unlike the labels in the other panels, this label has no registered subject.
        panel.add(new JLabel(Messages2.message("filesOptions.modificationTimes.label", "File modification times of installed files:")));

        modTimeBox.addTo(panel, "", "skip");

        LayoutHelper.addWithHelp(preserveSymlinksBox, "spanx|", panel, Messages2.html("filesOptions.preserveSymlinks.help", "On Linux, Unix and macOS, symbolic links into the distribution tree can be preserved. If selected, archives will contain these symbolic links and installers will create them.<p>Otherwise, the target files or directories of symbolic links will be added as regular files.</p>"));

        return panel;
    }

    private JPanel createBuildOptionsPanel() {
        JPanel panel = createTitledPanel(Messages2.message("filesOptions.buildOptions.panel.title", "Build Options"));
        panel.setLayout(new MigLayout("insets 0, wrap", "[][]", "[]"));

        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("filesOptions.missingFiles.label", "What to do when files are missing at build time"), missingFilesBox)));
        // The two strategy constants fill the {0} and {1} placeholders, so the help quotes their
        // string form.
        LayoutHelper.addWithHelpUnconstrained(missingFilesBox, panel, Messages2.buildHtml("filesOptions.missingFiles.help", "Choose \"{0}\" if you intentionally add files or directories to your distribution tree that are not present for all builds. If the \"Enable extra verbose output\" option is selected on the \"Build\" step, a warning is still printed for missing files in that case.<p>If missing files are not acceptable in your project, choose \"{1}\".</p>")
                .format(MissingFilesStrategy.IGNORE, MissingFilesStrategy.ERROR));

        return panel;
    }

    /**
     * The enum value is not stored itself; load converts it to and from the keepModificationTimes
     * boolean.
     */
    public enum ModificationTimeMode {
        KEEP(Messages2.message("filesOptions.modificationTimes.keep", "Keep original file modification times")),
        TIMESTAMP(Messages2.message("filesOptions.modificationTimes.timestamp", "Use build timestamp"));

        private final String label;

        ModificationTimeMode(@Nls String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Returns the localized label, so any component that shows the constant by its string
            // form displays this text.
            return label;
        }
    }
}
