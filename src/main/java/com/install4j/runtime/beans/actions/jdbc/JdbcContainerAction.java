package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.beans.ActionList;

/**
 * Bean for the jdbc container action, with the properties that JdbcContainerActionBeanInfo describes.
 */
public class JdbcContainerAction extends AbstractJdbcAction {

    private ActionList actionList;

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }
}
