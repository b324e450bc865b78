/*
 * Describes the installation-type screen and seeds each new instance with three default
 * installation types: Full, Standard and Custom. setBeanConfig must run before initializeBean,
 * because every type's id is taken from the project reached through beanConfig. Without it,
 * createInstallationTypeConfig throws a NullPointerException. initializeBean appends the types
 * straight into the screen's own list, so calling it twice adds duplicates with new ids. Type
 * names and descriptions are stored as ${i18n:...} references rather than literal text.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanConfigAware;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.DescriptionUtil;
import com.install4j.runtime.beans.customizers.installationtype.InstallationTypeCustomizer;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;
import com.install4j.runtime.installer.frontend.Messages;

import java.util.List;

@BeanInfo
public class InstallationTypeScreenBeanInfo extends SystemScreenBeanInfo implements BeanInitializer, BeanConfigAware {

    private static final Class<InstallationTypeScreen> BEAN_CLASS = InstallationTypeScreen.class;

    private static final String PROPERTY_INSTALLATION_TYPE_CONFIGS = "installationTypeConfigs";


    /**
     * Null until setBeanConfig is called; read only when new type ids are created.
     */
    private BeanConfig2 beanConfig;

    public InstallationTypeScreenBeanInfo() {
        super(ScreenBeanMessages.message("installation.type.screen.name", "Installation type"),
                ScreenBeanMessages.html("installation.type.screen.description", "A screen that displays a list of installation types that correspond to configurable set of installation components. The default types \"Full\",\"Standard\" and \"Customize\" are provided by default, with localized names and descriptions. Installation components are configured in the install4j IDE on the \"Files->Installation Components\" step" +
                        "<p> The \"Installation components\" screen may be hidden by this screen, depending on the installation type selected by the user. This screen will not be shown if no installation components are defined.</p>"),
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS, InstallationTypeCustomizer.class);

        // Adds the extra help text and puts the customizer above the property list.
        BeanInfoUtil.addExtraHelp(this, getExtraHelp());
        setCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
        DescriptionUtil.initBean(this);
        // The type list property is registered with an empty label and description.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALLATION_TYPE_CONFIGS, getBeanClass(), "", ""));

        // No condition beyond the non-streamlined one is added, unlike the scope screen.
        onlyIfNotStreamlined();
    }

    @NonLocalized
    private static String getExtraHelp() {
        // {0} is replaced with the variable name sys.preventComponentCustomization.
        return ScreenBeanMessages.buildHtml("installation.type.screen.extra.help", "<p>You can choose for each installation type if it should be customizable or not. If the installation type that is selected by the user is customizable, the \"Installation components\" screen will be shown if present, otherwise that screen will be skipped." +
                " This condition can also be checked by inspecting the boolean value of the installer variable <tt>{0,comment:installer variable}</tt>.</p>").format("sys.preventComponentCustomization");
    }

    @Override
    public void initializeBean(Bean bean) {
        // The list comes from the screen itself, so the adds below change the bean in place, in
        // order Full, Standard, Custom.
        List<InstallationTypeConfig> installationTypeConfigs = getInstallationTypeConfigs(bean);
        installationTypeConfigs.add(createAllConfig());
        installationTypeConfigs.add(createStandardConfig());
        installationTypeConfigs.add(createCustomConfig());
    }

    @Override
    public void setBeanConfig(BeanConfig2 beanConfig) {
        this.beanConfig = beanConfig;
    }

    private List<InstallationTypeConfig> getInstallationTypeConfigs(Bean bean) {
        // Throws ClassCastException if the bean is not an InstallationTypeScreen.
        return ((InstallationTypeScreen) bean).getInstallationTypeConfigs();
    }

    private InstallationTypeConfig createAllConfig() {
        InstallationTypeConfig installationTypeConfig = createInstallationTypeConfig();
        // Stored as an i18n reference built from the message key, so the shown name follows the
        // installer language.
        installationTypeConfig.setName("${i18n:" + Messages.keyWithoutLeadingDot(".FullInstallation") + "}");
        installationTypeConfig.setDescription("${i18n:" + Messages.keyWithoutLeadingDot(".FullInstallationDescription") + "}");
        // Full selects all components and cannot be customized.
        installationTypeConfig.setComponentsSelectionType(ComponentsSelectionType.ALL);
        installationTypeConfig.setUserCanCustomize(false);
        return installationTypeConfig;
    }

    private InstallationTypeConfig createStandardConfig() {
        InstallationTypeConfig installationTypeConfig = createInstallationTypeConfig();
        installationTypeConfig.setName("${i18n:" + Messages.keyWithoutLeadingDot(".StandardInstallation") + "}");
        installationTypeConfig.setDescription("${i18n:" + Messages.keyWithoutLeadingDot(".StandardInstallationDescription") + "}");
        // Standard and Custom both use the default selection; they differ only in
        // userCanCustomize, which decides whether the components screen is shown.
        installationTypeConfig.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        installationTypeConfig.setUserCanCustomize(false);
        return installationTypeConfig;
    }

    private InstallationTypeConfig createCustomConfig() {
        InstallationTypeConfig installationTypeConfig = createInstallationTypeConfig();
        installationTypeConfig.setName("${i18n:" + Messages.keyWithoutLeadingDot(".CustomInstallation") + "}");
        installationTypeConfig.setDescription("${i18n:" + Messages.keyWithoutLeadingDot(".CustomInstallationDescription") + "}");
        installationTypeConfig.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        installationTypeConfig.setUserCanCustomize(true);
        return installationTypeConfig;
    }

    private InstallationTypeConfig createInstallationTypeConfig() {
        // beanConfig must already be set here; otherwise getProject fails on null.
        InstallationTypeConfig installationTypeConfig = new InstallationTypeConfig();
        // each installation type gets a fresh id from the project configuration
        installationTypeConfig.setId(String.valueOf(beanConfig.getProject().nextId()));
        return installationTypeConfig;
    }
}
