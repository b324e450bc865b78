/*
 * Describes one language chosen for a project: an ISO code and an optional custom localization
 * file, stored as two XML attributes. It builds and caches a resource bundle that layers the
 * custom file, if present, over the registry's bundle for the code, which in turn falls back to
 * English. String values are expanded through the root project's variable resolver on each lookup.
 * Setting the code or the custom file drops the cached bundle, and it is rebuilt when the custom
 * file's modification time differs from the one recorded at load.
 */
package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdFillsElement;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.launcher2.ResolveContext;
import com.install4j.log.compile.BundleLocator;
import com.install4j.runtime.util.DefaultPropertyResourceBundle;
import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

@XsdComplexType
public class LanguageSetting extends ProjectNode implements ResolveContext {

    @XsdElementName
    @XsdDoc(value = "One supported language. \u2192 doc/wizard.md (Messages)", product = "exe4j")
    public static final String ELEMENT_NAME = "language";

    @XsdDoc("ISO language code (e.g. 'en', 'de', 'fr') of this language entry.")
    private static final String ID_ATTRIBUTE = "id";

    @XsdDoc("Path to a custom .properties resource bundle that overrides built-in translations for this language. \u2192 doc/concepts/launchers.md (i18n)")
    private static final String CUSTOM_LOCALIZATION_FILE_ATTRIBUTE = "customLocalizationFile";

    private static final String EMPTY = "";

    private String languageId = LanguageRegistry.DEFAULT_LANGUAGE;
    private String customLocalizationFile = EMPTY;

    /**
     * Cache built by getResourceBundle; the setters set it to null to force a rebuild.
     */
    private ResourceBundle resourceBundle;
    /**
     * Modification time of the custom file at its last load; 0 until a custom file has been
     * loaded.
     */
    private long lastModified;

    public LanguageSetting(ProjectFile projectFile) {
        super(projectFile);
    }

    public LanguageSetting(ProjectFile projectFile, String languageId) {
        super(projectFile);
        this.languageId = languageId;
    }

    public LanguageRegistry.LanguageEntry getLanguageEntry() {
        LanguageRegistry languageRegistry = LanguageRegistry.getInstance();
        LanguageRegistry.LanguageEntry languageEntry = languageRegistry.getLanguage(languageId);
        // getLanguage already falls back to the default entry, so the result here is null only
        // when the registry has no "en" entry.
        if (languageEntry == null) {
            languageEntry = languageRegistry.getDefaultLanguage();
        }
        return languageEntry;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        firePropertyChange(ID_ATTRIBUTE, this.languageId, languageId);
        this.languageId = languageId;
        // Clearing the cache makes the next getResourceBundle rebuild for the new code.
        resourceBundle = null;
    }

    public String getResolvedCustomFile(boolean resolveVariables) {
        return expandVariable(customLocalizationFile, resolveVariables);
    }

    public void setCustomLocalizationFile(String customLocalizationFile) {
        firePropertyChange(CUSTOM_LOCALIZATION_FILE_ATTRIBUTE, this.customLocalizationFile, customLocalizationFile);
        this.customLocalizationFile = customLocalizationFile;
        resourceBundle = null;
    }

    @Override
    @XsdFillsElement
    public void writeTo(Element element) {
        writeAttribute(element, ID_ATTRIBUTE, languageId);
        writeAttribute(element, CUSTOM_LOCALIZATION_FILE_ATTRIBUTE, customLocalizationFile, EMPTY);
    }

    @Override
    public void readFrom(Element element) {
        languageId = readAttribute(element, ID_ATTRIBUTE, languageId);
        customLocalizationFile = readAttribute(element, CUSTOM_LOCALIZATION_FILE_ATTRIBUTE, customLocalizationFile);
    }

    @Override
    public ResourceBundle getResourceBundle() {
        // A changed custom file timestamp also triggers a rebuild, so edits are picked up without
        // a setter; the check resolves variables and queries the file system on every call.
        if (resourceBundle == null || isCustomBundleModified()) {
            // The registry bundle for the code is the parent, so keys missing in the custom file
            // come from that language and then from English.
            final ResourceBundle bundle = loadBundle(LanguageRegistry.getInstance().getBundle(languageId));
            // Variables are expanded at each lookup, so values reflect the resolver's state at the
            // time of the call, not at load.
            resourceBundle = new ResourceBundle() {
                @Override
                protected Object handleGetObject(@NotNull String key) {
                    // getObject on the wrapped bundle throws MissingResourceException for an
                    // unknown key, and it propagates to the caller.
                    Object obj = bundle.getObject(key);
                    if (obj instanceof String) {
                        // resolve variables in string values
                        obj = getRoot().getResolver().expand((String) obj);
                    }
                    return obj;
                }

                @Override
                @NotNull
                public Enumeration<String> getKeys() {
                    // Keys are exactly those of the wrapped bundle.
                    return bundle.getKeys();
                }
            };
        }
        return resourceBundle;
    }

    /**
     * Has the same early exits as loadBundle. If the custom file disappears after loading, this
     * returns false and the cached bundle keeps the old custom texts.
     */
    private boolean isCustomBundleModified() {
        String resolvedCustomFile = getResolvedCustomFile(true);
        if (resolvedCustomFile.trim().isEmpty()) {
            return false;
        }
        File customFile = BundleLocator.resolveFile(resolvedCustomFile, getRoot());
        if (!customFile.exists()) {
            return false;
        }
        // Before any load the stored time is 0, so an existing custom file reports a change on the
        // first check.
        return customFile.lastModified() != lastModified;
    }

    /**
     * Besides building the layered bundle, this records the custom file's timestamp, which
     * isCustomBundleModified compares against. With a blank or missing custom file the parent is
     * returned unchanged.
     */
    public ResourceBundle loadBundle(ResourceBundle parent) {
        String resolvedCustomFile = getResolvedCustomFile(true);
        if (resolvedCustomFile.trim().isEmpty()) {
            return parent;
        }
        File customFile = BundleLocator.resolveFile(resolvedCustomFile, getRoot());
        if (!customFile.exists()) {
            return parent;
        }
        lastModified = customFile.lastModified();
        try {
            // The resolved name only has to end in "properties", in any case. "de.PROPERTIES" uses
            // the property-file loader, while "de.utf8" uses the file loader.
            if (resolvedCustomFile.toLowerCase(Locale.ROOT).endsWith("properties")) {
                return DefaultPropertyResourceBundle.create(customFile, parent);
            } else {
                return new FileResourceBundle(customFile, parent);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return parent;
        }
    }

    /**
     * Only the two persisted values count; the cached bundle, the timestamp and the project file
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LanguageSetting that = (LanguageSetting) o;
        return languageId.equals(that.languageId) && customLocalizationFile.equals(that.customLocalizationFile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(languageId, customLocalizationFile);
    }
}
