package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the move file action, with the properties that MoveFileActionBeanInfo describes.
 */
public class MoveFileAction extends CopyFileAction {

}
