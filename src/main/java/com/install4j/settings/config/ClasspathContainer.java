/*
 * Holds an ordered list of class path entries and stores them as child elements of one XML
 * element, whose name subclasses choose. There are five entry kinds: directory, archive and
 * scan-directory entries with a location, environment-variable entries, and compiler-variable
 * entries. readFrom rebuilds the list from XML, creates each child by element name and drops
 * unknown names. getExpandedChildren can replace each compiler-variable entry with archive
 * entries, one per path in the variable's resolved value. The prepareChild hook runs on a child
 * before it is read, written or expanded.
 */
package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

@XsdComplexType(isAbstract = true)
@XsdContainsChildren({ClasspathContainer.ScanDirectoryEntry.class,
 ClasspathContainer.DirectoryEntry.class,
 ClasspathContainer.ArchiveEntry.class,
 ClasspathContainer.EnvVarEntry.class,
 ClasspathContainer.VariableEntry.class})
public abstract class ClasspathContainer extends ProjectNode {

    public static final String ELEMENTS_NAME = "elements";

    // Refilled only by readFrom. The non-expanding getter returns this list itself, so callers see
    // and can change the live list.
    private List<ProjectNode> children = new ArrayList<>();

    protected abstract String getElementName();

    public ClasspathContainer(ProjectFile projectFile) {
        super(projectFile);
    }

    /**
     * The entries, with compiler variables expanded into archive entries if asked.
     */
    public List<ProjectNode> getEntries(boolean expand) {
        return getExpandedChildren(expand);
    }

    public List<ProjectNode> getExpandedChildren(boolean doExpand) {
        if (doExpand) {
            // A new list is built on every call. Children that are not variable entries are shared
            // with the live list, not copied.
            List<ProjectNode> expandedNodes = new ArrayList<>(children.size());
            for (ProjectNode child : children) {
                prepareChild(child);
                if (child instanceof VariableEntry) {
                    VariableEntry variableEntry = (VariableEntry) child;
                    String variableName = variableEntry.getName(true);
                    // For example, a variable "lib/a.jar;lib/b.jar" with separator ";" yields two
                    // entries. The separator is taken literally. An empty value yields one entry
                    // with an empty location.
                    String[] classPath = getRoot().getResolver().expand("${compiler:" + variableName + "}").split(java.util.regex.Pattern.quote(variableEntry.getSeparator(true)));
                    // Each path in the split value becomes one archive entry, in order.
                    for (String path : classPath) {
                        File cpFile = new File(path);
                        // Any absolute path aborts the whole expansion with a RuntimeException
                        // naming the path and the variable. For example, "lib/a.jar" passes, while
                        // "/opt/a.jar" on Unix fails.
                        if (cpFile.isAbsolute()) {
                            throw new RuntimeException(Messages2.message("classpath.entry.not.relative.message", "Class path entry {0} in compiler variable {1} is not relative.",
                                    cpFile, variableName));
                        }
                        // With the flag set, the directory part is dropped and only the file name
                        // is kept, placed under the prefix if there is one. "lib/a.jar" with
                        // prefix "jars" becomes "jars/a.jar" with the platform separator, and with
                        // an empty prefix it becomes "a.jar". The prefix is not trimmed, so " "
                        // counts as non-empty.
                        if (variableEntry.isUseRelativePrefix()) {
                            String relativePrefix = variableEntry.getRelativePrefix(true);
                            if (!relativePrefix.isEmpty()) {
                                path = new File(relativePrefix, cpFile.getName()).getPath();
                            } else {
                                path = cpFile.getName();
                            }
                        }
                        // The generated entry takes only fail-on-error from the variable entry and
                        // is never added to children, so it exists only in the returned list.
                        ArchiveEntry archiveEntry = new ArchiveEntry(getRoot());
                        archiveEntry.setLocation(path);
                        archiveEntry.setFailOnError(variableEntry.isFailOnError());
                        expandedNodes.add(archiveEntry);
                    }
                } else {
                    expandedNodes.add(child);
                }
            }
            return expandedNodes;
        } else {
            // Returns the live list, not a copy.
            return children;
        }
    }

    public void resetElements() {
        // The old and new values differ, so listeners are notified although no field changes.
        firePropertyChange(ELEMENTS_NAME, false, true);
    }

    @Override
    public void writeTo(Element element) {
        // The wrapper element is built even when there are no children and is handed to addChild.
        Element elementsElement = new Element(getElementName());
        for (ProjectNode child : children) {
            prepareChild(child);
            child.writeTo(elementsElement);
        }
        addChild(elementsElement, element);
    }

    @Override
    public void readFrom(Element element) {
        // Clearing first means that a missing wrapper element leaves the container empty instead
        // of keeping old entries.
        children.clear();
        Element elementsElement = element.getChild(getElementName());
        if (elementsElement != null) {
            Iterator iter = elementsElement.getChildren().iterator();
            while (iter.hasNext()) {
                Element childElement = (Element) iter.next();
                ProjectNode childNode = createChild(childElement);
                // Unknown element names yield null and are skipped without error.
                if (childNode != null) {
                    children.add(childNode);
                }
            }
        }
    }

    private ProjectNode createChild(Element childElement) {
        ProjectNode childNode;
        // Each case is a nested class's ELEMENT_NAME, the same constant that class passes to its
        // superclass, so reading and the class's own name stay in step.
        switch (childElement.getName()) {
            case ScanDirectoryEntry.ELEMENT_NAME:
                childNode = new ScanDirectoryEntry(getRoot());
                break;
            case DirectoryEntry.ELEMENT_NAME:
                childNode = new DirectoryEntry(getRoot());
                break;
            case ArchiveEntry.ELEMENT_NAME:
                childNode = new ArchiveEntry(getRoot());
                break;
            case EnvVarEntry.ELEMENT_NAME:
                childNode = new EnvVarEntry(getRoot());
                break;
            case VariableEntry.ELEMENT_NAME:
                childNode = new VariableEntry(getRoot());
                break;
            default:
                childNode = null;
                break;
        }
        if (childNode != null) {
            // prepareChild runs before readFrom, so a subclass can set up the child before its
            // settings are read.
            prepareChild(childNode);
            childNode.readFrom(childElement);
        }
        return childNode;
    }

    protected void prepareChild(ProjectNode childNode) {
        // called before a child is read, written or expanded; subclasses may override
    }


    // Directory of loose class files added as one class path element.
    @XsdComplexType
    public static class DirectoryEntry extends LocationEntry {


        @XsdElementName
        @XsdDoc(value = "Directory at location is added to the classpath/module-path (loose .class files).", product = "exe4j")
        private static final String ELEMENT_NAME = "directory";


        public DirectoryEntry(ProjectFile projectFile) {
            super(projectFile, ELEMENT_NAME);
        }

    }


    // Single jar or zip file; variable expansion also produces entries of this kind.
    @XsdComplexType
    public static class ArchiveEntry extends LocationEntry  {

        @XsdElementName
        @XsdDoc(value = "Single jar/zip file at location.", product = "exe4j")
        private static final String ELEMENT_NAME = "archive";


        public ArchiveEntry(ProjectFile projectFile) {
            super(projectFile, ELEMENT_NAME);
        }

    }


    // Directory whose jar files are added at runtime, without descending into subdirectories.
    @XsdComplexType
    public static class ScanDirectoryEntry extends LocationEntry {

        @XsdElementName
        @XsdDoc(value = "All jar files in the directory at location are added to the classpath/module-path at runtime (non-recursive scan).", product = "exe4j")
        private static final String ELEMENT_NAME = "scanDirectory";

        public ScanDirectoryEntry(ProjectFile projectFile) {
            super(projectFile, ELEMENT_NAME);
        }
    }


    // Environment variable whose value is treated as a path list at runtime; it carries only the
    // name and the fail-on-error flag.
    @XsdComplexType
    public static class EnvVarEntry extends ClasspathEntry {

        @XsdElementName
        @XsdDoc(value = "Environment variable named name is treated as a path-list and each entry added to the classpath at runtime.", product = "exe4j")
        private static final String ELEMENT_NAME = "envVar";

        public EnvVarEntry(ProjectFile projectFile) {
            super(projectFile, ELEMENT_NAME);
        }
    }

    // Compiler-variable entry with three settings: a separator, a flag to flatten paths, and a
    // prefix. Each is stored unresolved and expanded on request through expandVariable.
    @XsdComplexType
    public static class VariableEntry extends ClasspathEntry {

        @XsdElementName
        @XsdDoc(value = "Compiler variable named name resolves at build time to a path-list (split on separator); each entry becomes one classpath jar.", product = "exe4j")
        private static final String ELEMENT_NAME = "variable";

        private static final String SEPARATOR_ATTRIBUTE = "separator";
        private static final String RELATIVE_PREFIX_FLAG_ATTRIBUTE = "useRelativePrefix";
        private static final String RELATIVE_PREFIX_ATTRIBUTE = "relativePrefix";

        /**
         * The default separator is itself a compiler variable reference, so it becomes a concrete
         * string only when resolved.
         */
        private static final String DEFAULT_SEPARATOR = "${compiler:sys.pathlistSeparator}";
        private static final boolean DEFAULT_USE_RELATIVE_PREFIX = false;
        private static final String DEFAULT_RELATIVE_PREFIX = "";
        private String separator = DEFAULT_SEPARATOR;
        private boolean useRelativePrefix = DEFAULT_USE_RELATIVE_PREFIX;
        private String relativePrefix = DEFAULT_RELATIVE_PREFIX;

        public VariableEntry(ProjectFile projectFile) {
            super(projectFile, ELEMENT_NAME);
        }

        public String getSeparator(boolean resolve) {
            return expandVariable(separator, resolve);
        }

        public void setSeparator(String separator) {
            firePropertyChange(SEPARATOR_ATTRIBUTE, this.separator, separator);
            this.separator = separator;
        }

        public boolean isUseRelativePrefix() {
            return useRelativePrefix;
        }

        public void setUseRelativePrefix(boolean useRelativePrefix) {
            firePropertyChange(RELATIVE_PREFIX_FLAG_ATTRIBUTE, this.useRelativePrefix, useRelativePrefix);
            this.useRelativePrefix = useRelativePrefix;
        }

        public String getRelativePrefix(boolean resolve) {
            return expandVariable(relativePrefix, resolve);
        }

        public void setRelativePrefix(String relativePrefix) {
            firePropertyChange(RELATIVE_PREFIX_ATTRIBUTE, this.relativePrefix, relativePrefix);
            this.relativePrefix = relativePrefix;
        }

        @Override
        protected void writeSettings(Element element) {
            super.writeSettings(element);
            // Raw, unresolved values are written, so variable references in them survive a save
            // and reload.
            writeAttribute(element, SEPARATOR_ATTRIBUTE, separator, DEFAULT_SEPARATOR);
            writeAttribute(element, RELATIVE_PREFIX_FLAG_ATTRIBUTE, useRelativePrefix, DEFAULT_USE_RELATIVE_PREFIX);
            writeAttribute(element, RELATIVE_PREFIX_ATTRIBUTE, relativePrefix, DEFAULT_RELATIVE_PREFIX);
        }

        @Override
        protected void readSettings(Element element) {
            super.readSettings(element);
            // super.readSettings runs first so that fail-on-error is read too; each call passes
            // the current field value as its third argument.
            separator = readAttribute(element, SEPARATOR_ATTRIBUTE, separator);
            useRelativePrefix = readAttribute(element, RELATIVE_PREFIX_FLAG_ATTRIBUTE, useRelativePrefix);
            relativePrefix = readAttribute(element, RELATIVE_PREFIX_ATTRIBUTE, relativePrefix);
        }
    }

    // Base for entries with a fail-on-error flag, which defaults to true and is the only attribute
    // written or read here; subclasses call super first to include it.
    @XsdComplexType(isAbstract = true)
    public static abstract class ClasspathEntry extends ConfigNode implements FailOnErrorOption {

        /**
         * The property-change name; FAIL_ON_ERROR_NAME below is the XML attribute name, with the
         * same text.
         */
        public static final String FAIL_ON_ERROR = "failOnError";
        private static final String FAIL_ON_ERROR_NAME = "failOnError";

        private static final boolean DEFAULT_FAIL_ON_ERROR = true;
        private boolean failOnError = DEFAULT_FAIL_ON_ERROR;

        public ClasspathEntry(ProjectFile projectFile, String name) {
            super(projectFile, name);
        }

        @Override
        public boolean isFailOnError() {
            return failOnError;
        }

        @Override
        public void setFailOnError(boolean failOnError) {
            firePropertyChange(FAIL_ON_ERROR, this.failOnError, failOnError);
            this.failOnError = failOnError;
        }

        @Override
        protected void writeSettings(Element element) {
            writeAttribute(element, FAIL_ON_ERROR_NAME, failOnError, DEFAULT_FAIL_ON_ERROR);
        }

        @Override
        protected void readSettings(Element element) {
            failOnError = readAttribute(element, FAIL_ON_ERROR_NAME, failOnError);
        }
    }
}
