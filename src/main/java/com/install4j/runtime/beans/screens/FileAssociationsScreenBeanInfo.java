/*
 * Describes the standard file-associations screen and builds its default form of a localized label
 * above a file associations component. The constructor links the screen to
 * CreateFileAssociationAction as its associated action and calls onlyIfNotStreamlined. The file
 * associations component is reused from existingFormComponents when present, made to fill vertical
 * space, and exposed through a ReferenceConfig that includes only the two selection-button
 * properties.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.formcomponents.FileAssociationsComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class FileAssociationsScreenBeanInfo extends SystemFormScreenBeanInfo {

    private static final Class<FileAssociationsScreen> BEAN_CLASS = FileAssociationsScreen.class;

    public FileAssociationsScreenBeanInfo() {
        super(ScreenBeanMessages.message("file.associations.screen.name", "File associations"),
                ScreenBeanMessages.html("file.associations.screen.description", "A screen that displays a list of all subsequent file association actions and asks " +
                        "the user which associations should be made. This screen will not be shown if there are no corresponding file association actions " +
                        "after this screen."),
                ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS);
        // Registers CreateFileAssociationAction by class name. Per the description, the screen is
        // not shown when no actions of this kind follow it.
        setAssociatedAction(CreateFileAssociationAction.class.getName(), null);
        onlyIfNotStreamlined();
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        result.add(FormComponentFactory.createI8nLabelComponent(".SelectAssociationsLabel", false, false, config));
        result.add(createFileAssociationsComponent(config, existingFormComponents));
        return result;
    }

    private BeanConfig2 createFileAssociationsComponent(Install4JConfig config, List<BeanConfig2> existingFormComponents) {
        FileAssociationsComponent fileAssociationsComponent = FormComponentFactory.findOrCreateFormComponent(existingFormComponents, FileAssociationsComponent.class);
        // Lets the associations list fill the form's vertical space.
        fileAssociationsComponent.setFillVertical(true);
        ReferenceConfig result = new ReferenceConfig(config, fileAssociationsComponent);
        ExternalParametrization parametrization = result.getExternalParametrization();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        parametrization.setExternalParametrizationName("File Associations");
        // Only showSelectionButtons and selectionButtonPosition are exposed on the screen, under
        // the group name "File Associations".
        parametrization.setExternalParametrizationPropertyNames(Arrays.asList("showSelectionButtons", "selectionButtonPosition"));
        return result;
    }

}
