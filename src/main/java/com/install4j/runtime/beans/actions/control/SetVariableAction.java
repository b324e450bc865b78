/*
 * Collects a ScriptProperty, a variableName string and three boolean flags. Each is exposed
 * through a getter and setter that read or overwrite one field, with no cross-checks between the
 * fields.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the set variable action, with the properties that SetVariableActionBeanInfo describes.
 */
public class SetVariableAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until setScript is called, unlike variableName, which starts as an empty string.
     */
    private ScriptProperty script;
    private String variableName = "";
    /**
     * onlyIfUndefined, failIfNull and responseFileVariable all start false. The class never reads
     * them itself, so their effect depends entirely on the code that reads this bean.
     */
    private boolean onlyIfUndefined;
    private boolean failIfNull;
    private boolean responseFileVariable;

    public ScriptProperty getScript() {
        return script;
    }

    public void setScript(ScriptProperty script) {
        this.script = script;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isOnlyIfUndefined() {
        return onlyIfUndefined;
    }

    public void setOnlyIfUndefined(boolean onlyIfUndefined) {
        this.onlyIfUndefined = onlyIfUndefined;
    }

    public boolean isFailIfNull() {
        return failIfNull;
    }

    public void setFailIfNull(boolean failIfNull) {
        this.failIfNull = failIfNull;
    }

    public boolean isResponseFileVariable() {
        return responseFileVariable;
    }

    public void setResponseFileVariable(boolean responseFileVariable) {
        this.responseFileVariable = responseFileVariable;
    }
}
