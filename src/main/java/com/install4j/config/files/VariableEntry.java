package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * Entry of the distribution tree whose files are the paths listed in the value of a compiler
 * variable, separated by a path list separator. This lets a build tool pass files in.
 */
public class VariableEntry extends BaseFileEntry {
    public static final String ELEMENT_NAME = "variableEntry";
    public static final String VARIABLE_NAME_ATTR = "variableName";
    public static final String PATH_LIST_SEPARATOR_ATTR = "pathListSeparator";

    private String variableName = "";
    private String pathListSeparator = PATH_LIST_SEPARATOR;

    public VariableEntry(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    public String getVariableName(boolean expand) {
        return expandVariable(variableName, expand);
    }

    public void setVariableName(String variableName) {
        firePropertyChange(VARIABLE_NAME_ATTR, this.variableName, variableName);
        this.variableName = variableName;
    }

    /**
     * The reference to the compiler variable, for example {@code ${compiler:files}}.
     */
    public String getVariableExpression(boolean expand) {
        return "${compiler:" + getVariableName(expand) + "}";
    }

    public String getPathListSeparator(boolean expand) {
        return expandVariable(pathListSeparator, expand);
    }

    public void setPathListSeparator(String pathListSeparator) {
        firePropertyChange(PATH_LIST_SEPARATOR_ATTR, this.pathListSeparator, pathListSeparator);
        this.pathListSeparator = pathListSeparator;
    }

    @Override
    protected void writeAdditionalXml(Element thisElement) {
        super.writeAdditionalXml(thisElement);
        writeAttribute(thisElement, VARIABLE_NAME_ATTR, variableName, "");
        writeAttribute(thisElement, PATH_LIST_SEPARATOR_ATTR, pathListSeparator, PATH_LIST_SEPARATOR);
    }

    @Override
    protected void readAdditionalXml(Element thisElement) {
        super.readAdditionalXml(thisElement);
        variableName = readAttribute(thisElement, VARIABLE_NAME_ATTR, variableName);
        pathListSeparator = readAttribute(thisElement, PATH_LIST_SEPARATOR_ATTR, pathListSeparator);
    }
}
