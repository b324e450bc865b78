/*
 * Plain JList over the given model; it adds no behavior of its own.
 */
package com.welneria.internal.gui.list;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List of the dialogs.
 */
public class ListView<E> extends JList<E> {

    public ListView(ListModel<E> model) {
        super(model);
    }
}
