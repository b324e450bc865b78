package com.install4j.ide.views.beans.traversal;

import com.install4j.ide.gui.dialogs.path.PathElement;

import org.jetbrains.annotations.Nullable;

/**
 * A path step that is a property of the bean before it, with the property text where it is known.
 */
public class PropertyNode implements PathElement {
    private final String propertyName;
    private final String displayName;
    @Nullable
    private final String value;

    public PropertyNode(String propertyName, String displayName) {
        this(propertyName, displayName, null);
    }

    public PropertyNode(String propertyName, String displayName, @Nullable String value) {
        this.propertyName = propertyName;
        this.displayName = displayName;
        this.value = value;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? displayName : displayName + ": " + value;
    }
}
