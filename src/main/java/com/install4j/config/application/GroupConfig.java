package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;

/**
 * A group of screens, actions, form components or styles, stored as a "group" element.
 */
@XsdComplexType
public class GroupConfig extends BeanGroupConfig<Group> implements ExternalParameter {
    @XsdElementName
    public static final String GROUP_ELEMENT = "group";
    @com.welneria.xsdgen.api.XsdDoc("Which properties of a form component group a screen style exposes for overriding.")
    private static final String EXTERNAL_PARAMETRIZATION_ELEMENT = "externalParametrization";

    private ExternalParametrization externalParametrization;

    public GroupConfig(ProjectFile root) {
        super(root, GROUP_ELEMENT);
    }

    public GroupConfig(ProjectFile root, Group group) {
        super(root, group, GROUP_ELEMENT);
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.GROUP;
    }

    /**
     * The kind of the first contained entry that tells one, where groups and links count as what
     * they hold, or null for an empty group.
     */
    @Override
    public BeanType getChildType() {
        for (BeanConfig2 beanConfig : getBeanConfigs()) {
            BeanType type = beanConfig.getContentType();
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /**
     * A group of screens chooses a screen style for its screens.
     */
    @Override
    public boolean isStyleContainer() {
        return getChildType() == BeanType.SCREEN;
    }

    /**
     * A group stands for the kind of entries it holds; an empty action or screen group for the
     * kind its bean groups.
     */
    @Override
    public BeanType getContentType() {
        BeanType childType = getChildType();
        if (childType == null) {
            Group group = getOrInstantiateBean();
            return group instanceof ActionGroup ? BeanType.ACTION : group instanceof ScreenGroup ? BeanType.SCREEN : null;
        }
        return childType;
    }

    @Override
    protected void reset() {
        super.reset();
        externalParametrization = new ExternalParametrization(getRoot());
    }

    /**
     * The properties of a form component group that a screen style lets screens override.
     */
    @Override
    public ExternalParametrization getExternalParametrization() {
        return externalParametrization;
    }

    @Override
    public BeanConfig2 getBeanConfig() {
        return this;
    }

    @Override
    public void setRoot(ProjectFile root, boolean deep) {
        super.setRoot(root, deep);
        externalParametrization.setRoot(root, deep);
    }

    @Override
    protected void saveToElement(org.jdom2.Element element) {
        super.saveToElement(element);
        org.jdom2.Element parametrizationElement = new org.jdom2.Element(EXTERNAL_PARAMETRIZATION_ELEMENT);
        externalParametrization.writeTo(parametrizationElement);
        if (!parametrizationElement.getAttributes().isEmpty() || !parametrizationElement.getChildren().isEmpty()) {
            addChild(parametrizationElement, element);
        }
    }

    @Override
    protected void loadFromElement(org.jdom2.Element element) {
        super.loadFromElement(element);
        org.jdom2.Element parametrizationElement = element.getChild(EXTERNAL_PARAMETRIZATION_ELEMENT);
        if (parametrizationElement != null) {
            externalParametrization.readFrom(parametrizationElement);
        }
    }
}
