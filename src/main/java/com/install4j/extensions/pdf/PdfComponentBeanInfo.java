/*
 * Registers the PDF display form component with the configuration. It supplies the component's
 * localized name and description, its category and its bean class. PdfUtil adds the shared PDF
 * properties, and validation is left entirely to PdfUtil.validateBean.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.PdfUtil;
import com.install4j.runtime.beans.formcomponents.FormComponentCategories;
import com.install4j.runtime.beans.formcomponents.SystemFormComponentBeanInfo;

@BeanInfo
public class PdfComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator {

    public PdfComponentBeanInfo() {
        super(
                PdfBeanMessages.message("pdf.component.name", "PDF display"),
                PdfBeanMessages.html("pdf.component.description", "Displays a PDF file in an embedded cross-platform PDF viewer."),
                FormComponentCategories.SPECIAL_SELECTORS,
                null,
                PdfComponent.class);
        PdfUtil.addCommonProperties(this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Any BeanValidationException thrown by PdfUtil reaches the caller unchanged, since this
        // class adds no checks of its own.
        PdfUtil.validateBean(this, bean);
    }
}
