/*
 * Draws one application group row in the screen tree. Every row gets the same application icon. A
 * row with a real row number also gets a suffix that counts the screens in the group.
 */
package com.install4j.applications.linking;

import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.AppUi;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.jidesoft.swing.StyledLabelBuilder;

public class ApplicationGroupRenderer extends ScreenRenderer {

    public static final BeanIconHolder applicationIcon = AppUi.loadBeanIconHolder("application.svg");

    public ApplicationGroupRenderer(boolean showTwoLineIfPossible, IdVisibility idVisibility) {
        super(showTwoLineIfPossible, idVisibility);
    }

    @Override
    public BeanIconHolder getIcon(Object value, BeanConfig2 config) {
        return applicationIcon;
    }

    @Override
    protected void renderDetails(StyledLabelBuilder builder, ConfigTableRow row, int rowNo) {
        // Negative row numbers get no details. The screen count is added only when it is above
        // zero, and the plural form of the screen label is used when the count is above one: a
        // count of 1 gets the singular label and 3 gets the plural one.
        if (rowNo > -1) {
            int numScreens = ScreenTreeUtil.countScreens(row);
            if (numScreens > 0) {
                builder.add(Messages2.messageRef("group.renderer.countSuffix", numScreens, BeanType.SCREEN.getLabel(numScreens > 1)), 1);
            }
        }
    }
}
