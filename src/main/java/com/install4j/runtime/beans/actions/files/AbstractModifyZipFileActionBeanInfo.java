/*
 * Describes the two properties shared by actions that modify a zip file: the zip file itself,
 * restricted to plain files, and a show-progress flag. Every such action is placed in the
 * zip-files-and-archives category and must name a zip file to pass validation.
 */
package com.install4j.runtime.beans.actions.files;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

@BeanInfo
public abstract class AbstractModifyZipFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_ZIP_FILE = "zipFile";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";

    /**
     * The bean class must extend AbstractZipFileAction. The category is fixed here rather than
     * passed in by the subclass, unlike the file-action bases.
     */
    protected AbstractModifyZipFileActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractZipFileAction> beanClass) {
        super(name, description, ActionCategories.ZIP_FILES_AND_ARCHIVES, true, false, null, beanClass);
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ZIP_FILE, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.zip.file.action.zip.file.label", "Zip file"),
                ActionBeanMessages.html("abstract.modify.zip.file.action.zip.file.description", "The zip file that should be modified."), FileSelectionMode.FILES_ONLY));
        // The progress flag is the only descriptor here that gets an explicit sort key, 10000. The
        // zip file descriptor keeps whatever key it gets by default.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                        ActionBeanMessages.message("abstract.modify.zip.file.action.show.progress.label", "Show progress"),
                        ActionBeanMessages.html("abstract.modify.zip.file.action.show.progress.description", "If the action should show its progress with the progress bar and the detail message."))
                .setSortKey(10000));
    }


    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the zip file is required; the show-progress flag is not checked.
        checkNotEmpty(PROPERTY_ZIP_FILE, bean);
    }
}
