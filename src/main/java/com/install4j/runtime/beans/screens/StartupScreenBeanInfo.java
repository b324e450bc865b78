/*
 * Registers the startup screen under the name and description "Startup", with no category and no
 * sort key, and gives it the icon that is loaded once into ICON.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.AppUi;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;

@BeanInfo
public class StartupScreenBeanInfo extends SystemScreenBeanInfo {
    public static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("startup.svg");


    public StartupScreenBeanInfo() {
        super(ScreenBeanMessages.message("startup.screen.name", "Startup"), ScreenBeanMessages.html("startup.screen.description", "Startup"), null, false, false, null, StartupScreen.class);

        setIcons(ICON);
    }
}
