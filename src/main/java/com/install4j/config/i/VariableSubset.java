/*
 * Container of VariableItem children that saves its text under a "state" root element instead of
 * the "variables" element that VariableContainer uses. getText snapshots the children into that
 * element and serializes it. setText parses the text and restores from its root element. Unlike
 * the base class, setText reports malformed XML as IllegalArgumentException rather than
 * IllegalStateException.
 */
package com.install4j.config.i;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

@XsdComplexType(inline = true)
@XsdContainsChildren(VariableItem.class)
public class VariableSubset extends VariableContainer<VariableItem> {
    private static final String STATE_ELEMENT = "state";

    public VariableSubset(ProjectFile root) {
        super(root);
    }

    public VariableItem createVariable() {
        return new VariableItem(getRoot());
    }

    @Override
    public ProjectNode createChild() {
        return createVariable();
    }

    /**
     * The variables as XML text, for example to put them back later with {@link #setText(String)}.
     */
    public String getText() {
        Element element = new Element(STATE_ELEMENT);
        snapshot(element);
        return new XMLOutputter().outputString(element);
    }

    public void setText(String text) {
        try {
            restore(new SAXBuilder().build(new StringReader(text)).getRootElement());
        } catch (JDOMException | IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
