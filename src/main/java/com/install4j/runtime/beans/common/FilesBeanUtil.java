/*
 * Keeps two recolored icon sets, one for the beans that install distribution files and one for the
 * beans that uninstall them, and lets a bean info attach either set through BeanInfoUtil.
 */
package com.install4j.runtime.beans.common;

import com.install4j.AppUi;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.welneria.internal.gui.ColorPalette;

import java.awt.Color;

/**
 * Icons of the beans that install and uninstall the distribution files.
 */
public class FilesBeanUtil {

    public static final Color COLOR_INSTALL = ColorPalette.FILES;
    public static final Color COLOR_UNINSTALL = ColorPalette.ALERT;

    /**
     * Both holders are built once, when the class initializes; changeMarkerColor returns a new
     * holder, so only the recolored copy is kept.
     */
    public static final BeanIconHolder ICON_INSTALL = AppUi.loadBeanIconHolder("install.svg").changeMarkerColor(COLOR_INSTALL);
    public static final BeanIconHolder ICON_UNINSTALL = AppUi.loadBeanIconHolder("uninstall.svg").changeMarkerColor(COLOR_UNINSTALL);

    private FilesBeanUtil() {
    }

    public static void addInstallIcons(Install4JBeanInfo beanInfo) {
        BeanInfoUtil.setIcons(ICON_INSTALL, beanInfo);
    }

    public static void addUninstallIcons(Install4JBeanInfo beanInfo) {
        BeanInfoUtil.setIcons(ICON_UNINSTALL, beanInfo);
    }
}
