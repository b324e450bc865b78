/*
 * Root bean info for groups. It passes the name, description and bean class to Install4JBeanInfo
 * and records extra settings as named values on the bean descriptor, keyed by the public
 * ATTRIBUTE_ constants that readers of the descriptor use.
 */
package com.install4j.runtime.beans.groups;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class GroupBeanInfo extends Install4JBeanInfo {
    public static final String ATTRIBUTE_CONTENT_BEAN_TYPE = "contentBeanType";
    public static final String ATTRIBUTE_DEFAULT_NAME = "defaultName";
    public static final String ATTRIBUTE_NO_ID = "noId";


    protected GroupBeanInfo(String name, @NonLocalized String description, Class<? extends Group> beanClass, BeanType contentBeanType) {
        super(name, description, null, true, false, null, beanClass);
        // Records which kind of bean the group holds, for example BeanType.ACTION for action
        // groups and BeanType.FORM_COMPONENT for form component groups.
        getBeanDescriptor().setValue(ATTRIBUTE_CONTENT_BEAN_TYPE, contentBeanType);
    }

    protected void setDefaultName(String name) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_NAME, name);
    }

    /**
     * Stored as a boxed Boolean attribute; the attribute is absent unless this method is called.
     */
    protected void setNoId(boolean noId) {
        getBeanDescriptor().setValue(ATTRIBUTE_NO_ID, noId);
    }

    protected void setIcons(BeanIconHolder iconHolder) {
        BeanInfoUtil.setIcons(iconHolder, this);
    }
}
