/*
 * Declares a form screen template for showing a PDF, along with the default form content that goes
 * with it. createFormComponentConfigs returns a list holding one entry: a ReferenceConfig around a
 * PdfComponent that FormComponentFactory obtains from the passed components. That reference
 * exposes the component's pdfFile property as an external parameter named "PDF", so the file can
 * be set on the screen itself. isFillVertical answers true for this template.
 */
package com.install4j.extensions.pdf;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.FormComponentFactory;
import com.install4j.config.application.ParametrizationMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.PdfUtil;
import com.install4j.runtime.beans.screens.FormTemplateBeanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class PdfScreenBeanInfo extends FormTemplateBeanInfo {

    public PdfScreenBeanInfo() {
        super(
                PdfBeanMessages.message("pdf.screen.name", "Display PDF file"),
                PdfBeanMessages.html("pdf.screen.description", "A form that displays a PDF file in an embedded cross-platform PDF viewer."),
                PdfScreen.class
        );
        // PdfUtil sets the minimum Java version on this info object after the base constructor has
        // run.
        PdfUtil.setMinimumJavaVersion(this);
    }

    @NotNull
    @Override
    public List<BeanConfig2> createFormComponentConfigs(Install4JConfig install4JConfig, List<BeanConfig2> components) {
        // Only the PDF component reference goes into the result. Other entries in components are
        // not copied into it.
        List<BeanConfig2> result = new ArrayList<>();
        result.add(createPdfComponentConfig(install4JConfig, components));
        return result;
    }

    private BeanConfig2 createPdfComponentConfig(Install4JConfig install4JConfig, List<BeanConfig2> components) {
        // FormComponentFactory receives the existing components together with the PdfComponent
        // class.
        PdfComponent pdfComponent = FormComponentFactory.findOrCreateFormComponent(components, PdfComponent.class);
        ReferenceConfig result = new ReferenceConfig(install4JConfig, pdfComponent);
        ExternalParametrization externalParametrization = result.getExternalParametrization();
        externalParametrization.setUseExternalParametrization(true);
        // With INCLUDE mode and the single-name list set two lines below, pdfFile is the only
        // property exposed under the "PDF" parameter.
        externalParametrization.setExternalParametrizationMode(ParametrizationMode.INCLUDE);
        externalParametrization.setExternalParametrizationName("PDF");
        externalParametrization.setExternalParametrizationPropertyNames(Collections.singletonList("pdfFile"));
        return result;
    }

    @Override
    protected boolean isFillVertical() {
        return true;
    }
}
