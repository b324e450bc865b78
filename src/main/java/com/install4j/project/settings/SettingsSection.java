/*
 * Holds one string value that is stored in an attribute of one child element of a given parent.
 * setValue reports each change as a property change named after that attribute, while readFrom
 * replaces the value silently.
 */
package com.install4j.project.settings;

import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * A section with one path value that a project file and the settings store keep next to their
 * other content. An empty value is not written.
 */
@XsdComplexType
public class SettingsSection extends XmlAttributes {
    @XsdDoc("Section holding a single directory setting.")
    private static final String ELEMENT_NAME = "settingsSection";
    @XsdDoc("The stored directory. Empty means the default location.")
    private static final String VALUE_ATTR = "value";
    private static final String DEFAULT_VALUE = "";

    private String value = DEFAULT_VALUE;

    @NotNull
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Null is stored as the empty default.
        String newValue = value == null ? DEFAULT_VALUE : value;
        // The old value is kept before the assignment so that the event carries both values.
        String oldValue = this.value;
        this.value = newValue;
        firePropertyChange(VALUE_ATTR, oldValue, newValue);
    }

    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, VALUE_ATTR, value, DEFAULT_VALUE);
        addChildIfNotEmpty(element, parent);
    }

    public void readFrom(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        // A missing element resets the value to the empty default.
        value = element == null ? DEFAULT_VALUE : readAttribute(element, VALUE_ATTR, DEFAULT_VALUE);
    }
}
