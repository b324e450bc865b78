/*
 * Stores a pattern, a replacement and two flags for an action based on AbstractModifyFileAction.
 * Every accessor is a direct read or write of its field, so setting a pattern does not compile or
 * check it.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Bean for the regex text file action, with the properties that RegexTextFileActionBeanInfo describes.
 */
public class RegexTextFileAction extends AbstractModifyFileAction {

    private String regex = "";
    private String replacement = "";
    /**
     * Both flags have no initializer, so they start false.
     */
    private boolean replaceAll;
    private boolean quoteVariables;

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public void setReplaceAll(boolean replaceAll) {
        this.replaceAll = replaceAll;
    }

    public boolean isQuoteVariables() {
        return quoteVariables;
    }

    public void setQuoteVariables(boolean quoteVariables) {
        this.quoteVariables = quoteVariables;
    }
}
