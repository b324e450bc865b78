/*
 * Lists the three ways a media set can get a JRE, each with a localized display name returned by
 * toString and a fixed value stored in project XML. getKey supplies HTML help text for the two
 * choices that need it, and getXMLEnums exposes all constants for XML mapping.
 */
package com.install4j.config.jrebundle;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.build.Messages2;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum JreBundleSource implements XMLEnum, KeyProvider {
    GENERATED(ConfigMessages.formatMessage("jre.bundle.source.generated", "Generate a JRE bundle"), "generated"),
    @XsdDoc("Use a JRE bundle built earlier with `bin/createbundle`; install4j embeds it as-is.")
    PRE_CREATED(ConfigMessages.formatMessage("jre.bundle.source.preCreated", "Use a pre-created JRE bundle"), "preCreated"),
    NONE(ConfigMessages.formatMessage("jre.bundle.source.none", "Do not bundle a JRE"), "none");

    /**
     * The section and view titles are joined with "->" and HTML-escaped before being placed into
     * the help text for the generated source.
     */
    private static final String NAVIGATION_PATH = Messages2.messageRef("general.section.title") + "->" + Messages2.messageRef("jre.bundles.view.title");

    @NonLocalized
    private static final String GENERATED_HELP = ConfigMessages.buildHtmlMessage("jre.bundle.source.generated.help", "A JRE bundle will be created according to the JDK provider configuration on the \"{0,comment:combined General Settings section and JRE Bundles view step title}\" step.<p>Below, you can add additional modules from the JDK or from JMOD files.</p>")
            .format(HtmlUtil.escape(NAVIGATION_PATH));
    @NonLocalized
    private static final String PRE_CREATED_HELP = ConfigMessages.htmlMessage("jre.bundle.source.preCreated.help", "Use the JRE bundle creation wizard or the command line tool <tt>bin/createbundle</tt> to create JRE bundles from installed JREs or JDKs.");

    /**
     * displayName is the label localized through ConfigMessages when the constants are created;
     * xmlValue is the locale-independent string written to project files.
     */
    private final String displayName;
    private final String xmlValue;

    JreBundleSource(@Nls String displayName, String xmlValue) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() returns a new array on every call, so callers can modify the result without
     * affecting the enum.
     */
    public JreBundleSource[] getAllSources() {
        return JreBundleSource.values();
    }

    @Override
    public String getKey() {
        // NONE has no help text, so callers get null for it.
        return switch (this) {
            case GENERATED -> GENERATED_HELP;
            case PRE_CREATED -> PRE_CREATED_HELP;
            case NONE -> null;
        };
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAllSources();
    }
}
