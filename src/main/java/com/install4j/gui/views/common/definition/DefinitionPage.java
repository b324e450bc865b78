package com.install4j.gui.views.common.definition;

import com.install4j.build.ProjectFrame;
import com.install4j.ide.views.common.pages.PageContext;
import com.install4j.undo.ViewActivator;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.Nullable;

/**
 * Detail page of a definition panel for the selected node of its tree. It shows the tab pages that
 * subclasses create in {@link #createPages()} and add in {@link #addPages()}, and is the context
 * those pages edit through.
 *
 * @param <C> type of the edited object
 * @param <T> type of the definition tree
 */
public abstract class DefinitionPage<C, T> extends JPanel implements PageContext<C, T> {
    private final DefinitionPanel panel;
    private final JTabbedPane tabbedPane = new JTabbedPane();
    private C editedObject;

    protected DefinitionPage(DefinitionPanel panel) {
        super(new BorderLayout());
        this.panel = panel;
        add(tabbedPane, BorderLayout.CENTER);
        createPages();
        addPages();
    }

    public DefinitionPanel getPanel() {
        return panel;
    }

    /**
     * Creates the tab pages.
     */
    protected void createPages() {
    }

    /**
     * Adds the tab pages in display order with {@link #addTab(String, Component)}.
     */
    protected void addPages() {
    }

    protected void addTab(String title, Component page) {
        tabbedPane.addTab(title, page);
    }

    @Override
    @Nullable
    public C getEditedObject() {
        return editedObject;
    }

    public void setEditedObject(C editedObject) {
        this.editedObject = editedObject;
    }

    /**
     * Writes values that the pages hold back to the edited object.
     */
    public abstract void applyChanges();

    @Override
    @SuppressWarnings("unchecked")
    public T getModel() {
        return (T)panel.getTree();
    }

    @Override
    public ProjectFrame getFrame() {
        return panel.getTree().getFrame();
    }

    /**
     * Shows the object again in the panel and selects the tab of the page.
     */
    @Override
    public ViewActivator createViewActivator(C editedObject, Component page) {
        return () -> {
            panel.showObject(editedObject);
            if (tabbedPane.indexOfComponent(page) >= 0) {
                tabbedPane.setSelectedComponent(page);
            }
        };
    }
}
