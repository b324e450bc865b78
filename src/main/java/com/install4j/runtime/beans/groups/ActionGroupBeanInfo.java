/*
 * Describes the action group bean to the bean editor: its name, description and icon, plus
 * error-handling properties layered on the condition and loop properties that
 * ControlFlowGroupBeanInfo adds. The superclass constructor registers the control-flow properties
 * first and calls back into the four description overrides at the end of this class. This
 * constructor then adds the onErrorBreakGroup property and reparents the retry expression, failure
 * strategy and error message under it. The three ask-the-user options sit under the failure
 * strategy and are visible only for FailureStrategy.ASK_USER, while the default error message
 * stands on its own in the error-handling category.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.AppUi;
import com.install4j.actioncreator.FailureStrategyProperties;
import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ActionGroupBeanInfo extends ControlFlowGroupBeanInfo {
    /**
     * Loaded once at class initialization and handed to setIcons in the constructor.
     */
    public static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("action_group.svg");

    /**
     * These names identify bean properties of the class returned by getBeanClass(); the first one
     * is also the parent name passed to reparent below.
     */
    private static final String PROPERTY_ON_ERROR_BREAK_GROUP = "onErrorBreakGroup";
    private static final String PROPERTY_DEFAULT_ERROR_MESSAGE = "defaultErrorMessage";
    private static final String PROPERTY_RETRY_EXPRESSION = "retryExpression";

    /**
     * The failure strategy and its three ask options form a second level: the ask options are
     * reparented under failureStrategy, which is itself under onErrorBreakGroup.
     */
    private static final String PROPERTY_FAILURE_STRATEGY = "failureStrategy";
    private static final String PROPERTY_FAILURE_ASK_RETRY = "failureAskRetry";
    private static final String PROPERTY_FAILURE_ASK_QUIT = "failureAskQuit";
    private static final String PROPERTY_FAILURE_ASK_IGNORE = "failureAskIgnore";
    private static final String PROPERTY_ERROR_MESSAGE = "errorMessage";

    public ActionGroupBeanInfo() {
        // The superclass constructor finishes before any line below runs, so the condition and
        // loop descriptors are registered first. Their texts come from the overrides in this class
        // while its instance state is still unset, which is why those overrides use only
        // constants.
        super(GroupBeanMessages.message("action.group.name", "Action group"),
                GroupBeanMessages.html("action.group.description", "An action group contains multiple actions that can be disabled with a single condition expression on the group."),
                ActionGroup.class, BeanType.ACTION);

        setIcons(ICON);

        // Added first as a top-level descriptor in the error-handling category; several of the
        // following descriptors name it as their parent.
        addPropertyDescriptor(BeanInfoUtil.categoryErrorHandling(Install4JPropertyDescriptor.create(PROPERTY_ON_ERROR_BREAK_GROUP, getBeanClass(),
                GroupBeanMessages.message("action.group.on.error.break.group.label", "On error break group"),
                GroupBeanMessages.html("action.group.on.error.break.group.description", "If selected, and one of the contained actions returns with an error, the control flow will step out " +
                        "of the action group and continue with the next element after the group. " +
                        "This behavior only takes effect if the problematic action has its failure strategy set to \"Continue on failure\".")
        )));

        // The retry expression is a script that returns boolean and receives no script parameters
        // (null); it is placed under onErrorBreakGroup.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_ON_ERROR_BREAK_GROUP, ScriptPropertyDescriptor.create(PROPERTY_RETRY_EXPRESSION, getBeanClass(),
                GroupBeanMessages.message("action.group.retry.expression.label", "Retry expression"),
                GroupBeanMessages.html("action.group.retry.expression.description", "If this expression is set and returns <tt>true</tt>, the action group is repeated. If the action group is configured to loop, the loop index will not be incremented."),
                Boolean.TYPE, null)
        ));

        // Placed under onErrorBreakGroup; its value drives the visibility of the three ask options
        // that follow.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_ON_ERROR_BREAK_GROUP, Install4JPropertyDescriptor.create(PROPERTY_FAILURE_STRATEGY, getBeanClass(),
                GroupBeanMessages.message("action.group.failure.strategy.label", "Failure strategy"),
                GroupBeanMessages.html("action.group.failure.strategy.description", "The failure strategy that should be chosen if the action group fails. The \"" +
                        "Error message" + "\" property will be used for the option dialog. " +
                        "If you also define a \"" + "Default error message" + "\", you will get two option dialogs, the first one from the action that causes the failure.")
        )));
        // One discriminator instance is shared by the three ask options. It returns true only when
        // the value it is given is FailureStrategy.ASK_USER, so for any other strategy, or null,
        // those options stay hidden.
        VisibilityDiscriminator visibilityDiscriminator = (bean, value) -> value == FailureStrategy.ASK_USER;
        // Each ask option takes its label from FailureStrategyProperties and appends the common
        // FailureStrategyProperties.ASK_FAILURE_DESCRIPTION to its own help text.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_FAILURE_STRATEGY, Install4JPropertyDescriptor.create(PROPERTY_FAILURE_ASK_RETRY, getBeanClass(),
                FailureStrategyProperties.ASK_RETRY_NAME,
                GroupBeanMessages.html("action.group.failure.ask.retry.description", "If an action fails, ask the user whether to retry the action.") + FailureStrategyProperties.ASK_FAILURE_DESCRIPTION
        )).setVisibilityDiscriminator(visibilityDiscriminator));
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_FAILURE_STRATEGY, Install4JPropertyDescriptor.create(PROPERTY_FAILURE_ASK_QUIT, getBeanClass(),
                FailureStrategyProperties.ASK_QUIT_NAME,
                GroupBeanMessages.html("action.group.failure.ask.quit.description", "If an action fails, ask the user whether to quit the installer application.") + FailureStrategyProperties.ASK_FAILURE_DESCRIPTION
        )).setVisibilityDiscriminator(visibilityDiscriminator));
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_FAILURE_STRATEGY, Install4JPropertyDescriptor.create(PROPERTY_FAILURE_ASK_IGNORE, getBeanClass(),
                FailureStrategyProperties.ASK_IGNORE_NAME,
                GroupBeanMessages.html("action.group.failure.ask.ignore.description", "If an action fails, ask the user whether to ignore the failure and continue.") + FailureStrategyProperties.ASK_FAILURE_DESCRIPTION
        )).setVisibilityDiscriminator(visibilityDiscriminator));

        // Unlike the default error message below, this property is nested under onErrorBreakGroup
        // rather than placed directly in the error-handling category.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_ON_ERROR_BREAK_GROUP, Install4JPropertyDescriptor.create(PROPERTY_ERROR_MESSAGE, getBeanClass(),
                GroupBeanMessages.message("action.group.error.message.label", "Error message"),
                GroupBeanMessages.html("action.group.error.message.description", "If the action group fails, this error message is displayed to the user. Otherwise, the action group fails silently.")
        )));
        addPropertyDescriptor(BeanInfoUtil.categoryErrorHandling(Install4JPropertyDescriptor.create(PROPERTY_DEFAULT_ERROR_MESSAGE, getBeanClass(),
                GroupBeanMessages.message("action.group.default.error.message.label", "Default error message"),
                GroupBeanMessages.html("action.group.default.error.message.description", "A default error message used by all actions that have no dedicated error message.")
        )));

        // Registers how FailureStrategy constants become display text, using ActionBeanMessages
        // rather than GroupBeanMessages for the translation.
        BeanInfoUtil.addEnumerationMapper(FailureStrategy.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    protected String getConditionExpressionDescription() {
        return GroupBeanMessages.html("action.group.condition.expression.description", "This expression is evaluated just before the action is executed. If the expression or script returns <tt>false</tt>, the entire action group will be skipped.");
    }

    @Override
    protected String getLoopDescription() {
        // Appends the shared LOOP_NOTE, built once in ControlFlowGroupBeanInfo, after the
        // group-specific text.
        return GroupBeanMessages.html("action.group.loop.description", "If selected, the action group will be looped. With the child properties you can set an expression that terminates " +
                "the loop and configure a loop index that is available inside the loop.") + LOOP_NOTE;
    }

    @Override
    protected String getLoopExpressionDescription() {
        return GroupBeanMessages.html("action.group.loop.expression.description", "This expression is evaluated when the end of the action group is reached. If it returns <tt>true</tt>, all actions will be repeated. If you leave the expression empty, no loop will be performed.");
    }

    @Override
    protected String getLoopIndexVariableNameDescription() {
        return GroupBeanMessages.html("action.group.loop.index.variable.name.description", "If you want to use the loop index in a action that is contained in the group, you can optionally save " +
                "the value to an installer variable. Specify the variable name to which the value should be saved as a <tt>java.lang.Integer</tt>.");
    }
}
