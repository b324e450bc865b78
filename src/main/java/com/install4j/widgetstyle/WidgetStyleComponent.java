/*
 * A property holder for one widget style, which declares the WIDGET_STYLE bean type and resolves
 * configs by casting them to WidgetStyle.
 */
package com.install4j.widgetstyle;

import com.install4j.defaultbeans.gui.BeanGroupEditor;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.WidgetStyle;

public class WidgetStyleComponent extends com.install4j.beancatalog.BeanHolder {
    public WidgetStyleComponent(BeanGroupEditor beanGroupEditor) {
        super(beanGroupEditor);
    }

    @Override
    public BeanType getBeanType() {
        return BeanType.WIDGET_STYLE;
    }

    protected WidgetStyle asWidgetStyle(BeanConfig2 beanConfig) {
        return (WidgetStyle)beanConfig;
    }

    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 beanConfig) {
        // The cast throws if the config is not a WidgetStyle.
        return this.asWidgetStyle(beanConfig);
    }
}
