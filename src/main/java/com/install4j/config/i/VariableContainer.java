package com.install4j.config.i;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.project.model.list.ElementContainer;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

@XsdComplexType
public abstract class VariableContainer<C extends Variable> extends ElementContainer<C> {
    @XsdElementName
    @XsdDoc("Compiler variables expand at build time; installer variables back ${installer:name} at runtime. → doc/concepts/variables.md")
    private static final String ELEMENT_NAME = "variables";

    public VariableContainer(ProjectFile root) {
        super(root);
    }

    /**
     * The variable with the given name, or null.
     */
    public C getVariable(String name) {
        for (C variable : getChildren()) {
            if (variable.getName().equals(name)) {
                return variable;
            }
        }
        return null;
    }

    /**
     * The live list of variables.
     */
    public List<C> getVariables() {
        return getChildren();
    }

    /**
     * Writes the variables below the element, so that {@link #restore(Element)} can bring them back.
     */
    public void snapshot(Element element) {
        writeTo(element);
    }

    public void restore(Element element) {
        readFrom(element);
    }

    /**
     * The variables as XML text, so that {@link #setText(String)} can bring them back, for
     * example on undo.
     */
    public String getText() {
        Element element = new Element(getElementName());
        snapshot(element);
        return new XMLOutputter().outputString(element);
    }

    public void setText(String text) {
        try {
            restore(new SAXBuilder().build(new StringReader(text)).getRootElement());
        } catch (JDOMException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    protected String getChildElementName() {
        return Variable.ELEMENT_NAME;
    }
}
