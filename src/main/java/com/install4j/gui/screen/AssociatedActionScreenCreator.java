/*
 * Handles a newly created screen whose bean descriptor names an associated action.
 * handleAssociatedAction reads the action class from the descriptor. If no target screen is named,
 * it shows a notice. Otherwise it calls addAssociatedScreen, which asks the user whether to add
 * the action to the target screen and creates that screen first if none is found. The boolean
 * result is false only when the user picks Cancel in that question; every other path returns true,
 * including exceptions. The generic createConfig and checkAssociatedAction overrides wrap the bean
 * as a ScreenConfig and pass it to these helpers.
 */
package com.install4j.gui.screen;

import com.welneria.internal.gui.DialogResult;
import com.welneria.internal.util.DescriptorUtil;
import com.install4j.AppUi;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ScreenConfig;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.ExpandableRowHolder;
import com.install4j.beancatalog.ScreenCreator;

import java.beans.BeanDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;

public class AssociatedActionScreenCreator extends ScreenCreator {

    public AssociatedActionScreenCreator(BeanSelector beanSelector) {
        super(beanSelector);
    }

    protected ScreenConfig createScreenConfig(Bean bean) {
        return new ScreenConfig(getProject(), (Screen)bean);
    }

    protected boolean checkAssociatedAction(ScreenConfig screen, ExpandableRowHolder row) {
        return handleAssociatedAction(screen);
    }

    private boolean handleAssociatedAction(ScreenConfig screen) {
        boolean insertFirst;
        String screenClassName;
        BeanDescriptor beanDescriptor = screen.getBeanInfo().getBeanDescriptor();

        // The empty default means a screen without this attribute skips all associated-action
        // handling and returns true.
        String actionClassName = DescriptorUtil.getAttribute(beanDescriptor, "associatedAction", "");

        if (!actionClassName.isEmpty()) {
            try {
                Class<? extends Action> actionClass = getActionClass(actionClassName);

                // An action class for which isScreenExcluded holds ends handling with true and
                // shows nothing.
                if (isScreenExcluded(actionClass)) {
                    return true;
                }

                screenClassName = DescriptorUtil.getAttribute(beanDescriptor, "associatedActionTargetScreen", "");
                // With no target screen named, the action is not added anywhere; the user only
                // gets a notice.
                if (screenClassName.isEmpty()) {
                    showAdditionalActionsNotice(actionClass);
                    return true;
                } else {
                    // insertFirst defaults to false, and the condition and initializer default to
                    // null. All three are passed unchanged to addAction.
                    insertFirst = DescriptorUtil.getAttribute(beanDescriptor, "associatedActionInsertFirst", false);
                    String condition = DescriptorUtil.getAttribute((FeatureDescriptor)beanDescriptor, "associatedActionConditionExpression", (String)null);
                    ActionInitializer initializer = DescriptorUtil.getAttribute(beanDescriptor, "associatedActionInitializer", null, ActionInitializer.class);
                    return addAssociatedScreen(actionClass, screenClassName, insertFirst, condition, initializer);
                }
            } catch (Exception e) {
                // Any exception is printed and then treated like success, so the caller carries
                // on.
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    private boolean addAssociatedScreen(final Class<? extends Action> actionClass, String screenClassName, boolean insertFirst, String conditionExpression, ActionInitializer initializer) throws IntrospectionException {
        Class<? extends Screen> screenClass = getScreenClass(screenClassName);
        if (isScreenExcluded(screenClass)) {
            return true;
        }

        String screenName = getBeanDisplayName(screenClass);
        // If the target screen already exists and already holds this action class, the user is not
        // asked and the result is true.
        ConfigTableRow existingScreen = findScreenNode(screenClass);
        if (existingScreen != null) {
            BeanConfig2 existingAction = findActionInRow(actionClass, existingScreen);
            if (existingAction != null) {
                return true;
            }
        }

        StringBuilder sb = new StringBuilder(Messages2.buildText("screen.creator.associatedAction.message",
                "This screen has an associated action. Do you wish to add the\n\n" +
                        "{0,comment:action name}\n\n" +
                        "action to the \"{1,comment:screen name}\" screen?").format(getBeanDisplayName(actionClass), screenName));

        // When the target screen would have to be created, a note about that is appended to the
        // question.
        if (existingScreen == null) {
            appendScreenCreationNote(sb, screenName);
        }

        final DialogResult answer = AppUi.showChoice(getDialogOwner(), Messages2.message("screen.creator.addAssociatedScreen.title",
                "Add associated screen"), sb.toString(), DialogResult.YES,
                DialogResult.CANCEL, 3);

        // YES adds the action, creating the screen through the bean selector first if needed.
        // CANCEL returns false. Any other answer adds nothing and returns true.
        if (answer == DialogResult.YES) {
            if (existingScreen == null) {
                existingScreen = getBeanSelector().callWithBeanClass(() -> addScreen(screenClass), screenClass);
                // A failed screen creation only shows an error message; the result is still true.
                if (existingScreen == null) {
                    AppUi.showMessage(getDialogOwner(), Messages2.message("screen.creator.targetScreenCreationError.message", "The target screen could not be created."), null, 0);
                } else {
                    addAction(actionClass, existingScreen, insertFirst, conditionExpression, initializer);
                }
            } else {
                addAction(actionClass, existingScreen, insertFirst, conditionExpression, initializer);
            }
        } else if (answer == DialogResult.CANCEL) {
            return false;
        }

        return true;
    }

    private void showAdditionalActionsNotice(Class<? extends Action> actionClass) throws IntrospectionException {
        // The notice appears only when findScreenNode finds no row for the action class.
        ConfigTableRow sourceScreen = findScreenNode(actionClass);

        if (sourceScreen == null) {
            StringBuilder message = new StringBuilder(Messages2.buildText("screen.creator.additionalActionsRequired.message",
                    "Note: This screen is only functional if you add\n\n" +
                            "{0,comment:action name}\n\n" +
                            "actions to any other screen after this screen.").format(getBeanDisplayName(actionClass)));
            AppUi.showMessage(getDialogOwner(), Messages2.message("screen.creator.additionalActionsRequired.title",
                    "Additional actions required"), message.toString(), 1);
        }
    }

    @Override
    protected boolean checkAssociatedAction(BeanConfig2 bean, ExpandableRowHolder holder) {
        // The cast selects the more specific ScreenConfig overload, so this call does not recurse
        // into itself. A bean that is not a ScreenConfig makes the cast fail.
        return checkAssociatedAction((ScreenConfig)bean, holder);
    }

    @Override
    protected BeanConfig2 createConfig(Bean bean) {
        // The bean must be a Screen, since createScreenConfig casts it to one.
        return createScreenConfig(bean);
    }

}
