package com.welneria.internal.gui.selector.editor;

import com.welneria.internal.gui.selector.form.ValidatingPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Editor panel for one entry of a master-detail selector. Subclasses build their components in
 * {@link #createEditorComponent()}, read the entry in {@link #loadFromModel()} and write it back in
 * {@link #applyChanges()}.
 *
 * @param <E> the entry type
 */
public abstract class SelectorEditor<E> extends ValidatingPanel {
    private final SelectorScreen editorScreen;
    private E entry;
    private boolean built;

    protected SelectorEditor(SelectorScreen editorScreen) {
        super(null);
        this.editorScreen = editorScreen;
        setLayout(new BorderLayout());
    }

    protected SelectorScreen getEditorScreen() {
        return editorScreen;
    }

    /**
     * The component that edits an entry.
     */
    protected abstract JComponent createEditorComponent();

    /**
     * Builds the editor: adds the component from {@link #createEditorComponent()} and registers the
     * listeners. Subclasses create their fields first and then call this.
     */
    protected void buildEditor() {
        add(createEditorComponent(), BorderLayout.CENTER);
        bindListeners();
        built = true;
    }

    protected void bindListeners() {
    }

    /**
     * Height added to the editor's preferred height, for example for descriptions that wrap.
     */
    protected int getExtraHeight() {
        return 0;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(size.width, size.height + getExtraHeight());
    }

    /**
     * Shows the entry; null leaves the editor empty and disabled.
     */
    public void setEntry(@Nullable E entry) {
        if (!built) {
            buildEditor();
        }
        this.entry = entry;
        setEnabled(entry != null);
        loadFromModel();
    }

    @Nullable
    public E getEntry() {
        return entry;
    }

    /**
     * Fills the components from the entry.
     */
    protected void loadFromModel() {
    }

    /**
     * Writes pending input to the entry, for example before the selection changes or the screen
     * is saved.
     */
    public void applyChanges() {
    }

    /**
     * Tells the list that the entry changed.
     */
    protected void fireEntryChanged() {
        if (entry != null) {
            editorScreen.entryChanged(entry);
        }
    }
}
