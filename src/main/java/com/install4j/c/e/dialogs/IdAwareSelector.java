package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.selector.file.SelectorBase;
import com.install4j.config.ConfigDefaults;

import java.awt.Component;

/**
 * List selector whose elements carry configuration IDs. Its renderer shows the IDs while the IDE
 * setting for displaying IDs is on.
 *
 * @param <E> the element type
 */
public abstract class IdAwareSelector<E> extends SelectorBase<E> implements IdVisibility {

    protected IdAwareSelector(Component parentComponent) {
        super(parentComponent);
    }

    @Override
    public boolean isShowIds() {
        return ConfigDefaults.getInstance().isShowIds();
    }
}
