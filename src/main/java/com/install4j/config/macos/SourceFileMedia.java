/*
 * Top-level file entry that points at a single source file on the build host. It keeps the path,
 * persists it under the "file" attribute, and builds a styled label from the base label, the
 * source path and an optional suffix supplied by subclasses.
 */
package com.install4j.config.macos;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdRequired;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

@XsdComplexType
public class SourceFileMedia extends FileSourceBase {

    @XsdRequired
    @XsdDoc("Source file path on the build host. May contain compiler variables.")
    public static final String SOURCE_FILE = "file";
    private String sourcePath = "";

    public SourceFileMedia(ProjectFile project, String typeName) {
        super(project, typeName);
    }

    public String getSourcePath(boolean returnVariableString) {
        return expandVariable(sourcePath, returnVariableString);
    }

    public void setSourcePath(String sourcePath) {
        firePropertyChange(SOURCE_FILE, this.sourcePath, sourcePath);
        this.sourcePath = sourcePath;
    }

    @Override
    protected void saveToElement(Element e) {
        super.saveToElement(e);
        // Unlike most attributes in these classes, this one is written without a default value.
        writeAttribute(e, SOURCE_FILE, sourcePath);
    }

    @Override
    protected void loadFromElement(Element e) {
        super.loadFromElement(e);
        sourcePath = readAttribute(e, SOURCE_FILE, sourcePath);
    }

    /**
     * Hook for subclasses; the empty string here adds nothing to the label.
     */
    protected String getVerboseSuffix() {
        return "";
    }
    @Override
    public String toString() {
        // The source path is escaped before it goes into the styled label text, and the bracketed
        // group ends in a style token for the label renderer.
        return super.toString() + " {[" + ConfigMessages.formatMessage("top.level.file.entry.source.verbose", "source {0}", new Object[]{StyledLabelUtil.escape(sourcePath)}) + getVerboseSuffix() + "]:f:(128,128,128)}";
    }
}
