/*
 * Describes how a file property is edited: file mode, position, label, allowed extensions, content
 * type, whether a value is required, and a title handed to the base spec. The three shared
 * constants carry only a content type and an empty title. Specs compare and hash by content type
 * alone, so any two specs of the same type are equal and interchangeable as map keys.
 */
package com.install4j.bean.property.editor;

import com.install4j.api.beaninfo.FileContentType;

public class FileContentSpec extends AbstractFileSpec {
    public static final FileContentSpec OTHER_SPEC = new FileContentSpec(FileContentType.OTHER);
    public static final FileContentSpec TEXT_SPEC = new FileContentSpec(FileContentType.TEXT);
    public static final FileContentSpec HTML_SPEC = new FileContentSpec(FileContentType.HTML);

    private FileMode mode;
    private int index;
    private String label;
    private String[] extensions;
    private FileContentType contentType;
    private boolean required;

    public FileContentSpec(FileMode mode, int index, String label, String[] extensions, FileContentType contentType, boolean required, String title) {
        super(title, null);
        this.mode = mode;
        this.index = index;
        this.label = label;
        this.extensions = extensions;
        this.contentType = contentType;
        this.required = required;
    }

    /**
     * Leaves mode, label and extensions null, index 0 and required false.
     */
    private FileContentSpec(FileContentType contentType) {
        super("", null);
        this.contentType = contentType;
    }

    public FileMode getMode() {
        return mode;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public FileContentType getContentType() {
        return contentType;
    }

    public boolean isRequired() {
        return required;
    }

    // Specs are equal when they describe the same content type
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileContentSpec editorSpec = (FileContentSpec) o;

        // Every other field, mode and extensions included, is ignored here, which keeps equals
        // consistent with hashCode.
        if (!contentType.equals(editorSpec.contentType)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return contentType.hashCode();
    }
}
