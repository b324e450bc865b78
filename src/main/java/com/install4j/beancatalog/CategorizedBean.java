package com.install4j.beancatalog;

import com.install4j.config.application.ScreenStyle;

import org.jetbrains.annotations.Nullable;

/**
 * Pairs a screen style with an optional prefix used to qualify its id.
 */
public class CategorizedBean {
    private ScreenStyle item;

    @Nullable
    private String prefix;

    public CategorizedBean(ScreenStyle item, @Nullable String prefix) {
        this.item = item;
        this.prefix = prefix;
    }

    public ScreenStyle getItem() {
        return item;
    }

    @Nullable
    public String getPrefix() {
        return prefix;
    }

    /**
     * An empty id yields "" even when a prefix is set. Otherwise the result is the bare id, or
     * "prefix:id", e.g. "p" and "s1" give "p:s1".
     */
    public String getQualifiedName() {
        String screenStyleId = item.getId();
        if (screenStyleId.isEmpty())
            return "";

        if (prefix == null)
            return screenStyleId;

        return prefix + ":" + screenStyleId;
    }
}
