package com.install4j.runtime.beans.actions.xml;

/**
 * Bean for the remove x path action, with the properties that RemoveXPathActionBeanInfo describes.
 */
public class RemoveXPathAction extends AbstractModifyMultipleXmlFilesAction {

}
