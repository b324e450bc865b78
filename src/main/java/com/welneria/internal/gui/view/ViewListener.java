package com.welneria.internal.gui.view;

import com.welneria.internal.gui.nav.NavigableView;

/**
 * Told when a view container shows another view.
 */
public interface ViewListener {

    void viewSelected(NavigableView view);
}
