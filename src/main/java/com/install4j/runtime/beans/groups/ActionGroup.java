/*
 * Stores the error handling settings of a group of actions, on top of the condition and loop
 * settings it inherits from ControlFlowGroup. These settings are whether an error breaks off the
 * group, a retry expression, a failure strategy, three flags for which choices to offer on
 * failure, and two error messages. Every member here is a plain getter and setter pair.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.actions.FailureStrategy;

/**
 * Bean for the action group, with the properties that ActionGroupBeanInfo describes.
 */
public class ActionGroup extends ControlFlowGroup {

    /**
     * False by default.
     */
    private boolean onErrorBreakGroup;
    /**
     * Null until a retry script is set.
     */
    private ScriptProperty retryExpression;
    /**
     * Defaults to FailureStrategy.CONTINUE, and the three ask flags below all start as true.
     */
    private FailureStrategy failureStrategy = FailureStrategy.CONTINUE;
    private boolean failureAskRetry = true;
    private boolean failureAskQuit = true;
    private boolean failureAskIgnore = true;
    /**
     * Both messages start as empty strings rather than null.
     */
    private String errorMessage = "";
    private String defaultErrorMessage = "";

    public boolean isOnErrorBreakGroup() {
        return onErrorBreakGroup;
    }

    public void setOnErrorBreakGroup(boolean onErrorBreakGroup) {
        this.onErrorBreakGroup = onErrorBreakGroup;
    }

    public ScriptProperty getRetryExpression() {
        return retryExpression;
    }

    public void setRetryExpression(ScriptProperty retryExpression) {
        this.retryExpression = retryExpression;
    }

    public FailureStrategy getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(FailureStrategy failureStrategy) {
        this.failureStrategy = failureStrategy;
    }

    public boolean isFailureAskRetry() {
        return failureAskRetry;
    }

    public void setFailureAskRetry(boolean failureAskRetry) {
        this.failureAskRetry = failureAskRetry;
    }

    public boolean isFailureAskQuit() {
        return failureAskQuit;
    }

    public void setFailureAskQuit(boolean failureAskQuit) {
        this.failureAskQuit = failureAskQuit;
    }

    public boolean isFailureAskIgnore() {
        return failureAskIgnore;
    }

    public void setFailureAskIgnore(boolean failureAskIgnore) {
        this.failureAskIgnore = failureAskIgnore;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }

    public void setDefaultErrorMessage(String defaultErrorMessage) {
        this.defaultErrorMessage = defaultErrorMessage;
    }
}
