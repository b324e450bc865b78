/*
 * Builds the move action's bean info by reusing the copy action's bean info. It passes its own
 * name, description and action class to the CopyFileActionBeanInfo constructor and overrides only
 * the text of the files property.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class MoveFileActionBeanInfo extends CopyFileActionBeanInfo {
    public MoveFileActionBeanInfo() {
        // format fills placeholder 0 with the uninstall files action's name. As in MessageFormat
        // patterns, the doubled apostrophes come out as single quotes around that name.
        super(ActionBeanMessages.message("move.file.action.name", "Move files and directories"),
                ActionBeanMessages.buildHtml("move.file.action.description","Moves files and directories. The newly created files are subject to removal by the ''{0,comment:uninstall files action name}'' action.")
                        .format(BeanInfoUtil.UNINSTALL_FILES_ACTION_NAME),
				MoveFileAction.class);
    }

    @Override
    protected String getFilesOperationDescription() {
        return ActionBeanMessages.html("move.file.action.files.description","The files and directories to be moved.");
    }
}
