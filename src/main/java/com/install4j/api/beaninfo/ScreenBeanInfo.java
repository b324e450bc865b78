package com.install4j.api.beaninfo;

import com.install4j.api.screens.Screen;
import org.jetbrains.annotations.Nullable;

/**
 * Base class of the bean infos of screens.
 */
public class ScreenBeanInfo extends Install4JBeanInfo {

    public static final String ATTRIBUTE_DEFAULT_STYLE_NAME = "defaultStyleName";
    public static final String ATTRIBUTE_DEFAULT_QUIT_AFTER_SCREEN = "defaultQuitAfterScreen";
    public static final String ATTRIBUTE_DEFAULT_POST_ACTIVATION_SCRIPT = "defaultPostActivationScript";
    public static final String ATTRIBUTE_ASSOCIATED_ACTION = "associatedAction";
    public static final String ATTRIBUTE_ASSOCIATED_ACTION_TARGET_SCREEN = "associatedActionTargetScreen";
    public static final String ATTRIBUTE_ASSOCIATED_ACTION_INSERT_FIRST = "associatedActionInsertFirst";
    public static final String ATTRIBUTE_ASSOCIATED_ACTION_CONDITION_EXPRESSION = "associatedActionConditionExpression";
    public static final String ATTRIBUTE_ASSOCIATED_ACTION_INITIALIZER = "associatedActionInitializer";

    /**
     * See {@link Install4JBeanInfo#Install4JBeanInfo(String, String, String, boolean, boolean, Integer, Class)}.
     */
    public ScreenBeanInfo(String displayName, String shortDescription, @Nullable String category, boolean multipleInstancesSupported,
                          boolean installedFilesRequired, @Nullable Integer sortKey, Class<? extends Screen> beanClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass);
    }

    public ScreenBeanInfo(String displayName, String shortDescription, @Nullable String category, boolean multipleInstancesSupported,
                          boolean installedFilesRequired, @Nullable Integer sortKey, Class<? extends Screen> beanClass, @Nullable Class customizerClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, customizerClass);
    }

    /**
     * The name of the screen style that newly created screens use.
     */
    public void setDefaultStyleName(String defaultStyleName) {
        setAttribute(ATTRIBUTE_DEFAULT_STYLE_NAME, defaultStyleName);
    }

    /**
     * Whether the installer quits after newly created screens of this type.
     */
    public void setDefaultQuitAfterScreen(boolean defaultQuitAfterScreen) {
        setAttribute(ATTRIBUTE_DEFAULT_QUIT_AFTER_SCREEN, defaultQuitAfterScreen);
    }

    /**
     * The post-activation script of newly created screens.
     */
    public void setDefaultPostActivationScript(String defaultPostActivationScript) {
        setAttribute(ATTRIBUTE_DEFAULT_POST_ACTIVATION_SCRIPT, defaultPostActivationScript);
    }

    /**
     * An action that the IDE offers to add when a screen of this type is added.
     *
     * @param actionClassName       the class name of the action
     * @param targetScreenClassName the class name of the screen that receives the action, or null to only
     *                              show a notice
     */
    public void setAssociatedAction(String actionClassName, @Nullable String targetScreenClassName) {
        setAssociatedAction(actionClassName, targetScreenClassName, false, null, null);
    }

    /**
     * Like {@link #setAssociatedAction(String, String)}.
     *
     * @param insertFirst         whether the action is inserted before the other actions of the target screen
     * @param conditionExpression the condition expression of the action, or null
     * @param initializer         customizes the created action, or null
     */
    public void setAssociatedAction(String actionClassName, @Nullable String targetScreenClassName, boolean insertFirst,
                                    @Nullable String conditionExpression, @Nullable ActionInitializer initializer) {
        setAttribute(ATTRIBUTE_ASSOCIATED_ACTION, actionClassName);
        setAttribute(ATTRIBUTE_ASSOCIATED_ACTION_TARGET_SCREEN, targetScreenClassName);
        setAttribute(ATTRIBUTE_ASSOCIATED_ACTION_INSERT_FIRST, insertFirst);
        setAttribute(ATTRIBUTE_ASSOCIATED_ACTION_CONDITION_EXPRESSION, conditionExpression);
        setAttribute(ATTRIBUTE_ASSOCIATED_ACTION_INITIALIZER, initializer);
    }
}
