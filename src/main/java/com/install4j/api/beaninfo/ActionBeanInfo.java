package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;
import com.install4j.runtime.beans.actions.FailureStrategy;
import org.jetbrains.annotations.Nullable;

/**
 * Base class of the bean infos of actions.
 */
public class ActionBeanInfo extends Install4JBeanInfo {

    public static final String ATTRIBUTE_DEFAULT_ACTION_ELEVATION_TYPE = "defaultActionElevationType";
    public static final String ATTRIBUTE_RESTRICT_ACTION_ELEVATION_TYPE = "restrictActionElevationType";
    public static final String ATTRIBUTE_FULL_PRIVILEGES_REQUIRED = "fullPrivilegesRequired";
    public static final String ATTRIBUTE_WINDOWS_ONLY = "windowsOnly";
    public static final String ATTRIBUTE_PREFERRED_TARGET_INSTALLER_SCREEN = "preferredTargetInstallerScreen";
    public static final String ATTRIBUTE_PREFERRED_TARGET_UNINSTALLER_SCREEN = "preferredTargetUninstallerScreen";
    public static final String ATTRIBUTE_ASSOCIATED_CONFIRMATION = "associatedConfirmation";
    public static final String ATTRIBUTE_ASSOCIATED_CONFIRMATION_INIT_SCRIPT = "associatedConfirmationInitScript";
    public static final String ATTRIBUTE_ASSOCIATED_CONFIRMATION_VISIBILITY_SCRIPT = "associatedConfirmationVisibilityScript";
    public static final String ATTRIBUTE_ASSOCIATED_STARTUP_ACTION = "associatedStartupAction";
    public static final String ATTRIBUTE_COMPLEMENTARY_STARTUP_ACTION = "complementaryStartupAction";
    public static final String ATTRIBUTE_ASSOCIATED_SCREEN = "associatedScreen";
    public static final String ATTRIBUTE_DEFAULT_FAILURE_STRATEGY = "defaultFailureStrategy";
    public static final String ATTRIBUTE_DEFAULT_ERROR_MESSAGE = "defaultErrorMessage";
    public static final String ATTRIBUTE_NOTICE_PANEL = "noticePanel";

    /**
     * See {@link Install4JBeanInfo#Install4JBeanInfo(String, String, String, boolean, boolean, Integer, Class)}.
     */
    public ActionBeanInfo(String displayName, String shortDescription, @Nullable String category, boolean multipleInstancesSupported,
                          boolean installedFilesRequired, @Nullable Integer sortKey, Class<? extends Action> beanClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass);
    }

    public ActionBeanInfo(String displayName, String shortDescription, @Nullable String category, boolean multipleInstancesSupported,
                          boolean installedFilesRequired, @Nullable Integer sortKey, Class<? extends Action> beanClass, @Nullable Class customizerClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, customizerClass);
    }

    /**
     * The elevation type of newly created actions.
     */
    public void setDefaultActionElevationType(ActionElevationType defaultActionElevationType) {
        setDefaultActionElevationType(defaultActionElevationType, false);
    }

    /**
     * The elevation type of newly created actions. If restricted, the user cannot choose another elevation type
     * than the default one (or {@link ActionElevationType#ELEVATE} if full privileges are required).
     */
    public void setDefaultActionElevationType(ActionElevationType defaultActionElevationType, boolean restrict) {
        setAttribute(ATTRIBUTE_DEFAULT_ACTION_ELEVATION_TYPE, defaultActionElevationType);
        setAttribute(ATTRIBUTE_RESTRICT_ACTION_ELEVATION_TYPE, restrict);
    }

    /**
     * Whether the action needs full privileges; the IDE advises to request privileges before it.
     */
    public void setFullPrivilegesRequired(boolean fullPrivilegesRequired) {
        setAttribute(ATTRIBUTE_FULL_PRIVILEGES_REQUIRED, fullPrivilegesRequired);
    }

    /**
     * Whether the action only has an effect on Windows.
     */
    public void setWindowsOnly(boolean windowsOnly) {
        setAttribute(ATTRIBUTE_WINDOWS_ONLY, windowsOnly);
    }

    /**
     * The class name of the installer screen that a new action is preferably added to; "#startup" stands for
     * the startup sequence.
     */
    public void setInstallerTargetScreen(String screenClassName) {
        setAttribute(ATTRIBUTE_PREFERRED_TARGET_INSTALLER_SCREEN, screenClassName);
    }

    /**
     * Like {@link #setInstallerTargetScreen(String)} for the uninstaller.
     */
    public void setUninstallerTargetScreen(String screenClassName) {
        setAttribute(ATTRIBUTE_PREFERRED_TARGET_UNINSTALLER_SCREEN, screenClassName);
    }

    /**
     * When a new action is added, the IDE offers a check box with this text that asks the user whether the
     * action should be performed.
     *
     * @param confirmation     the check box text
     * @param initScript       the init script of the check box, or null
     * @param visibilityScript the visibility script of the check box, or null
     */
    public void setAssociatedConfirmation(String confirmation, @Nullable String initScript, @Nullable String visibilityScript) {
        setAttribute(ATTRIBUTE_ASSOCIATED_CONFIRMATION, confirmation);
        setAttribute(ATTRIBUTE_ASSOCIATED_CONFIRMATION_INIT_SCRIPT, initScript);
        setAttribute(ATTRIBUTE_ASSOCIATED_CONFIRMATION_VISIBILITY_SCRIPT, visibilityScript);
    }

    /**
     * The class name of an action that the IDE offers to add to the startup sequence together with this action.
     */
    public void setAssociatedStartupAction(String actionClassName) {
        setAttribute(ATTRIBUTE_ASSOCIATED_STARTUP_ACTION, actionClassName);
    }

    /**
     * The class name of an action that the IDE offers to add to the startup sequence of the uninstaller when this
     * action is added to the startup sequence of the installer.
     */
    public void setUninstallerStartupAction(String actionClassName) {
        setAttribute(ATTRIBUTE_COMPLEMENTARY_STARTUP_ACTION, actionClassName);
    }

    /**
     * The class name of a screen that the IDE offers to add together with this action.
     */
    public void setAssociatedScreen(String screenClassName) {
        setAttribute(ATTRIBUTE_ASSOCIATED_SCREEN, screenClassName);
    }

    /**
     * The failure strategy of newly created actions.
     */
    public void setDefaultFailureStrategy(FailureStrategy defaultFailureStrategy) {
        setAttribute(ATTRIBUTE_DEFAULT_FAILURE_STRATEGY, defaultFailureStrategy);
    }

    /**
     * The error message of newly created actions.
     */
    public void setDefaultErrorMessage(String defaultErrorMessage) {
        setAttribute(ATTRIBUTE_DEFAULT_ERROR_MESSAGE, defaultErrorMessage);
    }

    /**
     * A notice that the IDE shows above the properties of this action.
     */
    public void setNoticePanel(javax.swing.JComponent noticePanel) {
        setAttribute(ATTRIBUTE_NOTICE_PANEL, noticePanel);
    }
}
