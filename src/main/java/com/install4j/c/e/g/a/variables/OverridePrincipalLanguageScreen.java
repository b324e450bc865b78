/*
 * Lets a media file keep the project's principal language or override it with a chosen language
 * and an optional custom localization file. Two grouped radio buttons choose the mode, and the
 * language combo box, file editor and their labels are enabled only in override mode. onDetach
 * copies the config's override flag and LanguageSetting into the controls, and save writes all
 * three values back. The combo box's current item is also kept as the "editorMemento" client
 * property on the file editor's text field.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.EditSession;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.media.Config;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.ProjectFrame;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.EditorCache;
import com.install4j.c.e.dialogs.FileTextCellEditor;
import com.install4j.c.e.dialogs.LanguageComboBox;
import com.install4j.c.e.dialogs.TableFileCellEditor;
import com.install4j.language.selector.ResourceFileChooser;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.settings.config.LanguageSetting;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class OverridePrincipalLanguageScreen extends BaseConfigScreen implements EditSession.Validator, TextEditorOwner {

    /**
     * The undo subject text also serves as this screen's display name.
     */
    public final static String SUBJECT = Messages2.messageRef("languages.principal.undo.subject");

    public static final String defaultButtonName = "defaultButton";
    public static final String overrideButtonName = "overrideButton";

    private final static String className = OverridePrincipalLanguageScreen.class.getName();

    private JRadioButton defaultRadio;
    private JRadioButton overrideRadio;
    private ButtonGroup buttonGroup;

    private JLabel principalLabel;
    private JLabel customFileLabel;
    private LanguageComboBox languageSelector;
    private FileTextCellEditor languageEditor;

    public OverridePrincipalLanguageScreen(MediaFileWizard frame) {
        super(frame, className);
        onRefresh();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Either radio only refreshes the enabled state; other events are passed on to the base
        // class.
        if (source == defaultRadio || source == overrideRadio) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        // The group's model is selected directly, so exactly one radio is on, matching the
        // config's override flag.
        buttonGroup.setSelected(config.isOverridePrincipalLanguage() ? overrideRadio.getModel() : defaultRadio.getModel(), true);
        LanguageSetting languageSetting = config.getLanguageSetting();
        languageSelector.setSelectedItem(languageSetting.getLanguageEntry());
        // The field shows the resolved custom file path from the language setting, and save stores
        // that text back trimmed.
        languageEditor.getTextField().setText(languageSetting.getResolvedCustomFile(false));

        // This runs after the combo box has been set, so the memento holds the loaded language and
        // not the previous one.
        updateEditorMemento();

        updateEnabledState();
    }

    public void save() {
        Config config = getContext().getConfig();
        // The language id and custom file are written even when the default radio is selected;
        // only the flag decides whether they apply.
        config.setOverridePrincipalLanguage(overrideRadio.isSelected());
        LanguageSetting languageSetting = config.getLanguageSetting();
        languageSetting.setCustomLocalizationFile(languageEditor.getTextField().getText().trim());
        // The stored id is the code of the combo box's selected language.
        languageSetting.setLanguageId(languageSelector.getSelectedLanguage().getCode());
    }

    public String getDisplayName() {
        return SUBJECT;
    }

    protected String getTitle() {
        return Messages2.text("media.wizard.screen.language.title", "Override principal language for installer messages");
    }

    protected void createComponents() {
        super.createComponents();
        defaultRadio = new JRadioButton(Messages2.text("media.wizard.screen.language.useDefault.label", "Use project default"));
        defaultRadio.setName(defaultButtonName);
        overrideRadio = new JRadioButton(Messages2.text("media.wizard.screen.language.override.label", "Override principal language settings"));
        overrideRadio.setName(overrideButtonName);
        buttonGroup = new ButtonGroup();
        buttonGroup.add(defaultRadio);
        buttonGroup.add(overrideRadio);

        principalLabel = new JLabel(Messages2.messageRef("languages.principal.label"));
        customFileLabel = new JLabel(Messages2.text("media.wizard.screen.language.customLocalizationFile.label", "Custom localization file:"));

        languageSelector = new LanguageComboBox();

        ProjectFrame frame = getFrame();
        // The text field is wrapped in a TableFileCellEditor that uses a ResourceFileChooser on
        // the project frame for picking the file, and is tagged as an I18N editor.
        languageEditor = new TableFileCellEditor(new TextField(), this, null, frame, new ResourceFileChooser(frame), frame, this, EditorCache.EditorType.I18N);
    }

    public boolean validate(EditSession inputChecker, String name, Object owner) {
        // Accepts every value, so the edit session never rejects input coming from this screen.
        return true;
    }

    protected void addListeners() {
        super.addListeners();
        defaultRadio.addActionListener(this);
        overrideRadio.addActionListener(this);
        // Every action on the combo box refreshes the memento, so it follows the user's language
        // choice as well as what onDetach loads.
        languageSelector.addActionListener(e -> updateEditorMemento());
    }

    private void updateEditorMemento() {
        // The combo box's selected item, not a code or name, is stored under the "editorMemento"
        // client property of the file editor's text field.
        languageEditor.getTextField().putClientProperty("editorMemento", languageSelector.getSelectedItem());
    }

    protected JPanel createContentPanel() {
        // Two columns: labels in the first column, and the combo box and file editor filling the
        // growing second column; full-width rows use spanx.
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        p.add(new HtmlLabel(Messages2.html("media.wizard.screen.language.description", "In this step you can override the default <a href=\"install4j.concepts.localization\">principal language settings</a> for the project.")), "spanx, growx, wrap para");
        p.add(defaultRadio, "spanx");
        p.add(overrideRadio, "spanx");

        // Labels are indented by indentGap so they sit under the override radio.
        p.add(principalLabel, "gapleft " + indentGap);
        p.add(languageSelector, "growx");
        p.add(customFileLabel, "gapleft " + indentGap);
        p.add(languageEditor.getEditorComponent(), "growx");

        p.add(new HtmlLabel(Messages2.buildText("media.wizard.screen.language.variable.description",
                        "To override the language externally, you can define the variable <tt>{0,comment:variable name}</tt> with the desired two-letter ISO code.")
                        .format("sys.languageId")),
                "newline para, spanx, growx");
        return p;
    }

    private void updateEnabledState() {
        // The radios themselves stay enabled; only the language controls and their labels follow
        // the override mode.
        boolean enable = overrideRadio.isSelected();
        languageSelector.setEnabled(enable);
        languageEditor.getTextField().setEnabled(enable);
        principalLabel.setEnabled(enable);
        customFileLabel.setEnabled(enable);
    }

    public void writeHtml(PrintWriter pw, Config config) {
        String html;
        // In override mode the report shows the HTML-escaped language name, otherwise an unchecked
        // checkbox; the custom localization file is not reported.
        if (config.isOverridePrincipalLanguage()) {
            html = HtmlUtil.escape(config.getLanguageSetting().getLanguageEntry().getName());
        } else {
            html = HtmlReportExporter.checkboxHtml(false);
        }
        HtmlReportExporter.writeKeyValueTable(pw, new String[][]{{Messages2.text("media.wizard.screen.language.export.label", "Override principal language"), html}});
    }

}
