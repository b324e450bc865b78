/*
 * Holds the localized names of the form-component categories as constants, each resolved once
 * through FormComponentBeanMessages.message when the class is loaded. RANGE_SELECTORS uses the key
 * and default for "Sliders and spinners". The private constructor keeps the class from being
 * instantiated.
 */
package com.install4j.runtime.beans.formcomponents;

@SuppressWarnings("WeakerAccess")
public class FormComponentCategories {
    public static final String TEXT_FIELDS = FormComponentBeanMessages.message("category.text.fields", "Text fields");
    public static final String LABELS_AND_SPACERS = FormComponentBeanMessages.message("category.labels.and.spacers", "Labels and spacers");
    public static final String OPTION_SELECTORS = FormComponentBeanMessages.message("category.option.selectors", "Option selectors");
    public static final String RANGE_SELECTORS = FormComponentBeanMessages.message("category.sliders.and.spinners", "Sliders and spinners");
    public static final String SPECIAL_SELECTORS = FormComponentBeanMessages.message("category.special.selectors.and.displays", "Special selectors and displays");
    public static final String ACTION_COMPONENTS = FormComponentBeanMessages.message("category.action.components", "Action components");

    private FormComponentCategories() {
    }
}
