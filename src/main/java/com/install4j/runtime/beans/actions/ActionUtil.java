/*
 * Holds helpers shared by several action bean infos: a reusable compression notice and the
 * registration of an accept-all-certificates property on any given bean info.
 */
package com.install4j.runtime.beans.actions;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public class ActionUtil {
    @NonLocalized
    public static final String COMPRESSION_METHOD_NOTICE = ActionBeanMessages.html("compression.method.notice", " To compress files, select \"Deflated\", to store files without compression, select \"Stored\".");

    public static final String PROPERTY_ACCEPT_ALL_CERTIFICATES = "acceptAllCertificates";

    /**
     * Registers the property on the bean class of the passed bean info, under the error-handling
     * category. It works for any Install4JBeanInfo, not only file actions.
     */
    public static void addAcceptAllCertificatesProperty(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(BeanInfoUtil.categoryErrorHandling(Install4JPropertyDescriptor.create(PROPERTY_ACCEPT_ALL_CERTIFICATES, beanInfo.getBeanClass(),
                ActionBeanMessages.message("accept.all.certificates.label", "Accept all SSL certificates"),
                ActionBeanMessages.html("accept.all.certificates.description", "If the protocol of the URL starts with \"https\" and this property is selected, the SSL certificate will not be checked for validity. This is only recommended for testing purposes when working with self-signed certificates."))));
    }
}
