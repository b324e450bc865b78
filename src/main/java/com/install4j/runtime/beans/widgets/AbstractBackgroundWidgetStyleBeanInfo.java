/*
 * Registers background color descriptors for widget styles, on top of the font and foreground
 * descriptors that AbstractLabelWidgetStyleBeanInfo adds in its constructor, which runs first. A
 * subclass drops the disabled variant by overriding hasDisabledBackgroundColor, which this
 * constructor checks once.
 */
package com.install4j.runtime.beans.widgets;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public abstract class AbstractBackgroundWidgetStyleBeanInfo extends AbstractLabelWidgetStyleBeanInfo {

    public static final String PROPERTY_BACKGROUND_COLOR = "backgroundColor";
    public static final String PROPERTY_DISABLED_BACKGROUND_COLOR = "disabledBackgroundColor";

    /**
     * Each description fills {0}, and {1} where present, with getComponentName and then appends
     * COLOR_DEFAULT_NOTICE and getDefaultsNotice. With the default text and the name "list", the
     * first one starts "The background color of the list." and the two notices follow.
     */
    public AbstractBackgroundWidgetStyleBeanInfo(Class<? extends AbstractBackgroundWidgetStyle> beanClass) {
        super(beanClass);
        String componentName = getComponentName();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_BACKGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("abstract.background.widget.style.background.color.label", "Background color"),
                WidgetBeanMessages.buildHtml("abstract.background.widget.style.background.color.description", "The background color of the {0}.")
                        .format(componentName)
                        + COLOR_DEFAULT_NOTICE
                        + getDefaultsNotice()
        ));
        if (hasDisabledBackgroundColor()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(
                    PROPERTY_DISABLED_BACKGROUND_COLOR,
                    getBeanClass(),
                    WidgetBeanMessages.message("abstract.background.widget.style.disabled.background.color.label", "Disabled background color"),
                    WidgetBeanMessages.buildHtml("abstract.background.widget.style.disabled.background.color.description", "The background color of the {0} when the {1} is disabled.")
                            .format(componentName, componentName)
                            + COLOR_DEFAULT_NOTICE
                            + getDefaultsNotice()
            ));
        }
    }

    /**
     * This is called from this class's constructor, before the subclass constructor body and field
     * initializers run, so an override must return a value that does not depend on them.
     * ListWidgetStyleBeanInfo returns false.
     */
    protected boolean hasDisabledBackgroundColor() {
        return true;
    }
}
