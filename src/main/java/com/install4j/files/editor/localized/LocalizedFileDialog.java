/*
 * Dialog for editing a localized file property: one file field for the project's principal
 * language sits above a table with a row for each other project language. refresh loads both from
 * getFiles, which returns either a map set through setFiles or the edited LocalizedExternalFile's
 * map, and collectFiles reads them back. When the two differ, OK copies the collected map into
 * getFiles' map in place, then notifies the modification listener and sets changed. The principal
 * field and every table cell get their editor from createEditor, so both follow the content type
 * given at construction.
 */
package com.install4j.files.editor.localized;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.util.Modifiable;
import com.install4j.AppUi;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.build.Messages2;
import com.install4j.ui.sections.GeneralScreen;
import com.install4j.c.e.dialogs.EditorCache;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.c.e.dialogs.FileTextCellEditor;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.c.e.dialogs.TableFileCellEditor;
import com.install4j.c.e.jresearch.LanguagesPanel;
import com.install4j.bean.property.editor.BaseEditDialog;
import com.install4j.bean.property.editor.PropertyFileChooserHandler;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.entry.TableContext;
import com.install4j.launcher2.LanguageRegistry;
import com.jidesoft.grid.Property;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class LocalizedFileDialog extends BaseEditDialog implements TextEditorOwner {
    private static final int FRAME_WIDTH = 600;
    private static final int FRAME_HEIGHT = 400;

    /**
     * Used as the component name of the principal language's text field.
     */
    public static final String TEXT_FIELD_NAME = "textField";

    private JLabel principalLabel;

    private FileTextCellEditor principalEditor;

    private LocalizedFileSelector additionalEditor;

    private FileContentType contentType;
    private TableContext context;
    private Modifiable modifiedListener;
    /**
     * Non-null after setFiles, and then it takes the place of the edited property's map in
     * getFiles.
     */
    private Map<String, ExternalFile> filesOverride;
    private FileChooserHandler fileChooser;
    /**
     * True only after an OK that applied a difference; every refresh clears it.
     */
    private boolean changed;

    public LocalizedFileDialog(FrameProvider frameProvider, TableContext context, Modifiable modifiedListener, FileContentType contentType, FileChooserHandler fch) {
        super(findWindow(frameProvider), frameProvider);
        // initialize assigns contentType, context, listener and chooser before calling
        // initEditDialog, so any setup started from there can read them.
        initialize(contentType, frameProvider, context, modifiedListener, fch);
    }

    private void initialize(FileContentType contentType, FrameProvider frameProvider, TableContext context, Modifiable modifiedListener, FileChooserHandler fileChooserHandler) {
        this.contentType = contentType;
        this.context = context;
        this.modifiedListener = modifiedListener;
        this.fileChooser = fileChooserHandler;
        initEditDialog(frameProvider);
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    protected String getDialogId() {
        return "LocalizedExternalFileEditDialog";
    }

    @Override
    protected boolean isOptionEnabled() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return Messages2.messageRef("common.word.edit");
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // A handler passed in is kept. Otherwise a PropertyFileChooserHandler is created and updated on
        // every property change.
        if (fileChooser == null) {
            fileChooser = new PropertyFileChooserHandler(getFrame(), this);
        }

        principalLabel = new JLabel();
        // The selector must exist before the principal editor, which needs it. It is built only
        // after the chooser handler is settled, because createEditor hands fileChooser to every
        // editor it builds.
        additionalEditor = new LocalizedFileSelector(this);
        TextField textField = new TextField();
        textField.setName(TEXT_FIELD_NAME);
        // table is null here because this editor serves a plain field, not a table cell.
        principalEditor = createEditor(additionalEditor, null, textField);
    }

    public FileTextCellEditor createEditor(LocalizedFileSelector localizedFileSelector, JTable table, TextField textField) {
        // Both the principal field and the table cells get this flag.
        textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        // TEXT and HTML differ only in the EditorCache type given to TableFileCellEditor; any
        // other content type, OTHER included, gets a plain FileTextCellEditor.
        if (contentType == FileContentType.TEXT) {
            return new TableFileCellEditor(textField, localizedFileSelector, table, context, fileChooser, getFrame(), this, EditorCache.EditorType.TEXT);
        } else if (contentType == FileContentType.HTML) {
            return new TableFileCellEditor(textField, localizedFileSelector, table, context, fileChooser, getFrame(), this, EditorCache.EditorType.HTML);
        } else {
            return new FileTextCellEditor(textField, localizedFileSelector, table, context, fileChooser, null);
        }
    }

    @Override
    protected JComponent createCenterPanel() {
        // The second row grows, so extra height goes to the language table.
        JPanel jp = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
        jp.add(createPrincipalPanel());
        jp.add(createAdditionalPanel());
        return jp;
    }

    private JPanel createPrincipalPanel() {
        JPanel jp = BorderUtil.createTitledPanel(Messages2.message("localizedFile.principalLanguage.title", "Principal Language"));
        jp.setLayout(new MigLayout("insets 0", "[][grow]"));
        jp.add(principalLabel);
        jp.add(principalEditor.getEditorComponent(), "growx");
        return jp;
    }

    private JPanel createAdditionalPanel() {
        JPanel jp = BorderUtil.createTitledPanel(Messages2.message("localizedFile.additionalLanguages.title", "Additional Languages"));
        jp.setLayout(new MigLayout("insets 0, wrap", "[grow]", "[grow][]"));
        jp.add(additionalEditor, "grow");
        jp.add(BorderUtil.createPadded(new DescriptionLabel(
                Messages2.buildText("localizedFile.additionalLanguages.message", "Additional languages are defined on the \"{0,comment:General Settings section title}->{1,comment:Languages view title}\" step")
                        .format(GeneralScreen.GENERAL_TITLE, LanguagesPanel.TITLE))), "growx");
        return jp;
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    public Map<String, ExternalFile> getFiles() {
        // Passing null to setFiles switches back to the edited property's map.
        if (filesOverride != null) {
            return filesOverride;
        } else {
            // The edited value must be a LocalizedExternalFile, and doOk updates in place whatever
            // map getLanguageIdToExternalFile returns here.
            return ((LocalizedExternalFile) getEditedProperty().getValue()).getLanguageIdToExternalFile();
        }
    }

    public String getPrincipalLanguageId() {
        return getFrame().getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().getLanguageId();
    }

    @Override
    public void propertyChanged(Property property) {
        super.propertyChanged(property);
        // The fields are reloaded for the new property before the chooser handler is pointed at
        // it.
        refresh();
        if (fileChooser instanceof PropertyFileChooserHandler) {
            ((PropertyFileChooserHandler) fileChooser).setProperty(property);
        }
    }

    public void setFiles(Map<String, ExternalFile> files) {
        filesOverride = files;
        refresh();
    }

    private void refresh() {
        Map<String, ExternalFile> files = getFiles();
        String principalLanguageId = getPrincipalLanguageId();
        principalLabel.setText(LanguageRegistry.getInstance().getLanguage(principalLanguageId).getDisplayName() + ":");
        ExternalFile principalFile = files.get(principalLanguageId);
        // With no entry for the principal language, the field is left empty.
        principalEditor.getTextField().setText(principalFile == null ? "" : principalFile.getPath());
        // The table leaves out the principal language, so each language appears in only one place.
        additionalEditor.setFiles(files);
        changed = false;
    }

    @Override
    protected void doOk() {
        Map<String, ExternalFile> before = getFiles();
        Map<String, ExternalFile> after = collectFiles();
        // The comparison covers every entry. Entries for languages outside the project's list
        // therefore count as differences, and they are dropped on OK because collectFiles never
        // returns them.
        if (!before.equals(after)) {
            // Clearing and refilling keeps the same map object, so whoever holds that map sees the
            // new entries.
            before.clear();
            before.putAll(after);
            if (modifiedListener != null) {
                modifiedListener.modified();
            }
            changed = true;
        }
        super.doOk();
    }

    @Override
    protected void doCancel() {
        // Declining the confirmation returns before super.doCancel and leaves the dialog open with
        // its edits.
        if (!getFiles().equals(collectFiles())) {
            if (!AppUi.confirmDiscard()) {
                return;
            }
        }
        super.doCancel();
    }

    private Map<String, ExternalFile> collectFiles() {
        // The selector ends any cell edit first and returns a new map, so adding the principal
        // entry touches nothing else.
        Map<String, ExternalFile> files = additionalEditor.getFiles();
        String principalFileStr = principalEditor.getTextField().getText().trim();
        // A blank principal field adds no entry; for example, a field holding only spaces removes
        // the principal file once OK applies the map.
        if (!principalFileStr.isEmpty()) {
            files.put(getPrincipalLanguageId(), new ExternalFile(principalFileStr));
        }
        return files;
    }
}
