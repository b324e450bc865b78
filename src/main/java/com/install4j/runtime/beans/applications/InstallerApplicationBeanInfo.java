/*
 * Defines the descriptors for the installer application bean: suppressing the initial progress
 * dialog, an optional stderr log file, and a script that can replace the language code. It also
 * sets the installer icon. All descriptors are added in the constructor after the parent's. The
 * icon is loaded once into a static field and attached at the end.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.AppUi;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.FilesBeanUtil;

@BeanInfo
public class InstallerApplicationBeanInfo extends ApplicationBeanInfo {
    /**
     * Built once at class initialization and shared by all instances; the marker is recolored with
     * FilesBeanUtil.COLOR_INSTALL.
     */
    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("install.svg").changeMarkerColor(FilesBeanUtil.COLOR_INSTALL);
    private static final String PROPERTY_SUPPRESS_PROGRESS_DIALOG = "suppressProgressDialog";
    private static final String PROPERTY_CREATE_STDERR_LOG = "createStderrLog";
    private static final String PROPERTY_STDERR_LOG = "stderrLog";

    public static final String PROPERTY_LANGUAGE_SELECTION_SCRIPT = "languageSelectionScript";

    public InstallerApplicationBeanInfo() {
        // Uses the three-argument parent constructor and then adds four descriptors of its own.
        super(ApplicationBeanMessages.message("installer.application.name", "Installer"), ApplicationBeanMessages.html("installer.application.description", "The installer is the sequence of screens and actions that are executed when the user invokes the media file."), InstallerApplication.class);
        addPropertyDescriptor(categoryExecutionOptions(Install4JPropertyDescriptor.create(PROPERTY_SUPPRESS_PROGRESS_DIALOG, getBeanClass(), ApplicationBeanMessages.message("installer.application.suppress.progress.dialog.label", "Suppress initial progress dialog"), ApplicationBeanMessages.html("installer.application.suppress.progress.dialog.description", "If selected, the initial native progress dialog of the installer is not displayed."))));
        // The stderr log flag is placed in the Windows category, and the log path below is
        // attached to it.
        addPropertyDescriptor(categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_CREATE_STDERR_LOG, getBeanClass(), ApplicationBeanMessages.message("installer.application.create.stderr.log.label", "Create log file for stderr output"), ApplicationBeanMessages.html("installer.application.create.stderr.log.description", "If selected, and output on stderr is detected, a log file will be created and all output to stderr will be redirected to that file."))));
        // The log path is reparented under createStderrLog, so it belongs with the flag that
        // enables it.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_CREATE_STDERR_LOG, Install4JPropertyDescriptor.create(PROPERTY_STDERR_LOG, getBeanClass(), ApplicationBeanMessages.message("installer.application.stderr.log.label", "Log file for stderr"), ApplicationBeanMessages.html("installer.application.stderr.log.description", "The log file for the stderr output relative to the installer media file."), "environmentVariable")));
        // The String return type and the ScriptParameter array fix the script's signature: one
        // String named languageCode comes in, and a language code or null goes out.
        addPropertyDescriptor(categoryCustomizationOptions(ScriptPropertyDescriptor.create(PROPERTY_LANGUAGE_SELECTION_SCRIPT, getBeanClass(), ApplicationBeanMessages.message("installer.application.language.selection.script.label", "Replacement script for language code"), ApplicationBeanMessages.html("installer.application.language.selection.script.description", "With this script you can replace the language that the installer will run with. <p><b>Parameters:</b> The parameter <tt>languageCode</tt> contains the 2-letter ISO 639 code of the auto-detected language. If auto-detection has not been enabled on the language step of the general settings, the parameter will be <tt>null</tt>.</p> <p><b>Return value:</b> If you return <tt>null</tt>, the language selection dialog will be shown, if you return a language code, the language selection dialog will not be shown, and the returned language will be used. If the returned language code is a language that is not configured for this installer, the language selection dialog will be shown.</p>"),
                String.class, new ScriptParameter[] {new ScriptParameter("languageCode", String.class)})));

        // Attaches the shared static icon to this bean info once all descriptors are registered.
        setIcons(ICON);
    }
}
