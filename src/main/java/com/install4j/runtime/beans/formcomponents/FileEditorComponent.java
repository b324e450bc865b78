package com.install4j.runtime.beans.formcomponents;

import java.io.File;

/**
 * Bean for the file editor component, with the properties that FileEditorComponentBeanInfo describes.
 */
public class FileEditorComponent extends AbstractTextAreaComponent {

    private File file;
    private String encoding = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
