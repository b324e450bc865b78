package com.welneria.internal.chooser;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * What a {@link FileChooserDialog} returns: the entered name and the chosen item (both null when the
 * dialog was cancelled) and the items as they are after the user's renames and deletions.
 */
public class ChooserResult<T extends ChooserItem> {
    private final String name;
    private final T item;
    private final List<T> items;

    public ChooserResult(@Nullable String name, @Nullable T item, List<T> items) {
        this.name = name;
        this.item = item;
        this.items = items;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public T getItem() {
        return item;
    }

    public List<T> getItems() {
        return items;
    }
}
