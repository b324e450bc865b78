/*
 * Draws bean rows and shows the owner panel's default bean in bold through getLabel; every other
 * bean uses the superclass rendering.
 */
package com.install4j.defaultbeans.gui;

import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Font;

public abstract class DefaultBeanLabelRenderer extends ScreenRenderer {
    /**
     * Can be null, in which case no bean is treated as the default.
     */
    private DefaultBeanPanel owner;

    public DefaultBeanLabelRenderer(boolean withIcons, IdVisibility idVisibility, DefaultBeanPanel owner) {
        super(withIcons, idVisibility);
        this.owner = owner;
    }

    @Override
    protected void renderLabel(StyledLabelBuilder styledLabelBuilder, BeanConfig beanConfig) {
        // the default bean is shown in bold
        if (isDefaultBean(beanConfig))
            styledLabelBuilder.add(getLabel(beanConfig), Font.BOLD);
        else
            super.renderLabel(styledLabelBuilder, beanConfig);
    }

    protected boolean isDefaultBean(BeanConfig2 beanConfig) {
        if (owner != null) {
            String defaultId = owner.getDefaultBeanId();
            // A null default id never matches, because equals returns false for null.
            return beanConfig.getId().equals(defaultId);
        } else
            return false;
    }
}
