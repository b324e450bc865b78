/*
 * Lists the three ways the MSI product ID can be chosen: per build, per version or as a custom
 * value. Each constant carries a localized display name, the string written to XML and an HTML
 * help text, all fixed when the enum is initialized. toString supplies the display name and getKey
 * the help text.
 */
package com.install4j.config.media;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum MsiProductIdType implements XMLEnum, KeyProvider {
    @XsdDoc("New MSI product ID per build; the same build can't be installed twice.")
    BUILD(ConfigMessages.formatMessage("msi.product.id.type.build", "New ID for each build"),
            "build",
            ConfigMessages.htmlMessage("msi.product.id.type.build.help",
                    "Each build will produce a new MSI product ID. The MSI installer will not allow to install the same build twice.")),
    @XsdDoc("New MSI product ID per application version; the same version can't be installed twice.")
    VERSION(ConfigMessages.formatMessage("msi.product.id.type.version", "New ID for each version"),
            "version",
            ConfigMessages.htmlMessage("msi.product.id.type.version.help",
                    "The MSI product ID will be unique for each application version. The MSI installer will not allow to install the same version twice.")),
    @XsdDoc("MSI product ID set manually via `customProductId`.")
    CUSTOM(ConfigMessages.formatMessage("msi.product.id.type.custom", "Custom value"),
            "custom",
            ConfigMessages.htmlMessage("msi.product.id.type.custom.help",
                    "For maximum flexibility, you can configure the MSI product ID yourself. If an installation with this product ID already exists, the MSI installer will not allow another installation."));


    private final String displayName;
    /**
     * Holds "build", "version" or "custom", which getXMLValue exposes as the constant's XML form.
     */
    private final String xmlValue;
    @NonLocalized
    private final String helpText;

    MsiProductIdType(@Nls String displayName, String xmlValue, @NonLocalized String helpText) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
        this.helpText = helpText;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() returns a new array on each call, so callers may modify the result without
     * affecting the enum.
     */
    public MsiProductIdType[] getValues() {
        return values();
    }

    /**
     * Returns the HTML help text itself rather than a message key.
     */
    @Override
    public String getKey() {
        return helpText;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        // Delegates to getValues, so the XML enum set is all three constants in declaration order.
        return getValues();
    }
}
