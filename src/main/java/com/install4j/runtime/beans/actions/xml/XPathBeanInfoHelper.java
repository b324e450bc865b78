/*
 * Adds a namespaces property to any system action bean info, nested under the property name it is
 * given, together with a map converter that edits it through NamespacesCustomizer. The
 * multiple-file modify actions nest it under their XPath expression. The read actions nest it
 * under their namespace-aware flag.
 */
package com.install4j.runtime.beans.actions.xml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.mappers.MapPropertyConverter;
import com.install4j.runtime.beans.propertycustomizers.NamespacesCustomizer;

public class XPathBeanInfoHelper {
    /**
     * Public so the read actions can quote this label in their namespace-aware description.
     */
    @NonLocalized
    public static final String DISPLAY_NAME_XML_NAMESPACES = ActionBeanMessages.message("x.path.bean.info.helper.namespaces.label", "XML namespaces");
    private static final String PROPERTY_NAMESPACES = "namespaces";
    private static final String CONTEXT_NAMESPACES = "namespaces";

    /**
     * The descriptor is nested with BeanInfoUtil.reparent under the given property. The property
     * name is also passed as the final argument of the descriptor factory.
     */
    public static void addNamespaceProperty(SystemActionBeanInfo beanInfo, String namespaceAwareProperty) {
        beanInfo.addPropertyDescriptor(BeanInfoUtil.reparent(namespaceAwareProperty, Install4JPropertyDescriptor.create(PROPERTY_NAMESPACES, beanInfo.getBeanClass(), DISPLAY_NAME_XML_NAMESPACES,
                ActionBeanMessages.html("x.path.bean.info.helper.namespaces.description",
                "Namespaces that are used in the XPath expression. Leave empty if the XML document does not contain namespace definitions (<tt>xmlns=\"...\"</tt> or <tt>xmlns:xxx=\"...\"</tt>)" +
                        "<p>If the document uses a <b>default namespace</b> (<tt>xmlns=\"...\"</tt>), you have to <b>define it with an explicit prefix</b> " +
                        "because a missing prefix will only match nodes with no namespaces and not match any nodes in the default namespace.</p>"), PROPERTY_NAMESPACES)));
        // Registers the converter on the same bean info, keyed by the namespaces property name, so
        // the map value is handled by NamespacesCustomizer.
        BeanInfoUtil.addPropertyConverters(new MapPropertyConverter(PROPERTY_NAMESPACES, NamespacesCustomizer.class), beanInfo);
    }
}
