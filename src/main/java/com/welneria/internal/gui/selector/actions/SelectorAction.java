package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.LocalizedAction;

/**
 * Action that works on a selector; the subclasses call back into the selector they were built for.
 */
public abstract class SelectorAction<S> extends LocalizedAction {
    private final S selector;

    protected SelectorAction(S selector) {
        this.selector = selector;
    }

    public S getSelector() {
        return selector;
    }
}
