/*
 * Base for built-in form component bean infos, extending the public FormComponentBeanInfo. Its
 * three constructors forward their arguments unchanged and differ only in whether a customizer
 * class and a multiple-instances flag are supplied. setIcons hands icon setup for this bean info
 * to BeanInfoUtil.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public class SystemFormComponentBeanInfo extends FormComponentBeanInfo {

    /**
     * Forwards a customizer class along with the common metadata.
     */
    public SystemFormComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends FormComponent> beanClass, Class customizerClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass, customizerClass);
    }

    /**
     * Variant without a customizer, used by components that configure only through property
     * descriptors.
     */
    public SystemFormComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends FormComponent> beanClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass);
    }

    /**
     * This variant also passes through whether more than one component of this type can be added to a form.
     */
    public SystemFormComponentBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, Integer preferredWidthInDialogUnits, Class<? extends FormComponent> beanClass, Class customizerClass) {
        super(name, description, category, multipleInstancesSupported, preferredWidthInDialogUnits, beanClass, customizerClass);
    }

    /**
     * Delegates to BeanInfoUtil, passing this bean info, so subclasses get icons through the same
     * shared routine.
     */
    protected void setIcons(BeanIconHolder beanIconHolder) {
        BeanInfoUtil.setIcons(beanIconHolder, this);
    }
}
