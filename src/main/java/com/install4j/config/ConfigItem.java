/*
 * Base for named project nodes that carry a string id, written as the "id" attribute on save and
 * read back on load. Ids are drawn from the root sequence tracker's nextId at construction, on
 * every copy, and on a deep move to another project file. A loaded id is passed to the tracker
 * through updateMaxId. Each constructor assigns root before generateIdentifier runs, and
 * generateIdentifier needs it set.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdRequired;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.SequenceTracker;
import com.install4j.core.project.nodes.NamedNode;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

@XsdComplexType
public abstract class ConfigItem extends NamedNode {

    @XsdDoc("Auto-generated stable identifier for this config item, referenced from elsewhere in the project (mediaSet refIds, fileset ids, mountPoint root ids, etc.). Don't change once installers have shipped.")
    @XsdRequired
    public static final String ID_KEY = "id";

    private String identifier;
    /**
     * Supplies new ids. Being transient, it is left out of Java serialization, and setRoot
     * reassigns it.
     */
    private transient SequenceTracker root;

    protected ConfigItem(ProjectFile projectFile, String nodeName) {
        super(projectFile, nodeName);
        // Must come before generateIdentifier on the next line, which dereferences root.
        root = projectFile;
        generateIdentifier();
    }

    protected ConfigItem(ProjectFile projectFile, String nodeName, String id) {
        super(projectFile, nodeName);
        root = projectFile;
        // A supplied id is kept as is and the tracker is not advanced. A null id means none was
        // given, so a fresh one is drawn.
        if (id != null) {
            setIdentifier(id);
        } else {
            generateIdentifier();
        }
    }

    protected ConfigItem(SequenceTracker sequenceTracker, String nodeName) {
        // No project file is passed up; the tracker alone provides ids.
        super(null, nodeName);
        this.root = sequenceTracker;
        generateIdentifier();
    }

    @NotNull
    public String getId() {
        return identifier;
    }

    protected void setIdentifier(String id) {
        this.identifier = id;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, ID_KEY, identifier);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // The current id is the fallback when the attribute is missing. The tracker is then told
        // the id that ended up in use.
        identifier = readAttribute(element, ID_KEY, identifier);
        root.updateMaxId(identifier);
    }

    protected ConfigItem duplicate() {
        // super.clone() runs the superclass clone, not the override below, so there is no
        // recursion. The copy then gets its own id instead of sharing the original's.
        ConfigItem clone = (ConfigItem) super.clone();
        clone.generateIdentifier();
        return clone;
    }

    /**
     * Sets the settings of this item back to their starting values. The id and the name are
     * kept; subclasses reset what they add.
     */
    protected void reset() {
    }

    protected void generateIdentifier() {
       identifier = String.valueOf(root.nextId());
    }

    @Override
    public void setRoot(ProjectFile projectFile, boolean deep) {
        super.setRoot(projectFile, deep);
        this.root = projectFile;
        // A deep move draws the new id from the newly assigned project file.
        if (deep) {
            generateIdentifier();
        }
    }

    @Override
    protected Object clone() {
        return duplicate();
    }

}
