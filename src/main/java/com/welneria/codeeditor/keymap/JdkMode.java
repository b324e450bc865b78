/*
 * Lists the choices for where the project's JDK comes from, each with a display label, a value
 * stored in XML and an optional HTML description. Labels and descriptions are looked up through
 * EditorConfigMessages once, while the enum is initialized. As a result, RUNTIME_JRE's text fixes
 * the product name and the running Java version at that moment.
 */
package com.welneria.codeeditor.keymap;

import com.welneria.internal.ApplicationServices;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.VersionUtil;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;

import org.jetbrains.annotations.Nls;

/**
 * Where the JDK for the project shall come from
 */
public enum JdkMode implements XMLEnum, KeyProvider {
    /** The major version is deduced from the Java version of the project */
    AUTO(EditorConfigMessages.message("jdk.mode.automatic.download.radio", "Automatic JRE download"), "auto",
        EditorConfigMessages.html("jdk.mode.automatic.download",
            "A JDK with a major version number will be downloaded that is compatible with your Java project requirements.")),

    /** The JRE that runs the GUI itself */
    @XsdDoc("Use the JRE that runs the install4j GUI itself; no separate build JDK needed.")
    RUNTIME_JRE(EditorConfigMessages.message("jdk.mode.runtime.jre.radio", "Currently Used JRE"), "runtimeJre",
        EditorConfigMessages.buildHtml("jdk.mode.runtime.jre", """
            {0} will use the JRE that is used to run the {0} GUI. The Java version of that JRE is {1}.""")
            .format(getProductName(), String.valueOf(VersionUtil.CURRENT_JAVA))),

    /** A user specified JDK */
    @XsdDoc("Use a specific JDK from the IDE's JDK list, named by `jdkName`.")
    JDK(EditorConfigMessages.message("jdk.mode.jdk.radio", "JDK"), "jdk", null);

    /**
     * label is what toString shows and xmlValue is the persisted form, such as runtimeJre.
     * description is null for JDK.
     */
    private final String label;
    private final String xmlValue;
    @NonLocalized
    private final String description;

    JdkMode(@Nls String label, String xmlValue, @Nls @NonLocalized String description) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.description = description;
    }

    @Override
    public String getKey() {
        // The description doubles as the key, so JDK yields null here.
        return description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public JdkMode[] getModes() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }

    /* Falls back to a fixed name when no application instance is available. */
    private static String getProductName() {
        // Called from the RUNTIME_JRE constant, so it runs during enum initialization, possibly
        // before an application instance exists.
        ApplicationServices instance = ApplicationServices.getInstance();
        return instance == null ? "JProfiler" : instance.getApplicationName();
    }

    @Override
    public Enum[] getXMLEnums() {
        // Returns all three constants, in declaration order, as the set of allowed XML values.
        return getModes();
    }
}
