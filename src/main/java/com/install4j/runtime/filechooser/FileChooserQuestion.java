package com.install4j.runtime.filechooser;

/**
 * An additional check box that a file chooser shows below its file list. After the chooser is closed,
 * {@link #isSelected()} returns the state the user left it in.
 */
public class FileChooserQuestion {

    private final String text;
    private boolean selected;

    public FileChooserQuestion(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
