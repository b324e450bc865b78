/*
 * Edits one MergedProject entry for a MergedProjectSelector. The caller passes the entry to
 * loadMergedProject, which copies its values into the file field, the name field and four merge
 * check boxes, and then shows the dialog. On OK, doOk checks the inputs in a fixed order: path
 * present, file exists, not the current project, no merge cycle, name present. Only when all of
 * these pass does it write the values back into the entry and set dirty if any property actually
 * changed. The browse button loads the chosen project to fill in its full name, and showing the
 * dialog resets dirty and sets the add or edit title.
 */
package com.install4j.mergedprojects;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.HelpLinks;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.SectionLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.MergedProject;
import com.install4j.log.compile.BundleLocator;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.GeneralScreen;
import com.install4j.c.e.dialogs.FileChoosers;
import com.install4j.c.e.jresearch.ApplicationInfoView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MergedProjectDialog extends BaseDialog {
    private static final String HELP_ID = "install4j.concepts.mergedProjects";

    /**
     * Passed as the extension filter to the file chooser in browseProjectFile, so the chooser
     * offers .install4j files.
     */
    private static final String[] projectFileExtensions = new String[] {"install4j"};
    /**
     * Component names assigned to the two text fields in setupControls; they are public so code
     * elsewhere can use the same names the fields carry.
     */
    public static final String nameFieldName = "nameTextField";
    public static final String projectFileFieldName = "projectFileTextField";

    private MergedProjectSelector owner;
    /**
     * The entry being edited. It is set by loadMergedProject and written to only in doOk, so
     * loadMergedProject must run before OK is pressed.
     */
    private MergedProject mergedProject;
    private TextField projectFileField;
    private JButton browseButton;
    private TextField nameField;
    private JCheckBox mergeFilesBox;
    private JCheckBox mergeLaunchersBox;
    private JCheckBox mergeInstallerAppsBox;
    private JCheckBox mergeStylesBox;
    /**
     * True after the last OK changed at least one property of mergedProject, and cleared each time
     * the dialog is shown; callers read it through isDirty.
     */
    private boolean dirty;

    public MergedProjectDialog(MergedProjectSelector mergedProjectSelector) {
        // The dialog's parent is the project frame of the selector's parent view, which is the
        // same frame that getEditorFrame returns.
        super(mergedProjectSelector.getParentView().getFrame());
        this.owner = mergedProjectSelector;
        initDialog();
    }

    @Override
    public void actionPerformed( ActionEvent event) {
        // The base class handles its own buttons first, and only the browse button is handled
        // here.
        super.actionPerformed(event);
        if (event.getSource() == browseButton) {
            browseProjectFile();
        }
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getTitleText() {
        // An entry with no project file yet counts as new, so a freshly created empty entry gets
        // the add title and any entry loaded with a path gets the edit title.
        return mergedProject == null || mergedProject.getProjectFile().isEmpty()
                ? Messages2.message("mergedProjects.editDialog.add.title", "Add Merged Project")
                : Messages2.message("mergedProjects.editDialog.edit.title", "Edit Merged Project");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        projectFileField = new TextField();
        projectFileField.setName(projectFileFieldName);
        browseButton = FileChooserDialogs.createBrowseButton();
        nameField = new TextField();
        nameField.setName(nameFieldName);
        mergeFilesBox = new JCheckBox(Messages2.message("mergedProjects.editDialog.mergeFiles.label", "Files"));
        mergeLaunchersBox = new JCheckBox(Messages2.messageRef("launcher.section.title"));
        mergeInstallerAppsBox = new JCheckBox(Messages2.message("mergedProjects.editDialog.mergeInstallerApplications.label", "Installer applications"));
        mergeStylesBox = new JCheckBox(Messages2.message("mergedProjects.editDialog.mergeStyles.label", "Styles"));
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        browseButton.addActionListener(this);
    }

    @Override
    protected JComponent createCenterPanel() {
        // Uses two columns, with labels in the first and growing fields in the second; wrap starts
        // a new row after each pair, while section labels and check boxes span both columns.
        JPanel mainPanel = new JPanel(new MigLayout("wmax 400, insets 5, wrap", "[][grow]"));
        mainPanel.add(new SectionLabel(Messages2.message("mergedProjects.editDialog.mergedProject.title", "Merged Project")), "spanx, growx");
        mainPanel.add(new JLabel(Messages2.message("mergedProjects.editDialog.file.label", "File:")));
        mainPanel.add(FileChooserDialogs.createFieldWithButton(projectFileField, browseButton), "growx");
        mainPanel.add(new JLabel(Messages2.message("mergedProjects.editDialog.name.label", "Name:")));
        LayoutHelper.addTextField(nameField, "growx", mainPanel, nameHelpText());
        mainPanel.add(new SectionLabel(Messages2.message("mergedProjects.editDialog.mergeSettings.title", "Merge Settings")), "newline para, spanx, growx");
        LayoutHelper.addCheckBox(mergeFilesBox, "spanx", mainPanel, Messages2.html("mergedProjects.editDialog.mergeFiles.help", "If selected, all files from the <a href=\"install4j.concepts.files\">default file set</a> of the merged project will be merged into the default file set of the main project. Files from other file sets in the merged project will be merged to file sets with the same name in the main project.<br/>") + HelpLinks.createMoreLink(Messages2.message("mergedProjects.editDialog.fileMerging.more", "file merging"), HELP_ID));
        LayoutHelper.addCheckBox(mergeLaunchersBox, "spanx", mainPanel, Messages2.buildHtml("mergedProjects.editDialog.mergeLaunchers.help", "Merged launchers will only be added at compile time. They will not be displayed in the \"{0,comment:launcher section title}\" step of the main project.").format(Messages2.messageRef("launcher.section.title")));
        LayoutHelper.addCheckBox(mergeInstallerAppsBox, "spanx", mainPanel, Messages2.html("mergedProjects.editDialog.mergeInstallerApplications.help", "Merged custom installer applications will only be added at compile time. They will not be displayed in the \"Installer->Screens &amp; Actions\" step of the main project."));
        LayoutHelper.addCheckBox(mergeStylesBox, "spanx", mainPanel, Messages2.html("mergedProjects.editDialog.mergeStyles.help", "Merged styles can be selected for installer applications and screens in the \"Installer->Screens &amp; Actions\" step of the main project."));
        mainPanel.add(new HtmlLabel(Messages2.html("mergedProjects.editDialog.screensNote", "Screens and actions are not merged automatically. On the <b>Screens &amp; Actions step</b> you can merge single elements from merged projects such as screen groups or action groups at any point.")), "growx, spanx, newline para");
        return mainPanel;
    }

    @Override
    protected int getFrameWidth() {
        return -1;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setTitle(getTitleText());
            // Resetting here makes isDirty report only the result of this showing. The title is
            // set here because loadMergedProject may have swapped the entry since the last
            // showing.
            dirty = false;
        }
        super.setVisible(visible);
    }

    @Override
    protected void doOk() {
        // Each check below shows a warning, focuses the offending field and returns without
        // calling super.doOk, so the dialog stays open and mergedProject is left untouched.
        String projectFilePath = projectFileField.getText().trim();
        if (projectFilePath.isEmpty()) {
            AppUi.showMessage(this, Messages2.message("mergedProjects.editDialog.projectFile.missing.message", "Please select a project file."), null, JOptionPane.WARNING_MESSAGE);
            projectFileField.requestFocus();
            return;
        }
        // The typed path is resolved through BundleLocator with the entry as context, and the
        // existence test uses that resolved file, while the unresolved text is what gets stored.
        File projectFile = BundleLocator.resolveFile(projectFilePath, mergedProject);
        if (!projectFile.exists()) {
            AppUi.showMessage(this, Messages2.message("mergedProjects.editDialog.projectFile.notExists.message", "The project file does not exist."), null, JOptionPane.WARNING_MESSAGE);
            projectFileField.requestFocus();
            return;
        }
        File configFile = getEditorFrame().getConfig().getFile();
        // The self and cycle checks run only when the current project has a file, so an unsaved
        // project skips both.
        if (configFile != null) {
            try {
                File configFileCanon = configFile.getCanonicalFile();
                // Canonical files are compared so that different spellings of the same path, such
                // as a relative path or one that goes through '..', still match.
                if (projectFile.getCanonicalFile().equals(configFileCanon)) {
                    AppUi.showMessage(this, Messages2.message("mergedProjects.editDialog.selfMerge.message", "A project cannot be merged into itself."), null, JOptionPane.WARNING_MESSAGE);
                    projectFileField.requestFocus();
                    return;
                }
                // For example, if the current project is A and the selected project is B, B merges
                // C and C merges A, the search reaches A through C and the merge is refused.
                if (isCircularMerge(projectFile.getCanonicalFile(), configFileCanon)) {
                    AppUi.showMessage(this, Messages2.message("mergedProjects.editDialog.circularMerge.message", "The selected project already merges this project, directly or indirectly."), null, JOptionPane.WARNING_MESSAGE);
                    projectFileField.requestFocus();
                    return;
                }
            } catch (IOException iOException) {
                // If a canonical path cannot be obtained, the exception is only printed and
                // validation goes on to the name check.
                iOException.printStackTrace();
            }
        }
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            AppUi.showMessage(this, Messages2.message("mergedProjects.editDialog.name.missing.message", "Please enter a name for the merged project."), null, JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return;
        }
        // Only marks the dialog dirty if one of the setters actually changes a property
        PropertyChangeListener propertyChangeListener = event -> dirty = true;
        // The listener is attached only around the six setters and removed right after them, so
        // changes made to the entry elsewhere never affect dirty.
        mergedProject.addPropertyChangeListener(propertyChangeListener);
        mergedProject.setProjectFile(projectFilePath);
        mergedProject.setName(name);
        mergedProject.setMergeFiles(mergeFilesBox.isSelected());
        mergedProject.setMergeLaunchers(mergeLaunchersBox.isSelected());
        mergedProject.setMergeInstallerApplications(mergeInstallerAppsBox.isSelected());
        mergedProject.setMergeStyles(mergeStylesBox.isSelected());
        mergedProject.removePropertyChangeListener(propertyChangeListener);
        // This runs only after the values are stored, so the base class's OK handling sees the
        // entry already updated.
        super.doOk();
    }

    /**
     * Copies the entry into the controls. Call it before showing the dialog so that the title and
     * fields reflect the entry.
     */
    public void loadMergedProject(MergedProject mergedProject) {
        this.mergedProject = mergedProject;
        projectFileField.setText(mergedProject.getProjectFile());
        nameField.setText(mergedProject.getName(false));
        mergeFilesBox.setSelected(mergedProject.isMergeFiles());
        mergeLaunchersBox.setSelected(mergedProject.isMergeLaunchers());
        mergeInstallerAppsBox.setSelected(mergedProject.isMergeInstallerApplications());
        mergeStylesBox.setSelected(mergedProject.isMergeStyles());
    }

    public boolean isDirty() {
        return dirty;
    }

    // Follows the enabled merged projects of the target project transitively and reports whether
    // any of them is the current project; unreadable projects are skipped.
    private boolean isCircularMerge(File targetConfig, File currentConfig) {
        // Holds the paths of projects already loaded, so a project reached through several routes,
        // or a cycle that does not involve the current project, is read only once and the loop
        // ends.
        HashSet<String> visited = new HashSet<String>();
        // Used as a stack: removeLast takes the newest entry, so projects are explored depth
        // first.
        ArrayList<File> queue = new ArrayList<File>();
        queue.add(targetConfig);
        while (!queue.isEmpty()) {
            File current = queue.removeLast();
            // All paths here are canonical, because doOk passes the start file in canonical form
            // and every queued file is made canonical below, so one project maps to one path
            // string.
            if (!visited.add(current.getPath())) continue;
            try {
                Install4JConfig config = Install4JConfig.loadProject(current.getPath());
                for (MergedProject mp : config.getGeneralConfig().getMergedProjects().getEntries()) {
                    // Disabled entries are not followed, so a cycle that passes only through a
                    // disabled merge is allowed.
                    if (!mp.isEnabled()) continue;
                    // Made canonical so it can be compared with currentConfig, which doOk passes
                    // in canonical form.
                    File mpFile = new File(mp.resolveProjectFilePath()).getCanonicalFile();
                    if (mpFile.equals(currentConfig)) {
                        return true;
                    }
                    queue.add(mpFile);
                }
            } catch (Exception exception) {}
        }
        return false;
    }

    public ProjectFrame getEditorFrame() {
        // This is the same frame the dialog was parented to in the constructor.
        return owner.getParentView().getFrame();
    }

    private void browseProjectFile() {
        ProjectFrame mainFrame = getEditorFrame();
        File file = FileChoosers.chooseFile(mainFrame, mainFrame, Messages2.message("mergedProjects.editDialog.chooseFile.title", "Choose install4j project file"), projectFileExtensions, Messages2.message("mergedProjects.editDialog.chooseFile.filter", "install4j project files"));
        // The result is null when the chooser is cancelled, and the fields are then left as they
        // are.
        if (file != null) {
            String filePath = file.getPath();
            try {
                // The project is loaded before either field is set. A file that cannot be read
                // leaves both fields unchanged and only shows the error, while a readable one
                // replaces any typed name with the project's full name.
                Install4JConfig config = Install4JConfig.loadProject(filePath);
                nameField.setText(config.getGeneralConfig().getFullName(false));
                projectFileField.setText(filePath);
            } catch (Exception exception) {
                AppUi.showMessage(getEditorFrame(), Messages2.message("mergedProjects.errorReading.title", "Error reading project file"), Messages2.message("mergedProjects.editDialog.readError.message", "Could not read project file ''{0,comment:project file path}''", filePath), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private String nameHelpText() {
        // The placeholder in the help text is filled with the title of the application info view,
        // so the text names that step as it appears in the UI.
        return Messages2.buildHtml("mergedProjects.editDialog.name.help", "This name is displayed in the list of merged projects and is not used at runtime.<p>When you select a merged project, this text field is initialized with the full name of the merged project as configured on the \"{0,comment:application info step}\" step.</p>").format(GeneralScreen.getGeneralText(ApplicationInfoView.viewTitle));
    }
}
