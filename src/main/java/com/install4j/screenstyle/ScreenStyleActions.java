/*
 * Supplies the screen-style list panel with its texts, its icon renderer and its editing hooks.
 * Every read and write of the style list and of the default style id goes to the InstallerGui
 * returned by getProjectConfig. A new entry from createBean wraps a fresh FormStyle in a
 * ScreenStyle bound to the config root, while createElement wraps a bean the user picked. A reset
 * replaces the styles with the defaults in clearBeans, and restoreBeans puts a saved list and
 * default id back. A style counts as supported only when its bean can be obtained and reports
 * itself standalone.
 */
package com.install4j.screenstyle;

import com.install4j.api.beans.Bean;
import com.install4j.api.styles.Style;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.ExpandableRowHolder;
import com.install4j.defaultbeans.gui.DefaultBeanLabelRenderer;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.formcomponents.ExternalParametrizationType;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ScreenStyle;
import com.install4j.config.jre.DisplaySettings;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.StyleGroup;
import com.install4j.runtime.beans.styles.FormStyle;

import java.util.List;

import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;

public class ScreenStyleActions
        extends DefaultBeanPanel {
    public ScreenStyleActions(ScreenStyleView component) {
        super(component);
    }

    @Override
    @NotNull
    protected DefaultBeanLabelRenderer createBeanRenderer(boolean disabled) {
        // This panel is passed both as the IdVisibility source and as the owning DefaultBeanPanel,
        // and the flag goes through to the renderer unchanged.
        return new ScreenStyleIcons(disabled, this, this);
    }

    @Override
    protected void addBeanMenu(JPopupMenu menu) {
        super.addBeanMenu(menu);
        // The add-group action for BeanType.STYLE is appended after the inherited entries, so it
        // appears last in the popup menu.
        menu.add(this.createAddGroupAction(BeanType.STYLE));
    }

    @Override
    @NotNull
    protected String getChangeBeanName() {
        return Messages2.message("screenStyles.reset.toDefault", "Reset screen styles to default");
    }

    @Override
    @NotNull
    protected String getAddBeanActionName() {
        return Messages2.message("screenStyles.setDefault.description", "Set a selected standalone screen style as the default style");
    }

    @Override
    @NotNull
    protected String getRemoveMessage() {
        return Messages2.message("screenStyles.defaultDeletion.message", "The default screen style cannot be deleted.");
    }

    @Override
    public void restoreBeans(List styles, String defaultStyleId) {
        // The list is replaced first and the default id is changed afterwards, so the id is
        // applied while the restored styles are already in place.
        this.getProjectConfig().setStyles(styles);
        this.changeDefaultBean(defaultStyleId);
    }

    @Override
    protected void clearBeans() {
        InstallerGui installerGui = this.getProjectConfig();
        // The three steps run in this order on one InstallerGui: the release call comes first, the
        // default styles are loaded second, and the refresh call comes last.
        installerGui.releaseScreens();
        installerGui.loadDefaultStyles();
        installerGui.refreshScreens();
    }

    @Override
    protected DisplaySettings getDisplaySettings() {
        // The settings come from the ConfigDefaults singleton, so every instance of this panel
        // shares the same object.
        return ConfigDefaults.getInstance().getScreenStyleSettings();
    }

    @Override
    protected Group createGroup(BeanType type, Object installerGui) {
        // Both arguments are ignored, and each call returns a new StyleGroup.
        return new StyleGroup();
    }

    @Override
    @NotNull
    protected String getGroupActionName() {
        return Messages2.message("screenStyles.reset.description", "Reset the screen styles in this project to their default");
    }

    @Override
    @NotNull
    protected String getBeanActionName() {
        return Messages2.message("screenStyles.reset.action", "Reset Screen Styles To Default");
    }

    @Override
    @NotNull
    protected String getAddActionName() {
        return Messages2.message("screenStyles.addStyle.action", "Add Configurable Screen Style");
    }

    @NotNull
    protected ScreenStyle isSelectionEditable() {
        // Each call builds a new ScreenStyle around a new FormStyle, attached to the current
        // project root, and createBean returns exactly this.
        return new ScreenStyle(this.getProjectConfig().getRoot(), new FormStyle());
    }

    @Override
    @NotNull
    protected String getDefaultBeanId() {
        // The id is read from the project config on every call and is never cached here, so a
        // change made through setDefaultBean shows up at once.
        return this.getProjectConfig().getDefaultStyleId();
    }

    @Override
    protected void setDefaultBean(String defaultStyleId) {
        this.getProjectConfig().setDefaultStyleId(defaultStyleId);
    }

    protected ScreenStyle findStyle(String beanId) {
        return this.getProjectConfig().findStyleById(beanId);
    }

    @NotNull
    @Override
    protected String getConfirmTitle() {
        // This reuses the message key of getChangeBeanName, so the confirmation title and the
        // reset action name always show the same text.
        return Messages2.messageRef("screenStyles.reset.toDefault");
    }

    @Override
    @NotNull
    protected String getConfirmMessage() {
        return Messages2.text("screenStyles.reset.question.message", "Do you want to reset all screen styles to their default settings?\n\nIf you proceed, all your screen style modifications will be lost.");
    }

    protected boolean isStandalone(ScreenStyle style) {
        Style resolvedStyle;
        // A null result from getOrInstantiateBean yields false, so a style whose bean cannot be
        // obtained counts as not standalone.
        return (resolvedStyle = style.getOrInstantiateBean()) != null && resolvedStyle.isStandalone();
    }

    @Override
    protected BeanConfig2 createElement(Bean newBean, ExpandableRowHolder selectedHolder) {
        // The selected holder is not used, and the cast throws ClassCastException if the new bean
        // is not a Style.
        return new ScreenStyle(this.getProjectConfig().getRoot(), (Style) newBean);
    }

    @Override
    public ExternalParametrizationType getParametrizationType() {
        return ExternalParametrizationType.STYLE;
    }

    @Override
    protected boolean isBeanSupported(BeanConfig beanConfig) {
        // The config must be a ScreenStyle or the cast throws; a config whose bean is missing or
        // not standalone is reported as unsupported.
        return this.isStandalone((ScreenStyle) beanConfig);
    }

    @Override
    protected BeanConfig getBeanById(String beanId) {
        // The lookup goes through findStyleById on the project config.
        return this.findStyle(beanId);
    }

    @Override
    @NotNull
    protected ScreenStyle createBean() {
        return this.isSelectionEditable();
    }
}
