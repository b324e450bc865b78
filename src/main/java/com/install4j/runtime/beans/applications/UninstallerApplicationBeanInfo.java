/*
 * Describes the uninstaller application bean: the executable properties inherited from the
 * path-based parent, its own description texts and icon, and defaults for new beans.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.AppUi;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.FilesBeanUtil;

@BeanInfo
public class UninstallerApplicationBeanInfo extends ApplicationWithPathBeanInfo implements BeanInitializer {
    /**
     * Built once at class initialization and shared by all instances, with the marker recolored to
     * FilesBeanUtil.COLOR_UNINSTALL.
     */
    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("uninstall.svg").changeMarkerColor(FilesBeanUtil.COLOR_UNINSTALL);

    public UninstallerApplicationBeanInfo() {
        // Passing true lets the parent call addDescriptors, so this constructor only has to add
        // the icon.
        super(ApplicationBeanMessages.message("uninstaller.application.name", "Uninstaller"), ApplicationBeanMessages.html("uninstaller.application.description", "The uninstaller removes the installed application. If you do not wish to provide an uninstaller, you can disable it."), UninstallerApplication.class, true);
        setIcons(ICON);
    }

    @Override
    protected String getExecutableNameDescription() {
        return ApplicationBeanMessages.html("uninstaller.application.executable.name.description", "The name of the executable for the uninstaller. Please enter a name without any path components and without a file extension.");
    }

    @Override
    protected String getExecutableDirectoryDescription() {
        return ApplicationBeanMessages.html("uninstaller.application.executable.directory.description", "The directory to which the executable of the uninstaller will be written. If empty, it will be placed in the <tt>.install4j</tt> runtime directory.");
    }

    @Override
    protected String getUnixModeDescription() {
        return ApplicationBeanMessages.html("uninstaller.application.unix.mode.description", "The executable mode for the uninstaller on Unix.");
    }

    /**
     * New uninstaller beans start with the custom macOS bundle name switched on and set to the
     * i18n expression shown. The parent's validateBean requires a non-empty custom name whenever
     * that flag is on, so a fresh bean already passes that check.
     */
    @Override
    public void initializeBean(Bean bean) {
        UninstallerApplication uninstallerApplication = (UninstallerApplication)bean;
        uninstallerApplication.setUseCustomMacosExecutableName(true);
        uninstallerApplication.setCustomMacosExecutableName("${i18n:UninstallerMenuEntry(${compiler:sys.fullName})}");
    }
}
