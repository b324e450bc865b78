/*
 * Pairs a screen style with an optional prefix and builds a qualified name from the two.
 */
package com.install4j.beancatalog;

import com.install4j.config.application.ScreenStyle;

import org.jetbrains.annotations.Nullable;

public class PrefixedScreenStyle {
    private ScreenStyle style;

    @Nullable
    private String prefix;

    public PrefixedScreenStyle(ScreenStyle style, @Nullable String prefix) {
        this.style = style;
        this.prefix = prefix;
    }

    public ScreenStyle getItem() {
        return style;
    }

    @Nullable
    public String getPrefix() {
        return prefix;
    }

    public String getQualifiedName() {
        // An empty style id gives an empty name even when there is a prefix. Otherwise prefix
        // "lib" and id "s1" give "lib:s1", and a null prefix gives just "s1".
        String screenStyleId = style.getId();
        if (screenStyleId.isEmpty())
            return "";

        if (prefix == null)
            return screenStyleId;

        return prefix + ":" + screenStyleId;
    }
}
