/*
 * Describes the action that runs a previous uninstaller. It registers four properties: the
 * directory, a same-application-ID guard, service uninstalling, and variables passed to the
 * uninstaller. It also sets the uninstall icons, the installation screen as target, and a map
 * converter for the variables property. As a SequenceValidator it also answers placement questions
 * for action lists: getInsertIndex gives 0 for any input, and isBarrier reports true only for a
 * new InstallFilesAction.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.FilesBeanUtil;
import com.install4j.runtime.beans.mappers.MapPropertyConverter;
import com.install4j.runtime.beans.propertycustomizers.InstallerVariablesCustomizer;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.List;

@BeanInfo
public class UninstallPreviousActionBeanInfo extends SystemActionBeanInfo implements SequenceValidator {
    /**
     * These names are used with getBeanClass(); PROPERTY_INSTALLER_VARIABLES also keys the
     * MapPropertyConverter at the end of the constructor, so both uses share one constant.
     */
    private static final String PROPERTY_INSTALLATION_DIRECTORY = "installationDirectory";
    private static final String PROPERTY_ONLY_IF_SAME_APPLICATION_ID = "onlyIfSameApplicationId";
    private static final String PROPERTY_UNINSTALL_SERVICES = "uninstallServices";
    private static final String PROPERTY_INSTALLER_VARIABLES = "installerVariables";

    /**
     * Context handed to the variables descriptor; it has the same text as the property name but is
     * a separate constant, so changing one leaves the other as it is.
     */
    private static final String CONTEXT_INSTALLER_VARIABLES = "installerVariables";
    
    public UninstallPreviousActionBeanInfo() {
        // Multiple instances are allowed, installed files are not required, and there is no
        // category or sort key.
        super(ActionBeanMessages.message("uninstall.previous.action.name", "Execute previous uninstaller"),
                ActionBeanMessages.html("uninstall.previous.action.description", "Uninstalls the previous installation of this application in the selected installation directory by executing the previous uninstaller."), null,
                true, false, null, UninstallPreviousAction.class);
        // The default is no elevation, unlike the uninstall-files action, whose default is
        // ELEVATE.
        setDefaultActionElevationType(ActionElevationType.NONE);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALLATION_DIRECTORY, getBeanClass(), ActionBeanMessages.message("uninstall.previous.action.installation.directory.label", "Installation directory"),
                ActionBeanMessages.html("uninstall.previous.action.installation.directory.description", "The installation directory for which the uninstaller should be run. Leave empty for the current installation directory.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ONLY_IF_SAME_APPLICATION_ID, getBeanClass(), ActionBeanMessages.message("uninstall.previous.action.only.if.same.application.id.label", "Only if the same application ID is found"),
                ActionBeanMessages.html("uninstall.previous.action.only.if.same.application.id.description", "If selected, the action will only be performed if the application ID found in the installation directory is the same as that of the currently executed installer.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_UNINSTALL_SERVICES, getBeanClass(), ActionBeanMessages.message("uninstall.previous.action.uninstall.services.label", "Uninstall services"),
                ActionBeanMessages.html("uninstall.previous.action.uninstall.services.description", "If selected, the uninstaller will auto-uninstall services. Deselect this option if you want to retain previous service settings like the user account setting on Windows. Works only with uninstallers built with install4j 6.1+.")));
        // Kept in a local and registered on the next line; this create overload takes the extra
        // context string, and the value is a semicolon-separated list such as a=1;b=2.
        Install4JPropertyDescriptor installerVariablesDescriptor = Install4JPropertyDescriptor.create(PROPERTY_INSTALLER_VARIABLES, getBeanClass(), ActionBeanMessages.message("uninstall.previous.action.installer.variables.label", "Installer variables"),
                ActionBeanMessages.html("uninstall.previous.action.installer.variables.description", "Specify installer variables that should be passed to the uninstaller.<p>Use the button on the right side to open a dialog for easy entry or enter a list of definitions separated by semicolons like <tt>var1=value1;var2=value2</tt>. Use installer variables from the installer with the usual syntax <tt>var1=${installer:otherVar}</tt>.</p>"),
                CONTEXT_INSTALLER_VARIABLES);
        addPropertyDescriptor(installerVariablesDescriptor);
        setIcons(FilesBeanUtil.ICON_UNINSTALL);
        setInstallerTargetScreen(InstallationScreen.class.getName());
        // Pairs the installerVariables property with a MapPropertyConverter and
        // InstallerVariablesCustomizer; the name given here must equal the descriptor's property
        // name, which the shared constant ensures.
        BeanInfoUtil.addPropertyConverters(new MapPropertyConverter(PROPERTY_INSTALLER_VARIABLES, InstallerVariablesCustomizer.class), this);
    }

    /**
     * Ignores both arguments and returns 0; for example, with three actions already in
     * currentBeans the index is still 0.
     */
    @Override
    public int getInsertIndex(Bean bean, List currentBeans) {
        return 0;
    }

    /**
     * Only newBean is inspected: the result is true for an InstallFilesAction or a subclass of it,
     * and false for null, since instanceof is false on null.
     */
    @Override
    public boolean isBarrier(Bean bean, Bean newBean) {
        return newBean instanceof InstallFilesAction;
    }
}
