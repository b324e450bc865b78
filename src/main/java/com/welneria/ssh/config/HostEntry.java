/*
 * Holds one SSH hop: host, port, user, authentication type and key file, stored as XML attributes
 * of an entry element. SshConfig creates one HostEntry per entry child when loading, and calls
 * saveToElement on each one when saving. Setters fire a property change before they assign.
 * validate checks the fields in a fixed order and reports only the first failure.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.ValidationResult;
import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdFillsElement;

import java.io.File;
import java.util.Objects;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

@XsdComplexType
public class HostEntry extends XmlAttributes {
    @XsdElementName
    public static final String ENTRY_ELEMENT = "entry";
    public static final String authenticationKey = "authentication";
    public static final String keyFileKey = "keyFile";

    private static final String EMPTY_STRING = SshConfig.EMPTY;
    private static final AuthType DEFAULT_AUTH = AuthType.PASSWORD;
    private static final String EMPTY_VALUE = SshConfig.EMPTY;

    /**
     * Candidate key names, tried in this order under the user's .ssh directory. The first file
     * that exists wins.
     */
    private static String[] PRIVATE_KEY_FILES = {
            "id_rsa",
            "id_ecdsa",
            "id_ecdsa_sk",
            "id_ed25519",
            "id_ed25519_sk",
    };

    private String hostName = EMPTY_STRING;
    private int port = SshConfig.DEFAULT_PORT;
    private String userName = EMPTY_STRING;
    private AuthType authentication = DEFAULT_AUTH;
    private String keyFile = EMPTY_VALUE;

    /**
     * Assigns the fields directly, so no property change events fire. When no key file is found,
     * authentication drops back to PASSWORD but any earlier keyFile value is left in place.
     */
    public void detectPrivateKey() {
        File file = findDefaultKeyFile();
        if (file != null) {
            this.keyFile = file.getPath();
            this.authentication = AuthType.PRIVATE_KEY;
        } else {
            this.authentication = AuthType.PASSWORD;
        }
    }

    @Nullable
    private File findDefaultKeyFile() {
        for (String fileName : PRIVATE_KEY_FILES) {
            File file = resolveSshFile(fileName);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Resolves against the user.home system property, for example home/.ssh/id_rsa.
     */
    private File resolveSshFile(String fileName) {
        return new File(System.getProperty("user.home"), ".ssh" + File.separator + fileName);
    }

    @Override
    @XsdFillsElement
    public void saveToElement(Element element) {
        // Each attribute is written together with the same default that the field starts with.
        super.saveToElement(element);
        writeAttribute(element, SshConfig.hostNameKey, hostName, EMPTY_STRING);
        writeAttribute(element, SshConfig.portKey, port, SshConfig.DEFAULT_PORT);
        writeAttribute(element, SshConfig.userNameKey, userName, EMPTY_STRING);
        writeAttribute(element, authenticationKey, authentication, DEFAULT_AUTH);
        writeAttribute(element, keyFileKey, keyFile, EMPTY_VALUE);
    }

    @Override
    public void loadFromElement(Element element) {
        super.loadFromElement(element);
        // The current field value is the fallback, so a missing attribute keeps the value already
        // held. On a fresh instance that value is the default.
        hostName = readAttribute(element, SshConfig.hostNameKey, hostName);
        port = readAttribute(element, SshConfig.portKey, port);
        userName = readAttribute(element, SshConfig.userNameKey, userName);
        // readAttribute is called through its Enum overload, so the result must be cast back to
        // AuthType.
        authentication = (AuthType) readAttribute(element, authenticationKey, (Enum) authentication);
        keyFile = readAttribute(element, keyFileKey, keyFile);
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        // The event fires before the assignment, so the field still holds the old value when it is
        // passed as the previous value.
        firePropertyChange(SshConfig.hostNameKey, this.hostName, hostName);
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        firePropertyChange(SshConfig.portKey, this.port, port);
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        firePropertyChange(SshConfig.userNameKey, this.userName, userName);
        this.userName = userName;
    }

    public AuthType getAuthentication() {
        return authentication;
    }

    public void setAuthentication(AuthType authentication) {
        firePropertyChange(authenticationKey, this.authentication, authentication);
        this.authentication = authentication;
    }

    public String getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(String keyFile) {
        firePropertyChange(keyFileKey, this.keyFile, keyFile);
        this.keyFile = keyFile;
    }

    @Override
    public ValidationResult validate() {
        // Checks run in the order user, host, port, key file. Only the first failing check is
        // returned, tagged with that field's key.
        if (userName.isEmpty()) {
            return new ValidationResult(SshConfigMessages.message("enter.user.name.alert", "Please enter a username"), SshConfig.userNameKey);
        }
        if (hostName.isEmpty()) {
            return new ValidationResult(SshConfigMessages.message("enter.host.name.alert", "Please enter a host name"), SshConfig.hostNameKey);
        }
        // Accepts 1 through 65535. For example, 0 and 70000 both fail and 22 passes.
        if (!(port > 0 && port <= 65535)) {
            return new ValidationResult(SshConfigMessages.message("enter.port.value.alert", "Please enter a port value between 1 and 65535"), SshConfig.portKey);
        }
        switch (authentication) {
            case PRIVATE_KEY:
                // A key file is required only for PRIVATE_KEY. PASSWORD entries skip this check.
                if (keyFile.isEmpty()) {
                    return new ValidationResult(SshConfigMessages.message("select.private.key.file.alert", "Please select a private key file"), keyFileKey);
                }
                break;
            default:
                break;
        }
        return super.validate();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HostEntry hostEntry = (HostEntry) o;
        // Compares only the five fields declared here, and hashCode hashes the same five, so the
        // two stay consistent.
        return port == hostEntry.port &&
                Objects.equals(hostName, hostEntry.hostName) &&
                Objects.equals(userName, hostEntry.userName) &&
                authentication == hostEntry.authentication &&
                Objects.equals(keyFile, hostEntry.keyFile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hostName, port, userName, authentication, keyFile);
    }
}
