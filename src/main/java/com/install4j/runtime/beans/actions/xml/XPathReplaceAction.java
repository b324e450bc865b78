/*
 * Adds pattern-replacement settings to the multi-file XML base. It has the same regex,
 * replacement, replaceAll and quoteVariables properties that RegexTextFileAction declares, plus a
 * logging flag.
 */
package com.install4j.runtime.beans.actions.xml;

/**
 * Bean for the x path replace action, with the properties that XPathReplaceActionBeanInfo describes.
 */
public class XPathReplaceAction extends AbstractModifyMultipleXmlFilesAction {

    /**
     * The regex is kept as a plain string and the setter neither compiles nor checks it, so an
     * invalid pattern is accepted here.
     */
    private String regex = "";
    private String replacement = "";
    private boolean replaceAll;
    private boolean quoteVariables;
    /**
     * The only field here that defaults to true; the other three flags start false.
     */
    private boolean logReplacement = true;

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

    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }
}
