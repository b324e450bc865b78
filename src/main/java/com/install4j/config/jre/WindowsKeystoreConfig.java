/*
 * Records which certificate or private key of a key store is used for signing, either by subject,
 * issuer and serial or by label, depending on the identifier type. The select methods fill these
 * fields from a certificate or key entry and clear the fields of the other kind. The isSelected
 * methods compare the stored fields with an entry. getLocation turns the stored values into a
 * lookup key, and writeTo and readFrom store them in a child element named by the owner.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.signing.keystore.KeySource;
import com.install4j.signing.KeyStoreConfig;
import com.install4j.signing.KeyStoreLocation;
import com.install4j.signing.CertificateEntry;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Identifies the signing certificate in a key store, either by subject, issuer and serial number
 * (or private key id) or by its label. Stored as a child element with the name given by the
 * owner.
 */
@XsdComplexType
public class WindowsKeystoreConfig extends ProjectNode implements KeyStoreConfig, Cloneable {
    @XsdDoc("Whether the certificate is identified by issuer and serial or by label.")
    private static final String IDENTIFIER_TYPE_ATTR = "identifierType";
    @XsdDoc("Subject distinguished name of the certificate.")
    private static final String SUBJECT_ATTR = "subject";
    @XsdDoc("Issuer distinguished name of the certificate.")
    private static final String ISSUER_ATTR = "issuer";
    @XsdDoc("Serial number of the certificate, or the id of the private key in a PKCS #11 token.")
    private static final String SERIAL_ATTR = "serial";
    @XsdDoc("Label of the certificate or private key.")
    private static final String LABEL_ATTR = "label";

    /**
     * Identification by serial is the default, both for new instances and after clear.
     */
    private static final CertificateIdentifierType DEFAULT_IDENTIFIER_TYPE = CertificateIdentifierType.SERIAL;

    /**
     * Fixed by the owner; SigningKeySource passes identity, and writeTo and readFrom both use it
     * as the child name.
     */
    private final String elementName;
    private CertificateIdentifierType identifierType = DEFAULT_IDENTIFIER_TYPE;
    private String subject = "";
    private String issuer = "";
    /**
     * Holds a certificate serial number or, after a private key is selected, that key's id.
     */
    private String serial = "";
    private String label = "";

    public WindowsKeystoreConfig(String elementName, ProjectFile projectFile) {
        super(projectFile);
        this.elementName = elementName;
    }

    public CertificateIdentifierType getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(CertificateIdentifierType identifierType) {
        firePropertyChange(IDENTIFIER_TYPE_ATTR, this.identifierType, identifierType);
        this.identifierType = identifierType;
    }

    public String getSubject(boolean expand) {
        return expandVariable(subject, expand);
    }

    public void setSubject(String subject) {
        firePropertyChange(SUBJECT_ATTR, this.subject, subject);
        this.subject = subject;
    }

    public String getIssuer(boolean expand) {
        return expandVariable(issuer, expand);
    }

    public void setIssuer(String issuer) {
        firePropertyChange(ISSUER_ATTR, this.issuer, issuer);
        this.issuer = issuer;
    }

    public String getSerial(boolean expand) {
        return expandVariable(serial, expand);
    }

    public void setSerial(String serial) {
        firePropertyChange(SERIAL_ATTR, this.serial, serial);
        this.serial = serial;
    }

    public String getLabel(boolean expand) {
        return expandVariable(label, expand);
    }

    public void setLabel(String label) {
        firePropertyChange(LABEL_ATTR, this.label, label);
        this.label = label;
    }

    /**
     * A KeyStoreLocation for an identification by serial, the label string for one by label.
     */
    @NotNull
    public Object getLocation(boolean expand) {
        // In label mode the caller gets a String; otherwise it gets a KeyStoreLocation built from
        // serial and subject, with the issuer left out.
        if (identifierType == CertificateIdentifierType.LABEL) {
            return getLabel(expand);
        }
        return new KeyStoreLocation(getSerial(expand), getSubject(expand));
    }

    @Override
    public boolean matches(KeyStoreLocation location) {
        // The location is compared with the expanded values, and a null location never matches.
        return location != null && location.equals(getLocation(true));
    }

    /**
     * With a key store source the subject identifies the certificate, with a certificate file
     * the private key id; a label identification needs the label.
     */
    public boolean isUnconfigured(CertificateSource source) {
        // The raw fields are checked without expansion. Example: in serial mode with the subject
        // set but the serial empty, the config counts as unconfigured for a FILE source and as
        // configured for a key store source.
        if (identifierType == CertificateIdentifierType.LABEL) {
            return label.isEmpty();
        }
        return source == CertificateSource.FILE ? serial.isEmpty() : subject.isEmpty();
    }

    public boolean isSelected(CertificateEntry certificate, CertificateIdentifierType kind) {
        // A stored choice of the other kind never counts as selected, even when the values would
        // match.
        if (identifierType != kind) {
            return false;
        }
        if (kind == CertificateIdentifierType.LABEL) {
            return label.equals(certificate.getLabel());
        }
        // These fields are the receivers of equals, so a null value from the certificate gives
        // false rather than an exception.
        return subject.equals(certificate.getSubject()) && issuer.equals(certificate.getIssuer()) && serial.equals(certificate.getSerial());
    }

    /**
     * Identifies the given certificate by the chosen kind; the values of the other kind are
     * cleared.
     */
    public void select(CertificateEntry certificate, CertificateIdentifierType kind) {
        // The type is set before the values, and each setter fires its own event, so listeners see
        // up to five changes in that order.
        setIdentifierType(kind);
        if (kind == CertificateIdentifierType.LABEL) {
            setSubject("");
            setIssuer("");
            setSerial("");
            setLabel(certificate.getLabel());
        } else {
            setSubject(certificate.getSubject());
            setIssuer(certificate.getIssuer());
            setSerial(certificate.getSerial());
            setLabel("");
        }
    }

    /**
     * A private key is identified by its label or, for the serial kind, by its ID.
     */
    public boolean isSelected(KeySource.KeyEntry key, CertificateIdentifierType kind) {
        if (identifierType != kind) {
            return false;
        }
        // For the serial kind, the serial field is compared with the key id, which is what select
        // stores there.
        return kind == CertificateIdentifierType.LABEL ? label.equals(key.getLabel()) : serial.equals(key.getId());
    }

    public void select(KeySource.KeyEntry key, CertificateIdentifierType kind) {
        setIdentifierType(kind);
        // Subject and issuer are cleared for both kinds, since select keeps only the key id or the
        // label.
        setSubject("");
        setIssuer("");
        setSerial(kind == CertificateIdentifierType.LABEL ? "" : key.getId());
        setLabel(kind == CertificateIdentifierType.LABEL ? key.getLabel() : "");
    }

    public void clear() {
        // Each setter fires an event, so listeners see a reset like any other edit.
        setIdentifierType(DEFAULT_IDENTIFIER_TYPE);
        setSubject("");
        setIssuer("");
        setSerial("");
        setLabel("");
    }

    public WindowsKeystoreConfig copy() {
        try {
            // The copy is shallow, which is enough for the string and enum fields; the element
            // name is shared.
            return (WindowsKeystoreConfig) clone();
        } catch (CloneNotSupportedException e) {
            // Wrapped in an unchecked exception so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    public void copyFrom(WindowsKeystoreConfig other) {
        // The raw, unexpanded values are copied through the setters, so listeners are notified;
        // this instance keeps its own element name.
        setIdentifierType(other.identifierType);
        setSubject(other.subject);
        setIssuer(other.issuer);
        setSerial(other.serial);
        setLabel(other.label);
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(elementName);
        writeAttribute(element, IDENTIFIER_TYPE_ATTR, identifierType, DEFAULT_IDENTIFIER_TYPE);
        writeAttribute(element, SUBJECT_ATTR, subject, "");
        writeAttribute(element, ISSUER_ATTR, issuer, "");
        writeAttribute(element, SERIAL_ATTR, serial, "");
        writeAttribute(element, LABEL_ATTR, label, "");
        addChildIfNotEmpty(element, parent);
    }

    /**
     * Reads from the child element of the given parent; without one the values stay as they are.
     */
    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(elementName);
        if (element != null) {
            // The current values are fallbacks, so attributes missing from the element leave the
            // fields unchanged.
            identifierType = readAttribute(element, IDENTIFIER_TYPE_ATTR, identifierType);
            subject = readAttribute(element, SUBJECT_ATTR, subject);
            issuer = readAttribute(element, ISSUER_ATTR, issuer);
            serial = readAttribute(element, SERIAL_ATTR, serial);
            label = readAttribute(element, LABEL_ATTR, label);
        }
    }

    @Override
    public String toString() {
        // Uses the unexpanded values: the label itself in label mode, otherwise the
        // KeyStoreLocation's own text.
        return getLocation(false).toString();
    }
}
