package com.welneria.internal.util;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Objects;

import org.jdom2.Element;

/**
 * Base of the objects that store themselves as XML elements. It reads and writes typed attributes,
 * string lists and child elements, and carries the property change support of its subclasses.
 * A value equal to its default is left out of the file unless defaults are written.
 */
public abstract class XmlAttributes implements Cloneable {
    private static final String NULL_MARKER = "/dev/null";
    private static final String LIST_ENTRY = "entry";

    private transient PropertyChangeSupport changeSupport;
    private transient boolean writeDefaults;

    public boolean isWriteDefaults() {
        return writeDefaults;
    }

    public void setWriteDefaults(boolean writeDefaults) {
        this.writeDefaults = writeDefaults;
    }

    /**
     * A subclass may store a null value under a marker text. This returns true for such a text.
     */
    protected boolean isNullValue(String value) {
        return false;
    }

    // Property change support

    private PropertyChangeSupport getChangeSupport() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getChangeSupport().removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getChangeSupport().removePropertyChangeListener(propertyName, listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (changeSupport != null) {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if (changeSupport != null) {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (changeSupport != null) {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Writing

    /**
     * Writes the attribute unconditionally. A null value is written as the null marker if the
     * subclass knows one, otherwise the attribute is left out.
     */
    protected void writeAttribute(Element element, String name, String value) {
        if (value == null) {
            if (isNullValue(NULL_MARKER)) {
                element.setAttribute(name, NULL_MARKER);
            } else {
                element.removeAttribute(name);
            }
        } else {
            element.setAttribute(name, value);
        }
    }

    protected void writeAttribute(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected void writeAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected void writeAttribute(Element element, String name, String value, String defaultValue) {
        if (isWriteDefaults() || !Objects.equals(value, defaultValue)) {
            writeAttribute(element, name, value);
        }
    }

    protected void writeAttribute(Element element, String name, int value, int defaultValue) {
        if (isWriteDefaults() || value != defaultValue) {
            writeAttribute(element, name, value);
        }
    }

    protected void writeAttribute(Element element, String name, boolean value, boolean defaultValue) {
        if (isWriteDefaults() || value != defaultValue) {
            writeAttribute(element, name, value);
        }
    }

    protected void writeAttribute(Element element, String name, Enum<?> value, Enum<?> defaultValue) {
        if (isWriteDefaults() || value != defaultValue) {
            writeAttribute(element, name, toXmlValue(value));
        }
    }

    protected void writeAttribute(Element element, String name, XMLEnum value) {
        writeAttribute(element, name, value == null ? null : value.getXMLValue());
    }

    protected void writeAttribute(Element element, String name, Color value, Color defaultValue) {
        if (isWriteDefaults() || !Objects.equals(value, defaultValue)) {
            writeAttribute(element, name, toColorValue(value));
        }
    }

    /**
     * Writes the list as a child element named key with one entry child per string.
     */
    protected void writeStringList(Element element, String key, List<String> list) {
        Element listElement = new Element(key);
        for (String s : list) {
            Element entry = new Element(LIST_ENTRY);
            entry.setText(s);
            listElement.addContent(entry);
        }
        element.addContent(listElement);
    }

    protected void addChild(Element child, Element parent) {
        parent.addContent(child);
    }

    /**
     * Adds the child only if it holds attributes or content, or if defaults are written.
     */
    protected void addChildIfNotEmpty(Element child, Element parent) {
        if (isWriteDefaults() || !child.getAttributes().isEmpty() || !child.getContent().isEmpty()) {
            parent.addContent(child);
        }
    }

    // Reading

    protected String readAttribute(Element element, String name, String fallback) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return fallback;
        } else if (isNullValue(value)) {
            return null;
        } else {
            return value;
        }
    }

    protected int readAttribute(Element element, String name, int fallback) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // the fallback is kept
            }
        }
        return fallback;
    }

    protected boolean readAttribute(Element element, String name, boolean fallback) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return fallback;
        }
        return Boolean.parseBoolean(value.trim());
    }

    /**
     * Reads an enum constant by its XML value (for an {@link XMLEnum}) or its name. The type comes
     * from the fallback, so a null fallback gives null.
     */
    @SuppressWarnings("unchecked")
    protected <E extends Enum<E>> E readAttribute(Element element, String name, E fallback) {
        String value = element.getAttributeValue(name);
        if (value == null || fallback == null) {
            return fallback;
        }
        Enum<?>[] constants = fallback instanceof XMLEnum ? ((XMLEnum)fallback).getXMLEnums() : fallback.getDeclaringClass().getEnumConstants();
        for (Enum<?> constant : constants) {
            if (value.equals(toXmlValue(constant))) {
                return (E)constant;
            }
        }
        return fallback;
    }

    protected Color readAttribute(Element element, String name, Color fallback) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return fallback;
        }
        try {
            long argb = Long.parseLong(value.trim().replace("#", ""), 16);
            return value.trim().length() > 7 ? new Color((int)argb, true) : new Color((int)argb);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String toXmlValue(Enum<?> value) {
        if (value == null) {
            return null;
        }
        return value instanceof XMLEnum ? ((XMLEnum)value).getXMLValue() : value.name();
    }

    private static String toColorValue(Color color) {
        if (color == null) {
            return null;
        }
        if (color.getAlpha() == 255) {
            return String.format("#%06x", color.getRGB() & 0xffffff);
        } else {
            return String.format("#%08x", color.getRGB());
        }
    }

    // Element hooks

    /**
     * Writes the attributes of this object into the given element. Subclasses add their own
     * attributes and children after calling this.
     */
    protected void saveToElement(Element element) {
    }

    /**
     * Reads the attributes of this object from the given element. Subclasses read their own
     * attributes and children after calling this.
     */
    protected void loadFromElement(Element element) {
    }

    /**
     * Returns the first problem of this object, or null if it is valid.
     */
    public ValidationResult validate() {
        return null;
    }

    /**
     * Returns an independent copy: a new instance of the same class that loads what this one
     * saves. A class without a no-argument constructor is copied with clone.
     */
    protected XmlAttributes duplicate() {
        Element element = new Element("copy");
        saveToElement(element);
        XmlAttributes copy;
        try {
            java.lang.reflect.Constructor<? extends XmlAttributes> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            copy = constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            try {
                return (XmlAttributes)clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }
        copy.loadFromElement(element);
        return copy;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        XmlAttributes clone = (XmlAttributes)super.clone();
        clone.changeSupport = null;
        return clone;
    }

    // Static helpers for classes that write elements without extending this class. A value equal
    // to its default is left out; a missing or unreadable attribute reads as the default.

    public static void setAttribute(Element element, String name, String value) {
        if (value == null) {
            element.removeAttribute(name);
        } else {
            element.setAttribute(name, value);
        }
    }

    public static void setAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setAttribute(Element element, String name, Enum<?> value) {
        setAttribute(element, name, value == null ? null : toXmlValue(value));
    }

    public static void setAttribute(Element element, String name, String value, String defaultValue) {
        if (Objects.equals(value, defaultValue)) {
            element.removeAttribute(name);
        } else {
            setAttribute(element, name, value);
        }
    }

    public static void setAttribute(Element element, String name, int value, int defaultValue) {
        if (value == defaultValue) {
            element.removeAttribute(name);
        } else {
            element.setAttribute(name, String.valueOf(value));
        }
    }

    public static void setAttribute(Element element, String name, boolean value, boolean defaultValue) {
        if (value == defaultValue) {
            element.removeAttribute(name);
        } else {
            setAttribute(element, name, value);
        }
    }

    public static void setAttribute(Element element, String name, Enum<?> value, Enum<?> defaultValue) {
        if (value == defaultValue) {
            element.removeAttribute(name);
        } else {
            setAttribute(element, name, value);
        }
    }

    public static String getString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value != null ? value : defaultValue;
    }

    public static int getInt(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // the default is kept
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    /**
     * The enum constant stored under name, found by its XML value (for an {@link XMLEnum}) or its
     * name. The enum type comes from defaultValue, which must not be null.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E getEnum(Element element, String name, E defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return defaultValue;
        }
        Enum<?>[] constants = defaultValue instanceof XMLEnum xmlEnum ? xmlEnum.getXMLEnums() : defaultValue.getDeclaringClass().getEnumConstants();
        for (Enum<?> constant : constants) {
            if (value.equals(toXmlValue(constant))) {
                return (E) constant;
            }
        }
        return defaultValue;
    }
}
