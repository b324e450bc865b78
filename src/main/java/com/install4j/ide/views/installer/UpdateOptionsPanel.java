/*
 * Edits how generated installers behave on updates. It covers the project's application ID, with
 * manual editing and random regeneration, and the installer type, where an add-on installer needs
 * a target application ID. load binds the ID field to the ApplicationConfig and the type selector
 * and add-on field to the InstallerGui. addListeners links enabled states and wires the regenerate
 * and chooser buttons. validateInput rejects an add-on type with a blank target ID. The target ID
 * can be typed or read from another project file picked with a file chooser.
 */
package com.install4j.ide.views.installer;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.install4j.AppUi;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.InstallerGui;
import com.install4j.config.InstallerType;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.config.settings.GeneralSettings;
import com.install4j.build.Install4jFileFilter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ui.sections.WizardStep;
import com.install4j.runtime.filechooser.FileChooser;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UpdateOptionsPanel extends WizardStep {
    public final static String title = Messages2.message("update.options.view.title", "Update Options");
    public static final String titleId = InstallerSection.translate(title);
    private static final String helpTopic = "install4j.installers.updates";

    public static final String editIdCheckboxName = "editIdCheckbox";
    public static final String idTextFieldName = "idTextField";
    public static final String addOnAppIdTextFieldName = "addOnAppIdTextField";

    private BoundTextField idTextField;
    private JCheckBox editIdCheckbox;
    private JButton regenerateButton;
    private BoundTextField addOnAppIdTextField;
    private JButton chooseBaseProjectButton;
    private UndoEnumRadioButtons<InstallerType> installerTypeSelector;

    public UpdateOptionsPanel(ProjectFrame pFrame, boolean pAdvanced) {
        super(pFrame, pAdvanced);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("update.options.header", "In this step, you can choose how the generated installers should perform during an update. Different installer types allow you to handle different update scenarios.");
    }

    @Override
    protected void load(boolean pForce) {
        super.load(pForce);

        // The application ID belongs to the ApplicationConfig, while the installer type and the
        // add-on target ID belong to the InstallerGui.
        ApplicationConfig applicationConfig = getApplicationConfig();
        idTextField.bind(applicationConfig::getApplicationId, applicationConfig::setApplicationId);
        final InstallerGui installerGui = getProjectConfig().getInstallerGui();
        installerTypeSelector.bindPrimitive(installerGui::getInstallerType, installerGui::setInstallerType);
        addOnAppIdTextField.bind(installerGui::getAddOnAppId, installerGui::setAddOnAppId);
    }

    @Override
    public boolean validateInput() {
        final InstallerGui installerGui = getProjectConfig().getInstallerGui();
        if (installerGui.getInstallerType() == InstallerType.ADD_ON) {
            // Trimming makes a whitespace-only ID such as "  " count as missing. For the regular
            // type the add-on ID is not checked at all.
            if (installerGui.getAddOnAppId(false).trim().isEmpty()) {
                lateInit();
                showValidationError(Messages2.message("update.options.addOn.targetApplicationId.missing.message", "Please choose a target application ID for the add-on installer."), addOnAppIdTextField);
                return false;
            }
        }
        return super.validateInput();
    }

    @Override
    public String getHelpTopic() {
        return helpTopic;
    }

    @Override
    protected boolean isOptional() {
        return false;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        ProjectFrame frame = getFrame();
        idTextField = new BoundTextField(this, frame);
        idTextField.setColumns(20);
        idTextField.setName(idTextFieldName);
        editIdCheckbox = new JCheckBox(Messages2.message("update.options.manuallyEditId.label", "Manually edit ID"));
        editIdCheckbox.setName(editIdCheckboxName);
        regenerateButton = new JButton(Messages2.message("update.options.regenerateId.label", "Regenerate ID"));
        addOnAppIdTextField = new BoundTextField(this, frame);
        addOnAppIdTextField.setName(addOnAppIdTextFieldName);
        addOnAppIdTextField.setColumns(20);
        // The chooser button comes from FileChooserDialogs; its action is attached in
        // addListeners.
        chooseBaseProjectButton = com.welneria.internal.gui.FileChooserDialogs.createChooserButton();
        // One radio button per InstallerType value, though only REGULAR and ADD_ON are placed in
        // createInstallerTypePanel.
        installerTypeSelector = new UndoEnumRadioButtons<>(InstallerType.values(), this, frame);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The chooser button is linked to the add-on text field rather than directly to the ADD_ON
        // radio button, forming a chain.
        BorderUtil.bindEnabled(addOnAppIdTextField, installerTypeSelector.getButton(InstallerType.ADD_ON));
        BorderUtil.bindEnabled(chooseBaseProjectButton, addOnAppIdTextField);
        // editIdCheckbox is a plain JCheckBox that load never binds, so its state is not written
        // to the project config by this code.
        BorderUtil.bindEnabled(idTextField, editIdCheckbox);
        // Only selecting the checkbox moves focus to the ID field; clearing it does nothing here.
        editIdCheckbox.addActionListener(event -> {
            if (editIdCheckbox.isSelected()) {
                idTextField.requestFocus();
            }
        });
        regenerateButton.addActionListener(event -> regenerateApplicationId());
        chooseBaseProjectButton.addActionListener(event -> chooseBaseProject());
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setupLayout();
        add(createApplicationIdPanel());
        add(createInstallerTypePanel());
    }

    private JPanel createApplicationIdPanel() {
        JPanel panel = createTitledPanel(Messages2.message("update.options.applicationId.label", "Application ID"));
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new DescriptionLabel(Messages2.text("update.options.applicationId.description", "The application ID is used to recognize a previous installation of the same project. You can change the application ID to create a new identity for this project.")), "growx, spanx, wrap unrel");
        // The label reuses the panel title's message key, and registerSubject names the ID field
        // for undo entries.
        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.messageRef("update.options.applicationId.label"), idTextField)), "newline para");
        // "split" puts the ID field and the regenerate button in one cell. "skip" below moves the
        // checkbox past the label column so it lines up under the field.
        panel.add(getFrame().decorate(idTextField), "split");
        panel.add(regenerateButton, "wrap");
        panel.add(editIdCheckbox, "skip");
        return panel;
    }

    private JPanel createInstallerTypePanel() {
        JPanel panel = createTitledPanel(Messages2.message("update.options.installerType.label", "Installer Type"));
        panel.setLayout(new MigLayout("insets 0, wrap", "[]"));
        installerTypeSelector.addButton(panel, InstallerType.REGULAR, null);
        // ADD_ON starts a new row with an unrelated gap. The next label is indented by
        // Theme.getIndent() and shares a cell with the add-on field, which has no right gap so the
        // chooser button sits directly beside it.
        installerTypeSelector.addButton(panel, InstallerType.ADD_ON, "newline unrel");
        panel.add(new JLabel(Messages2.message("update.options.addOn.forApplicationWithId.label", "For application with ID: ")), "split, gapleft " + Theme.getIndent());
        UndoBinder.setSubject(Messages2.message("update.options.addOn.subject", "Add-on application ID"), addOnAppIdTextField);
        panel.add(getFrame().decorate(addOnAppIdTextField), "gapright 0");


        LayoutHelper.addWithHelp(chooseBaseProjectButton, panel, Messages2.html("update.options.addOn.chooseBaseProject.tooltip", "Use the chooser button to select the install4j project file of the base installer. The application ID of the base installer will then be extracted."));
        return panel;
    }

    private void regenerateApplicationId() {
        // Regenerates only after explicit confirmation. The new random ID goes through the bound
        // field's setValue, and the frame is also marked modified.
        if (Dialogs.showChoice(getFrame(), Messages2.message("application.id.regenerate.title", "Regenerate application ID"), Messages2.text("application.id.regenerate.message", "If you change your project ID, generated installers won't be able\nto perform updates of earlier installations of this project.\n\nOnly regenerate the application ID if you start a different project,\nor if you want to prohibit updates to older installations.\n\nDo you really want to regenerate the application ID now?"), ConfirmChoice.NO, ConfirmChoice.YES, 3).isConfirmed()) {
            idTextField.setValue(getProjectConfig().getGeneralConfig().generateRandomId());
            getFrame().setModified(true);
        }
    }

    // Reads the application ID from another project file and uses it as the add-on target
    private void chooseBaseProject() {
        // Opens in the last directory stored in the general settings and filters for project
        // files. Cancelling does nothing. After a selection, the last directory is updated before
        // loading, so it changes even if reading the file fails.
        GeneralSettings settingsSection = ConfigDefaults.getInstance().getGeneralSettings();

        final File currentDir = new File(settingsSection.getLastDirectory());
        FileChooser chooser = FileChooser.create().parent(getFrame()).currentDirectory(currentDir).addFileFilter(new Install4jFileFilter())
                .title(Messages2.message("update.options.addOn.chooseBaseProject.title", "Search base {0,comment:product name} project file", "install4j"));
        if (chooser.select()) {
            File selectedFile = chooser.getSelectedFile();
            settingsSection.setLastDirectory(selectedFile.getParent());
            try {
                // An empty application ID leaves the add-on field unchanged and shows a message.
                // Any exception from loading or reading is reported as a read error instead of
                // being passed on.
                String foundAppId = Install4JConfig.loadProject(selectedFile.getPath()).getGeneralConfig().getApplicationId(false);
                if (foundAppId.isEmpty()) {
                    AppUi.showMessage(getFrame(), Messages2.message("update.options.addOn.noApplicationId.title", "No application ID found"),
                            Messages2.message("update.options.addOn.noApplicationId.message", "The project file ''{0,comment:project file path}'' has no application ID yet.\nPlease open and save it first.", selectedFile.getPath()),
                            2);
                } else {
                    addOnAppIdTextField.setValue(foundAppId);
                }

            } catch (Exception e1) {
                AppUi.showMessage(getFrame(), Messages2.messageRef("mergedProjects.errorReading.title"), Messages2.message("update.options.addOn.readError.message", "Could not read project file ''{0,comment:project file path}''", selectedFile.getPath()), 0);
            }
        }

    }


}
