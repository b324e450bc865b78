/*
 * Shared base that holds the target file and the variable selection settings its subclasses
 * inherit. The selection mode defaults to ALL, and both name arrays start empty rather than null.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the abstract write response file action, with the properties that AbstractWriteResponseFileActionBeanInfo describes.
 */
public abstract class AbstractWriteResponseFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    private VariableSelectionMode variableSelectionMode = VariableSelectionMode.ALL;
    /**
     * Setters store this array by reference and getters return that same array, with no copy. A
     * caller that changes its elements after setExcludedVariables or getExcludedVariables
     * therefore changes this bean's value. includedVariables behaves the same way.
     */
    private String[] excludedVariables = new String[0];
    private String[] includedVariables = new String[0];

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public VariableSelectionMode getVariableSelectionMode() {
        return variableSelectionMode;
    }

    public void setVariableSelectionMode(VariableSelectionMode variableSelectionMode) {
        this.variableSelectionMode = variableSelectionMode;
    }

    public String[] getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String[] excludedVariables) {
        this.excludedVariables = excludedVariables;
    }

    public String[] getIncludedVariables() {
        return includedVariables;
    }

    public void setIncludedVariables(String[] includedVariables) {
        this.includedVariables = includedVariables;
    }
}
