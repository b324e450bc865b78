/*
 * Supplies the standard uninstaller to ApplicationTemplate: four screens in order, with the
 * uninstallation screen carrying the one file-removal action, and a privilege request as the
 * startup screen's action. isFlat returns true, so getScreens passes the list through flatten.
 */
package com.install4j.config.application.defaults;

import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.application.template.ApplicationTemplate;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.ArrayList;

/**
 * The screens and actions of the standard uninstaller of a new project: welcome, uninstallation
 * with the file removal, and the success and failure screens. The startup sequence requests
 * privileges.
 */
public class DefaultUninstallAction extends ApplicationTemplate {

    @Override
    protected boolean isFlat() {
        return true;
    }

    @Override
    protected void addProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile) {
        beans.add(new ScreenConfig(projectFile, new UninstallWelcomeScreen()));
        ScreenConfig uninstallation = new ScreenConfig(projectFile, new UninstallationScreen());
        // UninstallFilesAction is the only action added to the uninstallation screen; the success
        // and failure screens follow it in the list.
        uninstallation.getActionConfigs().add(new ActionBean(projectFile, new UninstallFilesAction()));
        beans.add(uninstallation);
        beans.add(new ScreenConfig(projectFile, new UninstallSuccessScreen()));
        beans.add(new ScreenConfig(projectFile, new UninstallFailureScreen()));
    }

    @Override
    protected void addSubProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile) {
        // This is the same startup action as in the install template; getStartup adds it to a new
        // StartupScreen config.
        beans.add(new ActionBean(projectFile, new RequestPrivilegesAction()));
    }
}
