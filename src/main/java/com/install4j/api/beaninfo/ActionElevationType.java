package com.install4j.api.beaninfo;

/**
 * Where an action is executed when the installer has an elevated helper process.
 */
public enum ActionElevationType {
    /**
     * Executed like the enclosing group or installer application.
     */
    INHERIT("inherit"),
    /**
     * Executed in the original process with limited rights.
     */
    NONE("none"),
    /**
     * Executed in the elevated helper process.
     */
    ELEVATE("elevate");

    private final String id;

    ActionElevationType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
