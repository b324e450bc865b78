/*
 * Builds a spinner that steps through a fixed list of strings held as a bean property, starting at
 * a chosen index.
 */
package com.install4j.runtime.beans.formcomponents;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * Bean for the list spinner component, with the properties that ListSpinnerComponentBeanInfo describes.
 */
public class ListSpinnerComponent extends SpinnerComponent {

    /**
     * Empty by default; an empty array is replaced by one blank entry when the spinner is built.
     */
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

    @Override
    public JComponent createCenterComponent() {
        // SpinnerListModel throws IllegalArgumentException on an empty list, so an empty array is
        // turned into a one-element list holding an empty string.
        List<String> entries = listEntries.length > 0 ? Arrays.asList(listEntries) : Collections.singletonList("");
        SpinnerListModel model = new SpinnerListModel(entries);
        // An out-of-range index keeps the model on its first entry; for example, index 5 with 3
        // entries shows entry 0.
        if (initiallySelectedIndex >= 0 && initiallySelectedIndex < entries.size()) {
            model.setValue(entries.get(initiallySelectedIndex));
        }
        return new JSpinner(model);
    }
}
