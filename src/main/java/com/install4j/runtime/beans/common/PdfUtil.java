/*
 * Supplies what PDF-displaying beans share: a minimum Java version with its required JPMS modules,
 * a PDF file property in its own category, and a check that the file is set. addCommonProperties
 * applies the Java requirements itself, so callers need no separate setMinimumJavaVersion call.
 */
package com.install4j.runtime.beans.common;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanMessages;

public class PdfUtil {

    public static final String PROPERTY_PDF_FILE = "pdfFile";
    /**
     * Resolved once when the class is initialized, so the category name stays fixed for the
     * lifetime of the class.
     */
    public static final String CATEGORY_PDF = BeanMessages.message("category.pdf", "PDF");

    private static final String[] REQUIRED_JPMS_MODULES = new String[]{"java.logging"};

    public static final String MINIMUM_JAVA_VERSION = "11";

    private PdfUtil() {
    }

    public static void setMinimumJavaVersion(Install4JBeanInfo beanInfo) {
        beanInfo.setMinimumJavaVersion(MINIMUM_JAVA_VERSION);
        beanInfo.setRequiredJpmsModules(REQUIRED_JPMS_MODULES);
    }

    public static void addCommonProperties(Install4JBeanInfo beanInfo) {
        setMinimumJavaVersion(beanInfo);
        Class<? extends Bean> clazz = beanInfo.getBeanClass();
        // Accepts files only, not directories.
        beanInfo.addPropertyDescriptor(categoryPdf(FilePropertyDescriptor.create(PROPERTY_PDF_FILE, clazz, BeanMessages.message("pdf.file.label", "PDF file"), BeanMessages.html("pdf.file.description", "The PDF file that should be displayed."),
                    FileSelectionMode.FILES_ONLY, "externalOrInternal")));
    }

    private static Install4JPropertyDescriptor categoryPdf(Install4JPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor.setPropertyCategory(CATEGORY_PDF);
    }

    /**
     * Fails with BeanValidationException when the pdfFile property of the bean is empty, which
     * makes the PDF file mandatory.
     */
    public static void validateBean(Install4JBeanInfo beanInfo, Bean bean) throws BeanValidationException {
        beanInfo.checkNotEmpty(PROPERTY_PDF_FILE, bean);
    }

}
