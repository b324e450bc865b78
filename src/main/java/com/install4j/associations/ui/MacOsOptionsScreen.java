/*
 * Edits the macOS settings of one launcher in the launcher wizard. createComponents builds four
 * check-box-and-field pairs, a plist fragment editor and a static associations list, and
 * createContentPanel stacks them in three titled sections. loadSettings copies the launcher from
 * getLauncherConfig() into those controls, saveSettings writes them back, and validateInput
 * rejects an empty field whose check box is selected. reload relabels the plist editor according
 * to whether the launcher runs as a service, then hands over to the superclass.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.VariableTextPanel;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher3.ConfigPage;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationActionBeanInfo;
import com.install4j.runtime.beans.actions.desktop.UrlHandlerActionBeanInfo;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard page for macOS launcher options. Each optional setting pairs a check box with a text
 * field, and both are loaded from and saved to the Launcher from getLauncherConfig().
 */
public class MacOsOptionsScreen extends ConfigPage {

    /**
     * The fully qualified class name serves as the page name. The checkNotEmpty calls in
     * validateInput() pass the step key LauncherWizard.MACOS_OPTIONS.
     */
    private static final String screenName = MacOsOptionsScreen.class.getName();

    /**
     * These are the component names given with setName in createComponents. Being public, other code
     * can find the components by these names.
     */
    public static final String CUSTOM_BUNDLE_ID_CHECK_BOX = "customBundleIdCheckBox";
    public static final String BUNDLE_ID_TEXT_FIELD = "bundleIdTextField";

    public static final String ENTITLEMENTS_CHECK_BOX = "entitlementsCheckBox";
    public static final String ENTITLEMENTS_TEXT_FIELD = "entitlementsTextField";

    public static final String ADD_APPLICATION_CATEGORY_CHECK_BOX = "addApplicationCategoryCheckBox";
    public static final String APPLICATION_CATEGORY_TEXT_FIELD = "applicationCategoryTextField";

    /**
     * The executable name pair gets no component name and no public constant, unlike the bundle
     * id, entitlements and category pairs; its field is tied to its check box only in
     * createBundleOverridesPanel.
     */
    private JCheckBox executableNameCheckBox;
    private JTextField executableNameField;
    private JCheckBox bundleIdCheckBox;
    private JTextField bundleIdField;

    private JCheckBox entitlementsCheckBox;
    private JTextField entitlementsField;
    private JCheckBox applicationCategoryCheckBox;
    private JTextField applicationCategoryField;
    /**
     * Browse button for the entitlements file; it is tied to entitlementsCheckBox like the field,
     * and addListeners wires it to chooseEntitlementsFile.
     */
    private JButton entitlementsChooserButton;

    /**
     * Editors for the launcher's macOS static associations and Info.plist fragment; loadSettings
     * fills them and saveSettings reads them back.
     */
    private StaticAssociationsList staticAssociationsEditor;
    private VariableTextPanel plistEditor;
    /**
     * Its text is left empty in createComponents and set by reload.
     */
    private JLabel plistFragmentLabel;

    public MacOsOptionsScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        // onRefresh runs only after super has received the wizard and the page name.
        onRefresh();
    }

    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.macos.title", "Options for macOS launchers");
    }

    @Override
    public void reload() {
        // A launcher in ExecutableMode.SERVICE is treated as a daemon, so for a service the label
        // names the launch daemon plist, and for every other mode it names Info.plist.
        boolean isDaemon = getLauncher().getExecutableSettings().getExecutableMode() == ExecutableMode.SERVICE;
        plistFragmentLabel.setText(isDaemon
                ? Messages2.message("launcher.wizard.screen.macos.daemonFragment.label", "Custom fragment for launcher daemon plist file:")
                : Messages2.message("launcher.wizard.screen.macos.infoPlistFragment.label", "Custom fragment for Info.plist file:"));
        super.reload();
    }

    @Override
    public void loadSettings() {
        // The superclass loads first; with no launcher from the wizard the method returns and
        // leaves every control as it was.
        super.loadSettings();
        Launcher launcher = getLauncherConfig();
        if (launcher == null) {
            return;
        }
        // Each check box and its text are loaded independently, so a stored value shows in its
        // field even while the box is cleared.
        executableNameCheckBox.setSelected(launcher.isUseCustomMacosExecutableName());
        executableNameField.setText(launcher.getCustomMacosExecutableName(false));
        bundleIdCheckBox.setSelected(launcher.isCustomMacBundleIdentifier());
        bundleIdField.setText(launcher.getMacBundleIdentifier(false));
        entitlementsCheckBox.setSelected(launcher.isAddMacEntitlements());
        entitlementsField.setText(launcher.getMacEntitlementsFile(false));
        applicationCategoryCheckBox.setSelected(launcher.isAddMacApplicationCategory());
        applicationCategoryField.setText(launcher.getMacApplicationCategory(false));
        staticAssociationsEditor.setElements(launcher.getMacStaticAssociations());
        plistEditor.setValue(launcher.getInfoPlist());
    }

    public void saveSettings() {
        super.saveSettings();
        Launcher launcher = getLauncherConfig();
        // Fields are saved whether or not their check box is selected, and text is trimmed first,
        // so a bundle id typed as ' com.example.app ' with the box cleared is stored as
        // 'com.example.app' with the flag false and comes back on the next load.
        launcher.setAddMacEntitlements(entitlementsCheckBox.isSelected());
        launcher.setMacEntitlementsFile(entitlementsField.getText().trim());
        launcher.setAddMacApplicationCategory(applicationCategoryCheckBox.isSelected());
        launcher.setMacApplicationCategory(applicationCategoryField.getText().trim());
        launcher.setCustomMacBundleIdentifier(bundleIdCheckBox.isSelected());
        launcher.setMacBundleIdentifier(bundleIdField.getText().trim());
        launcher.setUseCustomMacosExecutableName(executableNameCheckBox.isSelected());
        launcher.setCustomMacosExecutableName(executableNameField.getText().trim());
        launcher.setMacStaticAssociations(staticAssociationsEditor.getElements());
        // Only the plist editor can mark the wizard changed here: markChanged is called when
        // applyValue returns true for the launcher's Info.plist value.
        if (plistEditor.applyValue(launcher.getInfoPlist())) {
            ((LauncherWizard) getWizard()).markChanged();
        }
    }

    /**
     * Each field must be non-empty only while its check box is selected. The checks run in the
     * order bundle id, entitlements, category, and the first failure returns false before
     * super.validateInput() runs.
     */
    public boolean validateInput() {
        // Because || short-circuits, checkNotEmpty is not even called for a cleared box; the outer
        // negation turns a failed check into an early false.
        if (!(!bundleIdCheckBox.isSelected() || checkNotEmpty(LauncherWizard.MACOS_OPTIONS, bundleIdField,
                Messages2.message("launcher.wizard.screen.macos.bundleId.required.message", "Please enter the custom macOS bundle identifier"))))
            return false;
        if (!(!entitlementsCheckBox.isSelected() || checkNotEmpty(LauncherWizard.MACOS_OPTIONS, entitlementsField,
                Messages2.message("launcher.wizard.screen.macos.entitlements.required.message", "Please enter the macOS entitlements file"))))
            return false;
        if (!(!applicationCategoryCheckBox.isSelected() || checkNotEmpty(LauncherWizard.MACOS_OPTIONS, applicationCategoryField,
                Messages2.message("launcher.wizard.screen.macos.applicationCategory.required.message", "Please enter the macOS application category"))))
            return false;
        return super.validateInput();
    }

    protected void createComponents() {
        super.createComponents();

        executableNameCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.macos.customExecutableName.label", "Custom executable name:"));
        // Only this field is given the showI18nVariables client property; the other fields are
        // plain TextFields.
        executableNameField = new TextField();
        executableNameField.putClientProperty("showI18nVariables", Boolean.TRUE);

        bundleIdCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.macos.bundleId.label", "Custom bundle identifier:"));
        bundleIdCheckBox.setName(CUSTOM_BUNDLE_ID_CHECK_BOX);
        // bindToCheckBox is given the new TextField and its result is kept as the field, so the
        // name set next lands on the bound component.
        bundleIdField = BorderUtil.bindToCheckBox(new TextField(), bundleIdCheckBox);
        bundleIdField.setName(BUNDLE_ID_TEXT_FIELD);

        entitlementsCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.macos.entitlements.label", "Entitlements file:"));
        entitlementsCheckBox.setName(ENTITLEMENTS_CHECK_BOX);
        entitlementsField = BorderUtil.bindToCheckBox(new TextField(), entitlementsCheckBox);
        entitlementsField.setName(ENTITLEMENTS_TEXT_FIELD);
        // The browse button is bound to the same check box as the entitlements field.
        entitlementsChooserButton = BorderUtil.bindToCheckBox(FileChooserDialogs.createBrowseButton(), entitlementsCheckBox);

        applicationCategoryCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.macos.applicationCategory.label", "Application category:"));
        applicationCategoryCheckBox.setName(ADD_APPLICATION_CATEGORY_CHECK_BOX);
        applicationCategoryField = BorderUtil.bindToCheckBox(new TextField(), applicationCategoryCheckBox);
        applicationCategoryField.setName(APPLICATION_CATEGORY_TEXT_FIELD);

        plistFragmentLabel = new JLabel();
        // The editor is built with the wizard's project from getPlatformContext().
        plistEditor = new VariableTextPanel(getPlatformContext(), null);
        // The associations list receives this page.
        staticAssociationsEditor = new StaticAssociationsList(this);
    }

    protected void addListeners() {
        super.addListeners();
        // The button is created in createComponents; clicking it opens chooseEntitlementsFile.
        entitlementsChooserButton.addActionListener(e -> chooseEntitlementsFile());
    }

    private void chooseEntitlementsFile() {
        // chooseFile starts in the page's last directory and takes the wizard as parent; null
        // means no file was chosen, and then the field is left untouched.
        File selectedFile = FileChooserDialogs.chooseFile(getWizard(), getLastDirectory(), Messages2.message("launcher.wizard.screen.macos.entitlementsChooser.title", "Choose Entitlements File"), null, null);
        if (selectedFile != null) {
            // Choosing /work/app.entitlements stores /work as the last directory for the next
            // chooser and puts the full path into the field.
            setLastDirectory(selectedFile.getParentFile());
            entitlementsField.setText(selectedFile.getPath());
        }
    }

    protected JPanel createContentPanel() {
        // One growing column with wrap puts each section on its own row; only the associations
        // section has pushy, so it takes any extra height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(createBundleOverridesPanel(), "growx");
        panel.add(createPlistPanel(), "growx");
        panel.add(createStaticAssociationsPanel(), "grow, pushy");
        return panel;
    }

    /**
     * Each check box is added with its description by LayoutHelper and followed by its field,
     * which takes growx in the growing second column.
     */
    private JPanel createBundleOverridesPanel() {
        JPanel panel = createTitledPanel(Messages2.message("launcher.wizard.screen.macos.applicationBundle.panel.title",
                "Application Bundle Overrides"), new MigLayout("insets 0, wrap", "[][grow]"));

        // The third argument fills the example's placeholder with the compiler variable for the
        // full name, and format then inserts that example into the description's {0} placeholder.
        String exampleExecutableName = Messages2.message("launcher.wizard.screen.macos.customExecutableName.exampleValue",
                "Launcher for {0,comment:application full name}", "${compiler:sys.fullName}");
        String customExecutableNameDescription = Messages2.buildHtml(
                "launcher.wizard.screen.macos.customExecutableName.description",
                "The application bundle name to be used for macOS media files. Bundle names on macOS are shown in the Finder and are localizable. By default, the generated application bundle for a GUI application uses the \"Executable name\" property from the \"Executable info\" step of the launcher wizard which may be suitable for Windows and Linux, but too short for macOS" +
                        "<p>For example, the executable name could be set to <tt>$'{'i18n:myLauncherName($'{'compiler:sys.fullName})}</tt> where <tt>myLauncherName</tt> is an i18n message with value \"{0,comment:example i18n message value}\".</p>"
        ).format(exampleExecutableName);
        LayoutHelper.addWithDescription(executableNameCheckBox, panel, customExecutableNameDescription);

        // The executable name field is tied to its check box here rather than in createComponents,
        // and decorate wraps it before it is added.
        panel.add(decorate(BorderUtil.bindToCheckBox(executableNameField, executableNameCheckBox)), "growx");


        String bundleIdDescription = Messages2.html("launcher.wizard.screen.macos.bundleId.description",
                "This value will be written to the <tt>CFBundleIdentifier</tt> key of the <tt>Info.plist</tt> file." +
                        "<p>This string must be a uniform type identifier (UTI) that contains only alphanumeric (A-Z," +
                        " a-z, 0-9), hyphen (-), and period (.) characters." +
                        "</p><p>Explicit control over this string can can be useful if you need to refer to the launcher" +
                        " from outside install4j. If no custom identifier is selected, install4j will generate one based on the" +
                        " application ID and the launcher ID.</p>");
        LayoutHelper.addWithDescription(bundleIdCheckBox, panel, bundleIdDescription);

        panel.add(decorate(bundleIdField), "growx");

        String entitlementsDescription = Messages2.html("launcher.wizard.screen.macos.entitlements.description",
                "For sandboxing a single bundle archive for the App Store or for certain capabilities such as iCloud storage or push notifications, an <a href=\"https://developer.apple.com/documentation/bundleresources/entitlements\">entitlements file</a> specifies the required permissions." +
                        "<p>For installers, an entitlements file is only effective if you select the \"Sign installed launchers\" check box on the \"Installer Options\" step of the media wizard.</p>");

        LayoutHelper.addWithDescription(entitlementsCheckBox, panel, entitlementsDescription);

        // The decorated entitlements field and the browse button are combined into one component
        // that spans the growing cell.
        panel.add(FileChooserDialogs.withBrowseButton(decorate(entitlementsField), entitlementsChooserButton), "growx");
        String applicationCategoryDescription = Messages2.html("launcher.wizard.screen.macos.applicationCategory.description",
                "For deployment to the App Store, setting the application category is required." +
                        "<p> This will set the <tt>LSApplicationCategoryType</tt>" +
                        " key in the <tt>Info.plist</tt> file. Possible values are listed <a href=\"" +
                        "https://developer.apple.com/documentation/bundleresources/information_property_list/lsapplicationcategorytype\">here</a>.</p>"
        );
        LayoutHelper.addWithDescription(applicationCategoryCheckBox, panel, applicationCategoryDescription);
        panel.add(decorate(applicationCategoryField), "growx");
        return panel;
    }

    private JPanel createPlistPanel() {
        JPanel panel = BorderUtil.createSectionPanel(Messages2.message("launcher.wizard.screen.macos.plist.panel.title", "Customize Plist File"),
                Messages2.html("launcher.wizard.screen.macos.plist.description", "On macOS, you might want to add additional elements to the <tt>Info.plist</tt> file of your application bundle or the plist file of your launch daemon in order to customize its behavior in ways that are not directly supported by install4j."));
        // The section panel gets a two-column layout: the label set by reload, then the editor in
        // the growing column.
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(plistFragmentLabel);
        panel.add(plistEditor, "growx");
        return panel;
    }

    private JPanel createStaticAssociationsPanel() {
        // The two action names fill the {0} and {1} placeholders of the description.
        JPanel panel = BorderUtil.createSectionPanel(Messages2.message("launcher.wizard.screen.macos.staticAssociations.panel.title", "Compile-Time File Associations and URL handlers"),
                Messages2.buildHtml("launcher.wizard.screen.macos.staticAssociations.description",
                        "File associations and URL handlers are available for archives and installers on macOS and must be configured for the launcher because they are implemented in the Info.plist file." +
                                "<p> " +
                                "Actions of type \"{0,comment:action name}\" and \"{1,comment:action name}\" that are configured for the installer on the \"Installer->Screens &amp; Actions\" step have no effect on macOS because the contents of the Info.plist cannot be modified after code signing." +
                                "</p>")
                        .format(CreateFileAssociationActionBeanInfo.NAME, UrlHandlerActionBeanInfo.NAME)
        );
        // Both the column and the row grow, so the associations list fills the section, and
        // createContentPanel lets this section take spare height.
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]", "[grow]"));
        panel.add(staticAssociationsEditor, "grow");
        return panel;
    }

    /**
     * Casts the wizard to LauncherWizard, as getLauncherConfig does, and returns its project;
     * createComponents passes it to the plist editor.
     */
    protected ProjectFrame getPlatformContext() {
        return ((LauncherWizard) getWizard()).getProject();
    }

    /**
     * Source and target of every value this page loads and saves; loadSettings treats a null
     * result as nothing to load.
     */
    private Launcher getLauncherConfig() {
        return ((LauncherWizard) getWizard()).getLauncher();
    }
}
