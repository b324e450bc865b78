/*
 * Contact action that differs from its base only in returning the target key "support".
 */
package com.install4j.c.actions;

import com.install4j.gui.actions.ContactAction;

/**
 * Opens the support contact page.
 */
public class SupportAction extends ContactAction {

    public SupportAction(String name) {
        super(name);
    }

    @Override
    protected String getTarget() {
        return "support";
    }
}
