package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Java source of static fields and methods that all scripts of the project can use. It is stored
 * as the text of its own element; empty code is not written.
 */
@XsdComplexType
public class StaticMembers extends ProjectNode {
    private static final String CODE_PROPERTY = "code";

    private final String elementName;
    private String code = "";

    public StaticMembers(ProjectFile root, String elementName) {
        super(root);
        this.elementName = elementName;
    }

    @NotNull
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        String newCode = code == null ? "" : code;
        firePropertyChange(CODE_PROPERTY, this.code, newCode);
        this.code = newCode;
    }

    @Override
    public void writeTo(Element parent) {
        if (!code.isEmpty() || isWriteDefaults()) {
            Element element = new Element(elementName);
            element.setText(code);
            parent.addContent(element);
        }
    }

    /**
     * Reads the code from the element itself.
     */
    @Override
    public void readFrom(Element element) {
        code = element.getText();
    }
}
