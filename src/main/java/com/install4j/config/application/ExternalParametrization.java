/*
 * Holds a form component's external parametrization settings as XML attributes plus a child list
 * of property names, and uses them to pick which bean properties become parameters.
 * getParametrizedProperties asks the ParametrizationMode whether each property descriptor of a
 * BeanConfig2 matches the stored name list. addPropertyValues then writes the text values of the
 * matching properties through a ConfigWriter, and addParametrizationEntry writes the
 * parametrization name itself the same way. Setters fire property change events before storing the
 * new value.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdMergesIntoCaller;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Holds configuration for externalisation parametrization:
 * -is parametrization enabled
 * -parametrization variable/field name
 * -externalisation parametrization mode
 * -included property names
 */

@XsdComplexType
public class ExternalParametrization extends ProjectNode {

    /**
     * Key under which addParametrizationEntry writes the name; validateParametrization also names
     * it as the failing property.
     */
    public static final String PARAMETRIZATION_PROPERTY = "__install4j$externalParametrizationName";

    @XsdDoc(value = "When true, this form component's properties become parameters of the generated installer wrapper, settable from the command line / response file.")
    private static final String USE_PARAMETRIZATION_KEY = "useExternalParametrization";

    @XsdDoc(value = "Name used as the installer-variable / response-file key for this form component's parametrization.")
    private static final String PARAMETRIZATION_NAME_KEY = "externalParametrizationName";

    @XsdDoc(value = "Which properties are externally parametrizable.")
    private static final String PARAMETRIZATION_MODE_KEY = "externalParametrizationMode";

    @XsdDoc(value = "Property names exposed when externalParametrizationMode=\"include\" or restricted from when it is \"exclude\".")
    private static final String PARAMETRIZATION_PROPERTIES_KEY = "externalParametrizationPropertyNames";

    private static final String PROPERTY_NAME_KEY = "propertyName";
    @XsdDoc("Whether the parametrized properties are shown in the property sheet of the screen that contains the form component.")
    private static final String PROMOTED_KEY = "externalParametrizationPromoted";
    @XsdDoc("The category under which promoted properties are shown.")
    private static final String PROMOTED_CATEGORY_KEY = "externalParametrizationPromotedCategory";
    public static final ParametrizationMode DEFAULT_MODE = ParametrizationMode.ALL;
    public static final String DEFAULT_NAME = "";
    public static final boolean DEFAULT_USE = false;

    private boolean useExternalParametrization = DEFAULT_USE;
    private String externalParametrizationName = DEFAULT_NAME;
    /**
     * promoted and promotedCategory are assigned only by readFrom in this class.
     */
    private boolean promoted;
    private String promotedCategory = "";
    private ParametrizationMode externalParametrizationMode = DEFAULT_MODE;
    /**
     * Filled in place by readPropertyNames; the getter hands out this same list object.
     */
    private List<String> externalParametrizationPropertyNames = createPropertyNameList();

    /**
     * Called from the field initializer, so it runs before the constructor body.
     */
    @NotNull
    public ArrayList<String> createPropertyNameList() {
        return new ArrayList<String>();
    }

    public ExternalParametrization(ProjectFile root) {
        super(root);
    }

    public boolean isUseExternalParametrization() {
        return useExternalParametrization;
    }

    public void setUseExternalParametrization(boolean useExternalParametrization) {
        // Listeners are notified with the old and new values before the field changes, so reading
        // the getter inside a listener still gives the old value.
        firePropertyChange(USE_PARAMETRIZATION_KEY, this.useExternalParametrization, useExternalParametrization);
        this.useExternalParametrization = useExternalParametrization;

    }

    public String getExternalParametrizationName() {
        return externalParametrizationName;
    }

    public void setExternalParametrizationName(String externalParametrizationName) {
        firePropertyChange(PARAMETRIZATION_NAME_KEY, this.externalParametrizationName, externalParametrizationName);
        this.externalParametrizationName = externalParametrizationName;
    }

    public ParametrizationMode getExternalParametrizationMode() {
        return externalParametrizationMode;
    }

    public void setExternalParametrizationMode(ParametrizationMode externalParametrizationMode) {
        firePropertyChange(PARAMETRIZATION_MODE_KEY, this.externalParametrizationMode, externalParametrizationMode);
        this.externalParametrizationMode = externalParametrizationMode;
    }

    public List<String> getExternalParametrizationPropertyNames() {
        return externalParametrizationPropertyNames;
    }

    /**
     * The given list is stored as it is, so a later readFrom clears and refills the caller's own
     * list.
     */
    public void setExternalParametrizationPropertyNames(List<String> externalParametrizationPropertyNames) {
        firePropertyChange(PARAMETRIZATION_PROPERTIES_KEY, this.externalParametrizationPropertyNames, externalParametrizationPropertyNames);
        this.externalParametrizationPropertyNames = externalParametrizationPropertyNames;
    }

    /**
     * Whether the parametrized properties are shown in the sheet of the containing screen.
     */
    public boolean isPromoted() {
        return promoted;
    }

    public String getPromotedCategory() {
        return promotedCategory;
    }

    public void validateParametrization() throws BeanValidationException {
        // An enabled parametrization needs a non-empty name; the exception names
        // PARAMETRIZATION_PROPERTY as the failing property.
        if (useExternalParametrization && externalParametrizationName.isEmpty()) {
            String errorMessage = ConfigMessages.formatMessage("external.parametrization.validation.enter.title", "Please enter a title.", new Object[]{});
            throw new BeanValidationException(errorMessage, PARAMETRIZATION_PROPERTY);
        }
    }

    @Override
    public void readFrom(Element parent) {
        // Each attribute read gets the field's current value as its third argument; the property
        // name list is read last, from its own child element.
        useExternalParametrization = readAttribute(parent, USE_PARAMETRIZATION_KEY, useExternalParametrization);
        externalParametrizationName = readAttribute(parent, PARAMETRIZATION_NAME_KEY, externalParametrizationName);
        externalParametrizationMode = readAttribute(parent, PARAMETRIZATION_MODE_KEY, externalParametrizationMode);
        promoted = readAttribute(parent, PROMOTED_KEY, promoted);
        promotedCategory = readAttribute(parent, PROMOTED_CATEGORY_KEY, promotedCategory);
        readPropertyNames(parent);
    }

    private void readPropertyNames(Element parent) {
        // An absent element leaves the current list untouched; a present one replaces its contents
        // and skips empty names. Example: children title, an empty one, and icon give [title,
        // icon].
        Element element = parent.getChild(PARAMETRIZATION_PROPERTIES_KEY);
        if (element == null) {
            return;
        }
        externalParametrizationPropertyNames.clear();
        for (Element e : element.getChildren(PROPERTY_NAME_KEY)) {
            String propertyName = e.getText();
            if (!propertyName.isEmpty()) {
                externalParametrizationPropertyNames.add(propertyName);
            }
        }
    }

    @Override
    @XsdMergesIntoCaller
    public void writeTo(Element parent) {
        // Each attribute is passed with its default value. The property names go into a separate
        // child, which is handed to addChildIfNotEmpty.
        writeAttribute(parent, USE_PARAMETRIZATION_KEY, useExternalParametrization, DEFAULT_USE);
        writeAttribute(parent, PARAMETRIZATION_NAME_KEY, externalParametrizationName, DEFAULT_NAME);
        writeAttribute(parent, PARAMETRIZATION_MODE_KEY, externalParametrizationMode, DEFAULT_MODE);
        writeAttribute(parent, PROMOTED_KEY, promoted, false);
        writeAttribute(parent, PROMOTED_CATEGORY_KEY, promotedCategory, "");

        writePropertyNames(parent);
    }

    private void writePropertyNames(Element parent) {
        Element property = new Element(PARAMETRIZATION_PROPERTIES_KEY);

        for (String propertyName : externalParametrizationPropertyNames) {
            Element p = new Element(PROPERTY_NAME_KEY);
            p.setText(propertyName);
            property.addContent(p);
        }

        addChildIfNotEmpty(property, parent);
    }

    public void addParametrizationEntry(BeanConfig2.ConfigWriter writer) {
        // Writes nothing when disabled; the entry's display label is the owning bean's display
        // name.
        if(useExternalParametrization) {
            writer.writeProperty(PARAMETRIZATION_PROPERTY, writer.getOwner().getDisplayName(), externalParametrizationName);
        }
    }
    /**
     * The style override's bean config supplies both the property set and the values; properties
     * whose value text is null are not written.
     */
    public void addPropertyValues(BeanConfig2.ConfigWriter writer, StyleOverride styleOverride) {

        BeanConfig2 override = styleOverride.getBeanConfig();

        for (PropertyDescriptor pd : getParametrizedProperties(override, false)) {
            String value = override.getPropertyValueText(pd);
            if (value != null) {
                writer.writeProperty(pd.getName(), pd.getDisplayName(), value);
            }
        }
    }

    public List<PropertyDescriptor> getParametrizedProperties(BeanConfig2 override, boolean startAtMode) {
        ParametrizationMode mode = getExternalParametrizationMode();
        List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();

        for (PropertyDescriptor pd : override.getBeanInfo().getPropertyDescriptors()) {
            // The XOR flips the selection: with startAtMode false, the properties the mode matches
            // are returned; with true, the rest. Example: mode INCLUDE, names [title], descriptors
            // title and icon: false gives [title], true gives [icon]. Descriptor order from the
            // bean info is kept.
            if (startAtMode ^ mode.matches(pd.getName(), getExternalParametrizationPropertyNames())) {
                properties.add(pd);
            }
        }
        return properties;
    }
}
