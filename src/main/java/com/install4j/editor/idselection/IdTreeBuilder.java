/*
 * Fills the ID selection tree from a project configuration in a fixed order. It starts with the
 * current screen's form components when a screen is set, then adds file sets, installation
 * components with nested groups, and launchers. Installation types follow when an installation
 * type screen exists, and applications with their screens and actions come last. The form
 * component list arrives through setScreenContext and is held only weakly. If that list is gone,
 * the screen is looked up in the configuration by screenName instead.
 */
package com.install4j.editor.idselection;

import com.install4j.build.Messages2;
import com.install4j.build.views.common.selection.ConfigFolderNode;
import com.install4j.build.views.common.selection.ConfigTreeBuilder;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.ComponentGroup;
import com.install4j.config.components.FileComponent;
import com.install4j.config.files.FileSet;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher2.ProjectNode;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class IdTreeBuilder extends ConfigTreeBuilder<Install4JConfig> {
    /**
     * Weak, so this builder does not keep the caller's list alive. getFormComponents falls back to
     * a lookup once the reference is cleared.
     */
    private WeakReference<List<BeanConfig2>> screenRef;
    private String screenName;

    public void setScreenContext(List<BeanConfig2> screenConfigs, String screenName) {
        // A null list is allowed. The reference then yields null, and the lookup by screenName is
        // used.
        this.screenRef = new WeakReference<List<BeanConfig2>>(screenConfigs);
        this.screenName = screenName;
    }

    @Override
    protected void buildTree(Install4JConfig config) {
        DefaultMutableTreeNode rootNode = getRootNode();

        // Without a screen name, no form component folder is built, even if a list was passed.
        if (screenName != null) {
            List<BeanConfig2> formComponents = getFormComponents(config);
            // An empty list adds no folder, and it does not trigger the lookup, because
            // getFormComponents falls back only on null.
            if (formComponents != null && !formComponents.isEmpty()) {
                addBeanConfigs(addFolder(Messages2.message("editor.idSelection.folder.formComponents", "{Form components in current screen:b}"), rootNode), formComponents);
            }
        }

        ConfigFolderNode node = addFolder(Messages2.message("editor.idSelection.folder.fileSets", "File sets"), rootNode);
        List<FileSet> fileSets = config.getFileSettings().getFilesets();
        for (FileSet fileSet : fileSets) {
            addItemNode(fileSet, node);
        }

        node = addFolder(Messages2.message("editor.idSelection.folder.installationComponents", "Installation components"), rootNode);
        List<ComponentEntry> components = config.getFileSettings().getComponents();
        for (ComponentEntry component : components) {
            addNode(component, node);
        }
        
        node = addFolder(Messages2.messageRef("launcher.section.title"), rootNode);
        List<Launcher> launchers = config.getLaunchers().getItems();
        for (Launcher launcher : launchers) {
            addItemNode(launcher, node);
        }

        // This folder appears only when the installer GUI contains an InstallationTypeScreen. Its
        // entries come from the instantiated bean's installation type configs, each wrapped in an
        // InstallationTypeNode.
        BeanConfig2 installationTypeScreenConfig = config.getInstallerGui().findBeanByType(InstallationTypeScreen.class);
        if (installationTypeScreenConfig != null) {
            InstallationTypeScreen installationTypeScreen = (InstallationTypeScreen) installationTypeScreenConfig.getOrInstantiateBean();
            node = addFolder(Messages2.message("editor.idSelection.folder.installationTypes", "Installation types"), rootNode);
            List<InstallationTypeConfig> configs = installationTypeScreen.getInstallationTypeConfigs();
            for (InstallationTypeConfig installationTypeConfig : configs) {
                addItemNode(new ConfigTreeBuilder.InstallationTypeNode(installationTypeConfig), node);
            }
        }

        node = addFolder(Messages2.message("editor.idSelection.folder.applications", "Applications, Screens & Actions"), rootNode);
        addBeanTree(node, config.getInstallerGui().getApplications(), true);
    }

    private List<BeanConfig2> getFormComponents(Install4JConfig config) {
        // screenRef is null until setScreenContext has run. A null or cleared reference falls
        // through to the lookup.
        List<BeanConfig2> result = screenRef != null ? screenRef.get() : null;
        if (result != null) {
            return result;
        }

        // screenName is used as a bean ID here. A found bean is cast to ScreenConfig and supplies
        // its form component configs, while a missing one gives null and so no folder.
        ScreenConfig screenConfig = (ScreenConfig) config.getInstallerGui().findBeanById(screenName);
        if (screenConfig != null) {
            return screenConfig.getFormComponentConfigs();
        } else {
            return null;
        }

    }

    /**
     * File components become leaves and component groups become folders, filled recursively. Any
     * other ComponentEntry type is left out.
     */
    private void addNode(ComponentEntry component, ConfigFolderNode parent) {
        if (component instanceof FileComponent) {
            addItemNode((ProjectNode) component, (DefaultMutableTreeNode) parent);
        } else if (component instanceof ComponentGroup) {
            ComponentGroup componentGroup = (ComponentGroup) component;
            // The group's folder is created first so that its children, including nested groups,
            // are placed inside it. The recursion goes as deep as the groups are nested.
            ConfigFolderNode node = addFolder(componentGroup.getDisplayName(false), parent);
            List<ComponentEntry> childs = componentGroup.getChildren();
            for (ComponentEntry child : childs) {
                addNode(child, node);
            }
        }
    }
}
