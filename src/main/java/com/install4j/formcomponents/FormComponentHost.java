/*
 * Contract for an object that holds a bean, its screen panel and a form components customizer
 * panel. The default methods bind the bean to the customizer, forward navigation paths into it,
 * and add the customizer only when the runtime bean is a form panel container. They also work out
 * which widget style id a form component inherits, falling back from the screen's chosen style to
 * the project defaults.
 */
package com.install4j.formcomponents;

import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ChildrenConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.ScreenStyle;
import com.install4j.config.application.VisualContainerConfig;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.PrefixedScreenStyle;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Default methods here build only on the abstract accessors; implementations supply the panel,
 * bean, screen, parametrization type and installer mode.
 */
public interface FormComponentHost {

    FormComponentsCustomizerPanel getFormPanel();
    BeanConfig2<?> getBean();
    void customizePanel(JComponent panel);
    BasePanel getScreen();
    ExternalParametrizationType getExternalParametrizationType();

    InstallerMode getInstallerMode();

    /**
     * A null form panel makes this a no-op. Otherwise the bean must be both a ChildrenConfig and a
     * VisualContainerConfig, and rebinding is skipped when the same config object is already
     * bound.
     */
    default void initBean(BeanConfig2 beanConfig2) {
        FormComponentsCustomizerPanel formPanel = getFormPanel();
        if (formPanel != null) {
            ChildrenConfig childrenConfig = (ChildrenConfig)beanConfig2;
            if (childrenConfig != formPanel.getBeanConfig()) {
                formPanel.bindConfig(childrenConfig, (VisualContainerConfig)beanConfig2);
            }
        }
    }

    /**
     * Returns true in every case, even when the path is empty or the bean is not a container and
     * nothing is done.
     */
    default boolean navigateTo(List<PathElement> path) {
        if (!path.isEmpty() && isFormComponentContainer()) {
            getFormPanel().editComponents(path);
        }
        return true;
    }

    default boolean isFormComponentContainer() {
        // The test looks at the runtime bean object obtained from the config, not at the config
        // class itself.
        return getBean().getOrInstantiateBean() instanceof FormPanelContainer;
    }

    default void addFormComponentCustomizer() {
        if (isFormComponentContainer()) {
            customizePanel(getFormPanel());
        }
    }

    /**
     * The screen's explicit style selection is used first, then the project's default screen
     * style. If that style has a non-empty qualified name, the name is returned. For example, if
     * no style is selected and the default style's qualified name is empty, the project's default
     * widget style id is returned instead.
     */
    default String getInheritedWidgetStyleId() {
        BasePanel screen = getScreen();
        PrefixedScreenStyle parent = resolveWidgetStyle(screen);
        // The installer GUI is fetched up front because the final fallback needs it whether or not
        // a parent style was found.
        InstallerGui installerGui = screen.getProjectConfig().getInstallerGui();
        if (parent != null) {
            String qualifiedName = parent.getQualifiedName();
            if (!qualifiedName.isEmpty())
                return qualifiedName;
        }
        return installerGui.getDefaultWidgetStyleId();
    }

    @Nullable
    private PrefixedScreenStyle resolveWidgetStyle(BasePanel screen) {
        PrefixedScreenStyle parentStyle = screen.getSelector().getStyleSelection();
        if (parentStyle != null)
            return parentStyle;
        InstallerGui installerGui = getScreen().getProjectConfig().getInstallerGui();
        ScreenStyle defaultStyle = installerGui.findStyleById(installerGui.getDefaultStyleId());
        // The default style is wrapped with a null prefix; null is returned when the default style
        // id matches no style.
        return defaultStyle != null ? new PrefixedScreenStyle(defaultStyle, null) : null;
    }
}
