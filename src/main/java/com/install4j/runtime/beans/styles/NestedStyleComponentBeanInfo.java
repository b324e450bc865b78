/*
 * Describes the nested-style form component, which embeds another screen style of the project
 * chosen by its id. validateBean requires a non-empty id and looks it up in the project's
 * installer GUI, rejecting an id that no longer resolves to a style. The lookup goes through the
 * configuration stored by setBeanConfig, so that call must come before any validation.
 * DISPLAY_NAME is public so that other bean infos can quote this component's name.
 */
package com.install4j.runtime.beans.styles;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.AppUi;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.config.application.ScreenStyle;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanConfigAware;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.formcomponents.SystemFormComponentBeanInfo;

@BeanInfo
public class NestedStyleComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator, BeanConfigAware {

    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("nested_style.svg");

    public static final String PROPERTY_STYLE_ID = "styleId";

    /**
     * Computed once at class initialization; FormStyleBeanInfo formats it into both of its fill
     * descriptions.
     */
    @NonLocalized
    public static final String DISPLAY_NAME = StyleBeanMessages.message("nested.style.component.name", "Nested screen style");

    /**
     * Null until setBeanConfig is called; validateBean dereferences it without a check.
     */
    private BeanConfig2 beanConfig;

    public NestedStyleComponentBeanInfo() {
        super(DISPLAY_NAME, StyleBeanMessages.html("nested.style.component.description", "Insert another screen style that is defined in this project. Both top-level screen styles and non-top-level screen styles can be nested."),
                null, null, NestedStyleComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_STYLE_ID, getBeanClass(),
                StyleBeanMessages.message("nested.style.component.style.id.label", "Screen Style"),
                StyleBeanMessages.html("nested.style.component.style.id.description", "The screen style that should be nested."),
                "style"));
        setIcons(ICON);
    }

    @Override
    public void setBeanConfig(BeanConfig2 beanConfig) {
        this.beanConfig = beanConfig;
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // Runs first, so an empty id is reported on the styleId property; if it throws, the lookup
        // below is skipped.
        checkNotEmpty(PROPERTY_STYLE_ID, bean);

        final NestedStyleComponent formStyleComponent = (NestedStyleComponent) bean;
        final String styleId = formStyleComponent.getStyleId();
        // the referenced style may have been deleted from the project
        final ScreenStyle referencedStyle = ((Install4JConfig) beanConfig.getProject()).getInstallerGui().findStyleById(styleId);
        if (referencedStyle == null) {
            throw new BeanValidationException(StyleBeanMessages.message("nested.style.component.style.not.exists.validation.message", "The selected screen style does not exist anymore"), PROPERTY_STYLE_ID);
        }
    }
}
