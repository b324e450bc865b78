/*
 * Base class for the action bean infos here. Both constructors forward every argument unchanged to
 * ActionBeanInfo, and setIcons lets subclasses register a whole icon holder through BeanInfoUtil.
 */
package com.install4j.runtime.beans.actions;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class SystemActionBeanInfo extends ActionBeanInfo {

    protected SystemActionBeanInfo(String beanName, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Action> actionClass) {
        super(beanName, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, actionClass);
    }

    /**
     * Same as the first constructor, but also forwards a customizer class, which is typed as a raw
     * Class.
     */
    protected SystemActionBeanInfo(String beanName, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Action> actionClass, Class customizerClass) {
        super(beanName, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, actionClass, customizerClass);
    }

    /**
     * Subclasses pass a prepared holder such as FilesBeanUtil.ICON_UNINSTALL; BeanInfoUtil applies
     * it to this info.
     */
    protected void setIcons(BeanIconHolder icons) {
        BeanInfoUtil.setIcons(icons, this);
    }
}
