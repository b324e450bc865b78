/*
 * Shows and edits the auto-update settings of one AutoUpdate entry: optional minimum and maximum
 * updatable versions, a set of per-language comment files, and a list of key-value attributes. The
 * constructor builds the widgets, lays them out and wires listeners; bindEntry then attaches an
 * entry, and every later action reads and writes that entry directly. The version checkboxes and
 * fields are bound through the undo framework. The two list settings are instead edited in modal
 * dialogs, written back as whole lists, and recorded as SelectorBase undo edits that also refresh
 * the count labels.
 */
package com.install4j.autoupdate.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beans.ExternalFile;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.c.e.dialogs.ValidationErrorListener;
import com.install4j.files.editor.localized.LocalizedFileDialog;
import com.install4j.c.e.g.media.CustomizeDefaultsScreen;
import com.install4j.c.e.g.a.variables.AutoUpdateOptionsScreen;
import com.install4j.entry.TableContext;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.ViewActivator;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.CustomAttribute;
import com.install4j.config.jre.AutoUpdate;
import com.install4j.config.jre.ReleaseNotesFile;
import com.install4j.runtime.beans.KeyValuePair;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that allows to edit settings for the auto-update feature.
 */
public class AutoUpdateSettingsPanel extends JPanel implements ActionListener {
    /**
     * Names assigned to the components with setName in createComponents, so each one can be looked
     * up by name.
     */
    public static final String MIN_VERSION_CHECKBOX_NAME = "minUpdatableVersionCheckBox";
    public static final String MIN_VERSION_FIELD_NAME = "minUpdatableVersionTextField";
    public static final String MAX_VERSION_CHECKBOX_NAME = "maxUpdatableVersionCheckBox";
    public static final String MAX_VERSION_FIELD_NAME = "maxUpdatableVersionTextField";
    public static final String CHOOSE_FILES_BUTTON_NAME = "chooseFilesWithCommentsButton";
    public static final String CHOOSE_ATTRIBUTES_BUTTON_NAME = "chooseAdditionalAttributesButton";

    /**
     * When true, both sections go into titled panels; when false, plain panels are used and a
     * paragraph gap separates them instead.
     */
    private boolean titled;
    private ValidationErrorListener validationReporter;
    private FrameProvider owner;
    private ViewSelectorItem context;
    private ChangeTarget undoManager;
    private TableContext resources;

    private UndoCheckBox minVersionCheckBox;
    private BoundTextField minVersionField;
    private UndoCheckBox maxVersionCheckBox;
    private BoundTextField maxVersionField;
    private JButton chooseFilesButton;
    private JLabel filesCountLabel;
    private JButton chooseAttributesButton;
    private JLabel attributesCountLabel;

    /**
     * Set by bindEntry; null until then, so the edit buttons and count labels must not be used
     * before an entry is bound.
     */
    private AutoUpdate updateEntry;
    /**
     * Both dialogs are created on first use and then reused for every later edit.
     */
    private LocalizedFileDialog commentFileDialog;
    private AttributesDialog attributesDialog;

    public AutoUpdateSettingsPanel(boolean titled, ValidationErrorListener validationReporter, FrameProvider owner, ViewSelectorItem context, ChangeTarget undoManager, TableContext resources) {
        this.titled = titled;
        this.validationReporter = validationReporter;
        this.owner = owner;
        this.context = context;
        this.undoManager = undoManager;
        this.resources = resources;
        // Components must exist before the layout adds them, and listeners are attached last, once
        // everything is in place.
        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Both checkboxes share one handler, because toggling either only changes which version
        // fields are enabled.
        Object source = event.getSource();
        if (source==minVersionCheckBox || source==maxVersionCheckBox) {
            updateEnabledState();
        } else if (source==chooseFilesButton) {
            editCommentFiles();
        } else if (source==chooseAttributesButton) {
            editAttributes();
        }
    }

    public void bindEntry(AutoUpdate updateEntry) {
        // A field's binding stays in place while its checkbox is off; unchecking only disables the
        // field and does not clear the stored version text.
        minVersionCheckBox.bindPrimitive(updateEntry::isUseMinUpdatableVersion, updateEntry::setUseMinUpdatableVersion);
        minVersionField.bind(updateEntry::getMinUpdatableVersionText, updateEntry::setMinUpdatableVersion);
        maxVersionCheckBox.bindPrimitive(updateEntry::isUseMaxUpdatableVersion, updateEntry::setUseMaxUpdatableVersion);
        maxVersionField.bind(updateEntry::getMaxUpdatableVersionText, updateEntry::setMaxUpdatableVersion);

        this.updateEntry = updateEntry;
        // Refreshes the derived UI state from the new entry, since the bindings above do not
        // update the enabled state or the count labels.
        updateEnabledState();
        updateCommentCountLabel();
        updateAttributeCountLabel();
    }

    /**
     * Checks the minimum first and stops at the first failure, so only one error is reported at a
     * time; if both checked fields are empty, only the minimum is flagged.
     */
    public boolean validateInput() {
        if (!validateField(minVersionField, minVersionCheckBox, Messages2.message("autoUpdate.panel.minVersion.missing.message", "Please enter the minimum updatable version"))) {
            return false;
        }
        if (!validateField(maxVersionField, maxVersionCheckBox, Messages2.message("autoUpdate.panel.maxVersion.missing.message", "Please enter the maximum updatable version"))) {
            return false;
        }
        return true;
    }

    private boolean validateField(JTextField textField, JCheckBox checkBox, String errorMessage) {
        // An unchecked field is never validated, and text made only of whitespace counts as empty.
        if (checkBox.isSelected()) {
            if (textField.getText().trim().isEmpty()) {
                validationReporter.validationError(errorMessage, textField);
                return false;
            }
        }
        return true;
    }

    private void createComponents() {
        minVersionCheckBox = new UndoCheckBox(Messages2.message("autoUpdate.panel.minVersion.checkBox.label", "Minimum updatable version:"), context, undoManager);
        minVersionCheckBox.setName(MIN_VERSION_CHECKBOX_NAME);
        minVersionField = new BoundTextField(30, context, undoManager);
        minVersionField.setName(MIN_VERSION_FIELD_NAME);
        maxVersionCheckBox = new UndoCheckBox(Messages2.message("autoUpdate.panel.maxVersion.checkBox.label", "Maximum updatable version:"), context, undoManager);
        maxVersionCheckBox.setName(MAX_VERSION_CHECKBOX_NAME);
        maxVersionField = new BoundTextField(30, context, undoManager);
        maxVersionField.setName(MAX_VERSION_FIELD_NAME);
        chooseFilesButton = new JButton(Messages2.messageRef("common.word.edit"));
        chooseFilesButton.setName(CHOOSE_FILES_BUTTON_NAME);
        filesCountLabel = BorderUtil.styleHintLabel(new JLabel());

        chooseAttributesButton = new JButton(Messages2.messageRef("common.word.edit"));
        chooseAttributesButton.setName(CHOOSE_ATTRIBUTES_BUTTON_NAME);
        attributesCountLabel = BorderUtil.styleHintLabel(new JLabel());
    }

    private void layoutComponents() {
        // One column that grows and fills, with wrap placing each added section on its own row.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][]"));
        add(createVersionPanel());
        add(createDetailsPanel(), titled ? "" : "newline para");
    }

    private JPanel createVersionPanel() {
        JPanel panel;
        if (titled) {
            panel = BorderUtil.createHelpTitledPanel(Messages2.message("autoUpdate.panel.versionRequirements.label", "Auto-Update Version Requirements"),
                    Messages2.buildHtml("autoUpdate.panel.versionRequirements.tooltip", "" +
                            "The minimum and maximum updatable versions control if updater applications of already installed applications should recognize the current version as a possible update." +
                            "<p>For example, if the installed version is 1.0 and a minimum updatable version of 2.0 is specified, the return value of <tt>UpdateDescriptor&#8203;.getPossibleUpdateEntry()</tt> will be <tt>null</tt> " +
                            "and the updater application will not detect a new version.</p>" +
                            "<p>The configured values are returned by <tt>UpdateDescriptorEntry&#8203;.getUpdatableVersionMin()</tt> and <tt>UpdateDescriptorEntry&#8203;.getUpdatableVersionMax()</tt>. " +
                            "They can be overridden for each media file in the \"{0,comment:media file wizard step}\" step of the media file wizard.</p>")
                            .format(CustomizeDefaultsScreen.breadcrumbOf(AutoUpdateOptionsScreen.TITLE))
            );
        } else {
            panel = new JPanel();
        }
        // wrap with two column specs breaks the row after every second component, so each checkbox
        // sits beside its field and only the field column grows.
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        UndoBinder.setSubject(Messages2.message("autoUpdate.panel.useMinVersion.subject", "Use minimum updatable version"), minVersionCheckBox);
        panel.add(minVersionCheckBox);
        UndoBinder.setSubject(Messages2.message("autoUpdate.panel.minVersion.label", "Minimum updatable version"), minVersionField);
        panel.add(resources.decorate(minVersionField, true));
        UndoBinder.setSubject(Messages2.message("autoUpdate.panel.useMaxVersion.subject", "Use maximum updatable version"), maxVersionCheckBox);
        panel.add(maxVersionCheckBox);
        UndoBinder.setSubject(Messages2.message("autoUpdate.panel.maxVersion.label", "Maximum updatable version"), maxVersionField);
        panel.add(resources.decorate(maxVersionField, true));
        return panel;
    }

    private JPanel createDetailsPanel() {
        JPanel panel;
        if (titled) {
            panel = BorderUtil.createTitledPanel(Messages2.message("autoUpdate.panel.additionalDetails.label", "Additional Details"));
        } else {
            panel = new JPanel();
        }

        // In the titled layout, an unrelated gap separates the files row from the attributes row.
        panel.setLayout(new MigLayout("insets 0", "[][grow]", titled ? "[][]unrel[][]" : "[][]"));
        panel.add(new JLabel(Messages2.message("autoUpdate.panel.filesWithComments.label", "Files with comments:")));
        // split 3 lets the button share its cell with the components that follow, including the
        // count label added just below.
        LayoutHelper.addWithHelp(chooseFilesButton, "split 3", panel,
                Messages2.buildHtml("autoUpdate.panel.filesWithComments.tooltip", "" +
                        "This setting allows you to embed an comment in text or HTML format in the update descriptor. You can configure a file for each <a href=\"install4j.concepts.localization\">configured language</a>. " +
                        "If you configure a comment file for at least the principal language, a hyperlink that shows the comment in the appropriate language will be added to the \"New version available\" screen in updaters that perform a version check." +
                        "<p>The comment in the user-selected language is returned by <tt>UpdateDescriptorEntry&#8203;.getComment()</tt>. " +
                        "Comment files can be overridden for each media file in the \"{0,comment:media file wizard step}\" step of the media file wizard.</p>" +
                        "<p>The files with comments must be <b>encoded in UTF-8</b>.</p>")
                        .format(CustomizeDefaultsScreen.breadcrumbOf(AutoUpdateOptionsScreen.TITLE))
        );
        panel.add(filesCountLabel);
        // No wrap is set on this layout, so the explicit newline is what starts the attributes
        // row.
        panel.add(new JLabel(Messages2.message("autoUpdate.panel.additionalAttributes.label", "Additional attributes:")), "newline");
        LayoutHelper.addWithHelp(chooseAttributesButton, "split 3", panel,
                Messages2.buildHtml("autoUpdate.panel.additionalAttributes.tooltip", "" +
                        "Additional attributes can be used for custom logic in updaters. Attributes are simple key-value pairs." +
                        "<p>The configured attributes are returned by <tt>UpdateDescriptorEntry&#8203;.getAdditionalAttribute(...)</tt>. " +
                        "They can be overridden for each media file in the \"{0,comment:media file wizard step}\" step of the media file wizard.</p>")
                        .format(CustomizeDefaultsScreen.breadcrumbOf(AutoUpdateOptionsScreen.TITLE))
        );
        panel.add(attributesCountLabel);
        return panel;
    }

    private void addListeners() {
        minVersionCheckBox.addActionListener(this);
        maxVersionCheckBox.addActionListener(this);
        chooseFilesButton.addActionListener(this);
        chooseAttributesButton.addActionListener(this);
    }

    private void updateEnabledState() {
        // Each field is enabled only while its checkbox is selected.
        minVersionField.setEnabled(minVersionCheckBox.isSelected());
        maxVersionField.setEnabled(maxVersionCheckBox.isSelected());
    }

    private void editCommentFiles() {
        if (commentFileDialog==null) {
            commentFileDialog = new LocalizedFileDialog(owner, resources, null, FileContentType.HTML, new CommentFileChooser(this, owner.getFrame()));
        }
        // previousFiles keeps the list as it was before the dialog opened, so it can serve as the
        // undo state.
        List<ReleaseNotesFile> previousFiles = updateEntry.getCommentFiles();
        Map<String, ExternalFile> files = toFileMap(previousFiles);
        // The result is later read back from this same map instance, which is the one handed to
        // the dialog here.
        commentFileDialog.setFiles(files);
        commentFileDialog.setVisible(true);

        // A canceled dialog, or one that made no change, leaves the entry untouched and records no
        // undo step.
        if (!commentFileDialog.isCanceled()) {
            if (commentFileDialog.isChanged()) {
                List<ReleaseNotesFile> updatedFiles = toFileEntries(files);
                updateEntry.setCommentFiles(updatedFiles);
                // The undo edit is recorded only when a view context exists; the entry itself is
                // updated either way.
                if (context!=null) {
                    undoManager.getUndoManager().addEdit(new CommentFilesChange(previousFiles, updatedFiles));
                }
            }
        }

        // Runs even after a cancel, so the label always reflects the entry's current list.
        updateCommentCountLabel();
    }

    private Map<String, ExternalFile> toFileMap(List<ReleaseNotesFile> entries) {
        // LinkedHashMap keeps the entries in their list order. If two entries share a language id,
        // the later one replaces the earlier.
        Map<String, ExternalFile> map = new LinkedHashMap<>();
        for (ReleaseNotesFile entry : entries) {
            map.put(entry.getLanguageId(), new ExternalFile(entry.getPath(false)));
        }
        return map;
    }

    private List<ReleaseNotesFile> toFileEntries(Map<String, ExternalFile> files) {
        // The config comes from the owner's frame and is given to each new ReleaseNotesFile.
        Install4JConfig config = owner.getFrame().getConfig();
        List<ReleaseNotesFile> entries = new ArrayList<>();
        // Builds one new entry per language, in map iteration order, from the language id and the
        // file path.
        for (Map.Entry<String, ExternalFile> entry : files.entrySet()) {
            ReleaseNotesFile fileEntry = new ReleaseNotesFile(config);
            fileEntry.setLanguageId(entry.getKey());
            fileEntry.setPath(entry.getValue().getPath());
            entries.add(fileEntry);
        }
        return entries;
    }

    private void editAttributes() {
        if (attributesDialog==null) {
            attributesDialog = new AttributesDialog(this, resources);
        }
        // Follows the same pattern as editCommentFiles: snapshot the old list, edit in the dialog,
        // then write a new list and record an undo edit only when the dialog was confirmed and
        // modified.
        List<CustomAttribute> previousAttributes = updateEntry.getCustomAttributes();
        attributesDialog.setPairs(toKeyValuePairs(previousAttributes));
        attributesDialog.setVisible(true);
        if (!attributesDialog.isCanceled()) {
            if (attributesDialog.isModified()) {
                List<CustomAttribute> updatedAttributes = toAttributeEntries(attributesDialog.getPairs());
                updateEntry.setCustomAttributes(updatedAttributes);
                if (context!=null) {
                    undoManager.getUndoManager().addEdit(new AttributesChange(previousAttributes, updatedAttributes));
                }
            }
        }

        updateAttributeCountLabel();
    }

    /**
     * Copies each key and value into a pair, in list order, to fill the dialog's table.
     */
    private List<KeyValuePair> toKeyValuePairs(List<CustomAttribute> attributes) {
        List<KeyValuePair> pairs = new ArrayList<>();
        for (CustomAttribute attribute : attributes) {
            pairs.add(new KeyValuePair(attribute.getKey(), attribute.getValue()));
        }
        return pairs;
    }

    /**
     * A new CustomAttribute is created for each pair, in the order of the pairs.
     */
    private List<CustomAttribute> toAttributeEntries(List<KeyValuePair> pairs) {
        // The config is taken from the owner's frame, as in toFileEntries.
        Install4JConfig config = owner.getFrame().getConfig();
        List<CustomAttribute> attributes = new ArrayList<>();
        for (KeyValuePair pair : pairs) {
            CustomAttribute fileEntry = new CustomAttribute(config);
            fileEntry.setKey(pair.getKey());
            fileEntry.setValue(pair.getValue());
            attributes.add(fileEntry);
        }
        return attributes;
    }

    private void updateCommentCountLabel() {
        List<ReleaseNotesFile> files = updateEntry.getCommentFiles();
        // The choice pattern selects the wording by count: 0 gives the no-files text, 1 the
        // singular text, and 3 matches 1< and yields the plural text with 3 inserted.
        filesCountLabel.setText(Messages2.message("autoUpdate.panel.filesWithComments.count.label", "[{0,choice,0#[No files]|1#[1 file]|1<[{0} files]}]", files.size()));
    }

    private void updateAttributeCountLabel() {
        List<CustomAttribute> attributes = updateEntry.getCustomAttributes();
        // Uses the same choice rules as the files label, worded for attributes.
        attributesCountLabel.setText(Messages2.message("autoUpdate.panel.additionalAttributes.count.label", "[{0,choice,0#[No attributes]|1#[1 attribute]|1<[{0} attributes]}]", attributes.size()));
    }

    /**
     * Undo step for a comment-file edit. It holds the lists from before and after the edit and
     * swaps whole lists on undo and redo. The button is passed to SelectorBase along with the view
     * activator built from context.
     */
    private class CommentFilesChange extends SelectorBase {
        private final List<ReleaseNotesFile> previousFiles;
        private final List<ReleaseNotesFile> updatedFiles;

        public CommentFilesChange(List<ReleaseNotesFile> previousFiles, List<ReleaseNotesFile> updatedFiles) {
            super(Messages2.message("autoUpdate.panel.changedFiles.undo", "Changed files with comments for auto-update"), ViewActivator.forViewSelectorItem(context, undoManager), chooseFilesButton, undoManager);
            this.previousFiles = previousFiles;
            this.updatedFiles = updatedFiles;
        }

        @Override
        protected void undoChange() {
            applyFiles(previousFiles);
        }

        @Override
        protected void redoChange() {
            applyFiles(updatedFiles);
        }

        /**
         * Undo and redo both go through here, so the count label is refreshed on every swap.
         */
        private void applyFiles(List<ReleaseNotesFile> files) {
            updateEntry.setCommentFiles(files);
            updateCommentCountLabel();
        }

    }

    /**
     * Undo step for an attribute edit. It mirrors CommentFilesChange, but acts on the custom
     * attribute list and the attributes button.
     */
    private class AttributesChange extends SelectorBase {
        private final List<CustomAttribute> previousAttributes;
        private final List<CustomAttribute> updatedAttributes;

        public AttributesChange(List<CustomAttribute> previousAttributes, List<CustomAttribute> updatedAttributes) {
            super(Messages2.message("autoUpdate.panel.changedAttributes.undo", "Changed additional attributes for auto-update"), ViewActivator.forViewSelectorItem(context, undoManager), chooseAttributesButton, undoManager);
            this.previousAttributes = previousAttributes;
            this.updatedAttributes = updatedAttributes;
        }

        @Override
        protected void undoChange() {
            applyAttributes(previousAttributes);
        }

        @Override
        protected void redoChange() {
            applyAttributes(updatedAttributes);
        }

        /**
         * Sets the chosen list on the entry and refreshes the attribute count label to match.
         */
        private void applyAttributes(List<CustomAttribute> attributes) {
            updateEntry.setCustomAttributes(attributes);
            updateAttributeCountLabel();
        }

    }

}
