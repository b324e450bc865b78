package com.install4j.config.launcher;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileOverwriteMode;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * The vmoptions file that is generated next to a launcher: how it is produced (mode), the literal
 * content for mode CONTENT, and the overwrite mode and file mode of the installed file. Stored as
 * one child element of the launcher element whose text is the content.
 */
@XsdComplexType
public class VmOptions extends ContentFragment {
    public static final String VM_OPTIONS_FILE = "vmOptionsFile";
    private static final String MODE = "mode";
    private static final String OVERWRITE_MODE = "overwriteMode";
    private static final String FILE_MODE = "fileMode";

    private static final VmOptionsFileMode DEFAULT_MODE = VmOptionsFileMode.NONE;
    private static final FileOverwriteMode DEFAULT_OVERWRITE_MODE = FileOverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private static final String DEFAULT_FILE_MODE = "644";

    private VmOptionsFileMode mode = DEFAULT_MODE;
    private FileOverwriteMode overwriteMode = DEFAULT_OVERWRITE_MODE;
    private String fileMode = DEFAULT_FILE_MODE;

    public VmOptions(ProjectFile root) {
        super(root);
    }

    public VmOptionsFileMode getMode() {
        return mode;
    }

    public void setMode(VmOptionsFileMode mode) {
        firePropertyChange(MODE, this.mode, mode);
        this.mode = mode;
    }

    public FileOverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(FileOverwriteMode overwriteMode) {
        firePropertyChange(OVERWRITE_MODE, this.overwriteMode, overwriteMode);
        this.overwriteMode = overwriteMode;
    }

    public String getFileMode() {
        return fileMode;
    }

    public void setFileMode(String fileMode) {
        firePropertyChange(FILE_MODE, this.fileMode, fileMode);
        this.fileMode = fileMode;
    }

    /**
     * The project the generated file entry of the vmoptions file belongs to.
     */
    public ProjectFile getProject() {
        return getRoot();
    }

    /**
     * The element name of the generated file entry of the vmoptions file.
     */
    public String getEntryName() {
        return FileEntry.ELEMENT_NAME;
    }

    /**
     * Back to the defaults: no vmoptions file, empty content.
     */
    @Override
    public void reset() {
        super.reset();
        setMode(DEFAULT_MODE);
        setOverwriteMode(DEFAULT_OVERWRITE_MODE);
        setFileMode(DEFAULT_FILE_MODE);
    }

    @Override
    public VmOptions copy() {
        VmOptions copy = new VmOptions(getRoot());
        copy.copyFrom(this);
        copy.mode = mode;
        copy.overwriteMode = overwriteMode;
        copy.fileMode = fileMode;
        return copy;
    }

    @Override
    public void writeTo(Element element) {
        Element e = new Element(VM_OPTIONS_FILE);
        writeAttribute(e, MODE, mode, DEFAULT_MODE);
        writeAttribute(e, OVERWRITE_MODE, overwriteMode, DEFAULT_OVERWRITE_MODE);
        writeAttribute(e, FILE_MODE, fileMode, DEFAULT_FILE_MODE);
        super.writeTo(e);
        addChildIfNotEmpty(e, element);
    }

    @Override
    public void readFrom(Element element) {
        Element e = element.getChild(VM_OPTIONS_FILE);
        if (e != null) {
            mode = readAttribute(e, MODE, mode);
            overwriteMode = readAttribute(e, OVERWRITE_MODE, overwriteMode);
            fileMode = readAttribute(e, FILE_MODE, fileMode);
            super.readFrom(e);
        }
    }
}
