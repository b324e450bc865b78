/*
 * Holds one key and value pair of an installer's update descriptor entry and stores it as an
 * attribute element with name and value attributes.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;

/**
 * A key and value that the auto-update descriptor carries for an installer.
 */
@XsdComplexType
public class CustomAttribute extends ProjectNode {
    @XsdElementName
    @XsdDoc("Additional attribute of the update descriptor entry, read with UpdateDescriptorEntry.getAdditionalAttribute.")
    private static final String ELEMENT_NAME = "attribute";
    @XsdDoc("Name of the attribute.")
    private static final String NAME_ATTRIBUTE = "name";
    @XsdDoc("Value of the attribute.")
    private static final String VALUE_ATTRIBUTE = "value";

    private String key = "";
    private String value = "";

    public CustomAttribute(ProjectFile root) {
        super(root);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeTo(Element parent) {
        // Each call appends a new element, so a list of attributes written into one parent becomes
        // sibling elements, and writing the same attribute twice duplicates the entry.
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, NAME_ATTRIBUTE, key);
        writeAttribute(element, VALUE_ATTRIBUTE, value);
        parent.addContent(element);
    }

    @Override
    public void readFrom(Element element) {
        key = readAttribute(element, NAME_ATTRIBUTE, key);
        value = readAttribute(element, VALUE_ATTRIBUTE, value);
    }
}
