/*
 * Base for action configurations that adds a rollback-barrier flag, its exit code and a condition
 * expression on top of BeanConfig. Each setter fires a property change, passing the old value from
 * the field before storing the new one. The three values are read from and written to a JDOM
 * element as two attributes plus a condition child element. They are seeded from the bean
 * descriptor when bean info is applied, and the condition is also exposed to the generic property
 * writer.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;

import java.beans.BeanInfo;

import org.jdom2.Element;

@XsdComplexType
public abstract class RollbackBarrierAction<T extends Bean> extends BeanConfig<T> {
    /**
     * Key under which writeProperties publishes the condition expression.
     */
    public static final String CONDITION_EXPRESSION_KEY = "__install4j$conditionExpression";
    public static final String CONDITION_EXPRESSION_TITLE = ConfigMessages.formatMessage("control.flow.config.property.condition.expression", "Condition expression", new Object[0]);
    public static final String EMPTY_CONDITION = "";

    private static final String CONDITION_ELEMENT = "condition";

    @XsdDoc("When true, this action stops the rollback chain on failure: previous actions are rolled back, but actions before this barrier are kept.")
    private static final String ROLLBACK_BARRIER_ELEMENT = "rollbackBarrier";

    @XsdDoc("Installer exit code returned when rollback stops at this barrier. Defaults to install4j's standard rollback exit code.")
    private static final String ROLLBACK_BARRIER_EXIT_CODE_ELEMENT = "rollbackBarrierExitCode";

    public static final boolean DEFAULT_ROLLBACK_BARRIER = false;
    public static final int DEFAULT_ROLLBACK_BARRIER_EXIT_CODE = 1;

    /**
     * reset assigns the exit code and the condition but not this flag.
     */
    private boolean rollbackBarrier;
    private int rollbackBarrierExitCode;
    private String conditionExpression;

    protected RollbackBarrierAction(ProjectFile projectFile, T bean, String displayName) {
        super(projectFile, bean, displayName);
    }

    protected RollbackBarrierAction(ProjectFile projectFile, String displayName) {
        super(projectFile, displayName);
    }

    @Override
    protected void reset() {
        super.reset();
        this.conditionExpression = "";
        this.rollbackBarrierExitCode = DEFAULT_ROLLBACK_BARRIER_EXIT_CODE;
    }

    public boolean getRollbackBarrier() {
        return rollbackBarrier;
    }

    public void setRollbackBarrier(boolean rollbackBarrier) {
        firePropertyChange(ROLLBACK_BARRIER_ELEMENT, this.rollbackBarrier, rollbackBarrier);
        this.rollbackBarrier = rollbackBarrier;
    }

    public int getRollbackBarrierExitCode() {
        return rollbackBarrierExitCode;
    }

    public void setRollbackBarrierExitCode(int rollbackBarrierExitCode) {
        firePropertyChange(ROLLBACK_BARRIER_EXIT_CODE_ELEMENT, this.rollbackBarrierExitCode, rollbackBarrierExitCode);
        this.rollbackBarrierExitCode = rollbackBarrierExitCode;
    }

    /**
     * The stored text passes through resolveValue with the translated flag, while the setter and
     * the persistence methods work on the raw text.
     */
    public String getConditionExpression(boolean translated) {
        return resolveValue(this.conditionExpression, translated);
    }

    public void setConditionExpression(String conditionExpression) {
        firePropertyChange(CONDITION_ELEMENT, this.conditionExpression, conditionExpression);
        this.conditionExpression = conditionExpression;
    }

    @Override
    public void loadFromElement(Element el) {
        super.loadFromElement(el);
        // Each read passes the current field value as its default argument, so values set by reset
        // or applyBeanInfo are what the reads start from.
        this.rollbackBarrier = readAttribute(el, ROLLBACK_BARRIER_ELEMENT, this.rollbackBarrier);
        this.rollbackBarrierExitCode = readAttribute(el, ROLLBACK_BARRIER_EXIT_CODE_ELEMENT, this.rollbackBarrierExitCode);
        Element expressionEl = el.getChild(CONDITION_ELEMENT);
        // A missing condition child keeps the prior expression; an empty one sets it to an empty
        // string, since getText returns "" for an element with no content.
        if (expressionEl != null) {
            this.conditionExpression = expressionEl.getText();
        }
    }

    @Override
    protected void saveToElement(Element el) {
        super.saveToElement(el);
        writeAttribute(el, ROLLBACK_BARRIER_ELEMENT, this.rollbackBarrier, DEFAULT_ROLLBACK_BARRIER);
        writeAttribute(el, ROLLBACK_BARRIER_EXIT_CODE_ELEMENT, this.rollbackBarrierExitCode, DEFAULT_ROLLBACK_BARRIER_EXIT_CODE);
        // The condition child is written on every save, even when empty, while each attribute is
        // written together with its default value.
        Element expressionEl = new Element(CONDITION_ELEMENT);
        expressionEl.setText(this.conditionExpression);
        addChild(expressionEl, el);
    }

    @Override
    protected void applyBeanInfo(BeanInfo beanInfo) {
        super.applyBeanInfo(beanInfo);
        var beanDescriptor = beanInfo.getBeanDescriptor();
        // Each descriptor lookup takes its third argument as a default: false for the flag, 0 for
        // the exit code and an empty condition.
        this.rollbackBarrier = com.welneria.internal.util.DescriptorUtil.getAttribute(beanDescriptor, "defaultRollbackBarrier", DEFAULT_ROLLBACK_BARRIER, Boolean.class);
        this.rollbackBarrierExitCode = com.welneria.internal.util.DescriptorUtil.getAttribute(beanDescriptor, "defaultRollbackBarrierExitCode", 0, Integer.TYPE);
        this.conditionExpression = com.welneria.internal.util.DescriptorUtil.getAttribute(beanDescriptor, "defaultConditionExpression", EMPTY_CONDITION, String.class);
    }

    @Override
    public void writeProperties(BeanConfig2.ConfigWriter configWriter) {
        super.writeProperties(configWriter);
        // Only the condition expression is handed to the ConfigWriter here; the barrier flag and
        // exit code are not.
        configWriter.writeProperty(CONDITION_EXPRESSION_KEY, CONDITION_EXPRESSION_TITLE, this.conditionExpression);
    }
}
