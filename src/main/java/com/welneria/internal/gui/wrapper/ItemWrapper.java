package com.welneria.internal.gui.wrapper;

import com.welneria.internal.gui.tree.TreeNode;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Tree node for an item that is created when it is first needed. Title and type are known up
 * front; the item itself comes from the factory.
 */
public class ItemWrapper<T> implements TreeNode {
    private final String title;
    private final Class<?> type;
    private final WrapperFactory<? extends T> factory;

    public ItemWrapper(@Nls String title, Class<?> type, @NotNull WrapperFactory<? extends T> factory) {
        this.title = title;
        this.type = type;
        this.factory = factory;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public Class<?> getType() {
        return type;
    }

    @NotNull
    public T getWrapped() {
        return factory.getComponent();
    }

    @Override
    public Collection<? extends TreeNode> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return title;
    }
}
