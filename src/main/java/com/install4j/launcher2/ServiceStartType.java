/*
 * Lists the start types a service can have, each with a localized label, an XML value, a legacy
 * integer id and an HTML description. Through the implemented interfaces a constant can be
 * represented by its XML string or by its integer id, and getKey hands out the description text.
 */
package com.install4j.launcher2;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher.Messages2;

import org.jetbrains.annotations.Nls;

/**
 * Possible values for a service start type.
 */
public enum ServiceStartType implements LegacyXmlIntIdEnum, XMLEnum, KeyProvider {

    /**
     * Arguments are label, XML value, legacy integer id and description; the id follows the XML
     * value, unlike the field order.
     */
    @XsdDoc("Service starts automatically at Windows boot.")
    AUTO_START  (Messages2.message("service.start.type.auto.start", "Auto start"), "auto", 2,
            Messages2.html("service.start.type.auto.start.description",
                    "In auto start mode, the service will be started automatically when the operating system is booted."
            )
    ),

    @XsdDoc("Service starts on demand when something requests it; not started automatically.")
    ON_DEMAND   (Messages2.message("service.start.type.on.demand", "Start on demand"), "demand", 1,
            Messages2.html("service.start.type.on.demand.description",
                    "In start on demand mode, the service will not be started automatically.<p>The service has to be activated manually by the user.</p>"
            )
    );


    private final String label;
    private final int intId;
    /**
     * Holds the HTML description, which is reached only through getKey.
     */
    private final @NonLocalized String description;
    private final String xmlValue;

    private ServiceStartType(@Nls String label, String xmlValue, int intId, @NonLocalized String description) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.intId = intId;
        this.description = description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public int getIntId() {
        return intId;
    }

    /**
     * The key is the description text, not the label or the XML value.
     */
    @Override
    public String getKey() {
        return description;
    }

    /**
     * Returns a new array on each call; getXMLEnums returns it unchanged.
     */
    public ServiceStartType[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
