/*
 * Describes style groups, which only organize styles; the constructor names the bean, binds it to
 * StyleGroup and BeanType.STYLE, gives new groups a default name and sets setNoId(true).
 */
package com.install4j.runtime.beans.groups;

import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class StyleGroupBeanInfo extends GroupBeanInfo {

    public StyleGroupBeanInfo() {
        super(GroupBeanMessages.message("style.group.name", "Style group"),
                GroupBeanMessages.html("style.group.description", "A group of styles. Style groups are only provided for organizational purposes."), StyleGroup.class, BeanType.STYLE);

        setDefaultName(GroupBeanMessages.message("style.group.default.name", "Style group"));

        setNoId(true);
    }
}
