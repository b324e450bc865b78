package com.install4j.ide.views.common.pages;

import java.awt.Component;

/**
 * A tab page that lists options one below the other. Subclasses add their option components in
 * {@link #addOptions()}.
 *
 * @param <C> type of the edited object
 * @param <T> type of the definition tree
 */
public abstract class SubPage<C, T> extends TreePage<C, T> {

    protected SubPage(PageContext<C, T> context) {
        super(context);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        addOptions();
    }

    /**
     * Adds the option components in display order.
     */
    protected void addOptions() {
    }

    @Override
    public void bindValues() {
    }

    @Override
    public Component add(Component comp) {
        super.add(comp, "growx");
        return comp;
    }
}
