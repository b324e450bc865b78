/*
 * Base bean info for widget style classes: the constructor passes empty name and description
 * strings plus the concrete style class to Install4JBeanInfo, and subclasses add their own
 * property descriptors. addInsetsProperty and getDefaultsNotice build their texts from
 * getComponentName and from the Defaults category label, so a subclass that overrides
 * getComponentName changes the wording of every text built from it.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;

import org.jetbrains.annotations.NotNull;

public class WidgetStyleBeanInfo extends Install4JBeanInfo {
    public static final String PROPERTY_INSETS = "insets";

    /**
     * Begins with a space so that it reads as a separate sentence when subclasses append it to a
     * colour description, as WindowWidgetStyleBeanInfo does.
     */
    @NonLocalized protected static final String COLOR_DEFAULT_NOTICE = WidgetBeanMessages.message("widget.style.color.default.notice", " Select \"None\" in the drop-down or enter the empty string to use the default color.");

    protected WidgetStyleBeanInfo(Class<? extends WidgetStyle> widgetStyleClass) {
        super("", "", null, true, false, null, widgetStyleClass);
    }

    /**
     * Subclasses call this after super(); the description is the formatted HTML with the component
     * name in {0}, followed by FormComponentUtil.INSETS_NOTICE.
     */
    protected void addInsetsProperty() {
        String componentName = getComponentName();

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        PROPERTY_INSETS,
                        getBeanClass(),
                        WidgetBeanMessages.message("widget.style.insets.label", "Inner margin"),
                        WidgetBeanMessages.buildHtml("widget.style.insets.description", "The inner margin of the {0}.")
                                .format(componentName)
                                + FormComponentUtil.INSETS_NOTICE,
                        "widgetStyle"
                ));
    }

    protected @NotNull @NonLocalized String getComponentName() {
        return WidgetBeanMessages.message("widget.style.component.name", "component");
    }

    /**
     * {0} is filled with WidgetStyleCollectionBeanInfo.CATEGORY_DEFAULTS, so the notice shows the
     * same label as the collection's Defaults category.
     */
    protected @NonLocalized String getDefaultsNotice() {
        return WidgetBeanMessages.buildHtml("widget.style.defaults.notice", "<p>If this value is not set, the fallback value from the \"{0}\" category is used.</p>")
                .format(WidgetStyleCollectionBeanInfo.CATEGORY_DEFAULTS);
    }
}
