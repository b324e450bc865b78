package com.install4j.build.views.common.selection;

import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;
import org.jetbrains.annotations.NotNull;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Builds the tree of a configuration selection dialog from a configuration: folders, and item nodes
 * whose user objects are the configuration elements that can be chosen.
 *
 * @param <T> the type of the configuration the tree is built from
 */
public abstract class ConfigTreeBuilder<T> {
    private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();

    /**
     * Adds the folders and items of the configuration below the root node.
     */
    protected abstract void buildTree(T config);

    /**
     * Builds the tree anew from the configuration.
     */
    @NotNull
    public DefaultTreeModel build(T config) {
        rootNode.removeAllChildren();
        buildTree(config);
        return new DefaultTreeModel(rootNode);
    }

    @NotNull
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    @NotNull
    protected ConfigFolderNode addFolder(String name, @NotNull DefaultMutableTreeNode parent) {
        ConfigFolderNode folder = new ConfigFolderNode(name);
        parent.add(folder);
        return folder;
    }

    @NotNull
    protected DefaultMutableTreeNode addItemNode(@NotNull Object item, @NotNull DefaultMutableTreeNode parent) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        parent.add(node);
        return node;
    }

    /**
     * Adds the beans as items, without their children.
     */
    protected void addBeanConfigs(@NotNull DefaultMutableTreeNode parent, @NotNull List<? extends BeanConfig2> beanConfigs) {
        for (BeanConfig2 beanConfig : beanConfigs) {
            addItemNode(beanConfig, parent);
        }
    }

    /**
     * Adds the beans with their children: the screens of applications, the elements of groups, the
     * actions of screens and, if withFormComponents is set, the form components of screens.
     */
    protected void addBeanTree(@NotNull DefaultMutableTreeNode parent, @NotNull List<? extends BeanConfig2> beanConfigs, boolean withFormComponents) {
        for (BeanConfig2 beanConfig : beanConfigs) {
            DefaultMutableTreeNode node = addItemNode(beanConfig, parent);
            if (beanConfig instanceof ApplicationConfig application) {
                addBeanTree(node, application.getScreens(), withFormComponents);
            } else if (beanConfig instanceof BeanGroupConfig<?> group) {
                addBeanTree(node, group.getBeanConfigs(), withFormComponents);
            } else if (beanConfig instanceof ScreenConfig screen) {
                addBeanTree(node, screen.getActionConfigs(), withFormComponents);
                if (withFormComponents) {
                    addBeanConfigs(node, screen.getFormComponentConfigs());
                }
            }
        }
    }

    /**
     * An installation type of an installation type screen as an item of the tree.
     */
    public static class InstallationTypeNode {
        private final InstallationTypeConfig installationTypeConfig;

        public InstallationTypeNode(@NotNull InstallationTypeConfig installationTypeConfig) {
            this.installationTypeConfig = installationTypeConfig;
        }

        @NotNull
        public InstallationTypeConfig getInstallationTypeConfig() {
            return installationTypeConfig;
        }

        public String getId() {
            return installationTypeConfig.getId();
        }

        @Override
        public String toString() {
            return installationTypeConfig.getName();
        }
    }
}
