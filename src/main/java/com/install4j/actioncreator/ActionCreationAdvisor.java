/*
 * Checks a newly created action against hints in its bean descriptor before it is added to the
 * project, and may change the project along the way. createConfig wraps the bean in an ActionBean,
 * and checkAssociatedAction runs checkPrerequisites, which calls seven checks in a fixed order and
 * stops at the first one that returns false. Each check reads optional descriptor keys and, when
 * they apply, asks a YES/CANCEL question. YES changes the project: it can add screens, startup or
 * uninstaller actions, links, condition expressions or checkbox components. CANCEL aborts, and any
 * other answer lets the check pass unchanged. The checks share the selection holder, which
 * checkRecommendedAction may point at a different screen.
 */
package com.install4j.actioncreator;

import com.welneria.internal.gui.DialogResult;
import com.welneria.internal.util.DescriptorUtil;
import com.install4j.AppUi;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.ExpandableRowHolder;
import com.install4j.beancatalog.ScreenCreator;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.SystemProgressScreen;
import com.jidesoft.grid.ExpandableRow;

import java.beans.BeanDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.List;

/**
 * Supplies the action-specific checks and config creation for the bean creation flow of
 * ScreenCreator, which calls the two overrides at the end of the class.
 */
public class ActionCreationAdvisor extends ScreenCreator {

    public ActionCreationAdvisor(BeanSelector beanSelector) {
        super(beanSelector);
    }

    /**
     * Wraps the raw action in a project-bound ActionBean. When the bean selector reports that the
     * target is inside a loop, the action is flagged multi-exec so it can run on every iteration.
     */
    protected ActionBean createActionConfig(Bean action) {
        ActionBean actionBean = new ActionBean(getProject(), (Action) action);
        if (getBeanSelector().isInLoop()) {
            actionBean.setMultiExec(true);
        }
        return actionBean;
    }

    /**
     * The order matters. checkRecommendedAction runs first because it may move the selection to
     * another screen, and checkStartupLink, checkUninstallerStartup and
     * checkAssociatedConfirmation then read the selected screen through getSelectedNode. The first
     * check that returns false stops the rest, so nothing later is prompted or changed.
     */
    protected boolean checkPrerequisites(ActionBean bean, ExpandableRowHolder selectionHolder) {
        if (!checkRecommendedAction(bean, selectionHolder)) {
            return false;
        }
        if (!checkStartupLink(bean, selectionHolder)) {
            return false;
        }
        if (!checkUninstallerStartup(bean, selectionHolder)) {
            return false;
        }
        if (!checkAssociatedConfirmation(bean, selectionHolder)) {
            return false;
        }
        if (!checkAssociatedScreen(bean)) {
            return false;
        }
        if (!checkAssociatedStartup(bean)) {
            return false;
        }

        if (!checkFullPrivileges(bean)) {
            return false;
        }
        return true;
    }

    /**
     * Applies only when the descriptor sets fullPrivilegesRequired. It either widens an existing
     * "Request privileges" action found anywhere under the application row, or adds one to the
     * startup sequence. The windowsOnly flag from the same descriptor selects which privileges
     * must all be requested.
     */
    private boolean checkFullPrivileges(ActionBean bean) {
        BeanDescriptor beanDescriptor = bean.getBeanInfo().getBeanDescriptor();
        if (!DescriptorUtil.getBoolean(beanDescriptor, "fullPrivilegesRequired", false)) {
            return true;
        }

        ConfigTableRow findApplicationNode = (ConfigTableRow) getBeanSelector().findRowForType(BeanType.APPLICATION);
        BeanSelector beanSelector = getBeanSelector();
        ConfigTableRow requestPrivilegeAction = beanSelector.findRowForClass(RequestPrivilegesAction.class, findApplicationNode, true);
        boolean windowsOnly = DescriptorUtil.getBoolean(beanDescriptor, "windowsOnly", false);
        String title = Messages2.message("action.creator.fullPrivileges.title", "Full privileges required", new Object[0]);
        // An existing action that already requests everything needs no prompt, so the check passes
        // silently.
        if (requestPrivilegeAction != null) {
            RequestPrivilegesAction action = getRequestPrivilegesAction(requestPrivilegeAction);
            if (!action.isAllRequested(windowsOnly)) {
                DialogResult answer = AppUi.showChoice(getParentComponent(), title,
                        Messages2.text("action.creator.fullPrivileges.existing.message", "This action requires full privileges.\n\nDo you want to change the existing \"Request privileges\" action\naccordingly?"),
                        DialogResult.YES, DialogResult.CANCEL, 3);
                if (answer == DialogResult.YES) {
                    action.setAllRequested(windowsOnly);
                } else if (answer == DialogResult.CANCEL) {
                    return false;
                }
            }
        } else {
            DialogResult answer = AppUi.showChoice(getParentComponent(), title,
                    Messages2.text("action.creator.fullPrivileges.add.message", "This action requires full privileges.\n\nDo you want to add an according \"Request privileges\" action\nto the \"Startup\" sequence?"),
                    DialogResult.YES, DialogResult.CANCEL, 3);
            if (answer == DialogResult.YES) {
                // The startup sequence is taken to be the first child of the application row,
                // which is the same assumption findStartupActionNode makes.
                ConfigTableRow startupNode = (ConfigTableRow) findApplicationNode.getChildAt(0);
                beanSelector.runWithBeanClass(() -> {
                    // addToStartup goes through addActionToNode, which does nothing if such an
                    // action already exists; here none exists, so a new one is added as
                    // modifiable.
                    addToStartup(RequestPrivilegesAction.class, true);
                }, RequestPrivilegesAction.class);
                // The freshly added row is searched for again under the startup node, so that its
                // bean can be set to request all privileges.
                getRequestPrivilegesAction(beanSelector.findRowForClass(RequestPrivilegesAction.class, startupNode, true)).setAllRequested(windowsOnly);
            } else if (answer == DialogResult.CANCEL) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the row holds a LinkConfig, the link is resolved first, so the settings are changed on
     * the linked action itself rather than on the link entry.
     */
    private RequestPrivilegesAction getRequestPrivilegesAction(ConfigTableRow requestPrivilegeAction) {
        BeanConfig2 actionConfig = requestPrivilegeAction.getConfig();
        if (actionConfig instanceof LinkConfig) {
            actionConfig = ((LinkConfig) actionConfig).resolveTarget();
        }
        return (RequestPrivilegesAction) actionConfig.getOrInstantiateBean();
    }

    /**
     * Proposes a link to this action in the startup node of the opposite installer mode. This
     * applies only when the mode has an opposite, the descriptor sets complementaryStartupLink,
     * and the selected screen is the startup screen. A null opposite means there is no counterpart
     * and the check passes.
     */
    private boolean checkStartupLink(ActionBean bean, ExpandableRowHolder selectionHolder) {
        ConfigTableRow findScreenNode = getSelectedNode(selectionHolder);

        InstallerMode opposite = getInstallerMode().getOpposite();

        if (opposite != null) {
            boolean expectSymmetricScreen = DescriptorUtil.getBoolean(bean.getBeanInfo().getBeanDescriptor(),
                    "complementaryStartupLink", false);
            if (expectSymmetricScreen && (getScreenClass(findScreenNode.getConfig().getBeanClassName()) == StartupScreen.class)) {

                StringBuilder formatText = new StringBuilder(Messages2.buildText("action.creator.linkStartup.message",
                        "It is recommended that you add a link in the {0,comment:application name} that points to\nthe \"{1,comment:action name}\" action.\n\nDo you want to add this link now?")
                        .format(opposite.getApplicationName(), bean.getBeanInfo().getBeanDescriptor().getDisplayName()));
                DialogResult choice = AppUi.showChoice(getParentComponent(),
                        Messages2.message("action.creator.linkStartup.title", "Link in startup node recommended", new Object[0]),
                        formatText.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                if (choice == DialogResult.YES) {
                    // The opposite mode's key is used as the row name. If no row has that name,
                    // linkToNode adds nothing and the check still passes.
                    linkToNode(bean, opposite.getKey());
                } else if (choice == DialogResult.CANCEL) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For an action placed on the installer's startup screen, the descriptor key
     * complementaryStartupAction names an action class that should also exist in the uninstaller.
     * The user is asked only when no action of that class is found under the uninstaller row.
     */
    private boolean checkUninstallerStartup(ActionBean bean, ExpandableRowHolder selectionHolder) {
        ConfigTableRow findScreenNode = getSelectedNode(selectionHolder);
        // only applies to the startup screen of the installer
        if (!((getInstallerMode() == InstallerMode.INSTALL)
                && (getScreenClass(findScreenNode.getConfig().getBeanClassName()) == StartupScreen.class))) {
            return true;
        }
        String associatedStartupAction = DescriptorUtil.getString((FeatureDescriptor) bean.getBeanInfo().getBeanDescriptor(), "complementaryStartupAction", (String) null);
        if (associatedStartupAction == null) {
            return true;
        }

        try {
            Class<? extends Action> clazz = getActionClass(associatedStartupAction);

            ConfigTableRow uninstallerAction = findActionNode(clazz, InstallerMode.UNINSTALL.getKey());
            if (uninstallerAction != null) {
                return true;
            }

            StringBuilder formatText = new StringBuilder(Messages2.buildText("action.creator.uninstallerStartup.message",
                    "It is recommended that you also add the \"{0,comment:action name}\"\nto the uninstaller. Do you want to add this action now?")
                    .format(getBeanDisplayName(clazz)));
            DialogResult result = AppUi.showChoice(getParentComponent(),
                    Messages2.message("action.creator.uninstallerStartup.title", "Uninstaller startup action recommended", new Object[0]),
                    formatText.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
            if (result == DialogResult.YES) {
                getBeanSelector().runWithBeanClass(() -> {
                    // The uninstaller counterpart is added as not modifiable, unlike the
                    // privileges action added in checkFullPrivileges.
                    addActionToNode(clazz, InstallerMode.UNINSTALL.getKey(), false);
                }, clazz);
            } else if (result == DialogResult.CANCEL) {
                return false;
            }
            return true;
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Unlike checkUninstallerStartup, this ignores the selected screen. Whenever
     * associatedStartupAction names a class, it ensures that an action of that class is in the
     * application's startup sequence. The empty default means there is nothing to check.
     */
    private boolean checkAssociatedStartup(ActionBean bean) {
        String startupActionName = DescriptorUtil.getString(bean.getBeanInfo().getBeanDescriptor(), "associatedStartupAction", "");
        if (!startupActionName.isEmpty()) {
            try {
                Class<? extends Action> startupActionClass = getActionClass(startupActionName);
                BeanSelector beanSelector = getBeanSelector();

                ConfigTableRow configTableRow = findStartupActionNode(startupActionClass);
                if (configTableRow != null) {
                    return true;
                }

                StringBuilder formatText = new StringBuilder(Messages2.buildText("action.creator.startupAction.message",
                        "It is recommended that you add the\n\n{0,comment:action name}\n\nto the \"Startup\" action sequence. Do you want to add this action now?")
                        .format(getBeanDisplayName(startupActionClass)));
                DialogResult result = AppUi.showChoice(getParentComponent(),
                        Messages2.message("action.creator.startupAction.title", "Startup action recommended", new Object[0]),
                        formatText.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                if (result == DialogResult.YES) {
                    beanSelector.runWithBeanClass(() -> {
                        addToStartup(startupActionClass, false);
                    }, startupActionClass);
                } else if (result == DialogResult.CANCEL) {
                    return false;
                }
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The application row's config id serves as the row name, so addActionToNode finds that same
     * row by name and adds the action to its first child, the startup sequence.
     */
    private void addToStartup(Class<? extends Action> clazz, boolean modifiable) {
        addActionToNode(clazz, ((ConfigTableRow) getBeanSelector().findRowForType(BeanType.APPLICATION)).getConfig().getId(), modifiable);
    }

    /**
     * Adds at most one action of a class per named row: the search covers that row, so an existing
     * one makes this a no-op. Otherwise the action goes into the row's first child, so the named
     * row must exist and have at least one child.
     */
    private void addActionToNode(Class<? extends Action> clazz, String nodeName, boolean modifiable) {
        ConfigTableRow configTableRow = findActionNode(clazz, nodeName);
        if (configTableRow != null) {
            return;
        }

        ConfigTableRow group = getBeanSelector().findRowByName(nodeName);
        ConfigTableRow firstChild = (ConfigTableRow) group.getChildAt(0);
        addAction(clazz, firstChild, modifiable, null, null);
    }

    /**
     * Links the bean into the first child of the named row, and does nothing when no row has that
     * name.
     */
    private void linkToNode(ActionBean bean, String nodeName) {
        ConfigTableRow node = getBeanSelector().findRowByName(nodeName);
        if (node != null) {
            node = (ConfigTableRow) node.getChildAt(0);
            addLink(bean, node);
        }
    }

    /**
     * Returns null both when the named row is missing and, presumably, when no row of the class is
     * found under it. Callers treat either case as "not present".
     */
    private ConfigTableRow findActionNode(Class<? extends Action> clazz, String nodeName) {
        BeanSelector beanSelector = getBeanSelector();
        ConfigTableRow node = beanSelector.findRowByName(nodeName);
        if (node == null) {
            return null;
        }
        return beanSelector.findRowForClass(clazz, node, true);
    }

    /**
     * Limits the search to the startup sequence, the first child of the application row. It
     * returns null when there is no application row.
     */
    private ConfigTableRow findStartupActionNode(Class<? extends Action> startupActionClass) {
        ConfigTableRow applicationNode = (ConfigTableRow) getBeanSelector().findRowForType(BeanType.APPLICATION);
        if (applicationNode == null) {
            return null;
        }
        ConfigTableRow startup = (ConfigTableRow) applicationNode.getChildAt(0);
        return getBeanSelector().findRowForClass(startupActionClass, startup, true);
    }

    /**
     * When the descriptor gives associatedConfirmation text, offers to make the action depend on a
     * user checkbox with that text. The checkbox goes onto the selected screen if that screen is a
     * form panel container other than the system progress screen. Otherwise it goes onto the
     * "Additional confirmations" screen, which is created if it is missing.
     */
    private boolean checkAssociatedConfirmation(ActionBean bean, ExpandableRowHolder selectionHolder) {
        BeanDescriptor beanDescriptor = bean.getBeanInfo().getBeanDescriptor();
        String associatedConfirmation = DescriptorUtil.getString(beanDescriptor, "associatedConfirmation", "");
        if (!associatedConfirmation.isEmpty()) {
            ConfigTableRow findScreenNode = getSelectedNode(selectionHolder);
            Bean selectedScreen = findScreenNode.getConfig().getOrInstantiateBean();
            // SystemProgressScreen is excluded even if it holds a form panel, so its checkbox goes
            // to the separate confirmations screen instead.
            boolean useFormPanel = (selectedScreen instanceof FormPanelContainer) && !(selectedScreen instanceof SystemProgressScreen);

            StringBuilder formatText;
            if (useFormPanel) {
                formatText = new StringBuilder(Messages2.text("action.creator.confirmation.formPanel.message",
                        "Do you wish to query the user with a check box form component\nwhether this action should be performed or not?"));
            } else {
                formatText = new StringBuilder(Messages2.text("action.creator.confirmation.additionalConfirmations.message",
                        "Do you wish to query the user on the \"Additional confirmations\" screen\nwhether this action should be performed or not?"));
            }

            // The question tells the user up front that the confirmations screen will also be
            // created.
            if (!useFormPanel && findScreenNode(AdditionalConfirmationsScreen.class) == null) {
                appendScreenCreationNote(formatText, Messages2.message("action.creator.additionalConfirmations.screenName", "Additional confirmations", new Object[0]));
            }

            DialogResult result = AppUi.showChoice(getParentComponent(),
                    Messages2.message("action.creator.confirmation.title", "Create additional confirmation", new Object[0]),
                    formatText.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
            if (result == DialogResult.YES) {
                if (!useFormPanel) {
                    // If the confirmations screen class is excluded in this context, the action is
                    // created without any condition or checkbox.
                    if (!isScreenExcluded(AdditionalConfirmationsScreen.class)) {
                        findScreenNode = findScreenNode(AdditionalConfirmationsScreen.class);
                        if (findScreenNode == null) {
                            addScreen(AdditionalConfirmationsScreen.class);
                            findScreenNode = findScreenNode(AdditionalConfirmationsScreen.class);
                            // If adding the screen still leaves no such screen, creation is
                            // aborted rather than attaching a checkbox nowhere.
                            if (findScreenNode == null) {
                                return false;
                            }
                        }
                    } else {
                        return true;
                    }
                }

                String actionName = getActionBeanName(bean.getOrInstantiateBean());
                // The new condition reads the checkbox variable and keeps the old condition in
                // parentheses. Example: for class a.b.ShowMessageAction with the existing
                // condition "x > 1", the result is context.getBooleanVariable("showMessageAction")
                // && (x > 1).
                String existingCondition = bean.getConditionExpression(false).trim();
                if (existingCondition.endsWith(";") || existingCondition.endsWith("}")) {
                    // a condition written as a script is replaced instead of combined
                    existingCondition = "";
                }
                bean.setConditionExpression("context.getBooleanVariable(\"" + actionName + "\")"
                        + (!existingCondition.isEmpty() ? (" && (" + existingCondition + ")") : ""));

                CheckboxComponent checkboxComponent = new CheckboxComponent();
                checkboxComponent.setCheckboxText(associatedConfirmation);
                checkboxComponent.setInitiallySelected(true);
                checkboxComponent.setVariableName(actionName);
                ScreenConfig screenConfig = (ScreenConfig) findScreenNode.getConfig();
                List<BeanConfig2> beanConfigs = screenConfig.getFormComponentConfigs();
                // Avoids a duplicate checkbox: if any checkbox, including one nested in a group,
                // already binds the same variable, only the condition is changed.
                if (!hasVariableCheckbox(actionName, beanConfigs)) {
                    ReferenceConfig referenceConfig = new ReferenceConfig(getProject(), checkboxComponent);
                    // The component is named after the action's display name. The optional init
                    // and visibility scripts are copied only when the descriptor provides
                    // non-empty ones.
                    referenceConfig.setName(beanDescriptor.getDisplayName());
                    String initScript = DescriptorUtil.getString(beanDescriptor, "associatedConfirmationInitScript", "");
                    if (!initScript.isEmpty()) {
                        referenceConfig.setInitScript(initScript);
                    }
                    String conditionScript = DescriptorUtil.getString(beanDescriptor, "associatedConfirmationVisibilityScript", "");
                    if (!conditionScript.isEmpty()) {
                        referenceConfig.setVisibilityScript(conditionScript);
                    }
                    screenConfig.getFormComponentConfigs().add(referenceConfig);
                }
            } else if (result == DialogResult.CANCEL) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth-first search through form component configs, descending into BeanGroupConfig children.
     * Only ReferenceConfig entries that hold a CheckboxComponent are compared by variable name.
     */
    private boolean hasVariableCheckbox(String actionName, List<BeanConfig2> beanConfigs) {
        for (BeanConfig2 beanConfig2 : beanConfigs) {
            if (beanConfig2 instanceof ReferenceConfig) {
                FormComponent formComponent = ((ReferenceConfig) beanConfig2).getOrInstantiateBean();
                if (formComponent instanceof CheckboxComponent && ((CheckboxComponent) formComponent).getVariableName().equals(actionName)) {
                    return true;
                }
            } else if (beanConfig2 instanceof BeanGroupConfig) {
                if (hasVariableCheckbox(actionName, ((BeanGroupConfig) beanConfig2).getBeanConfigs())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Offers to add the screen class named by associatedScreen unless that screen is excluded or
     * already present. Any exception, for example an unknown class name, is printed and the check
     * passes.
     */
    private boolean checkAssociatedScreen(ActionBean bean) {
        String associatedScreenName = DescriptorUtil.getString(bean.getBeanInfo().getBeanDescriptor(), "associatedScreen", "");
        if (!associatedScreenName.isEmpty()) {
            try {
                Class associatedScreen = getScreenClass(associatedScreenName);
                if (isScreenExcluded(associatedScreen)) {
                    return true;
                } else if (findScreenNode(associatedScreen) != null) {
                    return true;
                }
                StringBuilder formatText = new StringBuilder(Messages2.buildText("action.creator.associatedScreen.message",
                        "This action has an associated screen. Do you wish to add the\n\n{0,comment:screen name}\n\nscreen to the screen sequence?")
                        .format(getBeanDisplayName(associatedScreen)));
                DialogResult result = AppUi.showChoice(getParentComponent(),
                        Messages2.messageRef("screen.creator.addAssociatedScreen.title"),
                        formatText.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                if (result == DialogResult.YES) {
                    addScreen(associatedScreen);
                    return true;
                } else if (result == DialogResult.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Checks that the action is being added to the screen its descriptor recommends for the
     * current mode. If the action is elsewhere, the user can move it there, and the screen is
     * created first if it does not exist. A YES answer retargets the selection holder, so the
     * action and the later checks use that screen.
     */
    private boolean checkRecommendedAction(ActionBean actionBean, ExpandableRowHolder selectionHolder) {
        String screenClassName = getPreferredTargetScreen(actionBean);
        if (!screenClassName.isEmpty()) {
            try {
                Class screenClass = getScreenClass(screenClassName);
                if (isScreenExcluded(screenClass)) {
                    return true;
                }
                ConfigTableRow selectedConfigTableRow = getSelectedNode(selectionHolder);
                // The comparison is on the exact class, so a subclass of the recommended screen
                // still triggers the question.
                if ((selectedConfigTableRow.getConfig().getOrInstantiateBean().getClass() == screenClass)) {
                    return true;
                }
                String screenName = getBeanDisplayName(screenClass);
                StringBuilder formatText = new StringBuilder(Messages2.buildText("action.creator.recommendedAction.message",
                        "It is recommended that this action is added to the\n\n{0,comment:screen name}\n\nscreen. Do you wish to add this action to the above screen?")
                        .format(screenName));
                ConfigTableRow associatedScreenNode = findScreenNode(screenClass);
                if (associatedScreenNode == null) {
                    appendScreenCreationNote(formatText, screenName);
                }
                DialogResult result = AppUi.showChoice(getParentComponent(),
                        Messages2.message("action.creator.recommendedAction.title", "Add recommended action", new Object[0]),
                        formatText.toString(), DialogResult.YES, DialogResult.CANCEL, 3);
                if (result == DialogResult.YES) {
                    if (associatedScreenNode == null) {
                        // If the screen cannot be added, the check passes and the selection stays
                        // where it was.
                        associatedScreenNode = addScreen(screenClass);
                        if (associatedScreenNode == null) {
                            return true;
                        }
                    }
                    selectionHolder.setRow(associatedScreenNode);
                } else if (result == DialogResult.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the recommended screen class name for the current mode, or an empty string when
     * there is none. INSTALL and CUSTOM share the installer key, and any other mode throws
     * AssertionError. The shorthand "#startup" is turned into the StartupScreen class name.
     */
    private String getPreferredTargetScreen(ActionBean actionBean) {
        InstallerMode mode = getInstallerMode();
        String keyName;
        switch (mode) {
            case INSTALL:
            case CUSTOM:
                keyName = "preferredTargetInstallerScreen";
                break;
            case UNINSTALL:
                keyName = "preferredTargetUninstallerScreen";
                break;
            default:
                throw new AssertionError(mode);
        }
        String screenClassName = DescriptorUtil.getString(actionBean.getBeanInfo().getBeanDescriptor(), keyName, "");
        if (screenClassName.equals("#startup")) {
            screenClassName = StartupScreen.class.getName();
        }
        return screenClassName;
    }

    /**
     * Walks up from the selected row to the screen row that contains it, so a selection inside a
     * screen's nested rows still resolves to that screen. A selected row that is not a
     * ConfigTableRow is an illegal state.
     */
    private ConfigTableRow getSelectedNode(ExpandableRowHolder selectionHolder) {
        ExpandableRow selectedRow = selectionHolder.getRow();
        if (selectedRow instanceof ConfigTableRow) {
            return (ConfigTableRow) getBeanSelector().findAncestorForType((ConfigTableRow) selectedRow, BeanType.SCREEN);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Builds the variable name from the simple class name through Introspector.decapitalize. For
     * example, a.b.ShowMessageAction becomes showMessageAction, while a name starting with two
     * capitals, such as URLAction, stays unchanged.
     */
    private String getActionBeanName(Action action) {
        String className = action.getClass().getName();
        if (className.indexOf('.') > -1) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        return Introspector.decapitalize(className);
    }

    /**
     * Hook called by the base class. The cast relies on the config having come from createConfig,
     * which always returns an ActionBean.
     */
    @Override
    protected boolean checkAssociatedAction(BeanConfig2 actionConfig, ExpandableRowHolder selectionHolder) {
        return checkPrerequisites((ActionBean) actionConfig, selectionHolder);
    }

    @Override
    protected BeanConfig2 createConfig(Bean action) {
        return createActionConfig(action);
    }
}
