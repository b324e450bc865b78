/*
 * Holds two ScriptProperty values, script and rollbackScript, each behind a getter and setter pair
 * that follows JavaBeans naming, so introspection sees them as read-write properties; no logic
 * runs here.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the run script action, with the properties that RunScriptActionBeanInfo describes.
 */
public class RunScriptAction extends AbstractInstallOrUninstallAction {

    private ScriptProperty script;
    /**
     * Starts null, like script, until a setter assigns it; neither setter checks its argument.
     */
    private ScriptProperty rollbackScript;

    public ScriptProperty getScript() {
        return script;
    }

    public void setScript(ScriptProperty script) {
        this.script = script;
    }

    public ScriptProperty getRollbackScript() {
        return rollbackScript;
    }

    public void setRollbackScript(ScriptProperty rollbackScript) {
        this.rollbackScript = rollbackScript;
    }
}
