/*
 * Provides a form component for a PDF file whose center component is a bordered label naming the
 * file, and which asks for vertical fill.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Bean for the pdf component, with the properties that PdfComponentBeanInfo describes.
 */
public class PdfComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private ExternalFile pdfFile;

    public ExternalFile getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(ExternalFile pdfFile) {
        this.pdfFile = pdfFile;
    }

    @Override
    public JComponent createCenterComponent() {
        // Only the last path element is shown, so a path of docs/guide.pdf gives guide.pdf; with
        // no file set the label text is empty.
        JLabel label = new JLabel(pdfFile == null ? "" : new File(pdfFile.getPath()).getName(), JLabel.CENTER);
        label.setBorder(BorderFactory.createEtchedBorder());
        return label;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }
}
