package com.install4j.runtime.beans.actions.xml;

/**
 * Bean for the x path count action, with the properties that XPathCountActionBeanInfo describes.
 */
public class XPathCountAction extends AbstractXPathReadAction {

    private String xpathExpression = "";
    private String variableName = "";

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
