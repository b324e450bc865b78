/*
 * Extends the file-action bean info with optional recursive, show-progress and show-file-names
 * properties. Two overridable switches decide which of these are registered. By default recursion
 * is on and progress is off. CopyFileActionBeanInfo makes the opposite choice, so it gets the two
 * progress properties but not the recursive one.
 */
package com.install4j.runtime.beans.actions.files;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class AbstractRecursiveFileActionBeanInfo extends AbstractFileActionBeanInfo {
    private static final String PROPERTY_RECURSIVE = "recursive";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";

    protected AbstractRecursiveFileActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractRecursiveFileAction> beanClass, String category) {
        // The superclass adds the files and filter descriptors first, so the descriptors below are
        // registered after them.
        super(name, description, beanClass, category);
        // Both switches are called during construction, so an override sees a subclass whose
        // fields are not yet set. It should return a constant.
        if (isRecursiveSupported()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RECURSIVE, getBeanClass(),
                    ActionBeanMessages.message("abstract.recursive.file.action.recursive.label", "Recursive"),
                    ActionBeanMessages.html("abstract.recursive.file.action.recursive.description", "If selected, the operation will be performed recursively on directories.")));
        }
        if (isProgressSupported()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                    ActionBeanMessages.message("abstract.recursive.file.action.show.progress.label", "Show progress"),
                    ActionBeanMessages.html("abstract.recursive.file.action.show.progress.description", "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar.")));
            // Show file names is reparented under show progress. It therefore exists only when
            // progress is supported.
            addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(),
                    ActionBeanMessages.message("abstract.recursive.file.action.show.file.names.label", "Show file names"),
                    ActionBeanMessages.html("abstract.recursive.file.action.show.file.names.description", "If selected, the names of the files that are processed will be shown during the installation."))));
        }
    }

    /**
     * Overrides decide whether the Recursive property is added.
     */
    protected boolean isRecursiveSupported() {
        return true;
    }

    /**
     * Returning true adds two descriptors at once: show progress and its child, show file names.
     */
    protected boolean isProgressSupported() {
        return false;
    }
}
