/*
 * Keeps the large-icons flag of one view and reads and writes it as a child element whose name is
 * set for each instance.
 */
package com.install4j.config.jre;

import com.welneria.internal.util.XmlAttributes;

import org.jdom2.Element;

/**
 * Display options of one bean selector view, kept in the application settings. Each view has its
 * own instance, stored under its own element name.
 */
public class DisplaySettings extends XmlAttributes {
    private static final String LARGE_ICONS_ATTR = "largeIcons";
    private static final boolean DEFAULT_LARGE_ICONS = false;

    /**
     * Chosen by the owner; writeTo and readFrom use it as the child name.
     */
    private final String elementName;
    private boolean largeIcons = DEFAULT_LARGE_ICONS;

    public DisplaySettings(String elementName) {
        this.elementName = elementName;
    }

    public boolean isLargeIcons() {
        return largeIcons;
    }

    public void setLargeIcons(boolean largeIcons) {
        firePropertyChange(LARGE_ICONS_ATTR, this.largeIcons, largeIcons);
        this.largeIcons = largeIcons;
    }

    public void writeTo(Element parent) {
        Element element = new Element(elementName);
        writeAttribute(element, LARGE_ICONS_ATTR, largeIcons, DEFAULT_LARGE_ICONS);
        addChildIfNotEmpty(element, parent);
    }

    public void readFrom(Element parent) {
        Element element = parent.getChild(elementName);
        // Unlike the project nodes, which keep their values, a missing element or attribute resets
        // the flag to false here, so reading settings that lack this view's element restores the
        // default.
        largeIcons = element == null ? DEFAULT_LARGE_ICONS : readAttribute(element, LARGE_ICONS_ATTR, DEFAULT_LARGE_ICONS);
    }
}
