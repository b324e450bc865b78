package com.install4j.config.application.template;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The screens and startup actions a new installer application starts with. Subclasses add the
 * screens and the startup actions for the project they are created in.
 */
public abstract class ApplicationTemplate {

    /**
     * Whether the screens are taken without their groups, the contents of each group in its place.
     */
    protected abstract boolean isFlat();

    /**
     * Adds the screens of the application to the list.
     */
    protected abstract void addProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile);

    /**
     * Adds the actions of the startup screen to the list.
     */
    protected abstract void addSubProjects(ArrayList<BeanConfig2> beans, ProjectFile projectFile);

    /**
     * The screens of a new application in the given project.
     */
    public List<BeanConfig2> getScreens(ProjectFile projectFile) {
        ArrayList<BeanConfig2> beans = new ArrayList<>();
        addProjects(beans, projectFile);
        if (!isFlat()) {
            return beans;
        }
        List<BeanConfig2> result = new ArrayList<>();
        flatten(beans, result);
        return result;
    }

    private static void flatten(List<BeanConfig2> beans, List<BeanConfig2> result) {
        for (BeanConfig2 bean : beans) {
            if (bean instanceof BeanGroupConfig<?> group) {
                flatten(group.getBeanConfigs(), result);
            } else {
                result.add(bean);
            }
        }
    }

    /**
     * The startup screen of a new application in the given project, as the element it is stored
     * in, with the startup actions of the template.
     */
    public Element getStartup(ProjectFile projectFile) {
        ScreenConfig startup = new ScreenConfig(projectFile, new StartupScreen());
        ArrayList<BeanConfig2> actions = new ArrayList<>();
        addSubProjects(actions, projectFile);
        startup.getActionConfigs().addAll(actions);
        Element parent = new Element("startup");
        startup.writeTo(parent);
        return parent.getChild(ScreenConfig.SCREEN_ELEMENT);
    }
}
