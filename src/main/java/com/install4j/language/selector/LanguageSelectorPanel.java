/*
 * Edits the project's additional languages as a table with one LanguageTableRow per
 * LanguageSetting and a file column for each custom localization file. reloadElements builds the
 * rows from the project config, and saveElements writes them back in table order. Adding and
 * removing rows save at once. New rows come from a reused selection dialog that hides the
 * principal language and the languages already listed. Each new row is inserted at its sorted
 * position because reordering is turned off. Changes go to the owning languages panel and the undo
 * handler.
 */
package com.install4j.language.selector;

import com.welneria.internal.gui.EditSession;
import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.EditorCache;
import com.install4j.c.e.dialogs.FileEditRenderer;
import com.install4j.c.e.dialogs.TableFileCellEditor;
import com.install4j.c.e.jresearch.LanguagesPanel;
import com.install4j.config.project.ProjectConfig;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.shared.selector.SelectorPanel;
import com.install4j.undo.ViewActivator;
import com.install4j.undo.ViewActivatorProvider;
import com.jidesoft.grid.EditorContext;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class LanguageSelectorPanel extends SelectorPanel<LanguageTableRow> implements EditSession.Validator {

    /**
     * Shared marker that LanguageColumn puts on the localization file column and that
     * isLocalizationColumn checks for.
     */
    public static final EditorContext i18nFileContext = new EditorContext("i18nFile");
    private LanguagesPanel owner;
    private LanguageSelectionDialog languageDialog;
    private ResourceFileChooser fileChooser;

    public LanguageSelectorPanel(LanguagesPanel owner) {
        super(null, owner.getFrame());
        this.owner = owner;
        // Setup starts here, after owner is set, because getFrame() reads owner and setupControls
        // calls it; isAutoInitSelector returns false for this panel.
        initSelector();
    }

    @Override
    public ViewActivatorProvider createViewActivatorProvider() {
        return ViewActivator.providerForViewSelectorItem(owner, getFrame());
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        return LanguageColumn.values();
    }

    @Override
    public boolean validate(EditSession control, String text, Object context) {
        return true;
    }

    public boolean isEmpty() {
        return getTableModel().getRowCount() == 0;
    }

    @Override
    public void modified() {
        owner.modified();
    }

    @Override
    public String getItemName(boolean plural) {
        return plural ?
                Messages2.message("languages.selector.itemName.plural", "languages", new Object[0]) :
                Messages2.message("languages.selector.itemName", "language", new Object[0]);
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    @Override
    protected boolean isReorderSupported() {
        return false;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // getCellEditor hands this chooser to each file cell editor, so the chooser is null until
        // setupControls has run.
        fileChooser = new ResourceFileChooser(getFrame());
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // keep the editable localization file column selected
        getTable().getColumnModel().getSelectionModel().addListSelectionListener(e -> {
            // Index 1 is CUSTOM_LOCALIZATION_FILE. The reset fires this listener again, but by
            // then the selected column is 1, so the listener does not loop.
            if (getTable().getSelectedColumn() != 1) {
                getTable().getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
            }
        });
    }

    @Override
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        if (isLocalizationColumn(columnSpec)) {
            ProjectFrame frame = getFrame();
            return new TableFileCellEditor(createEditorTextField(), this, getTable(), frame, fileChooser, frame, owner, EditorCache.EditorType.I18N);
        }
        return super.getCellEditor(columnSpec);
    }

    @Override
    protected TableCellRenderer getCellRenderer(ColumnSpec columnSpec) {
        if (isLocalizationColumn(columnSpec)) {
            return new FileEditRenderer(getFrame());
        } else {
            return super.getCellRenderer(columnSpec);
        }
    }

    private boolean isLocalizationColumn(ColumnSpec cs) {
        return cs.getColumnClass() == String.class && i18nFileContext.equals(cs.getEditorContext());
    }

    public void doAdd() {
        // The dialog is created on first use and reused, and its list is rebuilt below before each
        // showing.
        if (languageDialog == null) {
            languageDialog = new LanguageSelectionDialog(getFrame());
        }
        List<LanguageRegistry.LanguageEntry> existingLanguages = new ArrayList<LanguageRegistry.LanguageEntry>(getTable().getRowCount());
        // The principal language is excluded together with every listed row, so it cannot be added
        // as an additional language.
        existingLanguages.add(owner.getLanguageModel());
        for (LanguageTableRow tableRow : getElements()) {
            existingLanguages.add(tableRow.getResource().getLanguageEntry());
        }
        languageDialog.excludeLanguages(existingLanguages);
        languageDialog.setVisible(true);
        // Each picked entry starts with an empty custom file and is recorded for undo, and the
        // config is saved after each one.
        if (!languageDialog.isCanceled()) {
            for (LanguageRegistry.LanguageEntry entry : languageDialog.getSelectedItems()) {
                LanguageTableRow row = addLanguage(entry, "");
                getUndoHandler().recordAdded(row);
                modified();
                saveElements();
            }
        }
    }

    public LanguageTableRow addLanguage(LanguageRegistry.LanguageEntry entry, String customLocalizationFile) {
        LanguageSetting resource = new LanguageSetting(getFrame().getConfig(), entry.getCode());
        resource.setCustomLocalizationFile(customLocalizationFile);
        LanguageTableRow row = new LanguageTableRow(resource, this);
        insertElementAt(row, findInsertIndex(resource));
        return row;
    }

    @Override
    protected void rowsRemoved(List<LanguageTableRow> removed) {
        // Saving after removal makes the config list drop the removed settings too.
        super.rowsRemoved(removed);
        saveElements();
    }

    /**
     * Returns the index that keeps the rows sorted by display name.
     */
    private int findInsertIndex(LanguageSetting resource) {
        LanguageRegistry.LanguageEntry languageEntry = resource.getLanguageEntry();
        String text = LanguageNames.displayNameWithCode(languageEntry);
        List<LanguageTableRow> elements = getElements();
        ListIterator<LanguageTableRow> it = elements.listIterator();
        while (it.hasNext()) {
            LanguageTableRow languageTableRow = it.next();
            // Strings are compared with String.compareTo, and a row with equal text does not stop
            // the loop, so the new row goes after it. For example, with rows "French [fr]" and
            // "German [de]", a new "Dutch [nl]" meets French first as greater and goes to index 0,
            // while "Spanish [es]" finds nothing greater and is appended at index 2.
            if (LanguageNames.displayNameWithCode(languageTableRow.getResource().getLanguageEntry()).compareTo(text) > 0) {
                // Right after next(), previousIndex is the index of the row just read, so the new
                // row takes that row's place and pushes it down.
                return it.previousIndex();
            }
        }
        return elements.size();
    }

    public void reloadElements(boolean keepScrollPosition) {
        ProjectConfig languageSettings = getLanguageSettings();
        // Rows wrap the config's own LanguageSetting objects, and saveElements puts those same
        // objects back.
        List<LanguageSetting> is = languageSettings.getAdditionalLanguages();
        List<LanguageTableRow> elements = new ArrayList<LanguageTableRow>();
        for (LanguageSetting resource : is) {
            elements.add(new LanguageTableRow(resource, this));
        }
        setElements(elements);
        if (!keepScrollPosition) {
            getTable().updateUI();
        }
    }

    public void saveElements() {
        // Any open cell edit is finished first, so a file path still being typed reaches its row
        // before the list is copied.
        stopCellEditing();
        List<LanguageTableRow> elements = getElements();
        List<LanguageSetting> is = getLanguageSettings().getAdditionalLanguages();
        // The config's list object is cleared and refilled in place, not replaced.
        is.clear();
        for (LanguageTableRow row : elements) {
            is.add(row.getResource());
        }
    }

    private ProjectConfig getLanguageSettings() {
        return getFrame().getConfig().getGeneralConfig().getConfigState();
    }

    private ProjectFrame getFrame() {
        return owner.getFrame();
    }

    public @Nls @NotNull String describeAddedLanguage(LanguageTableRow languageTableRow) {
        return Messages2.message("languages.selector.undo.added", "Added additional language", new Object[0]);
    }

    @Override
    public @Nls @NotNull String getUndoRemovedText(int count, List list) {
        // The choice pattern picks the wording for this and the moved texts: a count of 1 gives
        // "Removed additional language", and a count of 3 gives "Removed 3 additional languages".
        return Messages2.message("languages.selector.undo.removed", "Removed {0,choice,1#additional language|1<{0} additional languages}", new Object[]{count});
    }

    @Override
    public @Nls @NotNull String getUndoMovedUpText(int count, List list) {
        return Messages2.message("languages.selector.undo.movedUp", "Moved up {0,choice,1#additional language|1<{0} additional languages}", new Object[]{count});
    }

    @Override
    public @Nls @NotNull String getUndoMovedDownText(int count, List list) {
        return Messages2.message("languages.selector.undo.movedDown", "Moved down {0,choice,1#additional language|1<{0} additional languages}", new Object[]{count});
    }

    public @Nls @NotNull String describeEditedLanguage(LanguageTableRow languageTableRow) {
        return Messages2.message("languages.selector.undo.edited", "Edited additional language", new Object[0]);
    }

    @Override
    public @Nls @NotNull String getUndoEditedText(LanguageTableRow item) {
        return describeEditedLanguage(item);
    }

    @Override
    public @Nls @NotNull String getUndoAddedText(LanguageTableRow item) {
        return describeAddedLanguage(item);
    }
}
