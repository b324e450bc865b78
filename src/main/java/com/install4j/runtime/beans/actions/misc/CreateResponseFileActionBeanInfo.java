/*
 * Concrete response file writer that keeps all base properties and validation and sets only its
 * name, description and default target screens.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@BeanInfo
public class CreateResponseFileActionBeanInfo extends AbstractWriteResponseFileActionBeanInfo {

    public CreateResponseFileActionBeanInfo() {
        super(ActionBeanMessages.message("create.response.file.action.name", "Create a response file"),
                ActionBeanMessages.html("create.response.file.action.description", "Create a response file at an arbitrary location to save user input for subsequent installations. This file can be used with the <tt>-varfile</tt> command-line option."),
                CreateResponseFileAction.class);

        // Targets are passed as fully qualified class names: the finished screen in installers and
        // the uninstall success screen in uninstallers.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }
}
