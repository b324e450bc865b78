/*
 * Base bean info for groups that a condition can skip or a loop can repeat. Its constructor
 * registers a condition expression and a loop flag in the control-flow category, then reparents
 * the loop index start, index step, loop expression and index variable name under the loop flag.
 * Subclasses supply the wording through four abstract description methods, and this constructor
 * calls them. A listener on the loop flag gets the group's configuration via setBeanConfig. When
 * looping is switched on, it walks the nested actions and offers to make each one multi-exec.
 */
package com.install4j.runtime.beans.groups;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.ConfirmChoice;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.actioncreator.FailureStrategyProperties;
import com.install4j.beancatalog.ControlFlowPanel;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanConfigAware;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class ControlFlowGroupBeanInfo extends GroupBeanInfo {
    /**
     * Names of the bean properties registered below; PROPERTY_LOOP is also the parent name for the
     * four loop sub-properties.
     */
    private static final String PROPERTY_CONDITION_EXPRESSION = "conditionExpression";
    private static final String PROPERTY_LOOP_EXPRESSION = "loopExpression";
    private static final String PROPERTY_LOOP = "loop";
    private static final String PROPERTY_LOOP_INDEX_START = "loopIndexStart";
    private static final String PROPERTY_LOOP_INDEX_STEP = "loopIndexStep";
    private static final String PROPERTY_LOOP_INDEX_VARIABLE_NAME = "loopIndexVariableName";

    /**
     * Built once at class initialization from the message lookup done at that time; subclasses
     * append it to their loop description.
     */
    @NonLocalized
    protected static final String LOOP_NOTE = createLoopNote();

    @NonLocalized
    private static String createLoopNote() {
        // Both property names are taken as references from another message bundle and filled into
        // the {0} and {1} placeholders of the note.
        String multiExecPropertyName = Messages2.messageRef("action.panel.multiExec.name");
        String resetOnPreviousName = Messages2.messageRef("formComponents.panel.resetInitOnPrevious.name");
        return GroupBeanMessages.buildHtml("control.flow.group.loop.note", "<p><b>Note:</b> If actions should be repeated in a loop, their " +
                "\"{0}\" property has to be selected. If form components in a " +
                "screen should be re-initialized on each loop, their \"{1}\" property has to be selected.</p>")
                .format(multiExecPropertyName, resetOnPreviousName);
    }


    /**
     * Subclass constructors run only after this one returns, so the four abstract description
     * methods called here must not rely on fields set in a subclass.
     */
    protected ControlFlowGroupBeanInfo(String name, @NonLocalized String description, Class<? extends ControlFlowGroup> beanClass, BeanType contentBeanType) {
        super(name, description, beanClass, contentBeanType);

        // The condition script returns boolean and takes no script parameters (null).
        addPropertyDescriptor(categoryControlFlow(ScriptPropertyDescriptor.create(PROPERTY_CONDITION_EXPRESSION, getBeanClass(),
                GroupBeanMessages.message("control.flow.group.condition.expression.label", "Condition expression"),
                getConditionExpressionDescription(), Boolean.TYPE, null)
        ));

        // Only the loop flag gets the listener; its sub-properties do not react to changes.
        addPropertyDescriptor(categoryControlFlow(Install4JPropertyDescriptor.create(PROPERTY_LOOP, getBeanClass(),
                GroupBeanMessages.message("control.flow.group.loop.label", "Loop"),
                getLoopDescription()
        ).setPropertyChangeListener(new LoopPropertyChangeListener())));

        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_LOOP, Install4JPropertyDescriptor.create(PROPERTY_LOOP_INDEX_START, getBeanClass(),
                GroupBeanMessages.message("control.flow.group.loop.index.start.label", "Loop index start value"),
                GroupBeanMessages.html("control.flow.group.loop.index.start.description", "The start value for the loop index variable that is passed to the \"" + "Loop expression" + "\"")
        )));

        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_LOOP, Install4JPropertyDescriptor.create(PROPERTY_LOOP_INDEX_STEP, getBeanClass(),
                GroupBeanMessages.message("control.flow.group.loop.index.step.label", "Loop index step"),
                GroupBeanMessages.html("control.flow.group.loop.index.step.description", "The step for the loop index variable that is passed to the \"" + "Loop expression" +
                        "\". At the end of each loop, this step is added to the loop index. It is added before the \"" + "Loop expression" + "\" is evaluated." +
                        " To decrement, specify a negative value.")
        )));

        // The loop expression script must return boolean and receives the current loop index as an
        // int parameter named index.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_LOOP, ScriptPropertyDescriptor.create(PROPERTY_LOOP_EXPRESSION, getBeanClass(),
                GroupBeanMessages.message("control.flow.group.loop.expression.label", "Loop expression"),
                getLoopExpressionDescription(),
                Boolean.TYPE,
                new ScriptParameter[]{new ScriptParameter("index", Integer.TYPE)}
        )));

        // Its value class is Integer, the type the loop index has when saved to the variable.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_LOOP, Install4JPropertyDescriptor.create(PROPERTY_LOOP_INDEX_VARIABLE_NAME, getBeanClass(),
                GroupBeanMessages.message("control.flow.group.loop.index.variable.name.label", "Loop index variable name"),
                getLoopIndexVariableNameDescription(),
                "variableName"
        ).setVariableValueClass(Integer.class)));


    }

    /**
     * Called from the constructor above; the returned HTML becomes the help text of the condition
     * expression.
     */
    @NonLocalized
    protected abstract String getConditionExpressionDescription();

    @NonLocalized
    protected abstract String getLoopDescription();

    @NonLocalized
    protected abstract String getLoopExpressionDescription();

    @NonLocalized
    protected abstract String getLoopIndexVariableNameDescription();

    /**
     * Sets the control-flow category on the given descriptor and returns the same object, so the
     * call can wrap a create call inline.
     */
    protected Install4JPropertyDescriptor categoryControlFlow(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ControlFlowPanel.CONTROL_FLOW_CATEGORY_NAME);
        return descriptor;
    }

    /**
     * Static, so it holds no reference to the bean info. It must receive the group configuration
     * through setBeanConfig before propertyChange runs, because propertyChange casts that
     * configuration to BeanGroupConfig.
     */
    private static class LoopPropertyChangeListener implements BeanConfigAware, PropertyChangeListener {
        private BeanConfig2 beanConfig;

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Switching looping off needs no adjustment, so only a change to true goes on. The new
            // value is unboxed, so it must be a non-null Boolean.
            if (!((Boolean) event.getNewValue())) {
                return;
            }

            // Gathers every action of the group into one flat list, including actions inside
            // screens and nested groups.
            List<ActionBean> actionConfigs = new ArrayList<>();
            collectActionConfigs(((BeanGroupConfig) beanConfig).getBeanConfigs(), actionConfigs);
            // The dialog appears only if at least one collected action is not yet multi-exec; an
            // empty group, or one whose actions are all multi-exec, returns silently.
            boolean actionChanged = actionConfigs.stream().anyMatch(actionConfig -> !actionConfig.isMultiExec());
            if (actionChanged) {

                // The question puts the multi-exec property name into its {0} placeholder.
                ConfirmChoice confirmChoice = AppUi.showChoice(AppWindows.getParentWindow(),
                        GroupBeanMessages.message("control.flow.group.loop.dialog.title", "Actions should be executable multiple times"),
                        GroupBeanMessages.buildText("control.flow.group.loop.dialog.question", "Some actions that are contained in the action group cannot be executed multiple times.\n\nDo you want to select the \"{0}\" property of all contained actions?")
                                .format(FailureStrategyProperties.MULTI_EXEC_NAME),
                        ConfirmChoice.YES, ConfirmChoice.NO, 3);
                if (confirmChoice.isYes()) {
                    // Only actions still lacking multi-exec are changed and counted. For example,
                    // five actions of which two were already multi-exec give 3 and the text "3
                    // actions have been adjusted"; a count of 1 selects the singular branch of the
                    // choice pattern.
                    int actionsModified = adjustActions(actionConfigs);
                    AppUi.showInfo(AppWindows.getParentWindow(),
                            GroupBeanMessages.message("control.flow.group.loop.dialog.result", "{0,choice,1#1 action has|1<{0} actions have} been adjusted.", actionsModified),
                            null, 1);
                }
            }
        }

        /**
         * Sets multi-exec on each action lacking it and returns how many were changed; since each
         * action is checked before being set, an action listed twice is counted once.
         */
        private int adjustActions(List<ActionBean> actionConfigs) {
            int actionsModified = 0;
            for (ActionBean actionConfig : actionConfigs) {
                if (!actionConfig.isMultiExec()) {
                    actionConfig.setMultiExec(true);
                    actionsModified++;
                }
            }
            return actionsModified;
        }

        /**
         * Depth-first walk that appends to the caller's list in encounter order. Actions are added
         * directly, screens contribute their action configs, nested groups are searched
         * recursively, and any other config type is skipped.
         */
        private void collectActionConfigs(List<BeanConfig2> childConfigs, List<ActionBean> actionConfigs) {
            for (BeanConfig2 childConfig : childConfigs) {
                if (childConfig instanceof ActionBean) {
                    actionConfigs.add((ActionBean) childConfig);
                } else if (childConfig instanceof ScreenConfig) {
                    collectActionConfigs(((ScreenConfig) childConfig).getActionConfigs(), actionConfigs);
                } else if (childConfig instanceof BeanGroupConfig) {
                    collectActionConfigs(((BeanGroupConfig) childConfig).getBeanConfigs(), actionConfigs);
                }
            }
        }

        @Override
        public void setBeanConfig(BeanConfig2 beanConfig) {
            this.beanConfig = beanConfig;
        }
    }
}
