/*
 * Holds the OpenSSH-mode connection settings and persists them as attributes of one child element
 * under a given parent. saveToElement writes every field, passing writeAttribute the same default
 * that each field starts with, and loadFromElement reads them back. The setters map null to an
 * empty string, so the host, user and options they set are never null. hasUserName and hasPort
 * combine each enabled flag with its value to decide whether a user or a port applies.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;

import org.jdom2.Element;

/**
 * Settings of the OpenSSH mode: the host (or alias of the OpenSSH config file), an optional user
 * and port, and further command line options of the ssh executable. Written as an "openSsh"
 * child element.
 */
@XsdComplexType
public class SshSettings extends XmlAttributes {
    @XsdDoc("OpenSSH settings.")
    private static final String ELEMENT_NAME = "openSsh";
    private static final String HOST_KEY = "host";
    private static final String USER_ENABLED_KEY = "userEnabled";
    private static final String USER_KEY = "user";
    private static final String PORT_ENABLED_KEY = "portEnabled";
    private static final String PORT_KEY = "port";
    private static final String OPTIONS_KEY = "options";

    private String host = "";
    private boolean userEnabled;
    private String user = "";
    private boolean portEnabled;
    private int port = SshConfig.DEFAULT_PORT;
    private String options = "";

    /**
     * Creates a fresh element on each call, so repeated saves to different parents never share an
     * element.
     */
    public void saveToElement(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, HOST_KEY, host, "");
        writeAttribute(element, USER_ENABLED_KEY, userEnabled, false);
        writeAttribute(element, USER_KEY, user, "");
        writeAttribute(element, PORT_ENABLED_KEY, portEnabled, false);
        writeAttribute(element, PORT_KEY, port, SshConfig.DEFAULT_PORT);
        writeAttribute(element, OPTIONS_KEY, options, "");
        addChildIfNotEmpty(element, parent);
    }

    public void loadFromElement(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        // With no child element, every field keeps its current value rather than being reset.
        if (element == null) {
            return;
        }
        // Each read passes the field's current value as the fallback, so a missing attribute
        // leaves that field as it was.
        host = readAttribute(element, HOST_KEY, host);
        userEnabled = readAttribute(element, USER_ENABLED_KEY, userEnabled);
        user = readAttribute(element, USER_KEY, user);
        portEnabled = readAttribute(element, PORT_ENABLED_KEY, portEnabled);
        port = readAttribute(element, PORT_KEY, port);
        options = readAttribute(element, OPTIONS_KEY, options);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        // Host and user are trimmed; for example, " gateway " becomes "gateway", so hasUserName
        // never sees padding as a name.
        this.host = host == null ? "" : host.trim();
    }

    public boolean isUserEnabled() {
        return userEnabled;
    }

    public void setUserEnabled(boolean userEnabled) {
        this.userEnabled = userEnabled;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user == null ? "" : user.trim();
    }

    /**
     * A user is passed to ssh only when it is enabled and not empty.
     */
    public boolean hasUserName() {
        return userEnabled && !user.isEmpty();
    }

    public boolean isPortEnabled() {
        return portEnabled;
    }

    public void setPortEnabled(boolean portEnabled) {
        this.portEnabled = portEnabled;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // No range check here; a zero or negative port is only filtered later by hasPort.
        this.port = port;
    }

    /**
     * A port is passed to ssh only when it is enabled.
     */
    public boolean hasPort() {
        // Beyond the enabled flag, the port must also be positive: an enabled port of 0 counts as
        // no port.
        return portEnabled && port > 0;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        // Unlike host and user, options are stored untrimmed, so the spacing the user typed is
        // kept.
        this.options = options == null ? "" : options;
    }
}
