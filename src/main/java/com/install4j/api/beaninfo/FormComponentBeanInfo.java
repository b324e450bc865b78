package com.install4j.api.beaninfo;

import com.install4j.api.formcomponents.FormComponent;
import org.jetbrains.annotations.Nullable;

/**
 * Base class of the bean infos of form components.
 */
public class FormComponentBeanInfo extends Install4JBeanInfo {

    public static final String ATTRIBUTE_PREFERRED_WIDTH = "preferredWidth";
    public static final String ATTRIBUTE_DEFAULT_VISIBILITY_SCRIPT = "defaultVisibilityScript";
    public static final String ATTRIBUTE_HIDE_VISIBILITY_SCRIPT = "hideVisibilityScript";

    /**
     * @param displayName                 the name of the form component type in the IDE
     * @param shortDescription            the help text, may contain HTML
     * @param category                    the category in the registry of form components, or null
     * @param preferredWidthInDialogUnits the preferred width of the component in the form, or null
     * @param beanClass                   the form component class
     */
    public FormComponentBeanInfo(String displayName, String shortDescription, @Nullable String category,
                                 @Nullable Integer preferredWidthInDialogUnits, Class<? extends FormComponent> beanClass) {
        this(displayName, shortDescription, category, true, preferredWidthInDialogUnits, beanClass, null);
    }

    public FormComponentBeanInfo(String displayName, String shortDescription, @Nullable String category,
                                 @Nullable Integer preferredWidthInDialogUnits, Class<? extends FormComponent> beanClass, @Nullable Class customizerClass) {
        this(displayName, shortDescription, category, true, preferredWidthInDialogUnits, beanClass, customizerClass);
    }

    /**
     * Like {@link #FormComponentBeanInfo(String, String, String, Integer, Class, Class)}, with whether more than
     * one component of this type can be added to a form.
     */
    public FormComponentBeanInfo(String displayName, String shortDescription, @Nullable String category, boolean multipleInstancesSupported,
                                 @Nullable Integer preferredWidthInDialogUnits, Class<? extends FormComponent> beanClass, @Nullable Class customizerClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, false, null, beanClass, customizerClass);
        if (preferredWidthInDialogUnits != null) {
            setAttribute(ATTRIBUTE_PREFERRED_WIDTH, preferredWidthInDialogUnits);
        }
    }

    /**
     * The visibility script of newly created form components.
     */
    public void setDefaultVisibilityScript(String defaultVisibilityScript) {
        setAttribute(ATTRIBUTE_DEFAULT_VISIBILITY_SCRIPT, defaultVisibilityScript);
    }

    /**
     * Whether the IDE hides the visibility script of the form component.
     */
    public void setHideVisibilityScript(boolean hideVisibilityScript) {
        setAttribute(ATTRIBUTE_HIDE_VISIBILITY_SCRIPT, hideVisibilityScript);
    }
}
