/*
 * Describes the license screen and builds its default form: a localized label above the license
 * component. The component fills the vertical space, and its ReferenceConfig exposes six of its
 * properties for external parametrization under the name "License Agreement".
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.LicenseComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class LicenseScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<LicenseScreen> BEAN_CLASS = LicenseScreen.class;

    public LicenseScreenBeanInfo() {
        super(ScreenBeanMessages.message("license.screen.name", "Display license agreement"),
                ScreenBeanMessages.html("license.screen.description", "A screen that displays a license agreement to the user, either plain text or HTML. The license agreement must be accepted before the installation continues."),
                ScreenCategories.STANDARD, true, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> staticComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        // Label text comes from the .LicenseLabel3 i18n key.
        result.add(FormComponentFactory.createI8nLabelComponent(".LicenseLabel3", false, false, config));
        result.add(createLicenseComponent(config, staticComponents));
        return result;
    }

    private BeanConfig2 createLicenseComponent(Install4JConfig config, List<BeanConfig2> staticComponents) {
        LicenseComponent licenseComponent = FormComponentFactory.findOrCreateFormComponent(staticComponents, LicenseComponent.class);
        // Lets the license text take the remaining height of the form.
        licenseComponent.setFillVertical(true);
        ReferenceConfig referenceConfig = new ReferenceConfig(config, licenseComponent);
        // Parametrization settings live on the ReferenceConfig, not on the component itself.
        ExternalParametrization params = referenceConfig.getExternalParametrization();
        params.setUseExternalParametrization(true);
        // INCLUDE mode with this list of property names, so the listed properties are the ones
        // parametrized.
        params.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        params.setExternalParametrizationName("License Agreement");
        params.setExternalParametrizationPropertyNames(Arrays.asList("textSource", "displayedText", "displayedTextFile", "variableName", "acceptInitiallySelected", "readAllRequired"));
        return referenceConfig;
    }
}
