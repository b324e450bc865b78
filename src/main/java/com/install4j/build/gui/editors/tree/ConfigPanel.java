/*
 * A tab that edits one text value of the shown object in a wrapping text area under an HTML
 * header. updateData loads the value through getValue, and typing writes it back through setValue
 * and reports the change. The updating flag keeps the load from being taken for a user edit.
 */
package com.install4j.build.gui.editors.tree;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ScrollPane;
import com.install4j.undo.UndoBinder;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * A tab with a header text and a text area for one text value of the edited object.
 *
 * @param <C> the edited configuration type
 * @param <T> the tree of the editor
 */
public abstract class ConfigPanel<C, T extends DefinitionTreeBase> extends ValuePanelBase<C, T> {
    /**
     * These fields have no initializers on purpose: the superclass constructor calls
     * createComponents before this class's initializers run, and an initializer would overwrite
     * what it assigned.
     */
    private HtmlLabel headerLabel;
    private JTextArea textArea;
    /**
     * True only while updateData fills the text area.
     */
    private boolean updating;

    protected ConfigPanel(ConfigEditorTabs<C, ? extends T> editorTabs) {
        // Widens the tree type so the superclass constructor accepts tabs whose tree is a subtype
        // of T.
        super((ConfigEditorTabs<C, T>)editorTabs);
    }

    protected abstract String getValue();

    protected abstract void setValue(String value);

    @Nls
    protected abstract String getDescriptionHeader();

    @Nls
    protected abstract String getUndoSubject();

    protected abstract boolean supportsHidden();

    @Override
    protected void createComponents() {
        super.createComponents();
        headerLabel = new HtmlLabel();
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // This runs from the superclass constructor, so getUndoSubject implementations must not
        // depend on subclass fields.
        UndoBinder.setSubject(getUndoSubject(), textArea);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
        add(headerLabel);
        add(new ScrollPane(textArea));
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
    }

    private void textChanged() {
        // Skips events caused by updateData and edits made while no object is shown.
        if (!updating && getConfig() != null) {
            setValue(textArea.getText());
            modified();
        }
    }

    @Override
    public void updateData() {
        super.updateData();
        headerLabel.setText(getDescriptionHeader());
        updating = true;
        // setText fires document events, so the flag must be set first, and finally clears it even
        // if getValue throws.
        try {
            String value = getConfig() != null ? getValue() : null;
            textArea.setText(value != null ? value : "");
            // Moves the caret to the start so long text is shown from its first line.
            textArea.setCaretPosition(0);
        } finally {
            updating = false;
        }
    }

}
