/*
 * Base for form templates. It marks each bean descriptor with formTemplate set to TRUE, supplies
 * the shared template icon, and switches scrolling off for new screens that fill vertically.
 * Subclasses tune this behavior by overriding hasTemplateIcon and isFillVertical; the icon getters
 * and initializeBean consult these hooks each time they run.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.AppUi;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.runtime.beans.common.BeanIconHolder;

import javax.swing.Icon;

public abstract class FormTemplateBeanInfo extends AbstractFormScreenBeanInfo implements BeanInitializer, FormComponentFactory {

    /**
     * Loaded once when the class initializes and shared by every template subclass.
     */
    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("form_template.svg");

    protected FormTemplateBeanInfo(String displayName, @NonLocalized String description, Class<? extends FormScreen> cls) {
        this(displayName, description, ScreenCategories.TEMPLATES, null, cls);
    }

    protected FormTemplateBeanInfo(String displayName, @NonLocalized String description, String category, Integer sortKey, Class<? extends FormScreen> cls) {
        super(displayName, description, category, sortKey, cls);
        getBeanDescriptor().setValue("formTemplate", Boolean.TRUE);
    }

    @Override
    protected Icon getSmallIcon() {
        if (hasTemplateIcon()) {
            return ICON.small();
        }
        return super.getSmallIcon();
    }

    @Override
    protected Icon getLargeIcon() {
        if (hasTemplateIcon()) {
            return ICON.large();
        }
        return super.getLargeIcon();
    }

    protected boolean hasTemplateIcon() {
        return true;
    }

    @Override
    public void initializeBean(Bean bean) {
        // Does nothing when isFillVertical is false. Otherwise the bean must be a FormScreen, or
        // the cast throws.
        if (isFillVertical()) {
            ((FormScreen) bean).setScrollable(false);
        }
    }

    protected boolean isFillVertical() {
        return false;
    }
}
