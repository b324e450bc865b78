/*
 * Builds the descriptors and validation for a custom installer application, which may or may not
 * be built as an executable. Passing false to the parent lets its five inherited descriptors be
 * registered first; this constructor then adds its own and calls addDescriptors last. Because
 * executableProperty is overridden, the inherited name and directory and the single-instance
 * option become children of createExecutable instead of going into the executable category.
 * Validation adds two conditional rules on top of the parent's, and new beans get a default window
 * title.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class CustomApplicationBeanInfo extends ApplicationWithPathBeanInfo implements BeanInitializer {
    private static final String PROPERTY_WINDOW_TITLE = "windowTitle";
    private static final String PROPERTY_CHANGE_WORKING_DIR = "changeWorkingDir";
    private static final String PROPERTY_WORKING_DIR = "workingDir";
    private static final String PROPERTY_VISTA_EXECUTION_LEVEL = "vistaExecutionLevel";
    private static final String PROPERTY_SHOW_CANCEL_MESSAGE = "showCancelMessage";
    private static final String PROPERTY_CANCEL_MESSAGE = "cancelMessage";
    private static final String PROPERTY_SINGLE_INSTANCE = "singleInstance";

    /**
     * Used as the parent property by executableProperty, so every descriptor routed through it
     * depends on this flag.
     */
    public static final String PROPERTY_CREATE_EXECUTABLE = "createExecutable";

    /**
     * The createExecutable descriptor is added here, even though name and directory were already
     * parented to it during the super call. addDescriptors must stay at the end, because the false
     * flag kept the parent from calling it.
     */
    public CustomApplicationBeanInfo() {
        super(ApplicationBeanMessages.message("custom.application.name", "Custom application"), ApplicationBeanMessages.html("custom.application.description", "A custom installer application is installed by the installer. Users can start it manually or it can be executed programmatically from your own code via the API."), CustomApplication.class, false);
        addPropertyDescriptor(categoryExecutable(Install4JPropertyDescriptor.create(PROPERTY_CREATE_EXECUTABLE, getBeanClass(), ApplicationBeanMessages.message("custom.application.create.executable.label", "Create executable"), ApplicationBeanMessages.html("custom.application.create.executable.description", "If selected, an executable for this installer application will be created. If not selected, this application launcher can only be invoked with the <tt>com.install4j.api.launcher.ApplicationLauncher</tt> API or an automatic launcher integration.<p>For macOS single bundles, executables for installer applications are never created.</p>"))));
        // Routed through executableProperty, so single instance sits under createExecutable like
        // the executable name and directory.
        addPropertyDescriptor(executableProperty(Install4JPropertyDescriptor.create(PROPERTY_SINGLE_INSTANCE, getBeanClass(), ApplicationBeanMessages.message("custom.application.single.instance.label", "Single instance"), ApplicationBeanMessages.html("custom.application.single.instance.description", "If checked the application will ensure at startup that there is only one instance running per user account."))));
        addPropertyDescriptor(categoryGuiOptions(Install4JPropertyDescriptor.create(PROPERTY_WINDOW_TITLE, getBeanClass(), ApplicationBeanMessages.message("custom.application.window.title.label", "Window title"), ApplicationBeanMessages.html("custom.application.window.title.description", "The title of the application window."))));
        addPropertyDescriptor(categoryGuiOptions(Install4JPropertyDescriptor.create(PROPERTY_SHOW_CANCEL_MESSAGE, getBeanClass(), ApplicationBeanMessages.message("custom.application.show.cancel.message.label", "Show message when user cancels"), ApplicationBeanMessages.html("custom.application.show.cancel.message.description", "If selected, a message will be shown when the user cancels the installer application by clicking on the \"Cancel\" button or closing the application frame."))));
        // Reparented under showCancelMessage, so the message belongs with the flag that turns it
        // on.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_SHOW_CANCEL_MESSAGE, Install4JPropertyDescriptor.create(PROPERTY_CANCEL_MESSAGE, getBeanClass(), ApplicationBeanMessages.message("custom.application.cancel.message.label", "Cancel message"), ApplicationBeanMessages.html("custom.application.cancel.message.description", "The message that is shown if the user cancels the installer application by clicking on the \"Cancel\" button or closing the application frame. The options that are presented to the user are \"Cancel\" or \"Continue\"."))));
        addPropertyDescriptor(categoryExecutionOptions(Install4JPropertyDescriptor.create(PROPERTY_CHANGE_WORKING_DIR, getBeanClass(), ApplicationBeanMessages.message("custom.application.change.working.dir.label", "Change working directory"), ApplicationBeanMessages.html("custom.application.change.working.dir.description", "If selected the working directory will be changed to the value in 'Working directory' at startup."))));
        // The working directory hangs under changeWorkingDir; validateBean enforces the same link
        // by requiring it only when that flag is true.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_CHANGE_WORKING_DIR, FilePropertyDescriptor.create(PROPERTY_WORKING_DIR, getBeanClass(), ApplicationBeanMessages.message("custom.application.working.dir.label", "Working directory"), ApplicationBeanMessages.html("custom.application.working.dir.description", "The working directory to be used when 'Change working directory' is selected."), FileSelectionMode.DIRECTORIES_ONLY, "noInstallerVariables")));
        addPropertyDescriptor(categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_VISTA_EXECUTION_LEVEL, getBeanClass(), ApplicationBeanMessages.message("custom.application.vista.execution.level.label", "Execution level"), ApplicationBeanMessages.html("custom.application.vista.execution.level.description", "The execution level for this application. If you want to modify files in the installation direction, you most likely need administrator rights. This is only relevant for Windows Vista and higher."))));

        // Registers VistaExecutionLevel for this bean info, with autoTranslateEnumMessageRef
        // supplying the message reference for its values.
        BeanInfoUtil.addEnumerationMapper(VistaExecutionLevel.class, ApplicationBeanMessages::autoTranslateEnumMessageRef, this);

        addDescriptors();
    }

    @Override
    protected String getExecutableNameDescription() {
        return ApplicationBeanMessages.html("custom.application.executable.name.description", "The name of the executable for the custom application. Please enter a name without any path components and without a file extension.");
    }

    @Override
    protected String getExecutableDirectoryDescription() {
        return ApplicationBeanMessages.html("custom.application.executable.directory.description", "The directory to which the executable of the custom application will be written. If empty, it will be placed in the <tt>.install4j</tt> runtime directory.");
    }

    @Override
    protected String getUnixModeDescription() {
        return ApplicationBeanMessages.html("custom.application.unix.mode.description", "The executable mode for the custom application on Unix.");
    }

    /**
     * Replaces the parent's categorization: each descriptor passed here gets createExecutable as
     * its parent property and no executable category. This method already runs inside the parent
     * constructor. That works because the parent name is a static constant, not an instance field.
     */
    @Override
    protected Install4JPropertyDescriptor executableProperty(Install4JPropertyDescriptor descriptor) {
        return descriptor.setParentProperty(PROPERTY_CREATE_EXECUTABLE);
    }

    /**
     * Runs every inherited check first, including validateExecutableProperties, then requires a
     * working directory only when changeWorkingDir is true.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        if ((Boolean) getPropertyValue(PROPERTY_CHANGE_WORKING_DIR, bean)) {
            checkNotEmpty(PROPERTY_WORKING_DIR, bean);
        }

    }

    /**
     * With createExecutable off, an empty executable name is accepted; with it on, the parent's
     * non-empty check applies. The parent's validateBean calls this hook, so the choice takes
     * effect there.
     */
    @Override
    protected void validateExecutableProperties(Bean bean) throws BeanValidationException {
        if ((((CustomApplication) bean).isCreateExecutable())) {
            super.validateExecutableProperties(bean);
        }
    }

    /**
     * Each new bean starts with the window title set to the literal text ${compiler:sys.fullName}.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((CustomApplication) bean).setWindowTitle("${compiler:sys.fullName}");
    }
}
