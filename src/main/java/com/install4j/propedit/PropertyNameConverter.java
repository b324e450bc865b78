/*
 * Maps the raw property names of the bean currently held by a BeanHolder to display labels, in one
 * direction only. loadPropertyLabels rebuilds the label table whenever the holder's bean config
 * object changes. getPropertyNames and toString both call it first, so they work from the current
 * bean.
 */
package com.install4j.propedit;

import com.install4j.config.application.BeanConfig2;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanHolder;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Used in the property editor to translate the property name in Property to
 * user friendly names.
 */
public class PropertyNameConverter implements ObjectConverter {

    public static final String CONTEXT_NAME = "properties";

    private BeanHolder bean;
    private BeanConfig2 beanInfo;
    /**
     * LinkedHashMap keeps insertion order, so getPropertyNames returns the names in the order the
     * bean info lists its descriptors.
     */
    private Map<String, String> propertyLabels = new LinkedHashMap<String, String>();

    public PropertyNameConverter(BeanHolder beanUiHolder) {
        this.bean = beanUiHolder;
    }

    public String[] getPropertyNames() {
        loadPropertyLabels();
        return propertyLabels.keySet().toArray(new String[0]);
    }

    @Override
    public boolean supportToString(Object object, ConverterContext context) {
        return true;
    }

    @Override
    public String toString(Object object, ConverterContext context) {
        loadPropertyLabels();
        // An array value, such as a multi-selection, is shown as a count rather than as names. A
        // length of 0 gives "0 properties", 1 gives "1 property" and 2 gives "2 properties".
        if (object instanceof Object[]) {
            int n = ((Object[])object).length;
            // translator comment: {0} is number of properties
            return Messages2.message("propertyName.count.label",
                    "{0} {0,choice,0#properties|1#property|1<properties}", n);
        }
        // Any value that is not an array must be a String, or this cast fails.
        String propertyName = (String)object;

        // A name with no stored label falls back to a text that quotes the raw name. This includes
        // properties whose display name is empty.
        return propertyLabels.getOrDefault(propertyName, Messages2.message("propertyName.unknown.label",
                "<unknown property \"{0,comment:property name}\">", propertyName));
    }

    public Object fromString(String string, ConverterContext context) {
        throw new UnsupportedOperationException();
    }

    private void loadPropertyLabels() {
        // The configs are compared by identity, so the map is rebuilt only when the holder returns
        // a different config object. Because beanInfo starts out null, the first call loads the
        // labels unless the holder also returns null.
        if (bean.getBeanConfig() == beanInfo) {
            return;
        }

        beanInfo = bean.getBeanConfig();
        // Clearing first drops the previous bean's labels, so none of them carry over to the new
        // one.
        propertyLabels.clear();

        PropertyDescriptor[] propertyDescriptors = beanInfo.getBeanInfo().getPropertyDescriptors();
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            String displayName = propertyDescriptor.getDisplayName();
            // Properties with an empty display name are left out, so they are neither offered as
            // choices nor given a label.
            if (!displayName.isEmpty()) {
                propertyLabels.put(propertyDescriptor.getName(), displayName);
            }
        }
    }

    public boolean supportFromString(String string, ConverterContext context) {
        return false;
    }

}
