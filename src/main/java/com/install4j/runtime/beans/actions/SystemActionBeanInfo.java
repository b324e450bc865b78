package com.install4j.runtime.beans.actions;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;

/**
 * Common base for the built-in action bean infos. Both constructors pass every argument through to
 * ActionBeanInfo unchanged.
 */
public abstract class SystemActionBeanInfo extends ActionBeanInfo {

    protected SystemActionBeanInfo(String beanName, @NonLocalized String description, String category, boolean visible, boolean unique, Integer maxTimesToRun, Class<? extends Action> actionClass) {
        super(beanName, description, category, visible, unique, maxTimesToRun, actionClass);
    }

    protected SystemActionBeanInfo(String beanName, @NonLocalized String description, String category, boolean visible, boolean unique, Integer maxTimesToRun, Class<? extends Action> actionClass, Class beanDescriptionClass) {
        super(beanName, description, category, visible, unique, maxTimesToRun, actionClass, beanDescriptionClass);
    }

    /**
     * Lets subclasses apply an icon holder through BeanInfoUtil instead of setting each icon
     * themselves.
     */
    protected void setIcons(BeanIconHolder icons) {
        BeanInfoUtil.setIcons(icons, this);
    }
}
