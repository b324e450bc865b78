/*
 * Describes the action that installs the contents of an external ZIP file, built on the shared
 * ZIP-extraction bean info. The constructor passes the texts, category, flags and action class,
 * and appends the standard auto-uninstall text to the description. It then adds settings for
 * overwriting, uninstalling, registering shared files, delaying replacements and triggering a
 * reboot. The last three are placed in the Windows category. Two enumeration mappers translate the
 * overwrite and uninstall modes.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.config.ConfigMessages;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class InstallExternalZipFileActionBeanInfo extends AbstractExtractZipFileActionBeanInfo {
    private static final String PROPERTY_OVERWRITE_MODE = "overwriteMode";
    private static final String PROPERTY_UNINSTALL_MODE = "uninstallMode";
    private static final String PROPERTY_SHARED = "shared";
    private static final String PROPERTY_DELAY = "delay";
    private static final String PROPERTY_TRIGGER_REBOOT = "triggerReboot";

    public InstallExternalZipFileActionBeanInfo() {
        // BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION is appended to the HTML description. The second
        // flag is true here, while ExtractZipFileActionBeanInfo passes false in the same position.
        super(ActionBeanMessages.message("install.external.zip.file.action.name", "Install content of a ZIP file"),
                ActionBeanMessages.html("install.external.zip.file.action.description","Installs the content of an external ZIP file to an arbitrary location.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION,
                ActionCategories.ZIP_FILES_AND_ARCHIVES, true, true, null, InstallExternalZipFileAction.class);

        // Declares how an existing destination file is handled; its OverwriteMode values get
        // labels from the mapper below.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_OVERWRITE_MODE, getBeanClass(), ActionBeanMessages.message("install.external.zip.file.action.overwrite.mode.label","Overwrite mode"),
                ActionBeanMessages.html("install.external.zip.file.action.overwrite.mode.description","How to handle an existing destination file.")));
        // Declares how the uninstaller handles files this action creates; its UninstallMode values
        // are mapped below.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_UNINSTALL_MODE, getBeanClass(), ActionBeanMessages.message("install.external.zip.file.action.uninstall.mode.label","Uninstall mode"),
                ActionBeanMessages.html("install.external.zip.file.action.uninstall.mode.description","The mode how the uninstaller should handle files created with this action.")));
        // CategoryUtil.categoryWindows wraps this descriptor and the next two, so the shared,
        // delay and reboot settings are grouped as Windows options.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_SHARED, getBeanClass(), ActionBeanMessages.message("install.external.zip.file.action.shared.label","Shared file"),
                ActionBeanMessages.html("install.external.zip.file.action.shared.description","If the file should be registered as a shared file."))));
        // When a file is locked, the replacement is scheduled for the next reboot and
        // sys.rebootRequired is set to Boolean.TRUE.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_DELAY, getBeanClass(), ActionBeanMessages.message("install.external.zip.file.action.delay.label","Delay if necessary"),
                ActionBeanMessages.html("install.external.zip.file.action.delay.description","If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The variable sys.rebootRequired will be set to Boolean.TRUE in this case."))));
        // This setting only matters once the delay above has actually postponed an operation,
        // because it then asks the user for a reboot at the end of installation.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_TRIGGER_REBOOT, getBeanClass(), ActionBeanMessages.message("install.external.zip.file.action.trigger.reboot.label","Trigger reboot if required"),
                ActionBeanMessages.html("install.external.zip.file.action.trigger.reboot.description","If selected and an operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation."))));

        // These enums come from com.install4j.api.context, so they are translated through
        // ConfigMessages::translateEnumMessage rather than the ActionBeanMessages reference used
        // for the file-action enums.
        BeanInfoUtil.addEnumerationMapper(OverwriteMode.class, ConfigMessages::translateEnumMessage, this);
        BeanInfoUtil.addEnumerationMapper(UninstallMode.class, ConfigMessages::translateEnumMessage, this);
    }

    /**
     * Gives the base the operation word "installed", in place of the extract variant's
     * "extracted".
     */
    @Override
    protected String getExtractionOperation() {
        return ActionBeanMessages.message("install.external.zip.file.action.extraction.operation","installed");
    }
}
