package com.install4j.build.gui.editors.tree;

import com.install4j.build.ProjectFrame;
import com.install4j.undo.ViewActivator;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * One tab of {@link ConfigEditorTabs}. The components are built once by the hooks
 * {@link #createComponents()}, {@link #layoutComponents()} and {@link #addListeners()};
 * {@link #updateData()} shows the object that the tabs edit now.
 *
 * @param <C> the edited configuration type
 * @param <T> the tree of the editor
 */
public abstract class ValuePanelBase<C, T extends DefinitionTreeBase> extends JPanel {
    private final ConfigEditorTabs<C, T> editorTabs;

    protected ValuePanelBase(ConfigEditorTabs<C, T> editorTabs) {
        this.editorTabs = editorTabs;
        createComponents();
        layoutComponents();
        addListeners();
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    /**
     * Shows the object that the tabs edit now.
     */
    public void updateData() {
    }

    public ConfigEditorTabs<C, T> getEditorTabs() {
        return editorTabs;
    }

    public C getConfig() {
        return editorTabs.getConfig();
    }

    public DefinitionEditor getDefinitionContainer() {
        return editorTabs.getEditor();
    }

    public ProjectFrame getProjectFrame() {
        return editorTabs.getEditor().getFrame();
    }

    public void modified() {
        getDefinitionContainer().modified();
    }

    /**
     * Brings this tab back before a recorded change of it is undone or redone. Null outside of a
     * view: the change is then applied but not recorded.
     */
    @Nullable
    public ViewActivator createViewActivator() {
        ViewActivator treeActivator = editorTabs.getTree().createViewActivator();
        if (treeActivator == null) {
            return null;
        }
        return () -> {
            treeActivator.activate();
            editorTabs.getTabbedPane().setSelectedComponent(this);
        };
    }
}
