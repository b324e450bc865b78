/*
 * Supplies the widget-style list panel with its texts, its renderer and its editing hooks, and
 * sends every list and default-id access to the InstallerGui returned by getProjectConfig. A new
 * entry wraps a fresh WidgetStyleCollection in a WidgetStyle bound to the config root. A reset
 * loads the default widget styles, and restoreBeans puts back a saved list and default id. Rename
 * is turned off for these entries.
 */
package com.install4j.widgetstyle;

import com.install4j.api.beans.Bean;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.ExpandableRowHolder;
import com.install4j.defaultbeans.gui.DefaultBeanLabelRenderer;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.WidgetStyle;
import com.install4j.config.jre.DisplaySettings;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.StyleGroup;
import com.install4j.runtime.beans.widgets.WidgetStyleCollection;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WidgetStyleActions
        extends DefaultBeanPanel {
    public WidgetStyleActions(WidgetStyleView component) {
        super(component);
    }

    @Override
    @NotNull
    protected DefaultBeanLabelRenderer createBeanRenderer(boolean disabled) {
        // This panel serves both as the IdVisibility source and as the owning panel of the
        // renderer.
        return new WidgetStyleIcons(disabled, this, this);
    }

    @Override
    @NotNull
    protected String getChangeBeanName() {
        return Messages2.message("widgetStyles.reset.toDefault", "Reset widget styles to default");
    }

    @Override
    @NotNull
    protected String getAddBeanActionName() {
        return Messages2.message("widgetStyles.setDefault.description", "Set a selected standalone widget style as the default style");
    }

    @Override
    @NotNull
    protected String getRemoveMessage() {
        return Messages2.message("widgetStyles.defaultDeletion.message", "The default widget style cannot be deleted.");
    }

    @Override
    public void restoreBeans(List styles, String defaultStyleId) {
        // The list is replaced before the default id is changed, so the id is applied against the
        // restored widget styles.
        this.getProjectConfig().setWidgetStyles(styles);
        this.changeDefaultBean(defaultStyleId);
    }

    @Override
    protected void clearBeans() {
        InstallerGui installerGui = this.getProjectConfig();
        // The three calls run in this order on one InstallerGui, with the default widget styles
        // loaded between the first call and the last.
        installerGui.applyStyles();
        installerGui.loadDefaultWidgetStyles();
        installerGui.activateStyles();
    }

    @Override
    protected DisplaySettings getDisplaySettings() {
        return ConfigDefaults.getInstance().getWidgetStyleSettings();
    }

    @Override
    protected Group createGroup(BeanType type, Object groupsHolder) {
        // Both arguments are ignored, and each call returns a new StyleGroup.
        return new StyleGroup();
    }

    @Override
    protected boolean supportsRename() {
        // Renaming is disabled for every widget style.
        return false;
    }

    @Override
    @NotNull
    protected String getGroupActionName() {
        return Messages2.message("widgetStyles.reset.description", "Reset the widget styles in this project to their default");
    }

    @Override
    @NotNull
    protected String getBeanActionName() {
        return Messages2.message("widgetStyles.reset.action", "Reset Widget Styles To Default");
    }

    @Override
    @NotNull
    protected String getAddActionName() {
        return Messages2.message("widgetStyles.addStyle.action", "Add Widget Style");
    }

    @NotNull
    protected WidgetStyle isSelectionEditable() {
        // Each call builds a new WidgetStyle around a new WidgetStyleCollection, and createBean
        // returns it.
        return new WidgetStyle(this.getProjectConfig().getRoot(), new WidgetStyleCollection());
    }

    @Override
    @NotNull
    protected String getDefaultBeanId() {
        return this.getProjectConfig().getDefaultWidgetStyleId();
    }

    @Override
    protected void setDefaultBean(String defaultStyleId) {
        this.getProjectConfig().setDefaultWidgetStyleId(defaultStyleId);
    }

    protected WidgetStyle findStyle(String beanId) {
        return this.getProjectConfig().findWidgetStyleById(beanId);
    }

    @NotNull
    @Override
    protected String getConfirmTitle() {
        // This reuses the key of getChangeBeanName, so the confirmation title matches the reset
        // action name.
        return Messages2.messageRef("widgetStyles.reset.toDefault");
    }

    @Override
    @NotNull
    protected String getConfirmMessage() {
        return Messages2.text("widgetStyles.reset.question.message", "Do you want to reset all widget styles to their default settings?\n\nIf you proceed, all your widget style modifications will be lost.");
    }

    @Override
    protected BeanConfig2 createElement(Bean newBean, ExpandableRowHolder selectedHolder) {
        // The cast throws ClassCastException unless the new bean is a WidgetStyleCollection, and
        // the selected holder is not used.
        return new WidgetStyle(this.getProjectConfig().getRoot(), (WidgetStyleCollection) newBean);
    }

    @Override
    protected BeanConfig getBeanById(String beanId) {
        // The lookup goes through findWidgetStyleById on the project config.
        return this.findStyle(beanId);
    }

    @Override
    @NotNull
    protected WidgetStyle createBean() {
        return this.isSelectionEditable();
    }
}
