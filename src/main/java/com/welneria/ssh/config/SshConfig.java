/*
 * Abstract base for an SSH connection setup, stored as an ssh child element of a given parent. It
 * holds the tunnel mode, the target host and port, known-hosts checking, the settings used for the
 * OPENSSH mode, and an ordered list of HostEntry hops. Subclasses supply the default port and may
 * override the label and port-display hooks. saveToElement and loadFromElement are final and
 * delegate to the overridable fillElement and parseElement. getDisplayText and getIdentity turn
 * the hops and target into text.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdFillsElement;
import com.welneria.xsdgen.api.XsdRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jdom2.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@XsdRoot(elementName = "sshConfig", mergeOnly = true)
@XsdComplexType
public abstract class SshConfig extends XmlAttributes {
    public static final String localHost = "127.0.0.1";

    private static final String rootElement = "ssh";
    private static final String entryElement = "entry";

    public static final String tunnelModeKey = "tunnelMode";
    public static final String hostNameKey = "hostName";
    public static final String portKey = "port";
    private static final String verifyHostsKey = "verifyHosts";
    private static final String knownHostsKey = "knownHosts";
    public static final String userNameKey = "userName";

    public static final String EMPTY = "";

    public static final int DEFAULT_PORT = 22;

    private static final TunnelMode DEFAULT_MODE = TunnelMode.DIRECT;
    private static final String DEFAULT_HOST = localHost;

    private SshSettings openSsh = new SshSettings();
    private List<HostEntry> entries = new ArrayList<>();
    private TunnelMode tunnelMode = DEFAULT_MODE;
    private String hostName = DEFAULT_HOST;
    /**
     * Calls the abstract getDefaultPort while the object is still being constructed.
     */
    private int port = getDefaultPort();
    private String knownHostsPath = getKnownHostsPath();
    /**
     * This initializer must stay after tunnelMode and knownHostsPath, because shouldVerifyHosts
     * reads both of them.
     */
    private boolean verifyHosts = shouldVerifyHosts();

    protected abstract int getDefaultPort();

    /**
     * Recomputes the flag from the current tunnel mode and known-hosts path. Call it after either
     * of them changes.
     */
    public void refreshVerifyHosts() {
        verifyHosts = shouldVerifyHosts();
    }

    public SshSettings getOpenSsh() {
        return openSsh;
    }

    private File resolveSshFile(String fileName) {
        return new File(System.getProperty("user.home"), ".ssh" + File.separator + fileName);
    }

    @Override
    public final void saveToElement(Element element) {
        Element sshElement = new Element(rootElement);
        // Everything is written into a new ssh element, which is then attached to the given
        // parent.
        fillElement(sshElement);
        addChild(sshElement, element);
    }

    @XsdFillsElement
    protected void fillElement(Element sshElement) {
        writeAttribute(sshElement, tunnelModeKey, tunnelMode, DEFAULT_MODE);
        writeAttribute(sshElement, hostNameKey, hostName, DEFAULT_HOST);
        writeAttribute(sshElement, portKey, port, getDefaultPort());
        // The default passed here is the same expression that parseElement falls back to when the
        // attribute is missing.
        writeAttribute(sshElement, verifyHostsKey, verifyHosts, shouldVerifyHosts());
        writeAttribute(sshElement, knownHostsKey, knownHostsPath, getKnownHostsPath());
        openSsh.saveToElement(sshElement);

        // Each hop is written as its own entry child, in list order, and parseElement reads them
        // back in that order.
        for (HostEntry entry : entries) {
            Element entryElement = new Element(SshConfig.entryElement);
            entry.saveToElement(entryElement);
            sshElement.addContent(entryElement);
        }
    }

    @Override
    public final void loadFromElement(Element element) {
        // Without an ssh child, loading returns early and every field keeps its current value.
        Element detachedRootElement = element.getChild(rootElement);
        if (detachedRootElement == null) {
            return;
        }
        parseElement(detachedRootElement);
    }

    protected void parseElement(Element sshElement) {
        tunnelMode = (TunnelMode) readAttribute(sshElement, tunnelModeKey, (Enum) tunnelMode);
        hostName = readAttribute(sshElement, hostNameKey, hostName);
        port = readAttribute(sshElement, portKey, port);
        // The fallback is the recomputed home-based path, not the current field value.
        knownHostsPath = readAttribute(sshElement, knownHostsKey, getKnownHostsPath());
        // Must come after the tunnelMode and knownHostsPath reads, because shouldVerifyHosts uses
        // the values just loaded.
        verifyHosts = readAttribute(sshElement, verifyHostsKey, shouldVerifyHosts());
        openSsh = new SshSettings();
        openSsh.loadFromElement(sshElement);

        // Clears the existing list object in place, so any list passed to setEntries, or obtained
        // from getEntries, is emptied and refilled.
        entries.clear();
        for (Element entryElement : sshElement.getChildren(SshConfig.entryElement)) {
            HostEntry entry = new HostEntry();
            entry.loadFromElement(entryElement);
            entries.add(entry);
        }
    }

    @NotNull
    private String getKnownHostsPath() {
        return getKnownHostsFile().getPath();
    }

    @NotNull
    private File getKnownHostsFile() {
        return resolveSshFile("known_hosts");
    }

    private boolean shouldVerifyHosts() {
        // True only in DIRECT mode and only when the known-hosts file exists on disk.
        return tunnelMode == TunnelMode.DIRECT && new File(knownHostsPath).exists();
    }

    public List<HostEntry> getEntries() {
        // Returns the live list, not a copy.
        return entries;
    }

    public void setEntries(List<HostEntry> entries) {
        this.entries = entries;
    }

    public TunnelMode getTunnelMode() {
        return tunnelMode;
    }

    public void setTunnelMode(TunnelMode tunnelMode) {
        firePropertyChange(tunnelModeKey, this.tunnelMode, tunnelMode);
        this.tunnelMode = tunnelMode;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        firePropertyChange(hostNameKey, this.hostName, hostName);
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        firePropertyChange(portKey, this.port, port);
        this.port = port;
    }

    public boolean isVerifyHosts() {
        return verifyHosts;
    }

    public void setVerifyHosts(boolean verifyHosts) {
        firePropertyChange(verifyHostsKey, this.verifyHosts, verifyHosts);
        this.verifyHosts = verifyHosts;
    }

    public String getKnownHosts() {
        return knownHostsPath;
    }

    public void setKnownHosts(String knownHosts) {
        firePropertyChange(knownHostsKey, this.knownHostsPath, knownHosts);
        this.knownHostsPath = knownHosts;
    }

    public String getDisplayText() {
        // When this branch is not taken in DIRECT mode, entries is non-empty, so getFirst below
        // has an element to return.
        if (isUnconfigured()) {
            return "{[" + SshConfigMessages.message("not.configured.label", "not configured") + "]:f:(128,128,128)}";
        }

        StringBuilder sb = new StringBuilder();
        switch (tunnelMode) {
            case DIRECT:
                HostEntry hostEntry = entries.getFirst();
                // For example, a first hop at example.org with port 8849 and isPortShown true
                // gives "example.org:8849". Here the port comes from this config, not from the
                // hop.
                sb.append(getDirectLabel(hostEntry, hostEntry.getHostName() + (isPortShown() ? ":" + port : "")));
                break;
            case MULTI_HOP:
                sb.append(getMultiHopLabel());
                sb.append(" {");
                for (HostEntry entry : entries) {
                    sb.append(entry.getHostName()).append("\\:").append(entry.getPort()).append(" -> ");
                }
                sb.append(hostName);
                if (isPortShown()) {
                    sb.append("\\:").append(port);
                }
                sb.append(":b}");
                break;
            case OPENSSH:
                // User, @ and port appear only when the settings report them. For example, user u
                // on host h with no port gives "u@h".
                sb.append(getOpenSshLabel((openSsh.hasUserName() ? openSsh.getUser() + "@" : "") + openSsh.getHost() + (openSsh.hasPort() ? ":" + openSsh.getPort() : "")));
                break;
            default:
                throw new RuntimeException(tunnelMode.name());
        }
        return sb.toString();
    }

    @NotNull
    @Nls
    protected String getDirectLabel(HostEntry entry, String label) {
        return SshConfigMessages.boldFormatMessage("direct.ssh.to.0.label", "Direct SSH to {0}", label);
    }

    @NotNull
    @Nls
    protected String getMultiHopLabel() {
        return SshConfigMessages.message("multi.hop.label", "Multi-hop");
    }

    @NotNull
    @Nls
    protected String getOpenSshLabel(String label) {
        return SshConfigMessages.message("openssh.to.0.label", "OpenSSH tunnel to {0}", label);
    }

    /**
     * Subclasses can return false to leave the target port out of the display text.
     */
    protected boolean isPortShown() {
        return true;
    }

    public boolean isUnconfigured() {
        // An OPENSSH configuration never counts as unconfigured here. Every other mode needs at
        // least one hop.
        return tunnelMode != TunnelMode.OPENSSH && entries.isEmpty();
    }

    public SshConfig copy() {
        // super.duplicate() calls the XmlAttributes version, not the override below, so copy and
        // duplicate do not call each other endlessly.
        return (SshConfig) super.duplicate();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SshConfig sshConfig = (SshConfig) o;
        // openSsh is not part of this comparison or of hashCode.
        return port == sshConfig.port &&
                verifyHosts == sshConfig.verifyHosts &&
                Objects.equals(entries, sshConfig.entries) &&
                tunnelMode == sshConfig.tunnelMode &&
                Objects.equals(hostName, sshConfig.hostName) &&
                Objects.equals(knownHostsPath, sshConfig.knownHostsPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entries, tunnelMode, hostName, port, verifyHosts, knownHostsPath);
    }

    /**
     * Joins the hop host names and the target host with "#". For example, hops a and b with target
     * c give "a#b#c". Ports are not included.
     */
    public String getIdentity() {
        StringBuilder sb = new StringBuilder();
        for (HostEntry entry : entries) {
            sb.append(entry.getHostName());
            sb.append("#");
        }
        sb.append(hostName);
        return sb.toString();
    }

    @Override
    public XmlAttributes duplicate() {
        return copy();
    }
}
