package com.install4j.config.launcher;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * A block of text that is copied into a generated file, such as a shell script fragment or an
 * Info.plist fragment. It is stored as the text of its element.
 */
@XsdComplexType
public class ContentFragment extends ProjectNode {
    private static final String CONTENT_PROPERTY = "content";

    private String content = "";

    public ContentFragment(ProjectFile root) {
        super(root);
    }

    /**
     * The text, with compiler variables expanded if asked.
     */
    @NotNull
    public String getContent(boolean resolveVariables) {
        return expandVariable(content, resolveVariables);
    }

    public void setContent(String content) {
        String newContent = content == null ? "" : content;
        firePropertyChange(CONTENT_PROPERTY, this.content, newContent);
        this.content = newContent;
    }

    public boolean isEmpty() {
        return content.trim().isEmpty();
    }

    /**
     * Clears the text.
     */
    public void reset() {
        setContent("");
    }

    public void copyFrom(ContentFragment other) {
        setContent(other.content);
    }

    public ContentFragment copy() {
        ContentFragment copy = new ContentFragment(getRoot());
        copy.content = content;
        return copy;
    }

    /**
     * Writes the text into the given element.
     */
    @Override
    public void writeTo(Element element) {
        element.setText(content);
    }

    @Override
    public void readFrom(Element element) {
        content = element.getText();
    }
}
