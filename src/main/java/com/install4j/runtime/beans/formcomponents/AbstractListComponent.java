/*
 * Holds the properties that list form components share: the entries, the index selected at first,
 * a horizontal fill flag, a script for selection changes and a variable name. Subclasses read the
 * entries through getListEntryArray, which guards against null. The fill flag also decides
 * isFillCenterHorizontal.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the abstract list component, with the properties that AbstractListComponentBeanInfo and AbstractDropdownListComponentBeanInfo describe.
 */
public abstract class AbstractListComponent extends LeadingLabelComponent {

    private String[] listEntries = new String[0];
    /**
     * Defaults to 0, the first entry; nothing here checks that the index lies within the entries,
     * and the combobox checks the range before it uses the index.
     */
    private int initiallySelectedIndex;
    private boolean fillHorizontal;
    private ScriptProperty selectionChangedScript;
    private String variableName = "";

    public String[] getListEntries() {
        return listEntries;
    }

    public void setListEntries(String[] listEntries) {
        this.listEntries = listEntries;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public ScriptProperty getSelectionChangedScript() {
        return selectionChangedScript;
    }

    public void setSelectionChangedScript(ScriptProperty selectionChangedScript) {
        this.selectionChangedScript = selectionChangedScript;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Returns an empty array instead of null when setListEntries was given null, so widgets can be
     * built without a null check.
     */
    protected String[] getListEntryArray() {
        return listEntries == null ? new String[0] : listEntries;
    }

    /**
     * Center fill follows the fillHorizontal property directly.
     */
    @Override
    public boolean isFillCenterHorizontal() {
        return fillHorizontal;
    }
}
