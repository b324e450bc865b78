/*
 * Lists the three accounts a packaged service can run under, each pairing the value stored in XML
 * with a localized display name that toString returns for display.
 */
package com.install4j.config.media.msix;

import com.welneria.internal.util.XMLEnum;
import com.install4j.build.Messages2;

/**
 * Account a packaged Windows service runs under, with the value the MSIX manifest uses.
 */
public enum AccountType implements XMLEnum {
    LOCAL_SYSTEM("localSystem", Messages2.message("msix.service.account.localSystem", "Local system")),
    LOCAL_SERVICE("localService", Messages2.message("msix.service.account.localService", "Local service")),
    NETWORK_SERVICE("networkService", Messages2.message("msix.service.account.networkService", "Network service"));

    private final String xmlValue;
    private final String displayName;

    AccountType(String xmlValue, String displayName) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        // Returns every constant of this enum in declaration order.
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
