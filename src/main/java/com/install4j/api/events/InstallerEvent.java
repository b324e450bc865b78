package com.install4j.api.events;

import java.util.EventObject;

/**
 * An event of an installer application, such as the start of an action.
 */
public class InstallerEvent extends EventObject {

    private final String type;

    public InstallerEvent(Object source, String type) {
        super(source);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
