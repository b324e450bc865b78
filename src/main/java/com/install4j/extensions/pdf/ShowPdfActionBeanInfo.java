/*
 * Describes the action that opens a PDF in its own viewer window. PdfUtil contributes the shared
 * PDF properties, and the action adds a required dialog title. Validation runs PdfUtil's checks
 * first, then rejects an empty title.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.PdfUtil;

@BeanInfo
public class ShowPdfActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * Both the descriptor and checkNotEmpty use this one constant, so the property name stays
     * consistent between them.
     */
    private static final String DIALOG_TITLE = "dialogTitle";

    public ShowPdfActionBeanInfo() {
        super(
                PdfBeanMessages.message("show.pdf.action.name", "Open PDF viewer"),
                PdfBeanMessages.html("show.pdf.action.description", "Displays a PDF file in a cross-platform PDF viewer. A separate window will be opened."),
                ActionCategories.FINAL_OPTIONS,
                true,
                false,
                null,
                ShowPdfAction.class);
        PdfUtil.addCommonProperties(this);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(DIALOG_TITLE, getBeanClass(),
                PdfBeanMessages.message("show.pdf.action.dialog.title.label", "Dialog title"),
                PdfBeanMessages.html("show.pdf.action.dialog.title.description", "The title of the PDF viewer dialog.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        PdfUtil.validateBean(this, bean);
        // This check runs only if PdfUtil.validateBean did not throw. A bean with both an invalid
        // PDF setting and an empty title therefore reports the PDF problem first.
        checkNotEmpty(DIALOG_TITLE, bean);
    }
}
