/*
 * Keeps a name-to-value map of compiler variable overrides for one media file and moves it between
 * memory, the project XML and the HTML report. setValue changes the map and fires a property
 * change named after the variable. writeTo and readFrom store each entry as a variable child
 * element with name and value attributes under variableOverrides. writeHtml prints the same
 * entries as an escaped two-column table, in the map's insertion order.
 */
package com.install4j.config.media;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.ProjectFrame;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

/**
 * The compiler variable values that one media file overrides, by variable name.
 */
@XsdComplexType
public class VariableOverrides extends ProjectNode {
    @XsdElementName
    @XsdDoc("Compiler variable values overridden for this media file.")
    public static final String ELEMENT_NAME = "variableOverrides";
    private static final String ENTRY_ELEMENT = "variable";
    private static final String NAME_ATTR = "name";
    private static final String VALUE_ATTR = "value";

    /**
     * A LinkedHashMap keeps entries in insertion order; setting a name that is already present
     * replaces its value but leaves it in its first position.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public VariableOverrides(ProjectFile root) {
        super(root);
    }

    /**
     * The overriding value, or null if the variable is not overridden.
     */
    @Nullable
    public String getValue(String name) {
        return values.get(name);
    }

    /**
     * A null value removes the override.
     */
    public void setValue(String name, @Nullable String value) {
        String oldValue = values.get(name);
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
        // The property name is the variable name itself, and old and new may each be null; for
        // example, setting an absent name to null fires null to null.
        firePropertyChange(name, oldValue, value);
    }

    /**
     * Returns the live map, so changes made through it fire no property change.
     */
    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            Element entryElement = new Element(ENTRY_ELEMENT);
            writeAttribute(entryElement, NAME_ATTR, entry.getKey());
            writeAttribute(entryElement, VALUE_ATTR, entry.getValue());
            element.addContent(entryElement);
        }
        addChildIfNotEmpty(element, parent);
    }

    @Override
    public void readFrom(Element parent) {
        // Cleared first so overrides from an earlier load do not survive; an absent
        // variableOverrides element leaves the map empty.
        values.clear();
        Element element = parent.getChild(ELEMENT_NAME);
        if (element != null) {
            for (Element entryElement : element.getChildren(ENTRY_ELEMENT)) {
                String name = entryElement.getAttributeValue(NAME_ATTR);
                // Entries without a name attribute are skipped, and a missing value becomes an
                // empty string. A repeated name keeps the later value, so v=1 followed by v=2
                // yields v=2.
                if (name != null) {
                    values.put(name, readAttribute(entryElement, VALUE_ATTR, ""));
                }
            }
        }
    }

    public void writeHtml(PrintWriter pw, ProjectFrame frame) {
        if (values.isEmpty()) {
            pw.print(ConfigMessages.formatMessage("media.report.variables.none", "No overridden compiler variables"));
            return;
        }
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Both name and value are escaped because they are user text placed into HTML.
            rows.add(new String[]{HtmlUtil.escape(entry.getKey()), HtmlUtil.escape(entry.getValue())});
        }
        HtmlReportExporter.writeKeyValueTable(pw, rows.toArray(new String[0][]));
    }
}
