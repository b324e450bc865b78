/*
 * Describes the "Wait for Socket" action to the bean framework. It adds host and port properties,
 * then the shared wait-for-connection properties from addCommonProperties. validateBean requires
 * both host and port, and checks the port through BeanInfoUtil.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class WaitForSocketActionBeanInfo extends AbstractWaitForConnectionActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_HOST = "host";
    private static final String PROPERTY_PORT = "port";

    public WaitForSocketActionBeanInfo() {
        super(ActionBeanMessages.message("wait.for.socket.action.name", "Wait for Socket"),
                ActionBeanMessages.html("wait.for.socket.action.description", "Wait until a socket can be connected to. This is useful if you start a non-HTTP server. " +
                        "For HTTP and HTTPS, use the \"Wait for HTTP server\" action instead."), WaitForSocketAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HOST, getBeanClass(), ActionBeanMessages.message("wait.for.socket.action.host.label", "URL"),
                ActionBeanMessages.html("wait.for.socket.action.host.description", "The host on which the server socket should be checked. Can be a host name or an IP address.")
        ));

        // The port is added before addCommonProperties, so it follows directly after the host.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PORT, getBeanClass(), ActionBeanMessages.message("wait.for.socket.action.port.label", "Port"),
                ActionBeanMessages.html("wait.for.socket.action.port.description", "The port on which the server socket should be checked.")));

        addCommonProperties();

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Both fields must be non-empty. checkPort runs last, so it sees a port only after the
        // empty checks have passed. Any failure throws and stops the remaining checks.
        checkNotEmpty(PROPERTY_HOST, bean);
        checkNotEmpty(PROPERTY_PORT, bean);
        BeanInfoUtil.checkPort(PROPERTY_PORT, this, bean);
    }

}
