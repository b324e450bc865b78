package com.install4j.ide.gui.dialogs.path;

import com.install4j.config.application.BeanConfig2;

import org.jetbrains.annotations.NotNull;

/**
 * A path step that is a bean of a bean editor.
 */
public class BeanPathElement implements PathElement {
    private final BeanConfig2 element;

    public BeanPathElement(@NotNull BeanConfig2 element) {
        this.element = element;
    }

    @NotNull
    public BeanConfig2 getElement() {
        return element;
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
