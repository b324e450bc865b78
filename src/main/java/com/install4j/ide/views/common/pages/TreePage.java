package com.install4j.ide.views.common.pages;

import com.install4j.build.ProjectFrame;
import com.install4j.undo.ViewActivator;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A tab page of a definition tree's detail page. Its components are created and laid out on the
 * first refresh; every refresh then binds them to the object that is currently edited.
 *
 * @param <C> type of the edited object
 * @param <T> type of the definition tree
 */
public abstract class TreePage<C, T> extends JPanel {
    private final PageContext<C, T> context;
    private boolean initialized;

    protected TreePage(PageContext<C, T> context) {
        this.context = context;
    }

    public PageContext<C, T> getContext() {
        return context;
    }

    /**
     * The object that the page edits.
     */
    public C getTarget() {
        return context.getEditedObject();
    }

    public ProjectFrame getFrame() {
        return context.getFrame();
    }

    /**
     * Shows the values of the currently edited object. Nothing is bound while no object is edited.
     */
    public void refresh() {
        if (!initialized) {
            initialized = true;
            createComponents();
            layoutComponents();
            bindEnablement();
        }
        if (getTarget() != null) {
            bindValues();
        }
    }

    /**
     * Activator for an undoable change made on this page: it brings back the object edited now
     * with this page's tab selected.
     */
    public ViewActivator onChange() {
        return context.createViewActivator(getTarget(), this);
    }

    /**
     * Called after a value of the edited object was changed directly.
     */
    public void modified() {
        getFrame().setModified(true);
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
        setLayout(new MigLayout("insets 0, wrap 1", "[grow]"));
    }

    protected void bindEnablement() {
    }

    public abstract void bindValues();
}
