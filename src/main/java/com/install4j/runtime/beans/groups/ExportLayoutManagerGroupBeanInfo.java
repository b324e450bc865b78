/*
 * Registers VerticalGroupBean as a layout group with an empty name and description and no added
 * properties.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.beancatalog.VerticalGroupBean;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class ExportLayoutManagerGroupBeanInfo extends LayoutManagerGroupBeanInfo {
    public ExportLayoutManagerGroupBeanInfo() {
        super("", "", VerticalGroupBean.class);
    }
}
