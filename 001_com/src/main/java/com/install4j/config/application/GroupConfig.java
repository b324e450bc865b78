package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.groups.Group;

/**
 * A group of screens, actions, form components or styles, stored as a "group" element.
 */
@XsdComplexType
public class GroupConfig extends BeanGroupConfig<Group> {
    @XsdElementName
    public static final String GROUP_ELEMENT = "group";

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
     * The type of the first contained entry that is not a group, or null for an empty group.
     */
    @Override
    public BeanType getChildType() {
        for (BeanConfig2 beanConfig : getBeanConfigs()) {
            BeanType type = beanConfig instanceof GroupConfig ? beanConfig.getChildType() : beanConfig.getConfigType();
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /**
     * A group stands for the kind of entries it holds.
     */
    @Override
    public BeanType getContentType() {
        return getChildType();
    }
}
