/*
 * Holds one version expression and its VM parameters as two string attributes on an element that
 * the caller supplies. Setters fire change events and turn null into an empty string.
 */
package com.install4j.ide.config.beans;

import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * VM parameters that a launcher appends when the Java version at runtime matches a version
 * expression.
 */
public class VersionSpecificParameters extends ProjectNode {
    public static final String VERSION_EXPRESSION = "versionExpression";
    public static final String VM_PARAMETERS = "vmParameters";

    private String versionExpression = "";
    private String vmParameters = "";

    public VersionSpecificParameters(ProjectFile root) {
        super(root);
    }

    @NotNull
    public String getVersionExpression(boolean expand) {
        return expandVariable(versionExpression, expand);
    }

    public void setVersionExpression(String versionExpression) {
        // Null is normalized before the event, so listeners see an empty string rather than null
        // as the new value.
        String newValue = versionExpression == null ? "" : versionExpression;
        firePropertyChange(VERSION_EXPRESSION, this.versionExpression, newValue);
        this.versionExpression = newValue;
    }

    @NotNull
    public String getVmParameters(boolean expand) {
        return expandVariable(vmParameters, expand);
    }

    public void setVmParameters(String vmParameters) {
        String newValue = vmParameters == null ? "" : vmParameters;
        firePropertyChange(VM_PARAMETERS, this.vmParameters, newValue);
        this.vmParameters = newValue;
    }

    @NotNull
    public VersionSpecificParameters copy() {
        VersionSpecificParameters copy = new VersionSpecificParameters(getRoot());
        // The fields are assigned directly, so the copy fires no change events and shares this
        // object's root.
        copy.versionExpression = versionExpression;
        copy.vmParameters = vmParameters;
        return copy;
    }

    @Override
    public void writeTo(Element element) {
        // Writes attributes onto the given element rather than a child of its own;
        // VersionSpecificSettings creates that child.
        writeAttribute(element, VERSION_EXPRESSION, versionExpression);
        writeAttribute(element, VM_PARAMETERS, vmParameters);
    }

    @Override
    public void readFrom(Element element) {
        // A missing attribute reads as an empty string and replaces any earlier value.
        versionExpression = readAttribute(element, VERSION_EXPRESSION, "");
        vmParameters = readAttribute(element, VM_PARAMETERS, "");
    }
}
