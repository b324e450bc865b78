/*
 * Manages one file selection entry whose location string encodes references with prefixes:
 * ".i4j_fileset_" plus a file set id, or ".i4j_external_" plus a root id and a path. On save,
 * toXmlLocation moves these references into separate attributes; on load, fromXmlLocation rebuilds
 * the prefixed string from them, so in memory only the encoded form exists. describeLocation turns
 * the encoded location into readable text by looking up roots and file sets in FileSettings. The
 * entry also stores a FileType as its own attribute.
 */
package com.install4j.config.files;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdMergesIntoCaller;
import com.install4j.build.Messages2;
import com.install4j.config.ConfigMessages;
import com.install4j.config.FileSettings;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.settings.config.CustomCodeEntry;

import java.io.File;

import javax.annotation.Nullable;

import org.jdom2.Element;

@XsdComplexType
public class FileSelectionEntry extends CustomCodeEntry {
    @XsdElementName
    public static final String ELEMENT_NAME = "entry";
    public static final String FILE_TYPE_ATTR = "fileType";

    @XsdDoc("When true, this entry references the default file set; the location attribute is then ignored.")
    public static final String DEFAULT_FILESET_ATTR = "defaultFileset";

    @XsdDoc("When set, this entry references the contents of the file set with the given id; the location attribute is then ignored.")
    public static final String FILESET_ID_ATTR = "filesetId";

    @XsdDoc("Optional id of an installation root that prefixes the location attribute.")
    public static final String ROOT_ID_ATTR = "rootId";

    private static final FileType DEFAULT_FILE_TYPE = FileType.REGULAR;
    private FileType fileType = DEFAULT_FILE_TYPE;

    public FileSelectionEntry(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType newType) {
        firePropertyChange(FILE_TYPE_ATTR, fileType, newType);
        fileType = newType;
    }

    @Override
    protected void saveToElement(Element thisElement) {
        super.saveToElement(thisElement);
        writeAttribute(thisElement, FILE_TYPE_ATTR, fileType, DEFAULT_FILE_TYPE);
    }

    // Moves a file set reference or a root prefix of the location into separate attributes
    @Override
    @XsdMergesIntoCaller
    protected String toXmlLocation(String location, Element thisElement) {
        // File set extraction runs first; for a file set reference it returns "", so the root step
        // then finds no prefix and the location stays empty.
        location = super.toXmlLocation(location, thisElement);
        location = extractFilesetRef(location, thisElement);
        return stripRootPrefix(location, thisElement);
    }

    private String extractFilesetRef(String location, Element thisElement) {
        String id = parseFilesetId(location);
        if (id != null) {
            // An empty id after the prefix means the default file set. Example: ".i4j_fileset_"
            // writes defaultFileset="true", while ".i4j_fileset_core" writes filesetId="core".
            if (id.isEmpty()) {
                writeAttribute(thisElement, DEFAULT_FILESET_ATTR, true);
            } else {
                writeAttribute(thisElement, FILESET_ID_ATTR, id);
            }
            // The location becomes empty because the reference now lives in its own attribute.
            return "";
        }
        return location;
    }

    @Nullable
    private String parseFilesetId(String location) {
        // Returns null when there is no prefix, and "" when the prefix stands alone.
        if (location.startsWith(".i4j_fileset_")) {
            return location.substring(".i4j_fileset_".length());
        } else {
            return null;
        }
    }

    private String stripRootPrefix(String location, Element thisElement) {
        // Example: ".i4j_external_r1/lib/a.jar" writes rootId="r1" and returns "lib/a.jar".
        LocationParts locationParts = parseRootPrefix(location);
        if (locationParts != null) {
            writeAttribute(thisElement, ROOT_ID_ATTR, locationParts.getRootId());
            location = locationParts.getPath();
        }
        return location;
    }

    @Override
    protected void loadFromElement(Element thisElement) {
        super.loadFromElement(thisElement);

        fileType = readAttribute(thisElement, FILE_TYPE_ATTR, fileType);
    }

    // Restores the file set reference and the root prefix of the location from their attributes
    @Override
    protected String fromXmlLocation(String location, Element thisElement) {
        location = super.fromXmlLocation(location, thisElement);
        // Reverses toXmlLocation: the root prefix is restored first, then a file set attribute, if
        // present, replaces the whole location.
        location = encodeRoot(location, thisElement);
        return encodeFileset(location, thisElement);
    }

    private String encodeFileset(String location, Element thisElement) {
        // A non-empty filesetId takes precedence over defaultFileset; when neither is set the
        // location passes through unchanged.
        String rootId = readAttribute(thisElement, FILESET_ID_ATTR, "");
        if (!rootId.isEmpty()) {
            location = ".i4j_fileset_" + rootId;
        } else if (readAttribute(thisElement, DEFAULT_FILESET_ATTR, false)) {
            location = ".i4j_fileset_";
        }
        return location;
    }

    private String encodeRoot(String location, Element thisElement) {
        String rootId = readAttribute(thisElement, ROOT_ID_ATTR, "");
        if (!rootId.isEmpty()) {
            String rootPrefix = ".i4j_external_" + rootId;
            // Example: rootId "r1" with location "lib" gives ".i4j_external_r1" followed by the
            // platform separator and "lib"; an empty location gives just the prefix.
            location = joinPath(rootPrefix, location);
        }
        return location;
    }

    private String joinPath(String prefix, String path) {
        if (!path.isEmpty()) {
            // Joins with File.separator, so the rebuilt location uses the host's separator;
            // parseRootPrefix accepts both slash and backslash.
            return prefix + File.separator + path;
        }
        return prefix;
    }

    @Nullable
    private LocationParts parseRootPrefix(String location) {
        if (location.startsWith(".i4j_external_")) {
            int rootEnd = findSeparatorIndex(location);
            // With no separator, the whole remainder is the root id, as in ".i4j_external_r1", and
            // the path is empty.
            if (rootEnd == -1) {
                rootEnd = location.length();
            }
            String rootId = location.substring(".i4j_external_".length(), rootEnd);
            // rootEnd points at the separator, so the path still begins with it; LocationParts
            // strips that one leading separator.
            return new LocationParts(rootId, location.substring(rootEnd));
        } else {
            return null;
        }
    }

    private int findSeparatorIndex(String str) {
        // Replacing backslashes keeps the string length, so the index is valid in the original
        // string and marks the first separator of either kind.
        return str.replace('\\', '/').indexOf('/');
    }

    public String describeLocation() {
        String location = getPath(false);
        FileSettings fileConfig = ((Install4JConfig) getRoot()).getFileSettings();
        LocationParts parts = parseRootPrefix(location);
        if (parts != null) {
            // An unknown root id leaves the encoded location unchanged.
            Root root = fileConfig.findRoot(parts.rootId);
            if (root != null) {
                // Example: where File.separator is "/", root location "dist/" and path "lib" give
                // "dist/lib"; an empty root location with an empty path gives "", which is then
                // shown as ".".
                location = stripTrailingSeparator(root.getLocation(false)) + parts.getSeparatedPath();
                if (location.isEmpty()) {
                    location = ".";
                }
                String fileSetName = root.getFileset();
                // An empty fileset name on the root adds no wrapper; a named file set that cannot
                // be found is also left out of the text.
                if (!fileSetName.isEmpty()) {
                    FileSet fileset = fileConfig.findFileset(fileSetName);
                    if (fileset != null) {
                        location = ConfigMessages.formatMessage("files.report.fileset.location",
                                "File set \"{0,comment:file set name}\" : {1,comment:location}", fileset.getName(false), location);
                    }
                }
            }
        } else if (location.startsWith(".i4j_fileset_")) {
            // An id that does not resolve yields null, and the raw encoded location is shown
            // instead.
            String fileSetName = resolveFilesetName(fileConfig, location.substring(".i4j_fileset_".length()));
            if (fileSetName != null) {
                location = ConfigMessages.formatMessage("files.report.fileset", "File set \"{0,comment:file set name}\"", fileSetName);

            }
        }
        return com.welneria.internal.text.TextUtil.toDisplayString(location);
    }

    private String resolveFilesetName(FileSettings fileConfig, String filesetName) {
        if (filesetName.isEmpty()) {
            // An empty id stands for the default file set, shown by its message rather than looked
            // up.
            return Messages2.messageRef("filenodes.defaultFileset");
        } else {
            FileSet fileset = fileConfig.findFileset(filesetName);
            return fileset == null ? null : fileset.getName(false);
        }
    }

    private String stripTrailingSeparator(String path) {
        // Removes at most one trailing separator, and only the platform's own.
        if (path.endsWith(File.separator)) {
            return path.substring(0, path.length() - 1);
        } else {
            return path;
        }
    }

    private static class LocationParts {
        String rootId;
        String path;

        public LocationParts(String rootId, String path) {
            this.rootId = rootId;
            // Strips at most one leading slash or backslash, so "/lib" becomes "lib" while "//lib"
            // keeps one slash.
            this.path = !path.startsWith("/") && !path.startsWith("\\") ? path : path.substring(1);
        }

        public String getRootId() {
            return rootId;
        }

        public String getPath() {
            return path;
        }

        public String getSeparatedPath() {
            // Empty stays empty so the root location is shown alone; otherwise a platform
            // separator is prefixed for appending to that root.
            if (path.isEmpty()) {
                return path;
            } else {
                return File.separator + path;
            }
        }
    }
}
