/*
 * Lists the two ways a form component's properties can be opened to outside configuration: through
 * a screen style or directly on the screen. Each constant carries four localized texts. Two are
 * the label and description of the enabling checkbox, and two are the label and description of the
 * name property beneath it. ExternalParametrizationProperties reads these texts through the
 * getters. The texts are built once when the enum is initialized, and the two descriptions of each
 * constant fill their {0} and {1} placeholders with the installer section title and the
 * screens-and-actions view title.
 */
package com.install4j.formcomponents;

import com.install4j.build.Messages2;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.applications.linking.ScreensAndActionsStep;

public enum ExternalParametrizationType {
    /**
     * In this variant the name property is the title of a boolean property that turns on
     * overriding when this screen style is selected explicitly.
     */
    STYLE(
            Messages2.message("formComponents.externalParametrization.style.use.name", "Allow external overriding"),
            Messages2.buildText("formComponents.externalParametrization.style.use.description", "If selected, some or all properties of this form component can be overridden when the screen style is explicitly selected on the {0,comment:section title}->{1,comment:view title} step.")
                    .format(InstallerSection.title, ScreensAndActionsStep.title),
            Messages2.message("formComponents.externalParametrization.style.nameProperty.name", "Override title"),
            Messages2.buildText("formComponents.externalParametrization.style.nameProperty.description", "The name for the boolean property that enables overriding. The property is shown below the \"Style\" property on the {0,comment:section title}->{1,comment:view title} step if this screen style is selected explicitly.")
                    .format(InstallerSection.title, ScreensAndActionsStep.title)),

    /**
     * In this variant the name property is the header of a category that groups the configurable
     * properties on the screen.
     */
    SCREEN(
            Messages2.message("formComponents.externalParametrization.screen.use.name", "Allow configuration on screen"),
            Messages2.buildText("formComponents.externalParametrization.screen.use.description", "If selected, some or all properties of this form component can be configured directly on the screen in the {0,comment:section title}->{1,comment:view title} step.")
                    .format(InstallerSection.title, ScreensAndActionsStep.title),
            Messages2.message("formComponents.externalParametrization.screen.nameProperty.name", "Category title"),
            Messages2.buildText("formComponents.externalParametrization.screen.nameProperty.description", "The name for the category header that groups the configurable properties in the property panel of the screen on the {0,comment:section title}->{1,comment:view title} step.")
                    .format(InstallerSection.title, ScreensAndActionsStep.title));

    /**
     * Label and description of the top-level checkbox property.
     */
    private final String label;
    private final String description;
    /**
     * Label and description of the child name property.
     */
    private final String propertyLabel;
    private final String propertyDescription;

    /**
     * The arguments are taken in the same order as the four message expressions in each constant.
     */
    ExternalParametrizationType(String label, String description, String propertyLabel, String propertyDescription) {
        this.label = label;
        this.description = description;
        this.propertyLabel = propertyLabel;
        this.propertyDescription = propertyDescription;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getPropertyLabel() {
        return propertyLabel;
    }

    public String getPropertyDescription() {
        return propertyDescription;
    }
}
