/*
 * Draws group rows in the bean tree as their display name only, with icons optional and IDs
 * hidden.
 */
package com.install4j.defaultbeans.gui;

import com.install4j.beancatalog.GroupRowRenderer;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanConfig;
import com.jidesoft.swing.StyledLabelBuilder;

public class BeanNameRenderer extends GroupRowRenderer {
    public BeanNameRenderer(boolean withIcons) {
        super(withIcons, IdVisibility.NONE);
    }

    @Override
    protected void renderLabel(StyledLabelBuilder styledLabelBuilder, BeanConfig bean) {
        // No styling is added, unlike the bold default bean in DefaultBeanLabelRenderer.
        styledLabelBuilder.add(bean.getDisplayName(false));
    }
}
