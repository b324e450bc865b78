/*
 * Enumerates the SSH tunnel modes: one direct hop, any number of hops, or the OPENSSH mode. Each
 * constant carries a localized label, its XML value and optional HTML info text. The info text is
 * exposed through KeyProvider.getKey. All three texts are resolved once, when the enum class
 * initializes.
 */
package com.welneria.ssh.config;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.XMLEnum;
import com.welneria.internal.util.KeyProvider;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.api.Util;

import org.jetbrains.annotations.Nls;

public enum TunnelMode implements XMLEnum, KeyProvider {
    @XsdDoc("Single direct SSH tunnel to one host.")
    DIRECT(SshConfigMessages.message("tunnel.mode.direct.radio", "Direct SSH connection"), "direct", null),
    @XsdDoc("Multi-hop SSH tunnel through one or more intermediate jump hosts.")
    MULTI_HOP(SshConfigMessages.message("tunnel.mode.multi.hop.radio", "Arbitrary multi-hop SSH tunnel"), "multi",
            SshConfigMessages.html("openssh.mode.info.multi.hop", "Choose this option to configure an SSH tunnel with one or more hops.<p>" +
                    "This is more general that a direct connection, where you can only define one hop.</p>")),
    @XsdDoc("Use the system's OpenSSH client instead of JProfiler's built-in SSH library; reuses your existing SSH config.")
    OPENSSH(SshConfigMessages.message("tunnel.mode.openssh.radio", "Use OpenSSH"), "openssh",
            Util.isWindows()
                    ? SshConfigMessages.html("openssh.mode.info.windows", "If selected, your local OpenSSH client will be used and no further setup is required.<p>" +
                            "On Windows, only the built-in OpenSSH client by Microsoft is supported.</p>")
                    : SshConfigMessages.html("openssh.mode.info", "If selected, your local OpenSSH client will be used and no further setup is required."));

    private final String xmlValue;
    @Nls
    private final String label;
    @NonLocalized
    private final String infoText;

    TunnelMode(@Nls String label, String xmlValue, @NonLocalized String infoText) {
        this.xmlValue = xmlValue;
        this.label = label;
        this.infoText = infoText;
    }

    @Override
    public String getKey() {
        return infoText;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public TunnelMode[] getValues() {
        // Returns the three constants in declaration order: DIRECT, MULTI_HOP, OPENSSH.
        return values();
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
