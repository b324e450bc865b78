/*
 * Describes the standard installation-location screen and builds its default form: a multiline
 * header label followed by an installation directory chooser. The label text is an i18n message
 * with the compiler's full application name inserted. The chooser is reused from
 * existingFormComponents when found, set to request focus, and exposed through a ReferenceConfig
 * that includes a fixed list of twelve properties. NAME is a public constant holding the display
 * name passed to the constructor, and the constructor also calls onlyIfNotStreamlined.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.InstallationDirectoryChooserComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class InstallationDirectoryScreenBeanInfo extends SystemFormScreenBeanInfo {

    /**
     * Resolved once when the class initializes, so the name reflects the message lookup at that
     * moment.
     */
    @NonLocalized
    public static final String NAME = ScreenBeanMessages.message("installation.directory.screen.name", "Installation location");
    private static final Class<InstallationDirectoryScreen> BEAN_CLASS = InstallationDirectoryScreen.class;

    public InstallationDirectoryScreenBeanInfo() {
        super(NAME,
                ScreenBeanMessages.html("installation.directory.screen.description", "The screen that asks the user where to install the application. " +
                "This determines the principal installation directory."),
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);
        onlyIfNotStreamlined();
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(createHeaderLabelComponent(config));
        result.add(createDirectorySelector(config, existingFormComponents));

        return result;
    }

    @NotNull
    public ReferenceConfig createHeaderLabelComponent(Install4JConfig config) {
        MultilineLabelComponent labelComponent = new MultilineLabelComponent();
        // The inner ${compiler:sys.fullName} is substituted into the SelectDirLabel message as its
        // argument.
        labelComponent.setLabelText("${i18n:SelectDirLabel(${compiler:sys.fullName})}");
        return FormComponentFactory.setBottomInset(new ReferenceConfig(config, labelComponent), 25);
    }

    @NotNull
    private ReferenceConfig createDirectorySelector(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        InstallationDirectoryChooserComponent directoryChooserComponent = FormComponentFactory.findOrCreateFormComponent(existingFormComponents, InstallationDirectoryChooserComponent.class);
        // Sets the chooser, the form's main input, to request focus.
        directoryChooserComponent.setRequestFocus(true);
        ReferenceConfig result = new ReferenceConfig(config, directoryChooserComponent);
        ExternalParametrization parametrization = result.getExternalParametrization();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationName("Installation Directory Chooser");
        parametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        parametrization.setExternalParametrizationPropertyNames(Arrays.asList("suggestAppDir", "validateApplicationId", "existingDirWarning", "checkWritable",
                "noWritableCheckIfInstallingForAllUsers", "manualEntryAllowed", "checkFreeSpace", "showRequiredDiskSpace", "showFreeDiskSpace",
                "allowSpacesOnUnix", "validationScript", "standardValidation"));
        return result;
    }
}
