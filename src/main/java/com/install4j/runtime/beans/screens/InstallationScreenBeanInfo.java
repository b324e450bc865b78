/*
 * Describes the installation progress screen: its name, description, a cancelEnabled property,
 * install icons and a default rollback barrier. Its default form holds one progress component,
 * obtained through the factory for staticComponents. That component's first status message is a
 * form variable reference, not fixed text.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.FilesBeanUtil;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class InstallationScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<InstallationScreen> BEAN_CLASS = InstallationScreen.class;

    private static final String PROPERTY_CANCEL_ENABLED = "cancelEnabled";

    public InstallationScreenBeanInfo() {
        super(ScreenBeanMessages.message("installation.screen.name", "Installation"),
                ScreenBeanMessages.html("installation.screen.description", "The screen that displays the installation progress. Where possible, installation actions should be added to this screen."),
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);

        // Registers the cancelEnabled property with a localized label and an HTML description.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CANCEL_ENABLED, getBeanClass(),
                ScreenBeanMessages.message("installation.screen.cancel.enabled.label", "Cancel enabled"), ScreenBeanMessages.html("installation.screen.cancel.enabled.description", "If the cancel button should be enabled.")));
        FilesBeanUtil.addInstallIcons(this);
        // New installation screens are marked as rollback barriers by default.
        setDefaultRollbackBarrier(true);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> staticComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(createProgressComponent(config, staticComponents));
        return result;
    }

    private BeanConfig2 createProgressComponent(Install4JConfig config, List<BeanConfig2> staticComponents) {
        ProgressComponent progressComponent = FormComponentFactory.findOrCreateFormComponent(staticComponents, ProgressComponent.class);
        // ${form:initialStatusMessage} refers to the form variable initialStatusMessage, so the
        // first status line can be set from outside the component.
        progressComponent.setInitialStatusMessage("${form:initialStatusMessage}");
        return new ReferenceConfig(config, progressComponent);
    }
}
