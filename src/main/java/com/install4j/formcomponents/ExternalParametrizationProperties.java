/*
 * Builds the property-sheet entries that let a form component or a group of them be configured
 * from outside. addProperties adds a single top-level boolean property to the caller's list. It
 * then hangs a name property and a mode property under it, and the mode property gets the list of
 * selected property names as its own child. Every getter and setter reads or writes the one
 * ExternalParametrization object passed in, so edits in the sheet go straight into that config.
 * The top property and the name child take their texts from the ExternalParametrizationType that
 * the panel's dialog holder reports.
 */
package com.install4j.formcomponents;

import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.TypedBeanProperty;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExternalParametrizationProperties {
    public static final String USE_EXTERNAL_PARAMETRIZATION_PROPERTY = "__install4j$useExternalParametrization";
    public static final String MODE_PROPERTY = "__install4j$externalParametrizationMode";
    public static final String PROPERTY_NAMES_PROPERTY = "__install4j$externalParametrizationPropertyNames";
    /**
     * Sort order given only to the top-level property; the child properties are created without an
     * order value.
     */
    private static final Integer ORDER = 100000;

    /**
     * Adds nothing if the panel has no dialog or the dialog's holder reports no parametrization type. Otherwise
     * only one entry goes into the list, and all other properties are children of it.
     */
    public static void addProperties(List<Property> properties, ExternalParametrization externalParametrization, FormComponentsPanel formComponentsPanel, BeanHolder beanHolder) {
        // Without a dialog there is no holder to ask for a parametrization type, so the list is
        // left untouched.
        if (formComponentsPanel.getDialog() == null)
            return;
        ExternalParametrizationType externalParametrizationType = formComponentsPanel.getDialog().getHolder().getExternalParametrizationType();
        if (externalParametrizationType == null)
            return;

        // The use property is created first because the other properties are attached to it as
        // children; it is the only entry added to the list itself.
        TypedBeanProperty<Boolean> useProperty = createUseProperty(externalParametrization, externalParametrizationType);
        properties.add(useProperty);
        // Children are added in this order, name first and then mode, which is the order in which
        // they are attached under the use property.
        addNameProperty(externalParametrizationType, externalParametrization, useProperty);
        addModeProperty(externalParametrization, useProperty, beanHolder);
    }

    @NotNull
    private static TypedBeanProperty<Boolean> createUseProperty(ExternalParametrization externalParametrization, ExternalParametrizationType externalParametrizationType) {
        // The getter and setter delegate to the shared ExternalParametrization, and the default
        // value is false.
        TypedBeanProperty<Boolean> useProperty = new TypedBeanProperty<Boolean>(USE_EXTERNAL_PARAMETRIZATION_PROPERTY, Boolean.class, ORDER) {
            public Boolean getDefaultValue() {
                return false;
            }

            public void setTypedValue(Boolean value) {
                externalParametrization.setUseExternalParametrization(value);
            }

            public Boolean getTypedValue() {
                return externalParametrization.isUseExternalParametrization();
            }
        };

        // Only the top-level property is given a category; the children set no category of their
        // own.
        useProperty.setCategory(BeanHolder.PARAMETRIZATION_CATEGORY);
        useProperty.setDisplayName(externalParametrizationType.getLabel());
        useProperty.setDescription(externalParametrizationType.getDescription());
        return useProperty;
    }

    private static void addNameProperty(ExternalParametrizationType externalParametrizationType, ExternalParametrization externalParametrization, Property parentProperty) {
        // The key is a literal here, unlike the use, mode and names properties, which have public
        // constants.
        TypedBeanProperty<String> nameProperty = new TypedBeanProperty<String>("__install4j$externalParametrizationName", String.class) {
            public String getDefaultValue() {
                return "";
            }

            public void setTypedValue(String value) {
                externalParametrization.setExternalParametrizationName(value);
            }

            public String getTypedValue() {
                return externalParametrization.getExternalParametrizationName();
            }
        };

        // The label and description depend on the type, so the name reads differently for the
        // style and screen variants.
        nameProperty.setDisplayName(externalParametrizationType.getPropertyLabel());
        nameProperty.setDescription(externalParametrizationType.getPropertyDescription());
        parentProperty.addChild(nameProperty);
    }

    private static void addModeProperty(ExternalParametrization externalParametrization, Property parentProperty, BeanHolder beanHolder) {
        // The editor context for the enum type is obtained from the bean holder before the
        // property exists, so it can be assigned below.
        final EditorContext editorContext = beanHolder.createEditorContext(ParametrizationMode.class);

        TypedBeanProperty<ParametrizationMode> modeProperty = new TypedBeanProperty<ParametrizationMode>(MODE_PROPERTY, ParametrizationMode.class) {
            public ParametrizationMode getDefaultValue() {
                return ExternalParametrization.DEFAULT_MODE;
            }

            public void setTypedValue(ParametrizationMode value) {
                externalParametrization.setExternalParametrizationMode(value);
            }

            public ParametrizationMode getTypedValue() {
                return externalParametrization.getExternalParametrizationMode();
            }
        };

        modeProperty.setEditorContext(editorContext);
        modeProperty.setDisplayName(Messages2.message("formComponents.externalParametrization.mode.name", "Property selection mode"));
        modeProperty.setDescription(Messages2.text("formComponents.externalParametrization.mode.description", "Determines what properties are included. Apart from selecting all properties, you can include or exclude a list of properties."));

        parentProperty.addChild(modeProperty);
        // The names property is attached to the mode property, not to the use property, so it sits
        // two levels below the top entry.
        addPropertyNamesProperty(externalParametrization, modeProperty);
    }

    private static void addPropertyNamesProperty(ExternalParametrization externalParametrization, Property parentProperty) {
        TypedBeanProperty<String[]> propertyNames = new TypedBeanProperty<String[]>(PROPERTY_NAMES_PROPERTY, String[].class) {
            public String[] getDefaultValue() {
                // The default is taken from the parametrization's own createPropertyNameList and
                // converted to an array on each call.
                return toStringArray(externalParametrization.createPropertyNameList());
            }

            @Override
            public void setTypedValue(String[] value) {
                // The array is copied into a new ArrayList, so the stored list can be changed in
                // size, which the fixed-size view from Arrays.asList cannot.
                externalParametrization.setExternalParametrizationPropertyNames(new ArrayList<>(Arrays.asList(value)));
            }

            public String[] getTypedValue() {
                return toStringArray(externalParametrization.getExternalParametrizationPropertyNames());
            }

            private String[] toStringArray(List<String> value) {
                // Passing a zero-length array lets toArray allocate one of the exact size; an
                // empty list yields an empty array.
                return value.toArray(new String[0]);
            }
        };

        propertyNames.setDisplayName(Messages2.message("formComponents.externalParametrization.propertyNames.name", "Selected properties"));
        propertyNames.setDescription(Messages2.text("formComponents.externalParametrization.propertyNames.description", "The selected properties that should be included or excluded."));
        propertyNames.setContext("properties");
        parentProperty.addChild(propertyNames);
        // the property names only matter for a mode that filters the properties
        propertyNames.setVisibilityDiscriminator((bean, mode) -> ((ParametrizationMode)mode).isFiltered());
    }
}
