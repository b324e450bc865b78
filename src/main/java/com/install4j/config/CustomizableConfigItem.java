package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.SequenceTracker;

import org.jdom2.Element;

@XsdComplexType
public class CustomizableConfigItem extends ConfigItem {

    @XsdDoc("Optional human-friendly id shown in the install4j IDE. When set, this is used as the displayed id while 'id' remains the stable internal reference.")
    private static final String CUSTOMIZED_ID_KEY = "customizedId";
    private static final String DEFAULT_CUSTOMIZED_ID = "";

    private String customizedId = DEFAULT_CUSTOMIZED_ID;

    public CustomizableConfigItem(ProjectFile projectFile, String nodeName) {
        super(projectFile, nodeName);
    }

    public CustomizableConfigItem(ProjectFile projectFile, String nodeName, String id) {
        super(projectFile, nodeName, id);
    }

    public CustomizableConfigItem(SequenceTracker sequenceTracker, String nodeName) {
        super(sequenceTracker, nodeName);
    }

    /**
     * Whether users may give this item an id of their own; items that answer false never store
     * a customized id.
     */
    protected boolean isCustomizable() {
        return true;
    }

    /**
     * The name shown in the IDE trees.
     */
    public String getDisplayName(boolean resolveVariables) {
        return getName(resolveVariables);
    }

    public String getCustomizedId() {
        return customizedId;
    }

    public String getDisplayedId() {
        // An empty customized id falls back to the generated id.
        return customizedId.isEmpty() ? getId() : customizedId;
    }

    public void setCustomizedId(String customizedId) {
        firePropertyChange(CUSTOMIZED_ID_KEY, this.customizedId, customizedId);
        this.customizedId = customizedId;
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        if (isCustomizable()) {
            customizedId = readAttribute(element, CUSTOMIZED_ID_KEY, customizedId);
        }
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        if (isCustomizable()) {
            writeAttribute(element, CUSTOMIZED_ID_KEY, customizedId, DEFAULT_CUSTOMIZED_ID);
        }
    }

    /**
     * The inherited duplicate already gives the copy a new id. Clearing the customized id lets the
     * copy show that new id.
     */
    protected CustomizableConfigItem copyWithoutCustomizedId() {
        CustomizableConfigItem copy = (CustomizableConfigItem) super.duplicate();
        copy.customizedId = "";
        return copy;
    }

    /**
     * See {@link #getQualifiedId(Install4JConfig)}
     */
    public String getDisplayedQualifiedId(Install4JConfig install4JConfig) {
        // Qualifies getDisplayedId, so with none set the generated id is used.
        return qualify(install4JConfig, getDisplayedId());
    }

    /**
     * The id is qualified with the id of the owning project file if that differs from the given project file,
     * so it is unique if two imported project files contain the same id.
     */
    public String getQualifiedId(Install4JConfig install4JConfig) {
        return qualify(install4JConfig, getId());
    }

    private String qualify(Install4JConfig install4JConfig, String id) {
        String projectFileQualifier = "";

        SequenceTracker root = getRoot();
        // The prefix is added only when the owner is an Install4JConfig other than the given one.
        // For example, project id "p" and id "12" gives "p:12".
        if (root instanceof Install4JConfig) {
            Install4JConfig rootInstall4JConfig = (Install4JConfig) root;
            if (getRoot() != install4JConfig) {
                projectFileQualifier = rootInstall4JConfig.getGeneralConfig().getApplicationId(true) + ":";
            }
        }
        return projectFileQualifier + id;
    }

    @Override
    public void setRoot(ProjectFile projectFile, boolean deep) {
        super.setRoot(projectFile, deep);
        if (deep) {
            // The deep re-root already gave a new id; the customized id is cleared to match.
            setCustomizedId("");
        }
    }

    @Override
    protected ConfigItem duplicate() {
        return copyWithoutCustomizedId();
    }

    @Override
    protected Object clone() {
        // clone and duplicate both produce a copy with no customized id.
        return copyWithoutCustomizedId();
    }
}
