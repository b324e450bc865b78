/*
 * Renders screen-style rows with one of two icons and picks the marked variant when the row's
 * config is the default bean.
 */
package com.install4j.screenstyle;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.AppUi;
import com.install4j.defaultbeans.gui.DefaultBeanLabelRenderer;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanConfig2;
import com.install4j.runtime.beans.common.BeanIconHolder;

public class ScreenStyleIcons extends DefaultBeanLabelRenderer {
    /**
     * Both holders are loaded once, when the class is initialized, and every renderer shares them;
     * the default variant also has its marker recolored.
     */
    private static final BeanIconHolder icon = AppUi.loadBeanIconHolder("style.svg");
    private static final BeanIconHolder defaultIcon = AppUi.loadBeanIconHolder("style_default.svg").changeMarkerColor(ColorPalette.DEFAULT_MARKER);

    public ScreenStyleIcons(boolean multiline, IdVisibility idVisibility, DefaultBeanPanel defaultBeanPanel) {
        super(multiline, idVisibility, defaultBeanPanel);
    }

    @Override
    public BeanIconHolder getIcon(Object bean, BeanConfig2 beanConfig) {
        // The icon depends only on isDefaultBean(beanConfig), and the bean argument is ignored.
        return isDefaultBean(beanConfig)?defaultIcon:icon;
    }
}
