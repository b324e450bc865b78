/*
 * Lists the three manifest execution levels, each pairing a localized display name, the XML value
 * stored for it and an HTML description. getXMLValue and getXMLEnums serve XMLEnum, getKey serves
 * KeyProvider, and toString gives the display name.
 */
package com.install4j.launcher2;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

import static com.install4j.launcher.Messages2.html;
import static com.install4j.launcher.Messages2.message;

/**
 * The execution level that a Windows launcher requests in its manifest. The XML values are the
 * values of the manifest's requestedExecutionLevel element.
 */
public enum ExecutionLevel implements XMLEnum, KeyProvider {
    /**
     * The second argument is the exact manifest value; changing it changes what getXMLValue
     * returns for the constant.
     */
    AS_INVOKER(message("execution.level.as.invoker", "As invoker"), "asInvoker",
            html("execution.level.as.invoker.description", "The launcher runs with the rights of the user who starts it.")),
    HIGHEST_AVAILABLE(message("execution.level.highest.available", "Highest available"), "highestAvailable",
            html("execution.level.highest.available.description", "The launcher runs with the highest rights the user can obtain.")),
    REQUIRE_ADMINISTRATOR(message("execution.level.require.administrator", "Require administrator"), "requireAdministrator",
            html("execution.level.require.administrator.description", "The launcher requires administrator rights.")),
    /**
     * The lone semicolon ends the constant list, so new constants go above it without touching
     * this line.
     */
    ;

    private final String displayName;
    private final String xmlValue;
    private final @NonLocalized String description;

    ExecutionLevel(@Nls String displayName, String xmlValue, @NonLocalized String description) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
        this.description = description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public String getKey() {
        // Returns the description built by html in the constant's declaration.
        return description;
    }

    @Override
    public String toString() {
        // Lists that render a constant through toString show its display name, while name() still
        // gives the constant name.
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }
}
