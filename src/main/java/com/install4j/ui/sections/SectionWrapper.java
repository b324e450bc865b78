/*
 * Adapts a WizardStep for tree display. The title and class passed to ItemWrapper are read from
 * the factory's component once, at construction, while getTitle and getChildren ask the wrapped
 * step again on each call.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.wrapper.ItemWrapper;
import com.welneria.internal.gui.wrapper.WrapperFactory;
import com.welneria.internal.gui.tree.TreeNode;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class SectionWrapper extends ItemWrapper<WizardStep> {
    public SectionWrapper(@NotNull WrapperFactory.Factory<? extends WizardStep> component) {
        // Wraps a plain factory in a WrapperFactory and hands it to the other constructor.
        this(new WrapperFactory<>(component));
    }

    public SectionWrapper(@NotNull WrapperFactory<? extends WizardStep> factory) {
        super(factory.getComponent().getTitle(), factory.getComponent().getClass(), factory);
    }

    @Override
    public String getTitle() {
        return getWrapped().getTitle();
    }

    @Override
    public Collection<? extends TreeNode> getChildren() {
        return getWrapped().getChildren();
    }

}
