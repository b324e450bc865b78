/*
 * Declares the finish-screen action that opens a file with its associated application. The
 * constructor registers a file property restricted to plain files and targets the installer's
 * finished screen. It adds a confirmation text through the ShowReadmeCheck i18n key and a
 * condition that skips unattended runs. validateBean only demands a non-empty file.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.screens.FinishedScreen;

@com.install4j.runtime.beans.BeanInfo
public class ShowFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final Class<ShowFileAction> BEAN_CLASS = ShowFileAction.class;
    private static final String PROPERTY_FILE = "file";

    public ShowFileActionBeanInfo() {
        super(ActionBeanMessages.message("show.file.action.name", "Show file"), ActionBeanMessages.html("show.file.action.description", "Show a file with the associated application. Usually, a text file or an HTML file is appropriate. This action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen.") + BeanInfoUtil.getUnelevationDescription(), ActionCategories.FINAL_OPTIONS, true, true, null, BEAN_CLASS);
        this.setDefaultActionElevationType(ActionElevationType.NONE, true);
        // FILES_ONLY sets the chooser's selection mode to files, in line with the action showing
        // one document rather than a directory.
        this.addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, this.getBeanClass(), "File", "The file that will be shown.", FileSelectionMode.FILES_ONLY));
        this.setInstallerTargetScreen(FinishedScreen.class.getName());
        // Unlike the URL action, this one attaches a confirmation text, referenced through the
        // ShowReadmeCheck i18n key, with the other two arguments passed as null.
        this.setAssociatedConfirmation("${i18n:ShowReadmeCheck}", null, null);
        this.setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        this.checkNotEmpty(PROPERTY_FILE, bean);
    }
}
