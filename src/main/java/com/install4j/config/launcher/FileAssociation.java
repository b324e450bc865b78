/*
 * Holds one macOS file association of a launcher: extension, description, icon file, role and
 * handler rank. It persists these as attributes of a fileAssociation element and prints them as a
 * report table. writeTo creates and appends a new child under the element it is given, while
 * readFrom reads attributes straight from the element it is given, so callers pass the parent to
 * one and the association element to the other. Text getters return raw values or
 * variable-expanded ones.
 */
package com.install4j.config.launcher;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdRequired;
import com.install4j.build.HtmlReportExporter;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.Objects;

import org.jdom2.Element;

@XsdComplexType
public class FileAssociation extends ProjectNode {
    @XsdElementName
    @XsdDoc("macOS-side static file association registered in the launcher's Info.plist (CFBundleDocumentTypes). \u2192 doc/concepts/launchers.md (File associations)")
    public static final String ELEMENT_NAME = "fileAssociation";

    @XsdRequired
    @XsdDoc("File extension (without leading dot).")
    private static final String EXTENSION_KEY = "extension";

    @XsdRequired
    @XsdDoc("Human-readable type description shown in Finder. May contain i18n variables.")
    private static final String DESCRIPTION_KEY = "description";

    @XsdDoc("Path to a per-association .icns file. Empty falls back to the launcher's icon.")
    private static final String ICON_FILE_KEY = "iconFile";

    @XsdDoc("Maps to the macOS CFBundleTypeRole key in the launcher's Info.plist.")
    private static final String ROLE_KEY = "role";

    @XsdDoc("Maps to the macOS LSHandlerRank key. Controls precedence among apps that handle the same extension.")
    private static final String HANDLER_RANK_KEY = "handlerRank";

    /**
     * These serve both as the fields' initial values and as the defaults handed to writeAttribute
     * and readAttribute.
     */
    public static final String DEFAULT_EXTENSION = "";
    public static final String DEFAULT_DESCRIPTION = "";
    public static final String DEFAULT_ICON_FILE = "";
    public static final MacRole DEFAULT_ROLE = MacRole.VIEWER;
    public static final LsHandlerRank DEFAULT_HANDLER_RANK = LsHandlerRank.DEFAULT;

    private String extension = DEFAULT_EXTENSION;
    private String description = DEFAULT_DESCRIPTION;
    private String iconFile = DEFAULT_ICON_FILE;
    private MacRole role = DEFAULT_ROLE;
    private LsHandlerRank handlerRank = DEFAULT_HANDLER_RANK;

    public FileAssociation(ProjectFile project) {
        super(project);
    }

    /**
     * super.clone reaches ProjectNode's clone, not the override below, so there is no recursion.
     * The shallow copy is independent here because every field is a String or an enum. The checked
     * exception is rethrown unchecked.
     */
    protected FileAssociation copy() {
        try {
            return (FileAssociation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public String getExtension(boolean expand) {
        return expandVariable(extension, expand);
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDescription(boolean expand) {
        String result = expandVariable(description, expand);
        // Expansion runs in two stages; a node not attached to a root gets only the first stage.
        if (expand && getRoot() != null) {
            result = getRoot().getResolver().expand(result);
        }
        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconFile(boolean expand) {
        return expandVariable(iconFile, expand);
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile;
    }

    public MacRole getRole() {
        return role;
    }

    public void setRole(MacRole role) {
        this.role = role;
    }

    public LsHandlerRank getHandlerRank() {
        return handlerRank;
    }

    public void setHandlerRank(LsHandlerRank handlerRank) {
        this.handlerRank = handlerRank;
    }

    @Override
    public void writeTo(Element element) {
        // A fresh child element is appended, so calling this twice on the same parent yields two
        // entries.
        Element xmlElement = new Element(ELEMENT_NAME);
        writeAttribute(xmlElement, EXTENSION_KEY, extension, DEFAULT_EXTENSION);
        writeAttribute(xmlElement, DESCRIPTION_KEY, description, DEFAULT_DESCRIPTION);
        writeAttribute(xmlElement, ICON_FILE_KEY, iconFile, DEFAULT_ICON_FILE);
        writeAttribute(xmlElement, ROLE_KEY, role, DEFAULT_ROLE);
        writeAttribute(xmlElement, HANDLER_RANK_KEY, handlerRank, DEFAULT_HANDLER_RANK);
        element.addContent(xmlElement);
    }

    @Override
    public void readFrom(Element element) {
        // Each field is replaced, falling back to its default constant as passed.
        extension = readAttribute(element, EXTENSION_KEY, DEFAULT_EXTENSION);
        description = readAttribute(element, DESCRIPTION_KEY, DEFAULT_DESCRIPTION);
        iconFile = readAttribute(element, ICON_FILE_KEY, DEFAULT_ICON_FILE);
        role = readAttribute(element, ROLE_KEY, DEFAULT_ROLE);
        handlerRank = readAttribute(element, HANDLER_RANK_KEY, DEFAULT_HANDLER_RANK);
    }

    public void rebaseIconFile(File oldRoot, File newRoot) {
        // Only the icon path depends on the project location, so it is the only field rebased from
        // oldRoot to newRoot.
        iconFile = Install4JConfig.resolvePath(iconFile, oldRoot, newRoot);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileAssociation that = (FileAssociation) o;
        // Equality covers only these five fields and requires the exact same class, so subclasses
        // never equal this class.
        return extension.equals(that.extension) &&
                description.equals(that.description) &&
                iconFile.equals(that.iconFile) &&
                role == that.role &&
                handlerRank == that.handlerRank;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, keeping the two consistent.
        return Objects.hash(extension, description, iconFile, role, handlerRank);
    }

    public void writeReport(PrintWriter out) {
        // Stored values are shown unexpanded; a blank description or icon path appears as not set,
        // and role and rank show their localized labels.
        HtmlReportExporter.writeKeyValueTable(out, new String[][] {
                {ConfigMessages.formatMessage("launcher.report.fileAssociation.extension.label", "Extension"), extension},
                {ConfigMessages.formatMessageRef("component.report.description"), HtmlReportExporter.valueOrNotSet(!description.isBlank(), description)},
                {ConfigMessages.formatMessage("launcher.report.fileAssociation.iconFile.label", "Icon file"), HtmlReportExporter.valueOrNotSet(!iconFile.isBlank(), iconFile)},
                {ConfigMessages.formatMessage("launcher.report.role.label", "Role"), role.toString()},
                {ConfigMessages.formatMessage("launcher.report.handlerRank.label", "Handler rank"), handlerRank.toString()}
        });
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
