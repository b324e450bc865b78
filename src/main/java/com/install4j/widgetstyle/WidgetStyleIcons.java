/*
 * Renders widget-style rows with a marked icon for the default bean and a plain icon otherwise.
 */
package com.install4j.widgetstyle;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.AppUi;
import com.install4j.defaultbeans.gui.DefaultBeanLabelRenderer;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanConfig2;
import com.install4j.runtime.beans.common.BeanIconHolder;

public class WidgetStyleIcons extends DefaultBeanLabelRenderer {

    /**
     * Both holders load once, when the class is initialized, and are shared by all renderers; the
     * default variant has its marker recolored.
     */
    private static final BeanIconHolder icon = AppUi.loadBeanIconHolder("widgets.svg");
    private static final BeanIconHolder defaultIcon = AppUi.loadBeanIconHolder("widgets_default.svg").changeMarkerColor(ColorPalette.DEFAULT_MARKER);

    public WidgetStyleIcons(boolean disabled, IdVisibility idVisibility, DefaultBeanPanel defaultBeanPanel) {
        super(disabled, idVisibility, defaultBeanPanel);
    }

    @Override
    public BeanIconHolder getIcon(Object bean, BeanConfig2 config) {
        // Only isDefaultBean(config) decides the icon, and the bean argument is ignored.
        return isDefaultBean(config)?defaultIcon:icon;
    }

    @Override
    protected String getLabel(BeanConfig2 beanConfig) {
        // The label is taken from the config's getDisplayName(false) instead of the inherited
        // label.
        return beanConfig.getDisplayName(false);
    }
}
