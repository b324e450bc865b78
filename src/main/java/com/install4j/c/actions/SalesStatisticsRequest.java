/*
 * Contact action that differs from its base only in returning the target key "sales".
 */
package com.install4j.c.actions;

import com.install4j.gui.actions.ContactAction;

/**
 * Opens the sales contact page.
 */
public class SalesStatisticsRequest extends ContactAction {

    public SalesStatisticsRequest(String name) {
        super(name);
    }

    @Override
    protected String getTarget() {
        return "sales";
    }
}
