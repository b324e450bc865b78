/*
 * Holds a dialog title and a PDF file for the show PDF action; the title starts as an empty string
 * and the file as null until their setters are called.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ExternalFile;

/**
 * Bean for the show pdf action, with the properties that ShowPdfActionBeanInfo describes.
 */
public class ShowPdfAction extends AbstractInstallOrUninstallAction {

    private String dialogTitle = "";
    private ExternalFile pdfFile;

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public ExternalFile getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(ExternalFile pdfFile) {
        this.pdfFile = pdfFile;
    }
}
