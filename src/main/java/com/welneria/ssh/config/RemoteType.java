/*
 * Enumerates the ways of reaching a remote agent, each with an XML value and a localized label.
 * Every constant has its own body that supplies getLabel and overrides getXMLEnums.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;

import org.jetbrains.annotations.Nls;

public enum RemoteType implements XMLEnum {
    @XsdDoc("Connect over SSH; the JProfiler protocol is tunneled through the SSH connection.")
    SSH("ssh") {
        @Nls
        @Override
        protected String getLabel() {
            return SshConfigMessages.message("remote.type.ssh.tunnel.radio", "SSH tunnel connection");
        }

        @Override
        public Enum[] getXMLEnums() {
            // super.getValues() returns all three constants, the same result as the base
            // getXMLEnums.
            return super.getValues();
        }
    },
    @XsdDoc("Remote agent on the same machine (e.g. a different user account or container).")
    LOCAL("local") {
        @Nls
        @Override
        protected String getLabel() {
            return SshConfigMessages.message("remote.type.local.radio", "Local TCP connection");
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    },
    @XsdDoc("Direct TCP connection to the agent's port; the network must allow inbound traffic.")
    UNSECURE("direct") {
        @Nls
        @Override
        protected String getLabel() {
            return SshConfigMessages.message("remote.type.unsecure.radio", "Unsecured TCP connection");
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getValues();
        }
    };

    private final String xmlValue;

    RemoteType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    /**
     * Each constant must implement this. toString uses it as the text shown to users.
     */
    @Nls
    protected abstract String getLabel();

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public RemoteType[] getValues() {
        return RemoteType.values();
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
