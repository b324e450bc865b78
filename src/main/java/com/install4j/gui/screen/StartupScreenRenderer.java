/*
 * Renders startup screen rows in the bean tree. Every row gets the same screen icon, and whether a
 * row matches depends on the type of its bean object. Rows at level 0 or deeper also get their
 * action count added to the title.
 */
package com.install4j.gui.screen;

import com.install4j.AppUi;
import com.install4j.config.application.BeanConfig2;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.applications.linking.ScreenTreeUtil;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.swing.StyledLabelBuilder;

/**
 * Cell renderer for the startup screen.
 */

public class StartupScreenRenderer extends ScreenRenderer {

    /**
     * Loaded once when the class is initialised and returned for every object.
     */
    public static final BeanIconHolder SCREEN_ICON = AppUi.loadBeanIconHolder("screen.svg");

    public StartupScreenRenderer(boolean showIds, IdVisibility idVisibility) {
        super(showIds, idVisibility);
    }

    @Override
    public BeanIconHolder getIcon(Object object, BeanConfig2 beanInfo) {
        return SCREEN_ICON;
    }

    @Override
    protected void renderDetails(StyledLabelBuilder title, ConfigTableRow beans, int level) {
        if (level > -1) {
            // A count of zero adds nothing. Otherwise the choice format picks the wording: 1 gives
            // " (1 action)" and 3 gives " (3 actions)".
            int n = ScreenTreeUtil.countActions(beans);
            if (n > 0) {
                // translator comment: {0} is the number of actions
                title.add(Messages2.message("screen.renderer.actionCount.label", " ({0,choice,1#1 action|1<{0} actions})", n),
                        1);
            }
        }
    }

    @Override
    protected boolean matches(BeanConfig2 beanInfo) {
        // The instanceof test is made on the bean object itself, so subclasses of StartupScreen
        // match as well.
        return beanInfo.getOrInstantiateBean() instanceof StartupScreen;
    }

}
