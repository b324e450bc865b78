/*
 * Registers a bean info for DefaultApplicationBean with an empty name and description, adding no
 * descriptors of its own.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.beancatalog.DefaultApplicationBean;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class ExportApplicationBeanInfo extends ApplicationBeanInfo {
    public ExportApplicationBeanInfo() {
        super("", "", DefaultApplicationBean.class);
    }
}
