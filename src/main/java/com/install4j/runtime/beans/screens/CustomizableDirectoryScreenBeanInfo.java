/*
 * Describes a directory-selection form template and builds its default form: a header label
 * followed by a directory chooser. createFormComponentConfigs calls the two private builders in
 * that order, so the header always comes before the chooser. Each builder reuses a matching
 * component from existingFormComponents when one is found. The chooser is wrapped in a
 * ReferenceConfig whose external parametrization exposes a named subset of its properties on the
 * screen.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.DirectoryChooserComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class CustomizableDirectoryScreenBeanInfo extends FormTemplateBeanInfo {

    /**
     * Uses the three-argument template constructor, which fills in the templates category and a
     * null sort key.
     */
    public CustomizableDirectoryScreenBeanInfo() {
        super(ScreenBeanMessages.message("customizable.directory.screen.name", "Directory selection"),
                ScreenBeanMessages.html("customizable.directory.screen.description", "A form that asks the user to select a directory. All displayed messages are configurable."),
                CustomizableDirectoryScreen.class);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(createHeaderLabelComponent(config, existingFormComponents));
        result.add(createDirectoryChooserComponent(config, existingFormComponents));
        return result;
    }

    private ReferenceConfig createHeaderLabelComponent(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        ReferenceConfig result = FormComponentFactory.createExportedHeaderLabelComponent(config, existingFormComponents);
        // Gives the header a bottom inset of 25 so that it is spaced apart from the chooser below
        // it.
        FormComponentFactory.setBottomInset(result, 25);
        return result;
    }

    private BeanConfig2 createDirectoryChooserComponent(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        DirectoryChooserComponent directoryChooserComponent = FormComponentFactory.findOrCreateFormComponent(existingFormComponents, DirectoryChooserComponent.class);
        // Turns on the chooser's next-on-enter flag, since the chooser is the only input component
        // on this form.
        directoryChooserComponent.setNextOnEnter(true);
        ReferenceConfig result = new ReferenceConfig(config, directoryChooserComponent);
        ExternalParametrization parametrization = result.getExternalParametrization();
        // Exposes chooser properties through the screen under the group name "Directory". In
        // INCLUDE mode, the list below selects which property names are exposed.
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        parametrization.setExternalParametrizationName("Directory");
        parametrization.setExternalParametrizationPropertyNames(Arrays.asList("directoryDescription", "initialFile", "standardDirectoryName", "variableName", "allowSpacesOnUnix",
                "manualEntryAllowed", "validationScript", "standardValidation", "allowSpacesOnUnix", "onlyWritable"));
        return result;
    }
}
