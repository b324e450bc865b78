/*
 * Checks the bean info of the socket wait action. The JavaBeans introspector must find it, with
 * display names for both its own and its inherited properties. Its validation must require a
 * non-blank host and a port that is either a variable or a number from 1 to 65535.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class WaitForSocketActionBeanInfoTest {

    @Test
    void theIdeFindsTheBeanInfoWithItsOwnAndInheritedProperties() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(WaitForSocketAction.class);
        assertEquals("Wait for Socket", info.getBeanDescriptor().getDisplayName());
        Map<String, String> labels = new HashMap<>();
        // Names are mapped to display names so that inherited and own properties can be looked up
        // the same way.
        for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
            labels.put(descriptor.getName(), descriptor.getDisplayName());
        }
        assertEquals("Port", labels.get("port"));
        assertEquals("Timeout", labels.get("timeout"));
        assertEquals("Set indeterminate progress", labels.get("indeterminateProgress"));
        PropertyDescriptor[] own = new WaitForSocketActionBeanInfo().getPropertyDescriptors();
        // The action's own descriptors must have distinct names. A property listed twice would
        // make the count larger than the distinct count.
        assertEquals(own.length, Arrays.stream(own).map(PropertyDescriptor::getName).distinct().count());
    }

    @Test
    void hostIsRequiredAndThePortIsAVariableOrANumberFrom1To65535() throws Exception {
        WaitForSocketActionBeanInfo info = new WaitForSocketActionBeanInfo();
        WaitForSocketAction bean = new WaitForSocketAction();
        bean.setHost("localhost");
        // Both range ends and a variable reference must pass without an exception.
        for (String port : List.of("1", "65535", "${installer:port}")) {
            bean.setPort(port);
            info.validateBean(bean);
        }
        // A port that is out of range, negative, not a number, has a leading space or is empty
        // must each fail.
        for (String port : List.of("0", "65536", "-1", "http", " 80", "")) {
            bean.setPort(port);
            assertThrows(BeanValidationException.class, () -> info.validateBean(bean), port);
        }
        bean.setPort("80");
        bean.setHost(" ");
        // A whitespace-only host fails, and the exception names host as its property.
        assertEquals("host", assertThrows(BeanValidationException.class, () -> info.validateBean(bean)).getPropertyName());
    }
}
