/*
 * Holds the JRE search entries in search order and maps them to and from one XML element whose
 * children are the entries in that order. A new sequence starts with a single registry entry, and
 * readFrom rebuilds the list by choosing each entry's class from its element name. Listeners added
 * to or removed from the sequence are passed to the entries present at that moment. Marker entries
 * compare equal by class alone, and environment variable entries by variable name.
 */
package com.install4j.ide.config.beans;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.CustomCodeEntry;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The ordered list of places where a launcher or installer looks for a JRE: the Windows registry
 * and standard locations, JREs bundled with previous installations, directories and environment
 * variables.
 */
@XsdComplexType
public class SearchSequence extends ProjectNode {
    @XsdElementName
    @XsdDoc("Ordered JRE search sequence of launchers and installers. → doc/concepts/jreSearch.md")
    public static final String ELEMENT_NAME = "searchSequence";

    /**
     * Mutable and returned as is by getEntries, so callers change the sequence by editing this
     * list directly.
     */
    private final List<ProjectNode> entries = new ArrayList<>();

    public SearchSequence(ProjectFile root) {
        super(root);
        // A new project searches the registry and standard locations first.
        entries.add(new Registry(root));
    }

    /**
     * The live list of entries in search order.
     */
    public List<ProjectNode> getEntries() {
        return entries;
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        for (ProjectNode entry : entries) {
            entry.addChangeListener(listener);
        }
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        // Removal walks the current entries, so an entry taken out of the list before this call
        // keeps the listener.
        for (ProjectNode entry : entries) {
            entry.removeChangeListener(listener);
        }
    }

    @Override
    public void writeTo(Element parent) {
        // Each entry writes its own child into this element, so children appear in search order.
        // An empty list still writes an empty element, which readFrom turns back into an empty
        // sequence.
        Element element = new Element(ELEMENT_NAME);
        for (ProjectNode entry : entries) {
            entry.writeTo(element);
        }
        parent.addContent(element);
    }

    /**
     * A missing element keeps the current entries; otherwise they are replaced. Elements with an
     * unknown name are dropped.
     */
    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        if (element == null) {
            return;
        }
        entries.clear();
        for (Element child : element.getChildren()) {
            // For example, children registry, foo and envVar yield two entries, registry then the
            // variable, because foo maps to null and is skipped.
            ProjectNode entry = switch (child.getName()) {
                case Registry.ELEMENT_NAME -> new Registry(getRoot());
                case PreviousInstallations.ELEMENT_NAME -> new PreviousInstallations(getRoot());
                case Directory.ELEMENT_NAME -> new Directory(getRoot());
                case EnvironmentVariable.ELEMENT_NAME -> new EnvironmentVariable(getRoot());
                default -> null;
            };
            if (entry != null) {
                // Each entry reads its own settings from the child; marker entries read nothing.
                entry.readFrom(child);
                entries.add(entry);
            }
        }
    }

    /**
     * An entry without settings of its own, stored as an empty element.
     */
    private abstract static class MarkerEntry extends ProjectNode implements SingleOccurrenceEntry {
        private final String elementName;

        protected MarkerEntry(ProjectFile root, String elementName) {
            super(root);
            this.elementName = elementName;
        }

        @Override
        public void writeTo(Element parent) {
            parent.addContent(new Element(elementName));
        }

        @Override
        public void readFrom(Element element) {
        }

        @Override
        public boolean equals(Object o) {
            // Equal to any instance of exactly the same class, whatever its root, so two registry
            // entries count as one entry; a subclass instance is not equal.
            return o != null && o.getClass() == getClass();
        }

        @Override
        public int hashCode() {
            // Consistent with equals: all instances of one class share the class hash.
            return getClass().hashCode();
        }
    }

    @XsdComplexType
    public static class Registry extends MarkerEntry {
        @XsdElementName
        @XsdDoc("Search the Windows registry and the standard installation locations of the platform.")
        public static final String ELEMENT_NAME = "registry";

        public Registry(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }
    }

    @XsdComplexType
    public static class PreviousInstallations extends MarkerEntry {
        @XsdElementName
        @XsdDoc("Search JREs bundled with previous installations of this application.")
        public static final String ELEMENT_NAME = "previousInstallations";

        public PreviousInstallations(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }
    }

    @XsdComplexType
    public static class Directory extends CustomCodeEntry {
        @XsdElementName
        @XsdDoc("Directory that contains a JRE. Relative paths are resolved against the installation directory.")
        public static final String ELEMENT_NAME = "directory";

        public Directory(ProjectFile root) {
            super(root, ELEMENT_NAME);
        }
    }

    @XsdComplexType
    public static class EnvironmentVariable extends ProjectNode {
        @XsdElementName
        @XsdDoc("Environment variable that holds the location of a JRE.")
        public static final String ELEMENT_NAME = "envVar";
        /**
         * Attribute holding the variable name, also used as the property name in change events.
         */
        private static final String NAME_ATTR = "name";

        private String variableName = "";

        public EnvironmentVariable(ProjectFile root) {
            super(root);
        }

        public String getVariableName(boolean expand) {
            return expandVariable(variableName, expand);
        }

        public void setVariableName(String variableName) {
            // The event carries the old and new names and is fired before the field changes.
            firePropertyChange(NAME_ATTR, this.variableName, variableName);
            this.variableName = variableName;
        }

        @Override
        public void writeTo(Element parent) {
            Element element = new Element(ELEMENT_NAME);
            writeAttribute(element, NAME_ATTR, variableName, "");
            parent.addContent(element);
        }

        @Override
        public void readFrom(Element element) {
            // The current name is passed as the fallback, which for a newly created entry is the
            // empty string.
            variableName = readAttribute(element, NAME_ATTR, variableName);
        }

        @Override
        public boolean equals(Object o) {
            // Names are compared exactly as stored, before any expansion, so JAVA_HOME and
            // java_home are different entries.
            return o instanceof EnvironmentVariable other && variableName.equals(other.variableName);
        }

        @Override
        public int hashCode() {
            return variableName.hashCode();
        }
    }
}
