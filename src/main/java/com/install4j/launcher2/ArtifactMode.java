/*
 * Holds the two ways an artifact entry can be placed on a Java launch path, class path and module
 * path. Each constant carries a localized display name, an XML value, a legacy integer id and an
 * HTML description. Each constant also supplies its own resolveEntry, which turns a ThemeResource
 * into the string that goes on the path. toString yields the display name and getKey yields the
 * description.
 */
package com.install4j.launcher2;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.classpath.ThemeResource;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

import static com.install4j.launcher.Messages2.html;
import static com.install4j.launcher.Messages2.message;

public enum ArtifactMode implements LegacyXmlIntIdEnum, XMLEnum, KeyProvider {
    CLASSPATH(message("artifact.mode.class.path", "Class path"), "classpath", 1,
            html("artifact.mode.class.path.description", "The class path must be used for applications that run on Java 8 and lower, as well as\nfor Java 9 and higher if the Java module system is not used.")) {
        @Override
        public String resolveEntry(ThemeResource entry) {
            // Class path entries use only the resource name, whatever container the resource sits
            // in.
            return entry.getName();
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    },
    MODULE(com.install4j.launcher.Messages2.message("artifact.mode.module.path", "Module path"), "module", 2,
            html("artifact.mode.module.path.description", "The module path can only be used for projects with a minimum Java version of Java 9\nand higher. Also, your JAR file must be modularized. If that is not the case, you have to use the class path.")) {
        @Override
        public String resolveEntry(ThemeResource entry) {
            String path = entry.getContainer().getPath();
            String name = entry.getName();
            // Adds the container path in front when there is one. Container path "lib" and name
            // "app.jar" give "lib/app.jar", while an empty container path gives just "app.jar".
            if (!path.isEmpty()) {
                return path + "/" + name;
            } else {
                return name;
            }
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    };

    private final String xmlValue;
    private final int intId;
    private final String displayName;
    @NonLocalized
    private final String description;

    /**
     * Arguments arrive as display name, XML value, int id, description, which is not the order the
     * fields are declared in.
     */
    ArtifactMode(@Nls String displayName, String xmlValue, int intId, @NonLocalized String description) {
        this.xmlValue = xmlValue;
        this.intId = intId;
        this.displayName = displayName;
        this.description = description;
    }

    @Override
    public int getIntId() {
        return intId;
    }

    /**
     * The key is the HTML description, not the XML value or the display name.
     */
    @Override
    @NonLocalized
    public String getKey() {
        return description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * Returns every constant, in declaration order.
     */
    public ArtifactMode[] getValues() {
        return ArtifactMode.values();
    }

    public abstract String resolveEntry(ThemeResource entry);

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Both constants override this with the same call to getValues, so each constant reports all
     * ArtifactMode values.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
