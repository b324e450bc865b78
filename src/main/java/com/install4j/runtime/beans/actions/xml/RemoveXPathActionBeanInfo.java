/*
 * Configures the remove-nodes action entirely through the inherited multiple-file setup. The
 * constructor passes the name, description and action class up, then registers the XPath
 * expression with a description that allows any node type. There is no validateBean override, so
 * the inherited checks on files and XPath expression are the only ones.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

@BeanInfo
public class RemoveXPathActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    public RemoveXPathActionBeanInfo() {
        super(ActionBeanMessages.message("remove.x.path.action.name", "Remove nodes from XML files"),
                ActionBeanMessages.html("remove.x.path.action.description", "Remove selected nodes from XML files by specifying an XPath expression."), RemoveXPathAction.class);
        // The examples in this description cover element, attribute and text node selection. This
        // differs from the insert action, which asks for element nodes.
        addXPathProperty(ActionBeanMessages.html("remove.x.path.action.xpath.expression.description", "The XPath expression to the DOM nodes " +
                "that should be removed. The result of the XPath expression can be or any node type." +
                "<p> Example for selecting element nodes: <tt>/myRootNode/myChildNode[@id='123']</tt>." +
                "<br/>Example for selecting attribute nodes: <tt>//@removedAttribute</tt>." +
                "<br/>Example for selecting text nodes: <tt>//container/text()</tt>." +
                "</p><p>If no match can be found, the action will fail.</p>"));
    }
}
