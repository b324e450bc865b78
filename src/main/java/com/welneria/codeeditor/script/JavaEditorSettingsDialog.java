/*
 * Lets the user view and change a completion editor's settings in titled sections for editor,
 * completion popup, formatting, problem levels and a JDK panel. Each time the dialog is shown,
 * setVisible copies the editor's current settings into the widgets. doOk checks the Eclipse
 * profile choice, writes every widget back into the same EditorSettings object, saves it, and then
 * hands over to the base dialog. The JDK panel is created by the editor and keeps its own state,
 * and its changes are reported to the optional Modifiable host rather than stored in
 * EditorSettings.
 */
package com.welneria.codeeditor.script;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.config.EditorConfig;
import com.welneria.codeeditor.keymap.EditorSettings;
import com.welneria.codeeditor.keymap.ProblemsLevel;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumCheckBoxList;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.util.Modifiable;

import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for the settings of the Java code editor.
 */
public class JavaEditorSettingsDialog<C extends EditorConfig> extends BaseDialog {

    /**
     * The preferred dialog width returned by getFrameWidth.
     */
    private static final int DEFAULT_WIDTH = 600;
    /**
     * The extension filter handed to the file chooser so that XML profile files are offered.
     */
    private static final String[] XML_EXTENSIONS = {".xml"};

    /**
     * Read in setVisible and written in doOk, and also the factory for the JDK panel.
     */
    private CompletionEditor<?, C> editor;
    /**
     * Notified through modified() only when the JDK panel reports changes on OK; it may be null,
     * which doOk checks.
     */
    private Modifiable host;
    private String helpId;
    /**
     * Supplied by editor.createJdkPanel. It is refreshed with apply() on show and queried with
     * isModified() on OK, independently of EditorSettings.
     */
    private com.welneria.codeeditor.jdk.AbstractJdkPanel formatter;
    private JSpinner tabSizeSpinner;
    private JCheckBox autoImportCheck;
    private JCheckBox insertStubsCheck;
    private JCheckBox suggestCheck;
    private JSpinner popupHeightSpinner;
    private JCheckBox eclipseProfileCheck;
    private JTextField profilePathField;
    private JButton browseButton;
    private JCheckBox formatBlockCheck;
    private EnumCheckBoxList<ProblemsLevel> problemTypes;
    /**
     * Static, so the folder of the last chosen profile is shared by all dialog instances while the
     * class is loaded.
     */
    private static File lastDirectory;

    public JavaEditorSettingsDialog(Window parent, CompletionEditor<?,C> editor,
            Modifiable host, String helpId) {
        super(parent);
        initialize(editor, host, helpId);
    }

    /**
     * Store the arguments and build the dialog.
     */
    private void initialize(CompletionEditor<?,C> editor, Modifiable host, String helpId) {
        this.editor = editor;
        this.host = host;
        this.helpId = helpId;
        initDialog();
    }

    /**
     * Return the context-sensitive help ID string.
     */
    @Override
    protected String getHelpId() {
        return helpId;
    }

    /**
     * Return the title of the dialog.
     */
    @Override
    protected String getTitleText() {
        return EditorMessages.message("java.editor.settings.title", "Java Editor Settings", new Object[0]);
    }

    /**
     * Create all of the controls needed to interact with the user.
     */
    @Override
    protected void setupControls() {
        super.setupControls();
        // The model allows tab sizes from 0 to 16 in steps of one; the starting value of 0 is
        // replaced by the editor's tab size in setVisible.
        tabSizeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 16, 1));
        autoImportCheck = new JCheckBox(EditorMessages.message("auto.import.classes.checkbox",
                "Auto-import classes during code completion", new Object[0]));
        insertStubsCheck = new JCheckBox(EditorMessages.message("insert.stubs.checkbox",
                "Insert method stubs when completing constructors for abstract classes", new Object[0]));
        suggestCheck = new JCheckBox(EditorMessages.message("suggest.as.you.type.checkbox",
                "Show suggestions as you type", new Object[0]));
        // The popup height is counted in entries, from 0 to 99. Because the maximum has two
        // digits, the spinner's text field is narrowed to two columns below.
        popupHeightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
        ((JSpinner.DefaultEditor) popupHeightSpinner.getEditor()).
                getTextField().setColumns(2);
        eclipseProfileCheck = new JCheckBox(EditorMessages.message("use.eclipse.profile.label",
                "Use Eclipse formatting profile", new Object[0]));
        // The Eclipse profile path can be typed in or filled by the browse button.
        profilePathField = new com.welneria.internal.gui.text.TextField();
        browseButton = FileChooserDialogs.createBrowseButton();
        formatBlockCheck = new JCheckBox(EditorMessages.message("format.block.on.closing.brace.checkbox",
                "Format block when entering a closing brace", new Object[0]));
        // The editor builds the JDK panel, with this dialog passed in, so its content depends on
        // the editor implementation.
        formatter = editor.createJdkPanel(this);
        // One checkbox is created for each ProblemsLevel constant, so a new level appears without
        // any change to the dialog.
        problemTypes = new EnumCheckBoxList<>(
                ProblemsLevel.values());
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // The chooser starts in lastDirectory, which is null until a profile has been chosen once.
        browseButton.addActionListener(event -> {
            File file = FileChooserDialogs.chooseFile(this, lastDirectory,
                    EditorMessages.message("choose.eclipse.profile.file.title", "Choose Eclipse XML Profile file",
                            new Object[0]),
                    XML_EXTENSIONS, EditorMessages.message("xml.files.label", "XML files", new Object[0]));
            // When no file is returned, both the field and the remembered folder stay unchanged.
            if (file != null) {
                // Remembering the parent folder means the next browse opens there, even from a new
                // dialog instance.
                lastDirectory = file.getParentFile();
                profilePathField.setText(file.getPath());
            }
        });
    }

    /**
     * Create the GUI components contained in the dialog.
     *
     * @return the panel to add to the base dialog's content pane
     */
    @Override
    protected JComponent createCenterPanel() {
        // A single column grows and fills the dialog width. Each "wrap" puts a section on its own
        // row, in the order editor, completion, formatting, problem levels and then the JDK panel.
        JPanel result = new JPanel(new MigLayout("insets 0", "[grow, fill]"));
        result.add(createEditorSettingsPanel(), "wrap");
        result.add(createCompletionPanel(), "wrap");
        result.add(createFormattingPanel(), "wrap");
        result.add(LayoutHelper.createTitledPanel(EditorMessages.message("display.code.problems.title",
                "Display Code Problems", new Object[0]), problemTypes), "wrap");
        result.add(formatter, "wrap");
        return result;
    }

    /**
     * Create a panel containing the general editor settings.
     *
     * @return the new panel
     */
    private JPanel createEditorSettingsPanel() {
        // Two columns: the label keeps its natural width and the spinner's column takes the
        // remaining space.
        JPanel result = new JPanel(new MigLayout("wrap, insets 0", "[][grow]"));
        result.add(new JLabel(EditorMessages.message("tab.size.label", "Tab size:", new Object[0])));
        result.add(tabSizeSpinner);
        BorderUtil.setTitledBorder(result, EditorMessages.message("editor.settings.title", "Editor Settings",
                new Object[0]));
        return result;
    }

    /**
     * Create a panel containing popup-specific settings.
     *
     * @return the new panel
     */
    private JPanel createCompletionPanel() {
        // Three checkbox rows, then a paragraph gap before the popup height row; "spanx" lets each
        // checkbox stretch across both columns.
        JPanel result = new JPanel(new MigLayout("wrap, insets 0",
                "[][]", "[][][]para[]"));
        result.add(autoImportCheck, "spanx");
        result.add(insertStubsCheck, "spanx");
        result.add(suggestCheck, "spanx");
        result.add(new JLabel(EditorMessages.message("popup.height.label", "Popup height:", new Object[0])));
        // "split" keeps the spinner and the "entries" label together in one cell of the same row.
        result.add(popupHeightSpinner, "split");
        result.add(new JLabel(EditorMessages.message("entries.label", "entries", new Object[0])), "wrap");
        BorderUtil.setTitledBorder(result, EditorMessages.message("code.completion.settings.title",
                "Code Completion Popup Settings", new Object[0]));
        return result;
    }

    /**
     * Create a panel containing format-specific settings.
     *
     * @return the new panel
     */
    private JPanel createFormattingPanel() {
        JPanel result = new JPanel(new MigLayout("wrap, insets 0", "[grow]"));
        // The checkbox is added together with HTML help text that explains how to export a profile
        // from several IDEs.
        LayoutHelper.addCheckBoxWithHelp(eclipseProfileCheck,
                result, EditorMessages.html("eclipse.profile.info",
                "Reformatting is done according to the Eclipse default Java formatting style.\n" +
                "<p>\n" +
                "If you would like to use custom formatting settings, you can <b>export a single Eclipse profile</b>\n" +
                "and specify the file below. Eclipse XML profile files are supported by Eclipse, IntelliJ IDEA\n" +
                "and the RedHat Java plugin of VS Code.\n" +
                "</p>\n" +
                "<ul>\n" +
                "<li>\n" +
                "    In the Eclipse IDE under \"Preferences->Java Code Style Formatter\", edit the profile and\n" +
                "    click on \"Export\" next to the profile name.\n" +
                "</li>\n" +
                "<li>\n" +
                "    In the IntelliJ IDEA settings under \"Editor->Code Style\", open the action menu next to the\n" +
                "    scheme and choose \"Export->Export Eclipse XML File\".\n" +
                "</li>\n" +
                "<li>\n" +
                "    In VS Code, if you use the RedHat Java plugin, the Eclipse XML file is the way formatting\n" +
                "    settings are configured, and you can use the same one as specified in the plugin settings.\n" +
                "</li>\n" +
                "</ul>\n" +
                "<p>\n" +
                "Note that if the file contains multiple profiles, the first one will be used.\n" +
                "</p>\n"));
        // The combined path field and browse button are indented under the profile checkbox by the
        // theme's indent gap.
        result.add(BorderUtil.bindEnabled(
                FileChooserDialogs.createFileField(profilePathField, browseButton),
                eclipseProfileCheck), "growx, gapleft " + Theme.indentGap());
        result.add(formatBlockCheck);
        BorderUtil.setTitledBorder(result, EditorMessages.message("formatting.settings.title",
                "Code Formatting Settings", new Object[0]));
        return result;
    }

    /**
     * Return the desired preferred width of the dialog.
     *
     * @return a constant integer value
     */
    @Override
    protected int getFrameWidth() {
        return DEFAULT_WIDTH;
    }

    /**
     * Return the desired preferred height of the dialog.
     *
     * @return -1
     */
    @Override
    protected int getFrameHeight() {
        return -1;
    }

    /**
     * Set the form fields to the current settings before displaying.
     *
     * @param visible whether to display or hide the form
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The JDK panel refreshes its own state first. The remaining fields are loaded from
            // EditorSettings, except the tab size, which is read from the editor itself.
            formatter.apply();
            EditorSettings editorSettings = editor.getEditorSettings();
            // doOk writes this value through EditorSettings.setTabSize, even though it is read
            // here from editor.getTabSize.
            tabSizeSpinner.setValue(editor.getTabSize());
            autoImportCheck.setSelected(editorSettings.isAutoImport());
            insertStubsCheck.setSelected(editorSettings.isInsertStubs());
            suggestCheck.setSelected(editorSettings.isSuggestAsYouType());
            popupHeightSpinner.setValue(editorSettings.getPopupHeight());
            eclipseProfileCheck.setSelected(editorSettings.isUseEclipseProfile());
            formatBlockCheck.setSelected(editorSettings.isFormatOnClosingBrace());
            profilePathField.setText(editorSettings.getEclipseProfilePath());
            problemTypes.setSelectedValues(editorSettings.getProblemLevels());
        }
        // Because the fields are reloaded on every show, edits dropped by closing without OK do
        // not reappear next time.
        super.setVisible(visible);
    }

    /**
     * Validate the input and store the settings.
     */
    @Override
    protected void doOk() {
        // When the profile option is ticked and the path is blank or only whitespace, OK is
        // refused: focus moves to the path field, a warning is shown, and nothing is stored
        // because super.doOk is never reached.
        if (eclipseProfileCheck.isSelected() && profilePathField.getText().isBlank()) {
            profilePathField.requestFocus();
            com.welneria.internal.InstallerApplication2.getInstance().showMessage(this,
                    EditorMessages.message("profile.empty.alert", "Please specify a profile file", new Object[0]),
                    null, JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The host hears only about JDK panel changes, and only when it is non-null; the
        // EditorSettings changes below are not reported through it.
        if (formatter.isModified() && host != null) {
            host.modified();
        }
        EditorSettings editorSettings = editor.getEditorSettings();
        // The spinner value is cast to Integer, which matches the integer SpinnerNumberModel
        // created in setupControls.
        editorSettings.setTabSize(((Integer) BorderUtil.getSpinnerValue(tabSizeSpinner)));
        editorSettings.setAutoImport(autoImportCheck.isSelected());
        editorSettings.setInsertStubs(insertStubsCheck.isSelected());
        editorSettings.setSuggestAsYouType(suggestCheck.isSelected());
        editorSettings.setPopupHeight(((Integer) BorderUtil.getSpinnerValue(popupHeightSpinner)));
        editorSettings.setUseEclipseProfile(eclipseProfileCheck.isSelected());
        // The path is stored even when the profile option is off, so it is still there if the
        // option is turned on later.
        editorSettings.setEclipseProfilePath(profilePathField.getText());
        editorSettings.setFormatOnClosingBrace(formatBlockCheck.isSelected());
        editorSettings.setProblemLevels(problemTypes.getSelectedValues());
        // All fields are written to the same settings object before a single save call, and only
        // then does super.doOk complete the dialog.
        editor.getEditorSettings().save();
        super.doOk();
    }
}
