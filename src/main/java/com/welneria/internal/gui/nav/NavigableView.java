package com.welneria.internal.gui.nav;

import org.jetbrains.annotations.Nls;

/**
 * A view that can be chosen in a view container's navigation. A view may stand in for another
 * object that does the work; {@link #resolveDelegate()} returns that object.
 */
public interface NavigableView {

    @Nls
    String getTitle();

    /**
     * The view that does the work; by default the view itself.
     */
    default NavigableView resolveDelegate() {
        return this;
    }
}
