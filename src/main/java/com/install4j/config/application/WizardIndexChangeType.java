package com.install4j.config.application;

import com.welneria.internal.util.XMLEnum;

/**
 * What a screen does with the wizard index on its left side: leave it as a previous screen set
 * it, move to a step of it, remove it, or show a new one.
 */
public enum WizardIndexChangeType implements XMLEnum {
    NONE("none"),
    STEP("step"),
    REMOVE("remove"),
    NEW("new");

    private final String xmlValue;

    WizardIndexChangeType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }
}
