/*
 * Base bean info for dropdown list form components: registers them under the option selector
 * category with no preferred width, then adds widget style properties labelled by the subclass and
 * filtered through an overridable predicate.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public abstract class AbstractDropdownListComponentBeanInfo extends AbstractListComponentBeanInfo {
    public AbstractDropdownListComponentBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractListComponent> beanClass) {
        super(name, description, FormComponentCategories.OPTION_SELECTORS, null, beanClass);
        BeanInfoUtil.addWidgetStyleProperties(this, getWidgetStyleLabel(), getListTypeVerbose(), this::isWidgetStylePropertyIncluded);
    }

    /**
     * By default every widget style property is included; subclasses override this to hide some.
     */
    protected boolean isWidgetStylePropertyIncluded(String propertyName) {
        return true;
    }

    /**
     * Called from this class's constructor, before subclass fields are initialized, so
     * implementations must not depend on them.
     */
    protected abstract String getWidgetStyleLabel();
}
