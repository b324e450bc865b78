/*
 * Enumerates the three ways a package medium can integrate with the package manager's install and
 * uninstall phases. Each constant carries a localized display name and an XML value. getKey
 * returns a precomputed HTML help string for DEFAULT and INSTALLER_APPS and null for NONE.
 */
package com.install4j.config.media;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.install4j.build.Messages2;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum SetupType implements XMLEnum, KeyProvider {

    NONE(ConfigMessages.formatMessage("package.setup.type.none", "No additional actions"), "none"),
    DEFAULT(ConfigMessages.formatMessage("package.setup.type.default", "Default actions for installed launchers"), "default"),
    /**
     * Its XML value is "apps", which is the setupType value the package-media documentation names
     * for running installer applications.
     */
    INSTALLER_APPS(ConfigMessages.formatMessage("package.setup.type.installer.apps", "Run custom installer applications"), "apps");

    private final String displayName;
    private final String xmlValue;

    SetupType(@Nls String displayName, String xmlValue) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
    }

    /**
     * These static fields are initialized only after all three constants are constructed, so the
     * constructor must not read them; getKey reads them later, after class initialization.
     */
    private static final String sectionTitle = Messages2.messageRef("installer.section.title");
    private static final String applicationsTitle = Messages2.messageRef("applications.view.title");

    /**
     * Both help strings are computed once here. For installerAppsHelp, the two titles are joined
     * with "->", passed through HtmlUtil.escape and substituted for placeholder {0} in the built
     * message.
     */
    @NonLocalized
    private static final String defaultHelp = ConfigMessages.htmlMessage("package.setup.type.default.help",
            "Services will be installed for all service launchers and symlinks in <tt>/usr/local/bin</tt> will be created for other launchers. " +
                    "For GUI launchers, menu integrations into the desktop environment will be performed.");
    // the step title argument combines the installer section and the applications view title
    @NonLocalized
    private static final String installerAppsHelp = ConfigMessages.buildHtmlMessage("package.setup.type.installer.apps.help",
            "You can run a custom installer applications during the post-install and the pre-uninstall phases of the package manager. Custom installer applications are " +
                    "configured on the \"{0,comment:combined Installer section and Applications view step title}\" step." +
                    "<p>The uninstaller application should include an \"Uninstall files\" action to revert the changes of those actions in the installation application" +
                    " that perform an auto-uninstallation, like the \"Install a service\" action.</p>")
            .format(HtmlUtil.escape(sectionTitle + "->" + applicationsTitle));


    @Override
    public String getKey() {
        // A switch expression over the enum with no default, so adding a constant fails to compile
        // until a case is added here.
        return switch (this) {
            case NONE -> null;
            case DEFAULT -> defaultHelp;
            case INSTALLER_APPS -> installerAppsHelp;
        };
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public SetupType[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
