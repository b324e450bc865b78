/*
 * Supplies the standard installer to ApplicationTemplate. addProjects builds the seven screens in
 * their order, and the installation screen carries three actions. addSubProjects gives the startup
 * screen one action that requests privileges. isFlat returns true, so getScreens passes the built
 * list through flatten before returning it.
 */
package com.install4j.config.application.defaults;

import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.application.template.ApplicationTemplate;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.desktop.CreateDefaultStartMenuEntriesAction;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.screens.ComponentsScreen;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.LicenseScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;

import java.util.ArrayList;

/**
 * The screens and actions of the standard installer of a new project: welcome, license,
 * installation directory, components, program group, installation with the file, start menu and
 * add/remove actions, and the finish screen. The startup sequence requests privileges.
 */
public class DefaultInstallAction extends ApplicationTemplate {

    @Override
    protected boolean isFlat() {
        // Because this returns true, getScreens copies the list through flatten, which replaces
        // any BeanGroupConfig entry by its contents in its place.
        return true;
    }

    @Override
    protected void addProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile) {
        beans.add(new ScreenConfig(projectFile, new WelcomeScreen()));
        beans.add(new ScreenConfig(projectFile, new LicenseScreen()));
        beans.add(new ScreenConfig(projectFile, new InstallationDirectoryScreen()));
        beans.add(new ScreenConfig(projectFile, new ComponentsScreen()));
        beans.add(new ScreenConfig(projectFile, new StandardProgramGroupScreen()));
        ScreenConfig installation = new ScreenConfig(projectFile, new InstallationScreen());
        // The three actions are added to the installation screen's action list in this order:
        // InstallFilesAction, CreateDefaultStartMenuEntriesAction, RegisterAddRemoveAction.
        installation.getActionConfigs().add(new ActionBean(projectFile, new InstallFilesAction()));
        installation.getActionConfigs().add(new ActionBean(projectFile, new CreateDefaultStartMenuEntriesAction()));
        installation.getActionConfigs().add(new ActionBean(projectFile, new RegisterAddRemoveAction()));
        beans.add(installation);
        beans.add(new ScreenConfig(projectFile, new FinishedScreen()));
    }

    @Override
    protected void addSubProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile) {
        // getStartup adds this list to a new StartupScreen config, so the startup screen receives
        // this one action.
        beans.add(new ActionBean(projectFile, new RequestPrivilegesAction()));
    }
}
