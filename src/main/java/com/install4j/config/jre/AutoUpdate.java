/*
 * Holds a project's auto-update descriptor settings: two optional installed-version bounds, each
 * switched on by its own flag, a list of per-language comment files, and free key/value
 * attributes. Each setter fires a property change with the old and new value and then assigns the
 * field. readFrom and writeTo map all of this to one "autoUpdate" child element, with the bounds
 * as attributes and the two lists as nested child elements. writeReport turns the same state into
 * HTML table rows, and hasValidVersionRange lets callers reject an enabled bound that has no text.
 */
package com.install4j.config.jre;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Inherits readAttribute, writeAttribute, addChild, expandVariable and the property change support
 * from ProjectNode; the root passed to the constructor is handed on to every child node created
 * while reading.
 */
@XsdComplexType
public class AutoUpdate extends ProjectNode {
    @XsdElementName
    @XsdDoc("Auto-update descriptor settings. → doc/concepts/autoUpdate.md, doc/concepts/backgroundAutoUpdate.md")
    private static final String AUTO_UPDATE_ELEMENT = "autoUpdate";

    @XsdDoc("When true, only installations whose installed version is at least minUpdatableVersion are offered this update.")
    private static final String USE_MIN_UPDATABLE_VERSION = "useMinUpdatableVersion";
    @XsdDoc("Lower-bound installed version that this update applies to. Effective when useMinUpdatableVersion=true.")
    private static final String MIN_UPDATABLE_VERSION = "minUpdatableVersion";
    @XsdDoc("When true, only installations whose installed version is at most maxUpdatableVersion are offered this update.")
    private static final String USE_MAX_UPDATABLE_VERSION = "useMaxUpdatableVersion";
    @XsdDoc("Upper-bound installed version that this update applies to. Effective when useMaxUpdatableVersion=true.")
    private static final String MAX_UPDATABLE_VERSION = "maxUpdatableVersion";
    /**
     * Name of the child element that wraps the comment file entries; the same string is also the
     * property name fired by setCommentFiles.
     */
    private static final String COMMENT_FILES = "commentFiles";
    /**
     * Name of the child element that wraps the custom attribute entries, and the property name
     * fired by setCustomAttributes.
     */
    private static final String CUSTOM_ATTRIBUTES = "customAttributes";
    /**
     * These defaults set the initial field values and are also passed to writeAttribute as each
     * attribute's default.
     */
    private static final boolean DEFAULT_USE_MIN_UPDATABLE_VERSION = false;
    private static final String DEFAULT_MIN_UPDATABLE_VERSION = "";
    private static final boolean DEFAULT_USE_MAX_UPDATABLE_VERSION = false;
    private static final String DEFAULT_MAX_UPDATABLE_VERSION = "";

    private boolean useMinUpdatableVersion = DEFAULT_USE_MIN_UPDATABLE_VERSION;
    private String minUpdatableVersion = DEFAULT_MIN_UPDATABLE_VERSION;
    private boolean useMaxUpdatableVersion = DEFAULT_USE_MAX_UPDATABLE_VERSION;
    private String maxUpdatableVersion = DEFAULT_MAX_UPDATABLE_VERSION;
    /**
     * The getter returns this live list, so callers that add or remove entries through it change
     * the node without any property change event.
     */
    private List<ReleaseNotesFile> commentFiles = new ArrayList<>();

    private List<CustomAttribute> customAttributes = new ArrayList<>();

    public AutoUpdate(ProjectFile root) {
        super(root);
    }

    public boolean isUseMinUpdatableVersion() {
        return useMinUpdatableVersion;
    }

    public void setUseMinUpdatableVersion(boolean useMinUpdatableVersion) {
        firePropertyChange(USE_MIN_UPDATABLE_VERSION, this.useMinUpdatableVersion, useMinUpdatableVersion);
        this.useMinUpdatableVersion = useMinUpdatableVersion;
    }

    /**
     * No plain getter exists for the raw text; the stored string always goes through
     * expandVariable, with the caller's flag deciding whether variables are resolved.
     */
    public String getMinUpdatableVersionText(boolean withVariables) {
        return expandVariable(minUpdatableVersion, withVariables);
    }

    public void setMinUpdatableVersion(String minUpdatableVersion) {
        firePropertyChange(MIN_UPDATABLE_VERSION, this.minUpdatableVersion, minUpdatableVersion);
        this.minUpdatableVersion = minUpdatableVersion;
    }

    public boolean isUseMaxUpdatableVersion() {
        return useMaxUpdatableVersion;
    }

    public void setUseMaxUpdatableVersion(boolean useMaxUpdatableVersion) {
        firePropertyChange(USE_MAX_UPDATABLE_VERSION, this.useMaxUpdatableVersion, useMaxUpdatableVersion);
        this.useMaxUpdatableVersion = useMaxUpdatableVersion;
    }

    public String getMaxUpdatableVersionText(boolean withVariables) {
        return expandVariable(maxUpdatableVersion, withVariables);
    }

    public void setMaxUpdatableVersion(String maxUpdatableVersion) {
        firePropertyChange(MAX_UPDATABLE_VERSION, this.maxUpdatableVersion, maxUpdatableVersion);
        this.maxUpdatableVersion = maxUpdatableVersion;
    }

    public List<ReleaseNotesFile> getCommentFiles() {
        return commentFiles;
    }

    /**
     * Replaces the list reference itself; a later readFrom clears and refills whichever list is
     * current at that time.
     */
    public void setCommentFiles(List<ReleaseNotesFile> commentFiles) {
        firePropertyChange(COMMENT_FILES, this.commentFiles, commentFiles);
        this.commentFiles = commentFiles;
    }

    public List<CustomAttribute> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttribute> customAttributes) {
        firePropertyChange(CUSTOM_ATTRIBUTES, this.customAttributes, customAttributes);
        this.customAttributes = customAttributes;
    }

    /**
     * Linear scan in list order, so with duplicate language ids the earliest entry wins; returns
     * null when no entry matches, including when languageId is null.
     */
    public ReleaseNotesFile findCommentFile(String languageId) {
        for (ReleaseNotesFile commentFile : commentFiles) {
            if (commentFile.getLanguageId().equals(languageId)) return commentFile;
        }
        return null;
    }

    @Override
    public void readFrom(Element parentElement) {
        // When the element is absent, the method returns before touching anything, so the fields
        // and both lists keep their current contents.
        Element commentsElement = parentElement.getChild(AUTO_UPDATE_ELEMENT);
        if (commentsElement == null) return;
        // The current field value is passed as the fallback, so an attribute missing from the XML
        // leaves that setting as it was rather than resetting it to the default.
        useMinUpdatableVersion = readAttribute(commentsElement, USE_MIN_UPDATABLE_VERSION, useMinUpdatableVersion);
        minUpdatableVersion = readAttribute(commentsElement, MIN_UPDATABLE_VERSION, minUpdatableVersion);
        useMaxUpdatableVersion = readAttribute(commentsElement, USE_MAX_UPDATABLE_VERSION, useMaxUpdatableVersion);
        maxUpdatableVersion = readAttribute(commentsElement, MAX_UPDATABLE_VERSION, maxUpdatableVersion);
        readCommentFiles(commentsElement);
        readCustomAttributes(commentsElement);
    }

    private void readCommentFiles(Element commentsElement) {
        // Clearing first keeps a second readFrom from appending duplicates; when the commentFiles
        // element is absent, the list ends up empty.
        commentFiles.clear();
        Element commentsListElement = commentsElement.getChild(COMMENT_FILES);
        if (commentsListElement != null) {
            // Only children named "file" are read, in document order; each becomes a new
            // ReleaseNotesFile bound to this node's root.
            List<Element> fileList = commentsListElement.getChildren("file");
            for (Element element : fileList) {
                ReleaseNotesFile releaseNotesFile = new ReleaseNotesFile(getRoot());
                releaseNotesFile.readFrom(element);
                commentFiles.add(releaseNotesFile);
            }
        }
    }

    private void readCustomAttributes(Element commentsElement) {
        // Same clear-then-fill pattern as readCommentFiles, so repeated reads replace the list
        // instead of growing it.
        customAttributes.clear();
        Element customAttributesListElement = commentsElement.getChild(CUSTOM_ATTRIBUTES);
        if (customAttributesListElement != null) {
            // Only children named "attribute" are read, in document order; other children of
            // customAttributes are ignored.
            List<Element> attributeList = customAttributesListElement.getChildren("attribute");
            for (Element element : attributeList) {
                CustomAttribute customAttribute = new CustomAttribute(getRoot());
                customAttribute.readFrom(element);
                customAttributes.add(customAttribute);
            }
        }
    }

    @Override
    public void writeTo(Element parentElement) {
        // The element is filled completely before addChild attaches it to the parent, in this
        // order: the four attributes, then the comment files list, then the custom attributes
        // list.
        Element commentsElement = new Element(AUTO_UPDATE_ELEMENT);
        writeAttribute(commentsElement, USE_MIN_UPDATABLE_VERSION, useMinUpdatableVersion, DEFAULT_USE_MIN_UPDATABLE_VERSION);
        writeAttribute(commentsElement, MIN_UPDATABLE_VERSION, minUpdatableVersion, DEFAULT_MIN_UPDATABLE_VERSION);
        writeAttribute(commentsElement, USE_MAX_UPDATABLE_VERSION, useMaxUpdatableVersion, DEFAULT_USE_MAX_UPDATABLE_VERSION);
        writeAttribute(commentsElement, MAX_UPDATABLE_VERSION, maxUpdatableVersion, DEFAULT_MAX_UPDATABLE_VERSION);
        writeCommentFiles(commentsElement);
        writeCustomAttributes(commentsElement);
        addChild(commentsElement, parentElement);
    }

    private void writeCustomAttributes(Element commentsElement) {
        // Each CustomAttribute appends its own element under this wrapper; the wrapper is handed
        // to addChild even when the list is empty.
        Element commentsListElement = new Element(CUSTOM_ATTRIBUTES);
        for (CustomAttribute customAttribute : customAttributes) {
            customAttribute.writeTo(commentsListElement);
        }
        addChild(commentsListElement, commentsElement);
    }

    private void writeCommentFiles(Element commentsElement) {
        // Each ReleaseNotesFile writes its own child into the wrapper, which keeps the list order
        // on a later read.
        Element commentsListElement = new Element(COMMENT_FILES);
        for (ReleaseNotesFile releaseNotesFile : commentFiles) {
            releaseNotesFile.writeTo(commentsListElement);
        }
        addChild(commentsListElement, commentsElement);
    }

    /**
     * Passes both directories to every comment file, which adjusts its own stored path.
     */
    public void relocateCommentFiles(File oldDir, File newDir) {
        for (ReleaseNotesFile file : commentFiles) {
            file.relocatePaths(oldDir, newDir);
        }
    }

    /**
     * Appends four rows to the caller's list and then renders the whole list, so any rows the
     * caller added beforehand appear above these. A bound's text is shown only together with its
     * flag, through valueOrNotSet.
     */
    public void writeReport(PrintWriter writer, List<String[]> results) {
        results.add(new String[] { Messages2.messageRef("autoUpdate.panel.minVersion.label"), HtmlReportExporter.valueOrNotSet(useMinUpdatableVersion, minUpdatableVersion)});
        results.add(new String[] { Messages2.messageRef("autoUpdate.panel.maxVersion.label"), HtmlReportExporter.valueOrNotSet(useMaxUpdatableVersion, maxUpdatableVersion)});
        results.add(new String[] { ConfigMessages.formatMessage("autoUpdate.report.filesWithComments.label", "Files with comments"), describeCommentFiles()});
        results.add(new String[]{ConfigMessages.formatMessage("autoUpdate.report.additionalAttributes.label", "Additional attributes"), describeCustomAttributes()});
        HtmlReportExporter.writeTable(writer, results);
    }

    /**
     * Builds one HTML cell listing every comment file as "language => path". If the registry knows
     * the language, its display name is escaped and used; otherwise the raw id is appended
     * unescaped. For entries "de" and "xx", where only "de" is registered with the name German,
     * the result is "German => a.txt<br>xx => b.txt".
     */
    private String describeCommentFiles() {
        StringBuilder sb = new StringBuilder();
        if (commentFiles.isEmpty()) {
            sb.append(Messages2.messageRef("project.report.notSet"));
        } else {
            // The flag puts "<br>" only between entries, never before the first or after the last.
            boolean first = true;
            for (ReleaseNotesFile commentFile : commentFiles) {
                if (!first) {
                    sb.append("<br>");
                } else {
                    first = false;
                }
                String languageId = commentFile.getLanguageId();
                LanguageRegistry.LanguageEntry language = LanguageRegistry.getInstance().getLanguage(languageId);
                if (language == null) {
                    sb.append(languageId);
                } else {
                    sb.append(HtmlUtil.escape(language.getDisplayName()));
                }
                sb.append(" => ");
                sb.append(HtmlUtil.escape(commentFile.getPath(false)));
            }
        }
        return sb.toString();
    }

    /**
     * Same layout as describeCommentFiles, giving escaped "key=value" pairs joined by "<br>", or
     * the not-set message for an empty list.
     */
    private String describeCustomAttributes() {
        StringBuilder sb = new StringBuilder();
        if (customAttributes.isEmpty()) {
            sb.append(Messages2.messageRef("project.report.notSet"));
        } else {
            boolean first = true;
            for (CustomAttribute customAttribute : customAttributes) {
                if (!first) {
                    sb.append("<br>");
                } else {
                    first = false;
                }
                sb.append(HtmlUtil.escape(customAttribute.getKey()));
                sb.append("=");
                sb.append(HtmlUtil.escape(customAttribute.getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * Fails only when a bound is enabled but its text is empty. A disabled bound is never checked,
     * and the two versions are not compared with each other; for example, min enabled with ""
     * gives false, while both bounds disabled gives true.
     */
    public boolean hasValidVersionRange() {
        if (useMinUpdatableVersion && minUpdatableVersion.isEmpty()) return false;
        if (useMaxUpdatableVersion && maxUpdatableVersion.isEmpty()) return false;
        return true;
    }
}
