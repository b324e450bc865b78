/*
 * Holds an action list and the compression method for new files, added to the ZIP file kept in
 * AbstractZipFileAction. The action list stays null until it is set, and newFileMethod starts as
 * DEFLATED rather than STORED.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beans.ActionList;

/**
 * Bean for the modify zip file action, with the properties that ModifyZipFileActionBeanInfo describes.
 */
public class ModifyZipFileAction extends AbstractZipFileAction {

    private ActionList actionList;
    private ZipMethod newFileMethod = ZipMethod.DEFLATED;

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }

    public ZipMethod getNewFileMethod() {
        return newFileMethod;
    }

    public void setNewFileMethod(ZipMethod newFileMethod) {
        this.newFileMethod = newFileMethod;
    }
}
