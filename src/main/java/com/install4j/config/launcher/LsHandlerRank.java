/*
 * Lists the three macOS handler ranks for a file association, each with a localized label returned
 * by toString for display and a lowercase value used in XML. getCapitalizedXmlValue gives the
 * capitalized form, as in LSHandlerRank=Owner.
 */
package com.install4j.config.launcher;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum LsHandlerRank implements XMLEnum {
    @XsdDoc("macOS `LSHandlerRank=Owner`; the application owns the file type.")
    OWNER     (ConfigMessages.formatMessage("mac.association.handler.rank.owner", "Owner"), "owner"),
    @XsdDoc("macOS `LSHandlerRank=Default`; default handler for the file type.")
    DEFAULT   (ConfigMessages.formatMessage("mac.association.handler.rank.default", "Default"), "default"),
    @XsdDoc("macOS `LSHandlerRank=Alternate`; alternate handler.")
    ALTERNATE (ConfigMessages.formatMessage("mac.association.handler.rank.alternate", "Alternate"), "alternate");

    private final String label;
    private final String xmlValue;

    LsHandlerRank(@Nls String label, String xmlValue) {
        this.label = label;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public String toString() {
        return label;
    }

    public LsHandlerRank[] getValues() {
        return values();
    }

    /**
     * Uppercases only the first character, e.g. "alternate" becomes "Alternate"; the rest stays as
     * stored.
     */
    public String getCapitalizedXmlValue() {
        return Character.toUpperCase(xmlValue.charAt(0)) + xmlValue.substring(1);
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
