/*
 * Holds the action setup of form components that trigger something: a configurable action type
 * that defaults to SCRIPT, plus a script and an action list. Both the script and the action list
 * start as null.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.ConfigurableActionType;

/**
 * Bean for the action component, with the properties that ActionComponentBeanInfo describes.
 */
public abstract class ActionComponent extends LeadingLabelComponent {

    /**
     * No setter clears another property, so after the type changes, the script or list that was
     * set before is still kept.
     */
    private ConfigurableActionType configurableActionType = ConfigurableActionType.SCRIPT;
    private ScriptProperty actionScript;
    private ActionList actionList;

    public ConfigurableActionType getConfigurableActionType() {
        return configurableActionType;
    }

    public void setConfigurableActionType(ConfigurableActionType configurableActionType) {
        this.configurableActionType = configurableActionType;
    }

    public ScriptProperty getActionScript() {
        return actionScript;
    }

    public void setActionScript(ScriptProperty actionScript) {
        this.actionScript = actionScript;
    }

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }
}
