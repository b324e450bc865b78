/*
 * Lists the archive formats a macOS media file can be packed into. Each format is paired with a
 * localized display name, the token stored in the project XML, the output file extension and an
 * HTML help text. Through the XMLEnum and KeyProvider interfaces the enum exposes its XML token,
 * its full set of constants and its help text, while toString yields the display name.
 */
package com.install4j.config.macos;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum ArchiveType implements XMLEnum, KeyProvider {
    /**
     * Constructor arguments run display name, XML token, file extension, help text. The messages
     * are fetched through ConfigMessages once, when the enum class is initialized and its
     * constants are created.
     */
    DMG(ConfigMessages.formatMessage("archive.type.dmg", "DMG archive", new Object[0]), "dmg", "dmg", ConfigMessages.htmlMessage("archive.type.dmg.help", "DMG is the most common format used to deploy applications on macOS. When double-clicked in the Finder, the DMG will be mounted and a new Finder window will be opened.")),
    TGZ(ConfigMessages.formatMessage("archive.type.tgz", ".tgz archive", new Object[0]), "tgz", "tgz", ConfigMessages.htmlMessage("archive.type.tgz.help", "When double-clicked in the Finder, a .tgz file is extracted in-place. This may be preferable to DMG for non-GUI applications and folder archives.")),
    /**
     * APPSTORE is the only constant whose XML token differs from its extension: it is stored as
     * "appstore" but its extension is "pkg", while DMG and TGZ use the same string for both.
     */
    @XsdDoc("Sandboxed `.pkg` for App Store submission. Requires App Store distribution certificates and an entitlements bundle. → doc/concepts/codeSigning.xml")
    APPSTORE(ConfigMessages.formatMessage("archive.type.appstore", ".pkg for App Store submission", new Object[0]), "appstore", "pkg", ConfigMessages.htmlMessage("archive.type.appstore.help", "A .pkg file suitable for App Store submission will be generated. The PKCS #12 file for code signing must contain certificates of the types \"Apple Distribution\" as well as \"3rd Party Mac Developer Installer\" together with their private key. A \"Developer ID Application\" certificate for standalone distribution for other media files can also be contained and will not be used for this media file.<p>If selected, sandboxing will be activated for the application bundle and all contained executables. Make sure to configure entitlements as required, set a custom bundle identifier and the application category on the \"Executable info->macOS options\" step of the launcher wizard. In addition, you need an icon with formats 16x16, 32x32, 128x128, 256x256, 512x512 and their @2x variants to pass the App Store validation.</p><p>You can upload the generated .pkg file to Apple with the <a href='https://apps.apple.com/us/app/transporter/id1450874784'>transporter</a> app on a Mac.</p>"));

    private final String xmlValue;
    private final String displayName;
    private final String extension;
    @NonLocalized
    private final String helpText;

    ArchiveType(@Nls String displayName, String xmlValue, String extension, @NonLocalized String helpText) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
        this.extension = extension;
        this.helpText = helpText;
    }

    @Override
    public String getKey() {
        // Hands out the help text as the key, not the XML token, so KeyProvider callers receive
        // the HTML help content.
        return helpText;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() builds a fresh array on each call, so a caller may modify the result without
     * affecting the enum.
     */
    public ArchiveType[] getValues() {
        return values();
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Reuses getValues, so the XML layer sees DMG, TGZ and APPSTORE in declaration order.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
