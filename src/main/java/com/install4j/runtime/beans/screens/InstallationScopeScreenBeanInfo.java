/*
 * Describes the installation-scope screen to the bean framework: its name, an HTML description
 * built from other bean infos' names, a display condition, and the default form components and
 * attached actions a new screen gets. The constructor makes the screen show only when the process
 * lacks all-user rights and this is not an update installation. It also links a privilege request
 * action to the installation screen, run when sys.installForAllUsers is true.
 * createFormComponentConfigs and createActionConfigs each build a new list, getting every bean
 * through a factory call given staticComponents. That one boolean variable ties the chooser, the
 * privilege request and the directory action together.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.ActionConfigUtil;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.install4j.runtime.beans.actions.control.InstallationScope;
import com.install4j.runtime.beans.actions.control.SetInstallationDirectoryAction;
import com.install4j.runtime.beans.actions.control.SetInstallationDirectoryActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.PrivilegeRequirement;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesActionBeanInfo;
import com.install4j.runtime.beans.formcomponents.InstallationScopeChooserComponent;
import com.install4j.runtime.beans.formcomponents.InstallationScopeChooserComponentBeanInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class InstallationScopeScreenBeanInfo extends SystemFormScreenBeanInfo {

    /**
     * Public so other code can show the screen's localized name; the second argument is the
     * default text for the key.
     */
    public static final String NAME = ScreenBeanMessages.message("installation.scope.screen.name", "Installation scope");

    private static final Class<InstallationScopeScreen> BEAN_CLASS = InstallationScopeScreen.class;

    public InstallationScopeScreenBeanInfo() {
        super(NAME,
                getDescription(), ScreenCategories.STANDARD, false, false, ScreenSorter.getSortKey(BEAN_CLASS), BEAN_CLASS, null);
        // Condition is a runtime expression string: the screen appears only when the user lacks
        // all-user rights and the installation is not an update.
        onlyIfNotStreamlinedAnd("!Util.hasAllUserInstallationRights() && !context.isUpdateInstallation()");

        // set the associated request privileges action
        setAssociatedAction(RequestPrivilegesAction.class.getName(), InstallationScreen.class.getName(), true, "context.getBooleanVariable(\"sys.installForAllUsers\")", action -> {
            // customize the action
            RequestPrivilegesAction requestPrivilegesAction = (RequestPrivilegesAction) action;
            // The callback forces elevation even for normal users on Windows and macOS, because
            // installing for all users needs it.
            requestPrivilegesAction.setObtainIfNormalWin(true);
            requestPrivilegesAction.setObtainIfNormalMac(true);

            // On Linux and Unix this associated action obtains privileges and fails when they are
            // not obtained or the user is not root, stricter than the attached action in
            // createActionConfigs, which sets Linux failure to false.
            requestPrivilegesAction.setLinuxPrivilegeRequirement(PrivilegeRequirement.OBTAIN);
            requestPrivilegesAction.setFailIfNotObtainedLinux(true);
            requestPrivilegesAction.setFailIfNotRootUnix(true);
        });
    }

    @Override
    @NotNull
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig config, List<BeanConfig2> staticComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        // Label bound to the form variable installationScopeMessage, placed before the chooser.
        result.add(FormComponentFactory.createFormVariableLabelComponent("installationScopeMessage", true, false, config));
        result.add(createInstallationScopeChooserComponent(config, staticComponents));
        return result;
    }

    @NonLocalized
    private static String getDescription() {
        String installationScopeChooserComponentBeanInfoName = InstallationScopeChooserComponentBeanInfo.NAME;
        String requestPrivilegesActionBeanInfoName = RequestPrivilegesActionBeanInfo.NAME;
        String setInstallationDirectoryActionBeanInfoName = SetInstallationDirectoryActionBeanInfo.NAME;
        // Placeholders {0} to {3} are filled by format below in argument order: the chooser name,
        // the variable name, then the two action names.
        return ScreenBeanMessages.buildHtml("installation.scope.screen.description", "A screen that allows the user to select whether to install for all users or for the current user. The contained \"{0,comment:form component name}\" action changes the boolean \"{1,comment:installer variable}\" installer variable." +
                "<p>Based on the user selection, the attached \"{2,comment:action name}\" and \"{3,comment:action name}\" actions request the necessary privileges and adjust the installation directory.</p>" +
                "<p>By default, this screen is not shown if the current process already has the rights to install for all users or if the current installation is an update installation.</p>")
                .format(installationScopeChooserComponentBeanInfoName, "sys.installForAllUsers", requestPrivilegesActionBeanInfoName, setInstallationDirectoryActionBeanInfoName);
    }

    private BeanConfig2 createInstallationScopeChooserComponent(Install4JConfig config, List<BeanConfig2> staticComponents) {
        InstallationScopeChooserComponent chooserComponent = FormComponentFactory.findOrCreateFormComponent(staticComponents, InstallationScopeChooserComponent.class);
        // The component is wrapped in a ReferenceConfig against config instead of being returned
        // bare.
        return new ReferenceConfig(config, chooserComponent);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createActionConfigs(Install4JConfig config, List<BeanConfig2> staticComponents) {
        List<BeanConfig2> result = new ArrayList<>();
        {
            RequestPrivilegesAction requestPrivilegesAction = ActionConfigUtil.findOrCreateAction(staticComponents, RequestPrivilegesAction.class);
            // Failure to obtain privileges on Windows and macOS is not made fatal here, though
            // administrators on Windows are still asked to elevate.
            requestPrivilegesAction.setFailIfNotObtainedWin(false);
            requestPrivilegesAction.setFailIfNotObtainedMac(false);
            requestPrivilegesAction.setObtainIfAdminWin(true);

            requestPrivilegesAction.setObtainIfNormalWin(true);
            requestPrivilegesAction.setObtainIfNormalMac(true);

            requestPrivilegesAction.setFailIfNotObtainedLinux(false);
            requestPrivilegesAction.setLinuxPrivilegeRequirement(PrivilegeRequirement.OBTAIN);
            ActionBean requestPrivilegesActionBean = new ActionBean(config, requestPrivilegesAction);
            // Same condition as the associated action, so privileges are only requested when the
            // user chose all users.
            requestPrivilegesActionBean.setConditionExpression("context.getBooleanVariable(\"sys.installForAllUsers\")");
            // If the action fails, control goes back to this screen with the localized error text
            // from the .InstallationScopePrivilegesError key.
            requestPrivilegesActionBean.setFailureStrategy(FailureStrategy.RETURN_TO_SCREEN);
            requestPrivilegesActionBean.setErrorMessage(ActionConfigUtil.getI8nMessage(".InstallationScopePrivilegesError"));
            requestPrivilegesActionBean.setAttached(true);
            result.add(requestPrivilegesActionBean);
        }
        {
            SetInstallationDirectoryAction setInstallationDirectoryAction = ActionConfigUtil.findOrCreateAction(staticComponents, SetInstallationDirectoryAction.class);
            // No condition is set on this action, so it always runs and picks the directory scope
            // from the variable the chooser sets.
            setInstallationDirectoryAction.setInstallationScope(InstallationScope.ACCORDING_TO_VARIABLE);
            ActionBean setInstallationDirectoryActionBean = new ActionBean(config, setInstallationDirectoryAction);
            setInstallationDirectoryActionBean.setAttached(true);
            result.add(setInstallationDirectoryActionBean);
        }
        return result;
    }
}
