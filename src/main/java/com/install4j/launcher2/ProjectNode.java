package com.install4j.launcher2;

import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdWritesStringList;
import com.install4j.api.Util;
import com.install4j.runtime.util.StringUtil;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jdom2.Element;

@XsdComplexType
public abstract class ProjectNode extends XmlAttributes implements Serializable {
    public static final String PATH_LIST_SEPARATOR = "${compiler:sys.pathlistSeparator}";

    /**
     * The weak reference keeps a node from holding its project in memory. getRoot may return null,
     * and expansion is then skipped.
     */
    private transient WeakReference<ProjectFile> rootRef;

    protected ProjectNode(ProjectFile root) {
        this.rootRef = new WeakReference<>(root);
    }

    public ProjectFile getRoot() {
        return rootRef.get();
    }

    /**
     * The project this node belongs to; for nodes of a merged project this is the merged project.
     */
    public ProjectFile getOwner() {
        return getRoot();
    }

    public ProjectFile getProject() {
        return getRoot();
    }

    public void setRoot(ProjectFile root, boolean flag) {
        this.rootRef = new WeakReference<>(root);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    /**
     * Whether writeTo adds an element of its own to the given parent rather than writing into
     * the parent element itself.
     */
    protected boolean isSelfContained() {
        return false;
    }

    /**
     * Called when the node is no longer used; nodes that hold resources or listeners beyond
     * their own release them here.
     */
    public void dispose() {
    }

    /**
     * Writes this node into the given element.
     */
    public abstract void writeTo(Element element);

    /**
     * Reads this node from the given element, the counterpart of writeTo.
     */
    public abstract void readFrom(Element element);

    protected String expandVariable(String s, boolean expandPaths) {
        if (expandPaths && getRoot() != null) {
            return getRoot().getResolver().expand(s);
        }
        return s;
    }

    protected List<String> expandList(List<String> list, boolean expandPaths) {
        if (expandPaths && getRoot() != null) {
            return list.stream().map(s -> expandVariable(s, true)).collect(Collectors.toList());
        }
        return list;
    }

    protected String expandPath(String s, boolean expandPaths) {
        if (expandPaths) {
            // Project variables are expanded first, then environment variables. A leading "~" plus
            // separator becomes user.home, so "~/proj" gives "<user.home>/proj". A bare "~" is
            // left as is.
            final String expanded = replaceEnvironmentVariables(expandVariable(s, true));
            if (expanded.startsWith("~" + File.separatorChar)) {
                return System.getProperty("user.home") + File.separator + expanded.substring(2);
            } else {
                return expanded;
            }
        }
        return s;
    }

    // On Windows, the upper-case variable name is tried first
    private String replaceEnvironmentVariables(String text) {
        return StringUtil.replaceVariable(text, (name, maxLevel, throwException) -> {
            Map<String, String> environment = System.getenv();
            if (Util.isWindows()) {
                String envValue = environment.get(name.toUpperCase(Locale.ROOT));
                if (envValue != null) return envValue;
            }
            // Falls back to the name exactly as written.
            return environment.get(name);
        });
    }

    protected String unescapeValue(String escapedPath, boolean expandPaths) {
        ProjectFile root = getRoot();
        return expandPaths && root != null ? root.getResolver().expandPath(escapedPath) : escapedPath;
    }

    @Override
    protected boolean isNullValue(String value) {
        // "/dev/null" is stored as a null value.
        return value.equals("/dev/null");
    }

    @XsdWritesStringList
    protected final void writeListIfChanged(Element node, String key, List<String> list, List<String> originalList) {
        // Writes the list when defaults are forced or when it differs from the original.
        if (isWriteDefaults() || !Objects.equals(list, originalList)) {
            writeStringList(node, key, list);
        }
    }

    protected final void readList(Element node, String key, List<String> list) {
        Element element = node.getChild(key);
        // An absent element leaves the list untouched. Otherwise it is replaced by the children's
        // texts.
        if (element != null) {
            list.clear();
            for (Element elem : element.getChildren()) {
                list.add(elem.getText());
            }
        }
    }
}
