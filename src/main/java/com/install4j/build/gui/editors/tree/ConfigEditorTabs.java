package com.install4j.build.gui.editors.tree;

import com.welneria.internal.gui.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * The tabs that edit one configuration object of a {@link DefinitionEditor}. Subclasses create
 * their panels in {@link #createPanels()} and add them as tabs in {@link #addPanels()}.
 *
 * @param <C> the edited configuration type
 * @param <T> the tree of the editor
 */
public abstract class ConfigEditorTabs<C, T extends DefinitionTreeBase> extends JPanel {
    private final DefinitionEditor editor;
    private final JTabbedPane tabbedPane;
    private C config;

    protected ConfigEditorTabs(DefinitionEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        tabbedPane = new TabbedPane();
        createPanels();
        addPanels();
        add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.addChangeListener(e -> tabSelectionChanged());
    }

    protected void createPanels() {
    }

    protected void addPanels() {
    }

    protected void addTab(@Nls String title, Component panel) {
        tabbedPane.addTab(title, panel);
    }

    /**
     * Called when another tab is selected.
     */
    protected void tabSelectionChanged() {
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public DefinitionEditor getEditor() {
        return editor;
    }

    @SuppressWarnings("unchecked")
    public T getTree() {
        return (T) editor.getSelectedNode();
    }

    @Nullable
    public C getConfig() {
        return config;
    }

    public void setConfig(C config) {
        this.config = config;
    }

    /**
     * Writes state of the shown object that is not written on each change.
     */
    public void saveState() {
    }

    /**
     * Ends edits that are still open in the tabs.
     */
    public void stopEditing() {
    }

    /**
     * Forgets the shown object and goes back to the first tab.
     */
    public void reset() {
        config = null;
        if (tabbedPane.getTabCount() > 0) {
            tabbedPane.setSelectedIndex(0);
        }
    }
}
