/*
 * Adds a Control Flow category to the property table of RollbackBarrierAction beans: a condition
 * expression, a rollback barrier flag, and an exit code nested under that flag. addProperties
 * first lets the superclass add its properties, then adds these in order. It passes the barrier
 * property on to the exit code step so the exit code becomes its child. Each property reads and
 * writes through getBean() at call time rather than holding a bean reference. Subclasses only
 * supply the activation wording used in the condition description.
 */
package com.install4j.beancatalog;

import com.install4j.config.application.RollbackBarrierAction;
import com.install4j.build.Messages2;
import com.install4j.bean.property.editor.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public abstract class ControlFlowPanel<T extends RollbackBarrierAction> extends StylePropertyPanel<T> {
    public static final String CONTROL_FLOW_CATEGORY_NAME = Messages2.message("bean.panel.category.controlFlow", "Control Flow", new Object[0]);

    /**
     * Keys used as the property names of the barrier flag and of its exit code child.
     */
    public static final String ROLLBACK_BARRIER_KEY = "__install4j$rollbackBarrier";
    public static final String ROLLBACK_BARRIER_TYPE_KEY = "__install4j$rollbackBarrierType";

    /**
     * Sort orders: the condition comes first, then the barrier at 10 and its exit code right after
     * it at 11.
     */
    private static final Integer CONDITION_ORDER = 0;
    private static final Integer BARRIER_ORDER = 10;
    private static final Integer EXIT_CODE_ORDER = 11;

    protected ControlFlowPanel(BasePanel owner) {
        super(owner);
    }

    /**
     * Inserted into the condition description as placeholder {1}, after the bean type label at
     * {0}.
     */
    protected abstract String getActivationLabel();

    @Override
    protected void addProperties(List<Property> properties) {
        super.addProperties(properties);

        addConditionProperty(properties);
        Property barrierProperty = addRollbackBarrierProperty(properties);
        addExitCodeProperty(barrierProperty);
    }

    private void addConditionProperty(List<Property> properties) {
        // Edited as a script property whose editor context expects a boolean result. Setting a new
        // path writes it straight to the bean's condition expression; the default path is the
        // bean's condition expression fetched with false.
        Property conditionExpressionProperty = new ScriptBeanProperty("__install4j$conditionExpression", CONDITION_ORDER) {
            @Override
            protected String getPath() {
                return "";
            }

            @Override
            protected String getDefaultPath() {
                return ControlFlowPanel.this.getBean().getConditionExpression(false);
            }

            @Override
            protected void setPath(String newPath) {
                ControlFlowPanel.this.getBean().setConditionExpression(newPath);
            }
        };
        conditionExpressionProperty.setCategory(CONTROL_FLOW_CATEGORY_NAME);
        conditionExpressionProperty.setDisplayName(RollbackBarrierAction.CONDITION_EXPRESSION_TITLE);
        conditionExpressionProperty.setEditorContext(new ScriptEditorContext(boolean.class, null));
        // The type label fills {0} at both places where the description names the bean type.
        String typeLabel = getBeanType().getLabel(false);
        String description = Messages2.buildText("control.flow.panel.condition.description",
                "This expression is evaluated to decide whether the {0,comment:bean type name} {1,comment:activation expression}. " +
                "If the expression or script returns false, the current {0} will be skipped." +
                " This expression or script should not have any side-effects, it will be called while another screen is still being displayed.").
                format(typeLabel,getActivationLabel());
        conditionExpressionProperty.setDescription(description);
        properties.add(conditionExpressionProperty);
    }

    protected Property addRollbackBarrierProperty(List<Property> properties) {
        // The typed getDefault, getCurrent and setTypedValue(Boolean) do the work, and the Object
        // overrides only cast and delegate to them. With a default of false, a bean that is not a
        // barrier counts as unchanged.
        Property rollbackBarrierProperty = new AccessorProperty(ROLLBACK_BARRIER_KEY, Boolean.class, BARRIER_ORDER) {
            public Boolean getDefault() {
                return false;
            }

            public void setTypedValue(Boolean newValue) {
                ControlFlowPanel.this.getBean().setRollbackBarrier(newValue);
            }

            public Boolean getCurrent() {
                return ControlFlowPanel.this.getBean().getRollbackBarrier();
            }

            @Override
            public void setTypedValue(Object value) {
                setTypedValue((Boolean)value);
            }

            @Override
            public Object getTypedValue() {
                return getCurrent();
            }

            @Override
            public Object getDefaultValue() {
                return getDefault();
            }
        };
        rollbackBarrierProperty.setCategory(CONTROL_FLOW_CATEGORY_NAME);
        rollbackBarrierProperty.setDisplayName(Messages2.message("control.flow.panel.rollbackBarrier.name", "Rollback barrier", new Object[0]));
        String description = Messages2.buildText("control.flow.panel.rollbackBarrier.description",
            "If the {0,comment:bean type name} should be a rollback barrier. When a rollback barrier is completed, " +
            "none of the preceding actions will be rolled back. " +
            "You can use this property to prevent an incomplete rollback of complex changes or " +
            "to protect actions from rollback when the user hits \"Cancel\" in the post-install phase.").
            format(getBeanType().getLabel(false));
        rollbackBarrierProperty.setDescription(description);
        properties.add(rollbackBarrierProperty);
        // Returned so the exit code property can be attached beneath it.
        return rollbackBarrierProperty;
    }

    protected void addExitCodeProperty(Property barrierProperty) {
        // Default exit code is 1; the value is read from and written to the bean's rollback
        // barrier exit code.
        AccessorProperty exitProp = new AccessorProperty(ROLLBACK_BARRIER_TYPE_KEY, Integer.class, EXIT_CODE_ORDER) {
            public Integer getDefault() {
                return 1;
            }

            public void setTypedValue(Integer newValue) {
                ControlFlowPanel.this.getBean().setRollbackBarrierExitCode(newValue);
            }

            public Integer getCurrent() {
                return ControlFlowPanel.this.getBean().getRollbackBarrierExitCode();
            }

            @Override
            public void setTypedValue(Object value) {
                setTypedValue((Integer)value);
            }

            @Override
            public Object getTypedValue() {
                return getCurrent();
            }

            @Override
            public Object getDefaultValue() {
                return getDefault();
            }
        };
        exitProp.setCategory(CONTROL_FLOW_CATEGORY_NAME);
        exitProp.setDisplayName(Messages2.message("control.flow.panel.exitCode.name", "Exit code", new Object[0]));
        String description = Messages2.buildText("control.flow.panel.exitCode.description", "If the \"Rollback barrier\" property is selected, and a rollback terminates at this {0,comment:bean type name}, " +
                "this property determines the exit code of the installer. By default, reaching a rollback barrier during a rollback is considered a success, " +
                "but you can signal a failure by specifying a non-zero exit code here.").format(getBeanType().getLabel(false));
        exitProp.setDescription(description);
        // The lambda returns true only when the value passed in is the Boolean.TRUE object itself,
        // so false or null keep the exit code hidden.
        exitProp.setVisibilityDiscriminator((bean, value) -> value == Boolean.TRUE);
        // Added as a child of the barrier property rather than to the list, so it appears nested
        // under it.
        barrierProperty.addChild(exitProp);
    }

}
