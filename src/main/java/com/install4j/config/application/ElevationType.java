package com.install4j.config.application;

import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.NotNull;

/**
 * Whether an installer application, screen or action runs with elevated privileges: taken from
 * the enclosing entry, not elevated, or elevated.
 */
public enum ElevationType implements XMLEnum {
    INHERIT("inherit"),
    NONE("none"),
    ELEVATE("elevate");

    private final String id;

    ElevationType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getXMLValue() {
        return id;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }

    /**
     * The type with the given id; an unknown id gives INHERIT.
     */
    @NotNull
    public static ElevationType fromId(String id) {
        for (ElevationType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return INHERIT;
    }
}
