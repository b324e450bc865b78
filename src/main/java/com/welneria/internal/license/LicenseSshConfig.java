/*
 * SSH settings for the license server, declared with XSD element name ssh and defaulting to port
 * 11862.
 */
package com.welneria.internal.license;

import com.welneria.xsdgen.api.XsdComplexType;

@XsdComplexType(
        elementName = "ssh")
public class LicenseSshConfig extends com.welneria.ssh.config.SshConfig {

    public static final int DEFAULT_PORT2 = 11862;

    @Override
    protected int getDefaultPort() {
        return DEFAULT_PORT2;
    }
}
