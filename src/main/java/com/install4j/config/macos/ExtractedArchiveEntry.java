/*
 * Defines the project entry for an archive whose contents are extracted at the top level of the
 * macOS output. SourceFileMedia holds the source path; this class adds only its element name and a
 * display label.
 */
package com.install4j.config.macos;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;

@XsdComplexType
public class ExtractedArchiveEntry extends SourceFileMedia {
    @XsdElementName
    @XsdDoc("Archive whose contents are extracted at the top level of the DMG/folder rather than placed as a single file.")
    public static final String ELEMENT_NAME = "extractedArchive";

    public ExtractedArchiveEntry(ProjectFile root) {
        super(root, ELEMENT_NAME);
    }

    @Override
    public String toString() {
        // Uses the unexpanded source path, escaped so that characters in it do not disturb the
        // styled label text.
        return ConfigMessages.formatMessage("top.level.extracted.archive.entry.name.verbose", "Archive {0}",
                new Object[]{StyledLabelUtil.escape(getSourcePath(false))});
    }
}
