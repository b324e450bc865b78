/*
 * Describes the DefaultsWidgetStyle with exactly the descriptors of the focus background chain. It
 * changes only the notice appended to their descriptions.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class DefaultsWidgetStyleBeanInfo extends AbstractFocusedBackgroundWidgetStyleBeanInfo {

    public DefaultsWidgetStyleBeanInfo() {
        super(DefaultsWidgetStyle.class);
    }

    @Override
    @NonLocalized
    protected String getDefaultsNotice() {
        return WidgetBeanMessages.html("defaults.widget.style.defaults.notice",
                "<p>If a property with the same name in another category is not set, this default property will be used. In this way you don't have to set the same property value multiple times if it should be the same for all widget types.</p>");
    }
}
