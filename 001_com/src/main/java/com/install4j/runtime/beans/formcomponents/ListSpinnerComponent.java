package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the list spinner component, with the properties that ListSpinnerComponentBeanInfo describes.
 */
public class ListSpinnerComponent extends SpinnerComponent {

    private String[] listEntries = new String[0];
    private int initiallySelectedIndex;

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
}
