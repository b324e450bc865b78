/*
 * Holds a search string and a replace string for an action built on AbstractModifyFileAction. Both
 * start empty rather than null and are stored exactly as set, with no check.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Bean for the modify text file action, with the properties that ModifyTextFileActionBeanInfo describes.
 */
public class ModifyTextFileAction extends AbstractModifyFileAction {

    /**
     * A fresh bean never returns null for either value, but each setter accepts null and keeps it.
     */
    private String searchValue = "";
    private String replaceValue = "";

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getReplaceValue() {
        return replaceValue;
    }

    public void setReplaceValue(String replaceValue) {
        this.replaceValue = replaceValue;
    }
}
