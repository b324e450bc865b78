/*
 * Abstract project node for one named variable, saved as a "variable" XML element with attributes
 * for value, description, category, hidden flag and separator conversion. Each setter fires a
 * property change with the old and new value and only then assigns the field. saveToElement and
 * loadFromElement mirror each other attribute by attribute. convertSeparators applies the chosen
 * SeparatorConversion to a value for a given media platform.
 */
package com.install4j.config.i;

import com.welneria.internal.gui.value.ValueHolder;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.core.project.nodes.NamedNode;
import com.install4j.runtime.installer.MediaPlatformType;

import org.jdom2.Element;

@XsdComplexType
public abstract class Variable extends NamedNode implements ValueHolder, VariableInfo {
    @XsdElementName
    @XsdDoc("A single named variable. As a compiler variable it is expanded with ${compiler:name} during the build; as an installer variable it backs ${installer:name} at runtime. → doc/concepts/variables.md")
    public static final String ELEMENT_NAME = "variable";
    @XsdDoc("Default value of the variable. May reference other variables.")
    private static final String VALUE_ATTR = "value";
    @XsdDoc("Optional description shown in the install4j IDE and in the unattended-install help text.")
    private static final String DESCRIPTION_ATTR = "description";
    @XsdDoc("Free-form grouping label shown in the install4j IDE.")
    private static final String CATEGORY_ATTR = "category";
    @XsdDoc("When true, the variable is omitted from the unattended-install response file template.")
    private static final String HIDDEN_ATTR = "hidden";
    @XsdDoc("Whether file/path separators in the value are translated, and for which platform.")
    private static final String SEPARATOR_CONVERSION_ATTR = "separatorConversion";

    /**
     * Defaults handed to writeAttribute. They equal the field initialisers below, so a new
     * variable and a reloaded one agree on what an empty value is.
     */
    private static final String EMPTY_STRING_1 = "";
    private static final String EMPTY_STRING_2 = "";
    @NonLocalized
    private static final String EMPTY_STRING_3 = "";
    private static final boolean DEFAULT_HIDDEN = false;
    private static final SeparatorConversion DEFAULT_SEPARATOR_CONVERSION = SeparatorConversion.NONE;

    private String value = "";
    private String category = "";
    @NonLocalized
    private String description = "";
    private boolean hidden = false;
    private SeparatorConversion separatorConversion = DEFAULT_SEPARATOR_CONVERSION;

    /**
     * hasDefaultName is called from this constructor, so a subclass override runs before that
     * subclass's own fields are initialised and must not rely on them.
     */
    public Variable(ProjectFile root) {
        super(root, ELEMENT_NAME);
        if (hasDefaultName()) {
            initDefaultName(ELEMENT_NAME);
        }
    }

    /**
     * Overriding this with false makes the constructor skip initDefaultName.
     */
    protected boolean hasDefaultName() {
        return true;
    }

    @Override
    public String getName() {
        return getName(false);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(@NonLocalized String description) {
        // The event can carry the old description only because the field is assigned after firing.
        firePropertyChange(DESCRIPTION_ATTR, this.description, description);
        this.description = description;
    }

    public SeparatorConversion getSeparatorConversion() {
        return separatorConversion;
    }

    public void setSeparatorConversion(SeparatorConversion separatorConversion) {
        firePropertyChange(SEPARATOR_CONVERSION_ATTR, this.separatorConversion, separatorConversion);
        this.separatorConversion = separatorConversion;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        firePropertyChange(HIDDEN_ATTR, this.hidden, hidden);
        this.hidden = hidden;
    }

    @Override
    public void setValue(String value) {
        firePropertyChange(VALUE_ATTR, this.value, value);
        this.value = value;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        firePropertyChange(CATEGORY_ATTR, this.category, category);
        this.category = category;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);

        // Each attribute is written together with its default; loadFromElement reads the same five
        // names back.
        writeAttribute(element, VALUE_ATTR, value, EMPTY_STRING_1);
        writeAttribute(element, DESCRIPTION_ATTR, description, EMPTY_STRING_2);
        writeAttribute(element, CATEGORY_ATTR, category, EMPTY_STRING_3);
        writeAttribute(element, HIDDEN_ATTR, hidden, DEFAULT_HIDDEN);
        writeAttribute(element, SEPARATOR_CONVERSION_ATTR, separatorConversion, DEFAULT_SEPARATOR_CONVERSION);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);

        // The field's current value is the fallback when an attribute is absent, so on a fresh
        // instance a missing attribute yields the same defaults that saveToElement uses.
        value = readAttribute(element, VALUE_ATTR, value);
        description = readAttribute(element, DESCRIPTION_ATTR, description);
        category = readAttribute(element, CATEGORY_ATTR, category);
        hidden = readAttribute(element, HIDDEN_ATTR, hidden);
        separatorConversion = readAttribute(element, SEPARATOR_CONVERSION_ATTR, separatorConversion);
    }

    /**
     * Delegates to the selected mode. With NONE the value is returned as is, and with
     * TARGET_PLATFORM a null platformType also leaves it unchanged.
     */
    public String convertSeparators(String value, MediaPlatformType platformType) {
        return separatorConversion.convertSeparators(value, platformType);
    }
}
