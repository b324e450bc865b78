/*
 * Names the three ways the Finder window of a mounted DMG can be styled: default styling, none, or
 * a user-defined layout. Each constant carries a localized label returned by toString, the token
 * written to the project XML, and HTML help text that getKey hands out.
 */
package com.install4j.config.macos;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum DmgStylingMode implements XMLEnum, KeyProvider {
    /**
     * Constructor arguments are display name, XML token and help text; unlike ArchiveType there is
     * no extension. Going by the help texts, only NONE is meant to be combined with a hand-made
     * .DS_Store file.
     */
    DEFAULT(ConfigMessages.formatMessage("dmg.styling.mode.default", "Default styling", new Object[0]), "default", ConfigMessages.htmlMessage("dmg.styling.mode.default.help", "install4j will add default styling to the Finder window. No extra configuration is necessary.<p>Do not add a <tt>.DS_Store</tt> file in the additional DMG files sub-step of this screen if you select this option.</p>")),
    NONE(ConfigMessages.formatMessage("dmg.styling.mode.none", "No styling", new Object[0]), "none", ConfigMessages.htmlMessage("dmg.styling.mode.none.help", "The Finder window of the mounted DMG will not be styled.<p>Choose this option if you add styling yourself with a <tt>.DS_Store</tt> file in the additional DMG files sub-step of this screen.</p>")),
    CUSTOM(ConfigMessages.formatMessage("dmg.styling.mode.custom", "Custom styling", new Object[0]), "custom", ConfigMessages.htmlMessage("dmg.styling.mode.custom.help", "With this option you can configure your own background image, window bounds, as well as icon sizes and positions.<p>Do not add a <tt>.DS_Store</tt> file in the additional DMG files sub-step of this screen if you select this option.</p>"));
            
    private final String xmlValue;
    private final String displayName;
    @NonLocalized
    private final String helpText;

    DmgStylingMode(@Nls String displayName, String xmlValue, @NonLocalized String helpText) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
        this.helpText = helpText;
    }

    @Override
    public String getKey() {
        // Returns the help HTML rather than the XML token, like the other macOS enums in this
        // package.
        return helpText;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public DmgStylingMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Each call returns a new array from values(), in declaration order DEFAULT, NONE, CUSTOM.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
