/*
 * Describes a program-group selection form template and builds its default form of an exported
 * header label above a program group component. The program group component is reused from
 * existingFormComponents when one is found, set to fill vertically, and wrapped in a
 * ReferenceConfig that exposes four of its properties. isFillVertical returns true, so the
 * inherited initializeBean makes new screens non-scrollable.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgramGroupComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class CustomizableProgramGroupScreenBeanInfo extends FormTemplateBeanInfo {

    public CustomizableProgramGroupScreenBeanInfo() {
        super(ScreenBeanMessages.message("customizable.program.group.screen.name", "Program group selection"),
                ScreenBeanMessages.html("customizable.program.group.screen.description", "A screen that allows the user to select a program group on Microsoft Windows. All displayed messages are configurable."),
                CustomizableProgramGroupScreen.class);
        // New screens get a default condition expression that evaluates Util.isWindows(), which
        // matches the Windows-only purpose given in the description.
        setDefaultConditionExpression("Util.isWindows()");
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(FormComponentFactory.createExportedHeaderLabelComponent(config, existingFormComponents));
        result.add(createProgramGroupComponent(config, existingFormComponents));
        return result;
    }

    private BeanConfig2 createProgramGroupComponent(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        ProgramGroupComponent programGroupComponent = FormComponentFactory.findOrCreateFormComponent(existingFormComponents, ProgramGroupComponent.class);
        // Fills vertical space. This pairs with isFillVertical below, which switches off scrolling
        // for the screen.
        programGroupComponent.setFillVertical(true);
        ReferenceConfig result = new ReferenceConfig(config, programGroupComponent);
        ExternalParametrization parametrization = result.getExternalParametrization();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        parametrization.setExternalParametrizationName("Program Group");
        // Only these four properties are exposed on the screen, under the group name "Program
        // Group".
        parametrization.setExternalParametrizationPropertyNames(Arrays.asList("variableName", "initialProgramGroup", "allUsers", "showWarningIfExists"));
        return result;
    }

    @Override
    protected boolean isFillVertical() {
        return true;
    }

}
