/*
 * Abstract base that stores a condition expression and the loop settings for groups: a loop flag,
 * a start value and a step for the loop index, a loop expression and the name of the index
 * variable. It only holds these values through getter and setter pairs.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the control flow group, with the properties that ControlFlowGroupBeanInfo describes.
 */
public abstract class ControlFlowGroup extends Group {

    /**
     * Null until a condition script is set.
     */
    private ScriptProperty conditionExpression;
    private boolean loop;
    /**
     * By default the index starts at 0, steps by 1 and is named "i"; the setters accept any value
     * as given, including a step of zero or a negative step.
     */
    private int loopIndexStart = 0;
    private int loopIndexStep = 1;
    private ScriptProperty loopExpression;
    private String loopIndexVariableName = "i";

    public ScriptProperty getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(ScriptProperty conditionExpression) {
        this.conditionExpression = conditionExpression;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getLoopIndexStart() {
        return loopIndexStart;
    }

    public void setLoopIndexStart(int loopIndexStart) {
        this.loopIndexStart = loopIndexStart;
    }

    public int getLoopIndexStep() {
        return loopIndexStep;
    }

    public void setLoopIndexStep(int loopIndexStep) {
        this.loopIndexStep = loopIndexStep;
    }

    public ScriptProperty getLoopExpression() {
        return loopExpression;
    }

    public void setLoopExpression(ScriptProperty loopExpression) {
        this.loopExpression = loopExpression;
    }

    public String getLoopIndexVariableName() {
        return loopIndexVariableName;
    }

    public void setLoopIndexVariableName(String loopIndexVariableName) {
        this.loopIndexVariableName = loopIndexVariableName;
    }
}
