/*
 * Adds a value type, response-file settings and a log setting to an installer variable. Each
 * setter notifies listeners before the field changes. saveToElement and loadFromElement extend the
 * base variable's element with four attributes in the same order, and getDefinition builds a
 * definition from inherited properties.
 */
package com.install4j.config.i;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * An installer variable with a name and a value, such as an entry of an application's
 * additional variables or a predefined variable.
 */
@XsdComplexType
public class VariableItem extends Variable {
    @XsdDoc("Type of the variable's value, used when it is read from a response file.")
    private static final String VALUE_TYPE_ATTR = "valueType";
    @XsdDoc("When true, the variable is written to the response file.")
    private static final String REGISTER_FOR_RESPONSE_FILE_ATTR = "registerForResponseFile";
    @XsdDoc("Comment written above the variable in the response file.")
    private static final String RESPONSE_FILE_COMMENT_ATTR = "responseFileComment";
    @XsdDoc("When true, the variable's value is not written to the installer log file.")
    private static final String NO_LOG_FILE_ATTR = "noLogFile";
    private static final ValueType DEFAULT_VALUE_TYPE = ValueType.UNDEFINED;

    /**
     * Starts at the constant that saveToElement passes as this attribute's default.
     */
    private ValueType valueType = DEFAULT_VALUE_TYPE;
    private boolean registerForResponseFile;
    private String responseFileComment = "";
    private boolean noLogFile;

    public VariableItem(ProjectFile root) {
        super(root);
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        // firePropertyChange runs while the field still holds the old value, so a listener that
        // calls getValueType() during the event sees the previous type.
        firePropertyChange(VALUE_TYPE_ATTR, this.valueType, valueType);
        this.valueType = valueType;
    }

    public boolean isRegisterForResponseFile() {
        return registerForResponseFile;
    }

    public void setRegisterForResponseFile(boolean registerForResponseFile) {
        firePropertyChange(REGISTER_FOR_RESPONSE_FILE_ATTR, this.registerForResponseFile, registerForResponseFile);
        this.registerForResponseFile = registerForResponseFile;
    }

    /**
     * The stored comment is passed through the inherited expandVariable together with the flag.
     */
    public String getResponseFileComment(boolean expand) {
        return expandVariable(responseFileComment, expand);
    }

    public void setResponseFileComment(String responseFileComment) {
        firePropertyChange(RESPONSE_FILE_COMMENT_ATTR, this.responseFileComment, responseFileComment);
        this.responseFileComment = responseFileComment;
    }

    public boolean isNoLogFile() {
        return noLogFile;
    }

    public void setNoLogFile(boolean noLogFile) {
        firePropertyChange(NO_LOG_FILE_ATTR, this.noLogFile, noLogFile);
        this.noLogFile = noLogFile;
    }

    @Override
    protected void saveToElement(Element element) {
        // The base variable writes its attributes first; each attribute here is written with its
        // initial value as the default.
        super.saveToElement(element);
        writeAttribute(element, VALUE_TYPE_ATTR, valueType, DEFAULT_VALUE_TYPE);
        writeAttribute(element, REGISTER_FOR_RESPONSE_FILE_ATTR, registerForResponseFile, false);
        writeAttribute(element, RESPONSE_FILE_COMMENT_ATTR, responseFileComment, "");
        writeAttribute(element, NO_LOG_FILE_ATTR, noLogFile, false);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // Each field's current value is passed as the third argument, which for a fresh item
        // equals the default used by saveToElement.
        valueType = readAttribute(element, VALUE_TYPE_ATTR, valueType);
        registerForResponseFile = readAttribute(element, REGISTER_FOR_RESPONSE_FILE_ATTR, registerForResponseFile);
        responseFileComment = readAttribute(element, RESPONSE_FILE_COMMENT_ATTR, responseFileComment);
        noLogFile = readAttribute(element, NO_LOG_FILE_ATTR, noLogFile);
    }

    /**
     * The name, description and category of the variable as a definition.
     */
    public VariableDefinition getDefinition() {
        // A new definition is built on each call from the inherited name, description and
        // category, so later renames of the item do not reach a definition that was already
        // returned.
        return new VariableDefinition(getName(), getDescription(), getCategory());
    }
}
