package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.core.project.nodes.NamedNode;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * A named node of a class path or module path; subclasses write and read their own attributes
 * in writeSettings and readSettings, after the name.
 */
@XsdComplexType(isAbstract = true)
public abstract class ConfigNode extends NamedNode {

    protected ConfigNode(ProjectFile projectFile, String nodeName) {
        super(projectFile, nodeName);
    }

    protected abstract void writeSettings(Element element);

    protected abstract void readSettings(Element element);

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeSettings(element);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        readSettings(element);
    }
}
