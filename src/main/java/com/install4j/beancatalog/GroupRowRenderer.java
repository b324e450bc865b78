/*
 * Renders rows for group configurations with one shared group icon. After the name it shows a
 * count of the contained beans of the group's content type.
 */
package com.install4j.beancatalog;

import com.install4j.ide.views.beans.common.TreeRowUtil;

import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.jidesoft.swing.StyledLabelBuilder;

public class GroupRowRenderer extends ScreenRenderer {
    public static final BeanIconHolder groupIcon = AppUi.loadBeanIconHolder("group.svg");

    public GroupRowRenderer(boolean compilerConfig, IdVisibility idVisibility) {
        super(compilerConfig, idVisibility);
    }

    @Override
    protected void renderDetails(StyledLabelBuilder labelBuilder, ConfigTableRow rowObject, int row) {
        // Negative row indexes get no count suffix.
        if (row > -1) {
            final BeanGroupConfig beanConfig = (BeanGroupConfig) rowObject.getConfig();
            BeanType beanType = beanConfig.getContentType();
            int count = TreeRowUtil.countOfType(rowObject, beanType);
            // Empty groups show no suffix. A count of 3 requests the bean type label in plural
            // form because 3 > 1, while a count of 1 uses the singular label.
            if (count > 0) {
                labelBuilder.add(Messages2.message("group.renderer.countSuffix", " ({0,comment:bean count} {1,comment:pluralized bean type name})", new Object[]{count, beanType.getLabel(count > 1)}), 1);
            }
        }
    }

    @Override
    public BeanIconHolder getIcon(Object value, BeanConfig2 config) {
        return groupIcon;
    }
}
