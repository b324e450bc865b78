/*
 * Adds an expression and two variable-name strings to AbstractXPathReadAction. All three start
 * empty and are stored as given. XPathCountAction declares its own copies of the first two, so a
 * change in one class does not reach the other.
 */
package com.install4j.runtime.beans.actions.xml;

/**
 * Bean for the x path read action, with the properties that XPathReadActionBeanInfo describes.
 */
public class XPathReadAction extends AbstractXPathReadAction {

    private String xpathExpression = "";
    private String variableName = "";
    /**
     * nodeVariableName is the only property that XPathCountAction does not also declare.
     */
    private String nodeVariableName = "";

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

    public String getNodeVariableName() {
        return nodeVariableName;
    }

    public void setNodeVariableName(String nodeVariableName) {
        this.nodeVariableName = nodeVariableName;
    }
}
