/*
 * Wizard step that edits the project's localization settings: the principal language and its
 * custom localization file, a table of additional languages, and two options for the runtime
 * language-selection dialog. createComponents builds the widgets, layoutComponents places them,
 * and addListeners wires the combo box; load and commit use those widgets, so they must be built
 * first. load copies the project configuration into the widgets and binds the text field and
 * checkboxes to configuration getters and setters. commit registers the principal-language change
 * with the undo manager and saves the table. The enabled state of both checkboxes is recomputed on
 * every load and every modified() call.
 */
package com.install4j.c.e.jresearch;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.HelpLinks;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.c.e.dialogs.EditorCache;
import com.install4j.c.e.dialogs.LanguageComboBox;
import com.install4j.c.e.dialogs.TableFileCellEditor;
import com.install4j.language.selector.LanguageSelectorPanel;
import com.install4j.language.selector.ResourceFileChooser;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.c.e.g.a.variables.OverridePrincipalLanguageScreen;
import com.install4j.c.e.g.media.CustomizeDefaultsScreen;
import com.install4j.config.project.ProjectConfig;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.ValueSource;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class LanguagesPanel extends WizardStep implements TextEditorOwner {
    public static final String TITLE = Messages2.message("languages.view.title", "Languages");
    /**
     * Component names set on the file editor panel and the custom file text field in
     * createComponents.
     */
    public static final String GLOBAL_FILE_EDITOR_PANEL = "globalFileEditorPanel";
    public static final String CUSTOM_LOCALIZATION_FILE = "customLocalizationFile";
    private static final String HELP_TOPIC_ID = "install4j.concepts.localization";


    private LanguageComboBox principalLanguageCombo;
    // Suppresses the modification notice while the selection is set programmatically
    private boolean updatingCombo = false;
    /**
     * Combines customFileField with a file chooser; its text field also carries an "editorMemento"
     * client property that holds the selected principal language.
     */
    private TableFileCellEditor localizationFileEditor;
    private DescriptionLabel additionalInfoLabel;
    private LanguageSelectorPanel additionalLanguagesTable;
    private UndoCheckBox skipSelectionCheckBox;
    private UndoCheckBox principalOnlyCheckBox;
    private BoundTextField customFileField;

    public LanguagesPanel(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }


    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getHeaderText() {
        return Messages2.html("languages.header", "In this step, you can specify the languages that the generated installers should support. Your installers can have a fixed language or they can be multi-language installers.");
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);

        final ProjectConfig projectConfig = getFrame().getConfig().getGeneralConfig().getConfigState();
        final LanguageSetting languageSetting = projectConfig.getPrincipalLanguage();
        // The flag is raised around the programmatic selection so that the combo listener still
        // refreshes the memento but does not mark the step as modified just because it was loaded.
        updatingCombo = true;
        principalLanguageCombo.setSelectedItem(languageSetting.getLanguageEntry());
        updatingCombo = false;
        // Refreshes the memento explicitly, whether or not the selection fired the listener.
        updateEditorMemento();
        // The cast fixes the method reference's target type, so the field reads the resolved
        // custom file and writes back through setCustomLocalizationFile.
        customFileField.bind((ValueSource<String>) languageSetting::getResolvedCustomFile, languageSetting::setCustomLocalizationFile);
        additionalLanguagesTable.reloadElements(firstLoad);
        skipSelectionCheckBox.bindPrimitive((BooleanProperty<Boolean>) projectConfig::isSkipSelectionIfDetected, projectConfig::setSkipSelectionIfDetected);
        principalOnlyCheckBox.bindPrimitive((BooleanProperty<Boolean>) projectConfig::isSelectionInPrincipalLanguage, projectConfig::setSelectionInPrincipalLanguage);
        // Table contents and checkbox values may have changed during the reload, so the dependent
        // enabled states are recomputed last.
        updateEnabledStates();
    }

    @Override
    public void commit() {
        super.commit();
        final LanguageSetting languageSetting = getFrame().getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage();
        // The undo binding compares the stored language id with the combo's code. Its apply step
        // calls changePrincipalLanguage before setLanguageId, because that method checks against
        // the current principal language and moves the old one into the table; reversing the order
        // would make it return early and drop the old custom file.
        getFrame().getUndoManager().bindSelector(ValueSource.ofPrimitive(languageSetting::getLanguageId), newLanguage -> {
            changePrincipalLanguage(newLanguage);
            languageSetting.setLanguageId(newLanguage);
        }, () -> principalLanguageCombo.getSelectedLanguage().getCode(), newLanguage -> principalLanguageCombo.setSelectedItem(LanguageRegistry.getInstance().getLanguage(newLanguage)),
                this, principalLanguageCombo, UndoBinder.formatChangedMessage(Messages2.message("languages.principal.undo.subject", "Principal language")));
        additionalLanguagesTable.saveElements();
    }

    // Takes over the custom file of the new principal language from the additional languages
    // and moves the previous principal language with its custom file into them
    private void changePrincipalLanguage(String newLanguage) {
        final LanguageSetting languageSetting = getProjectConfig().getGeneralConfig().getConfigState().getPrincipalLanguage();
        // Choosing the same language again changes nothing.
        if (languageSetting.getLanguageEntry().getCode().equals(newLanguage)) {
            return;
        }
        // Read before the setting's custom file is overwritten below.
        final String previousFile = languageSetting.getResolvedCustomFile(false);
        // Only the first table row with the new language id is used. Its custom file moves to the
        // principal setting and the row is removed, because a language cannot be both principal
        // and additional; with no such row, the principal custom file is cleared.
        additionalLanguagesTable.getElements().stream().filter(languageTableRow -> languageTableRow.getResource().getLanguageId().equals(newLanguage)).findFirst().ifPresentOrElse(existing -> {
            final String existingFile = existing.getResource().getResolvedCustomFile(false);
            customFileField.setText(existingFile);
            languageSetting.setCustomLocalizationFile(existingFile);
            additionalLanguagesTable.setSelectedElement(existing);
            additionalLanguagesTable.removeSelectedRows();
        }, () -> {
            customFileField.setText("");
            languageSetting.setCustomLocalizationFile("");
        });
        // Example: the principal is en with file a, and the table has a de row with file b.
        // Switching to de gives the principal file b, removes the de row and adds en with file a.
        // If en had no custom file, it is not added to the table.
        if (!previousFile.isEmpty()) {
            // The setting's language entry is still the old language here, because commit changes
            // the id only after this method returns.
            additionalLanguagesTable.addLanguage(languageSetting.getLanguageEntry(), previousFile);
        }
    }

    public LanguageRegistry.LanguageEntry getLanguageModel() {
        return principalLanguageCombo.getSelectedLanguage();
    }

    @Override
    public String getHelpTopic() {
        return HELP_TOPIC_ID;
    }

    @Override
    public void modified() {
        // Any edit, such as toggling the skip checkbox or changing the table, refreshes the
        // dependent enabled states.
        super.modified();
        updateEnabledStates();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        principalLanguageCombo = new LanguageComboBox();
        additionalInfoLabel = new DescriptionLabel();
        additionalInfoLabel.setText(Messages2.message("languages.additional.info", "If you define additional languages, the installer will ask the user to choose a language with the default selection set according to the system locale."));
        additionalLanguagesTable = new LanguageSelectorPanel(this);
        skipSelectionCheckBox = new UndoCheckBox(Messages2.message("languages.skipSelection.label", "Skip language selection dialog if auto-detected locale matches a supported language"), this, getFrame());
        principalOnlyCheckBox = new UndoCheckBox(Messages2.message("languages.selectionInPrincipalLanguage.label", "Language selection always in principal language"), this, getFrame());

        ProjectFrame frame = getFrame();
        customFileField = new BoundTextField(this, frame);
        customFileField.setName(CUSTOM_LOCALIZATION_FILE);

        // The editor writes into customFileField and uses the I18N editor type for localization
        // resource files.
        localizationFileEditor = new TableFileCellEditor(customFileField, additionalLanguagesTable, null, frame, new ResourceFileChooser(frame), frame, this, EditorCache.EditorType.I18N);
        localizationFileEditor.getEditorComponent().setName(GLOBAL_FILE_EDITOR_PANEL);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        // Two columns, labels and a growing field column, with a new row after every second cell.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        add(new JLabel(Messages2.message("languages.principal.label", "Principal language:")));
        LayoutHelper.addWithHelp(principalLanguageCombo, this, getPrincipalHelpText());
        // The label text is also registered as the undo subject name for customFileField.
        add(new JLabel(UndoBinder.registerSubject(Messages2.message("languages.customLocalizationFile.label", "Custom localization file"), customFileField)));
        LayoutHelper.addWithHelp(localizationFileEditor.getEditorComponent(), "growx", this, Messages2.html("languages.customLocalizationFile.help", "With a custom localization, you can localize your own messages in actions and screens. Also, you can override the default messages in the <tt>$INSTALL4J_HOME/resource/messages</tt> directory.<br/>") +
                HelpLinks.createLink(Messages2.message("languages.localization.more", "localization"), "install4j.concepts.localization"));
        // Starts a new row spanning both columns, with paragraph spacing above it.
        add(new JLabel(Messages2.message("languages.additional.label", "Choose additional languages for the installer:")), "newline para, spanx");
        add(additionalLanguagesTable, "spanx, grow, pushy");
        add(additionalInfoLabel, "newline para, spanx, growx");
        // Both checkboxes span the row and are indented by the theme's indent gap to show they
        // depend on the table.
        LayoutHelper.addWithHelp(skipSelectionCheckBox, "newline unrel, spanx, gapleft " + Theme.indentGap(), this, Messages2.html("languages.skipSelection.help", "By default, the language selection dialog is always displayed if you add at least one additional language. If you select this option, the language selection dialog is only displayed if the installer cannot find a match between a supported language (either principal or additional language) and the auto-detected locale at runtime."));
        LayoutHelper.addWithHelp(principalOnlyCheckBox, "spanx, gapleft " + Theme.indentGap(), this, Messages2.html("languages.selectionInPrincipalLanguage.help", "By default, the language selection dialog is localized in the detected locale if possible. If you select this option, the language selection dialog is always localized in the principal language."));
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // The memento always follows the selection, but only user-driven changes count as
        // modifications; see updatingCombo.
        principalLanguageCombo.addActionListener(actionEvent -> {
            updateEditorMemento();
            if (!updatingCombo)
                modified();
        });
    }

    private void updateEnabledStates() {
        // Both options only matter when additional languages exist. The principal-only option is
        // also disabled while skip is checked: for example, with one additional language and skip
        // selected, skip is enabled but principal-only is not.
        final boolean enabled = !additionalLanguagesTable.isEmpty();
        skipSelectionCheckBox.setEnabled(enabled);
        principalOnlyCheckBox.setEnabled(enabled && !skipSelectionCheckBox.isSelected());
    }

    private void updateEditorMemento() {
        // Stores the selected language entry under the "editorMemento" key so the file editor can
        // use it.
        localizationFileEditor.getTextField().putClientProperty("editorMemento", principalLanguageCombo.getSelectedItem());
    }

    private String getPrincipalHelpText() {
        // The {0} placeholder is filled with the breadcrumb of the media wizard's
        // override-principal-language screen.
        return Messages2.buildText("languages.principal.help", "The principal language is the language that your installer defaults to if no other supported languages match the locale at runtime.<p>You can override the principal language for each <a href=\"install4j.concepts.mediaFiles\">media file</a> in the \"{0,comment:media wizard step}\" step of the media wizard. Also, you can override the principal language from the command line with the <a href=\"install4j.cli.compiler\">sys.languageId variable</a>.</p>")
                .format(CustomizeDefaultsScreen.breadcrumbOf(OverridePrincipalLanguageScreen.SUBJECT));
    }
}
