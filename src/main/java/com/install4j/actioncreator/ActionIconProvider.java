/*
 * Renders beans with one shared icon, loaded once from action.svg at class initialization and
 * returned by getIcon for every bean and config, whatever their type.
 */
package com.install4j.actioncreator;

import com.install4j.AppUi;
import com.install4j.config.application.BeanConfig2;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.runtime.beans.common.BeanIconHolder;

public class ActionIconProvider extends ScreenRenderer {
    public final static BeanIconHolder icon = AppUi.loadBeanIconHolder("action.svg");

    public ActionIconProvider(boolean isRoot, IdVisibility idVisibility) {
        super(isRoot, idVisibility);
    }

    @Override
    public BeanIconHolder getIcon(Object bean, BeanConfig2 config) {
        return icon;
    }
}
