/*
 * Describes the configurable properties shared by actions that install files, for subclasses that
 * register them on their own bean class. The constructor passes its arguments to the parent and
 * makes elevation the default. Subclasses then call addCommonScriptDescriptors and
 * addCommonAdditionalProperties at the points where they want those properties to appear. Each
 * property name constant must match a property of the bean class passed in. Display text comes
 * from ActionBeanMessages, and categories are assigned through CategoryUtil or categoryHandlers.
 */
package com.install4j.runtime.beans.actions;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.FileInfo;
import com.install4j.runtime.beans.common.CategoryUtil;

import java.io.File;

public class AbstractInstallFilesActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";
    private static final String PROPERTY_DIRECTORY_RESOLVER_SCRIPT = "directoryResolverScript";
    private static final String PROPERTY_FILE_FILTER_SCRIPT = "fileFilterScript";
    private static final String PROPERTY_DELAY = "delay";
    private static final String PROPERTY_TRIGGER_REBOOT = "triggerReboot";

    /**
     * The action class is restricted to AbstractInstallFilesAction subclasses, so getBeanClass
     * below always names a file-installing action.
     */
    public AbstractInstallFilesActionBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends AbstractInstallFilesAction> actionClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, actionClass);
        // This overrides the parent's default so that these actions request elevated rights unless
        // configured otherwise.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    /**
     * These descriptors are added in a fixed order: file-name display, the certificate option from
     * ActionUtil, then delay and reboot. The last two sit in the Windows category. The method is
     * final, so subclasses can choose when to call it but not change what it adds.
     */
    protected final void addCommonAdditionalProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(),
                ActionBeanMessages.message("install.files.action.show.file.names.label", "Show file names"),
                ActionBeanMessages.html("install.files.action.show.file.names.description", "If selected, the names of the files that are installed will be shown during the installation.")));
        ActionUtil.addAcceptAllCertificatesProperty(this);
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_DELAY, getBeanClass(),
                ActionBeanMessages.message("install.files.action.delay.label", "Delay if necessary"),
                ActionBeanMessages.html("install.files.action.delay.description", "If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The context method <tt>isRebootRequired()</tt> will return <tt>true</tt> in this case."))));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_TRIGGER_REBOOT, getBeanClass(),
                ActionBeanMessages.message("install.files.action.trigger.reboot.label", "Trigger reboot if required"),
                ActionBeanMessages.html("install.files.action.trigger.reboot.description", "If selected and an operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation."))));
    }

    protected final void addCommonScriptDescriptors() {
        // The file filter script returns a primitive boolean and receives one FileInfo named
        // fileInfo. It is evaluated once per file to accept or skip that file.
        ScriptPropertyDescriptor fileFilterScript = ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER_SCRIPT, getBeanClass(),
                ActionBeanMessages.message("install.files.action.file.filter.label", "File filter"),
                ActionBeanMessages.html("install.files.action.file.filter.description", "Expression or script that is invoked for each file to decide whether to install the file or not."),
                Boolean.TYPE, new ScriptParameter("fileInfo", FileInfo.class));
        fileFilterScript.setCodeGalleryTags("fileFilter");
        addPropertyDescriptor(categoryHandlers(fileFilterScript));

        // The directory resolver returns a File for each file. Per its description, a null return
        // keeps the standard installation directory.
        ScriptPropertyDescriptor directoryResolverScript = ScriptPropertyDescriptor.create(PROPERTY_DIRECTORY_RESOLVER_SCRIPT, getBeanClass(),
                ActionBeanMessages.message("install.files.action.directory.resolver.label", "Directory resolver"),
                ActionBeanMessages.html("install.files.action.directory.resolver.description", "Expression or script that resolves the actual installation directory separately for each installed file. Return <tt>null</tt>, if you would like to choose the standard installation directory for a file."),
                File.class, new ScriptParameter("fileInfo", FileInfo.class));
        directoryResolverScript.setCodeGalleryTags("directoryResolver");
        addPropertyDescriptor(categoryHandlers(directoryResolverScript));
    }

    /**
     * This mutates the given descriptor in place and returns the same object, so it can wrap a
     * create call inside addPropertyDescriptor.
     */
    protected final Install4JPropertyDescriptor categoryHandlers(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CategoryUtil.CATEGORY_HANDLERS);
        return descriptor;
    }
}
