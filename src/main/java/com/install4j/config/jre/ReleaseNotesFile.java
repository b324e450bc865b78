/*
 * Associates one release-notes file with a language id, building on CustomCodeEntry's path
 * handling and storing it under a "file" element. The language id is added to the base data when
 * saving and loading, and it is included in equality. Relocation re-bases the stored path through
 * Install4JConfig.resolvePath.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.settings.config.CustomCodeEntry;

import java.io.File;

import org.jdom2.Element;

@XsdComplexType
public class ReleaseNotesFile extends CustomCodeEntry {

    @XsdElementName @XsdDoc("Per-language release-notes file referenced by the auto-update descriptor. → doc/concepts/autoUpdate.md")
    public static final String fileElementName = "file";


    @XsdDoc("ISO language code (e.g. 'en', 'de') selecting which translation this comment file applies to.")
    private final static String languageIdKey = "languageId";

    /**
     * Empty by default, and also the value writeAttribute receives for comparison when saving.
     */
    private final static String defaultLanguageId = "";

    private String languageId = defaultLanguageId;

    public ReleaseNotesFile(ProjectFile projectFile) {
        super(projectFile, fileElementName);
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        firePropertyChange(languageIdKey, this.languageId, languageId);
        this.languageId = languageId;
    }

    @Override
    protected void saveToElement(Element description) {
        // Base data is written first, then the language attribute is added to the same element.
        super.saveToElement(description);
        writeAttribute(description, languageIdKey, languageId, defaultLanguageId);
    }

    @Override
    protected void loadFromElement(Element description) {
        super.loadFromElement(description);
        // The current id is the fallback, so an element without the attribute keeps the existing
        // value.
        languageId = readAttribute(description, languageIdKey, languageId);
    }

    public void relocatePaths(File orgProjectDirectory, File newProjectDirectory) {
        // Reads the stored, unexpanded path (flag false), re-bases it, and stores the result
        // through setPath.
        setPath(Install4JConfig.resolvePath(getPath(false), orgProjectDirectory, newProjectDirectory));
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the base entries are equal and the language ids match. For example, the
        // same file registered for "en" and for "de" gives two unequal entries.
        return super.equals(obj) && languageId.equals(((ReleaseNotesFile)obj).languageId);
    }
}
