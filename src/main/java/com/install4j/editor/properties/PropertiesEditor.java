/*
 * A code editor for properties text with properties syntax coloring, variable insertion, and a
 * command to insert a system message to override. insertSelectedProperty works out a language code
 * from the "editorMemento" client property. It loads that language's runtime messages as
 * "key=escaped value" lines through a class-wide cache, shows them in a MessageSelectionDialog,
 * and inserts the chosen line at the start of the caret's line. The support built during
 * initEditor is an OverrideMessageSupport bound to this editor.
 */
package com.install4j.editor.properties;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.EditorSupport;
import java.awt.Window;
import com.welneria.internal.gui.selector.table.SelectorTable;
import com.install4j.build.ProjectFrame;
import com.install4j.variables.i18n.CustomLocalizationFiles;
import com.install4j.language.selector.LanguageTableRow;
import com.install4j.editor.variables2.VariableValueFormatter;
import com.install4j.bean.property.editor.ProjectCodeEditorHooks;
import com.install4j.config.project.ProjectConfig;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.install4j.runtime.util.FileResourceBundle;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.settings.config.LanguageSetting;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.tokenmarker.PropsTokenMarker;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.text.BadLocationException;

public final class PropertiesEditor extends CodeEditorHost implements VariableValueFormatter {
    /**
     * Keyed by language code and shared by all editors. Because it is a WeakHashMap, an entry can
     * be dropped once its key string is no longer strongly referenced, and the list is then
     * rebuilt on the next request.
     */
    private static WeakHashMap<String, List<String>> cache = new WeakHashMap<String, List<String>>();

    private static List<String> loadProperties(String languageCode) {
        List<String> messages = cache.get(languageCode);
        if (messages == null) {
            FileResourceBundle runtimeMessagesBundle = LanguageRegistry.getInstance().getBundle(languageCode);
            messages = new ArrayList<String>();
            for (Map.Entry<?, ?> entry : runtimeMessagesBundle.getProperties().entrySet()) {
                // Each entry becomes one line such as greeting=Hello, with the value passed
                // through escapeValue. The line order follows the iteration order of the bundle's
                // property map.
                messages.add(entry.getKey() + "=" + CustomLocalizationFiles.escapeValue((String) entry.getValue()));
            }
            cache.put(languageCode, messages);
        }
        return messages;
    }

    private Set<VariableKind> variableKinds;
    private final ProjectFrame frame;
    /**
     * Created lazily on first use and then reused for every later call on this editor.
     */
    private MessageSelectionDialog dialog;

    public PropertiesEditor(ProjectFrame frame, Window parent, String title, Set<VariableKind> variableKinds) {
        super(parent, ProjectCodeEditorHooks.getInstance(), title);
        this.frame = frame;
        this.variableKinds = variableKinds;
        // Assign the fields before initEditor, because createPopup reads frame and variableKinds.
        initEditor();
    }

    @Override
    public String formatVariable(VariableKind kind, VariableInfo variable) {
        return kind.toPlaceholder(variable);
    }

    protected OverrideMessageSupport createPopup() {
        return new OverrideMessageSupport(this, frame, variableKinds);
    }

    @Override
    protected void setupEditor() {
        super.setupEditor();
        setTokenMarker(new PropsTokenMarker());
    }

    public void insertSelectedProperty() {
        if (dialog == null) {
            dialog = new MessageSelectionDialog(getOwnerWindow());
        }
        // The list depends on which language is being edited, so the items are set again on every
        // call, even when the dialog is reused.
        String languageCode = currentPropertyValue();
        dialog.setItems(loadProperties(languageCode));
        dialog.setVisible(true);

        if (!dialog.isCanceled()) {
            String selectedValue = dialog.getSelectedItem();
            int selectionStart = getCaretPosition();
            SyntaxDocument document = getDocument();
            try {
                // Walks back from the caret to just after the previous newline. For "a=1\nbb=22"
                // with the caret at 7, it checks offsets 6, 5 and 4, stops because offset 3 is
                // '\n', and ends at 4, the start of the "bb=22" line.
                while (selectionStart > 0 && !document.getText(selectionStart-1, 1).equals("\n")) {
                    selectionStart--;
                }
                if (selectionStart == 1 && !document.getText(0, 1).equals("\n")) {
                    selectionStart = 0;
                }
                // The trailing newline puts the inserted line before the current line's text.
                // Inserting at 4 in the example above gives "a=1\n<selected>\nbb=22".
                document.insertString(selectionStart, selectedValue+"\n", null);
            } catch (BadLocationException e) {
                // On a bad offset the stack trace is printed and the document is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the language code from what the editor was opened from. A SelectorTable gives the
     * language of the row being edited, or the principal language if no row is editing. A
     * LanguageEntry gives its own code. Anything else, including null, falls back to the project's
     * principal language.
     */
    private String currentPropertyValue() {
        Object o = getClientProperty("editorMemento");
        LanguageSetting languageId;
        if (o instanceof SelectorTable) {
            int row = ((SelectorTable) o).getEditingRow();
            // A negative row means no row is being edited and is treated like a missing row.
            LanguageTableRow languageTableRow = row >= 0 ? (LanguageTableRow)((SelectorTable) o).getRowAt(row) : null;
            ProjectConfig config = frame.getConfig().getGeneralConfig().getConfigState();
            if (languageTableRow == null) {
                languageId = config.getPrincipalLanguage();
            } else {
                languageId = languageTableRow.getResource();
            }
        } else if (o instanceof LanguageRegistry.LanguageEntry) {
            return ((LanguageRegistry.LanguageEntry) o).getCode();
        } else {
            return frame.getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().getLanguageId();
        }
        return languageId.getLanguageId();
    }

    @Override
    protected EditorSupport createSupport() {
        return createPopup();
    }
}
