/*
 * Sits at the base of the label-style chain here and registers a nested font descriptor and the
 * foreground colors for an AbstractLabelWidgetStyle bean. A subclass constructor runs this one
 * first, so these descriptors come before the subclass's own. The subclass can shape them only
 * through getComponentName, getDefaultsNotice and hasDisabledForegroundColor, which all run during
 * this constructor.
 */
package com.install4j.runtime.beans.widgets;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public abstract class AbstractLabelWidgetStyleBeanInfo extends WidgetStyleBeanInfo {

    public static final String PROPERTY_FONT_DESCRIPTOR = "fontDescriptor";
    public static final String PROPERTY_FOREGROUND_COLOR = "foregroundColor";
    public static final String PROPERTY_DISABLED_FOREGROUND_COLOR = "disabledForegroundColor";

    public AbstractLabelWidgetStyleBeanInfo(Class<? extends AbstractLabelWidgetStyle> beanClass) {
        super(beanClass);

        String componentName = getComponentName();
        // createNested takes only the property name and bean class, unlike the create calls below
        // that also supply a label and a description.
        addPropertyDescriptor(Install4JPropertyDescriptor.createNested(PROPERTY_FONT_DESCRIPTOR, getBeanClass()));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FOREGROUND_COLOR, getBeanClass(),
                WidgetBeanMessages.message("abstract.label.widget.style.foreground.color.label", "Foreground color"),
                WidgetBeanMessages.buildHtml("abstract.label.widget.style.foreground.color.description",
                        "The foreground color of the {0}.").format(componentName)
                        + COLOR_DEFAULT_NOTICE
                        + getDefaultsNotice()));
        // Both placeholders receive the component name. For example, "toggle button" gives "The
        // foreground color of the toggle button when the toggle button is disabled."
        if (hasDisabledForegroundColor()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(
                    PROPERTY_DISABLED_FOREGROUND_COLOR,
                    getBeanClass(),
                    WidgetBeanMessages.message("abstract.label.widget.style.disabled.foreground.color.label", "Disabled foreground color"),
                    WidgetBeanMessages.buildHtml("abstract.label.widget.style.disabled.foreground.color.description", "The foreground color of the {0} when the {1} is disabled.")
                            .format(componentName, componentName)
                            + COLOR_DEFAULT_NOTICE
                            + getDefaultsNotice()
            ));
        }
    }

    /**
     * This is read from the constructor before subclass fields are initialized, so an override
     * must not depend on them.
     */
    protected boolean hasDisabledForegroundColor() {
        return true;
    }
}
