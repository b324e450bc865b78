package com.install4j.extensions.pdf;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the pdf component, with the properties that PdfComponentBeanInfo describes.
 */
public class PdfComponent extends AbstractFormComponent {

    private ExternalFile pdfFile;

    public ExternalFile getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(ExternalFile pdfFile) {
        this.pdfFile = pdfFile;
    }
}
