package com.install4j.runtime.beans.actions.misc;

/**
 * Bean for the create response file action, with the properties that CreateResponseFileActionBeanInfo describes.
 */
public class CreateResponseFileAction extends AbstractWriteResponseFileAction {

}
