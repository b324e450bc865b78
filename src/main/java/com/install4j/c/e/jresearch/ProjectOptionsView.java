/*
 * Shows a wizard step with three undoable check boxes that control how the project file is saved:
 * relative paths, backup copies and auto save. createComponents builds and names the boxes, and
 * layoutComponents places them in one titled panel with a help text for each. load binds each box
 * to a getter and setter pair on the general config of the frame. load dereferences the fields
 * that createComponents assigns, so it depends on createComponents having run first.
 */
package com.install4j.c.e.jresearch;

import com.welneria.internal.gui.LayoutHelper;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoCheckBox;
import com.install4j.config.ApplicationConfig;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectOptionsView extends WizardStep {
    /**
     * Static final, so the message is looked up once when the class is initialized and shared by
     * every instance.
     */
    public static final String viewTitle = Messages2.message("projectOptions.view.title", "Project Options", new Object[0]);

    /**
     * These names are applied with setName in createComponents and are public so other code can
     * find each check box by name.
     */
    public static final String allPathsRelativeCheckBoxName = "allPathsRelativeCheckBox";
    public static final String backupOnSaveCheckBoxName = "backupOnSaveCheckBox";
    public static final String autoSaveCheckBoxName = "autoSaveCheckBox";

    private UndoCheckBox allPathsRelativeCheckBox;
    private UndoCheckBox backupOnSaveCheckBox;
    private UndoCheckBox autoSaveCheckBox;

    public ProjectOptionsView(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getTitle() {
        return viewTitle;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("projectOptions.header",
                "In this step, you can configure a number of project options that are not related to the generated installers.");
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);

        ApplicationConfig applicationConfig = getFrame().getConfig().getGeneralConfig();
        // Each box reads its state from the getter and writes through the setter on the config
        // fetched above. Because load can run again, the bindings are renewed each time and follow
        // the config the frame currently holds.
        allPathsRelativeCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isAllPathsRelative, applicationConfig::setAllPathsRelative);
        backupOnSaveCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isBackupOnSave, applicationConfig::setBackupOnSave);
        autoSaveCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isAutoSave, applicationConfig::setAutoSave);
    }

    @Override
    protected boolean isResetAllowed() {
        // Returning false turns off the base step's reset for these options.
        return false;
    }

    @Override
    protected void createComponents() {
        // The base components are created first; the check box fields stay null until this method
        // runs.
        super.createComponents();

        allPathsRelativeCheckBox = new UndoCheckBox(Messages2.message("projectOptions.allPathsRelative.label",
                "Make all paths relative when saving the project file", new Object[0]), this, getFrame());
        allPathsRelativeCheckBox.setName(allPathsRelativeCheckBoxName);
        backupOnSaveCheckBox = new UndoCheckBox(Messages2.message("projectOptions.backupOnSave.label",
                "Create backup files when saving", new Object[0]), this, getFrame());
        backupOnSaveCheckBox.setName(backupOnSaveCheckBoxName);
        autoSaveCheckBox = new UndoCheckBox(Messages2.message("projectOptions.autoSave.label", "Auto save every 5 minutes",
                new Object[0]), this, getFrame());
        autoSaveCheckBox.setName(autoSaveCheckBoxName);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        setupLayout();
        add(createSavingPanel());
    }

    private JPanel createSavingPanel() {
        JPanel savingPanel = createTitledPanel(Messages2.message("projectOptions.saving.panel.title", "Saving Options", new Object[0]));
        // No insets, one growing column and a wrap after each cell, so every check box sits on its
        // own row across the panel width.
        savingPanel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));

        // addWithHelp pairs each box with its HTML help text; the order of these calls is the
        // order of the rows.
        LayoutHelper.addWithHelp(allPathsRelativeCheckBox, savingPanel,
                Messages2.html("projectOptions.allPathsRelative.help",
                "<p>If selected, install4j will try to convert all absolute paths  to relative paths when saving the project file. Relative paths are always interpreted <b>relative to the project file</b>.</p><p>If you save your project under a different path, all relative paths will be adjusted accordingly.</p><p>For cross platform usage of a single project file enabling this option is highly recommended, because file system roots are inherently incompatible across platforms.</p>"));
        LayoutHelper.addWithHelp(backupOnSaveCheckBox, savingPanel,
                Messages2.html("projectOptions.backupOnSave.help",
                "If selected, install4j will create a backup copy of existing project files by appending <tt>~</tt> to the file name."));
        LayoutHelper.addWithHelp(autoSaveCheckBox, savingPanel,
                Messages2.html("projectOptions.autoSave.help",
                "<p>If selected, install4j will save your project file every 5 minutes.</p><p>Note that if the project has never been saved before, no auto save operation will be attempted.</p>"));

        return savingPanel;
    }
}
