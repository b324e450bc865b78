/*
 * Holds the settings of a PKCS #11 signing key and nests a WindowsKeystoreConfig named identity
 * that picks the certificate or key in the token. Setters notify listeners before the field
 * changes, and listener registration is forwarded to the nested config so that one listener sees
 * edits to both. writeTo and readFrom work on a child element whose name the subclass passes in,
 * and the nested config is written and read inside that child.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.beans.PropertyChangeListener;

import org.jdom2.Element;

/**
 * A private key in a PKCS #11 token: the library, the slot, where the certificate comes from and
 * which certificate or key is used. Stored as a child element with the name given by the
 * subclass.
 */
@XsdComplexType
public abstract class SigningKeySource extends ProjectNode {
    @XsdDoc("Path of the PKCS #11 library of the token.")
    private static final String LIBRARY_PATH_ATTR = "libraryPath";
    @XsdDoc("Index of the token slot.")
    private static final String SLOT_INDEX_ATTR = "slotIndex";
    @XsdDoc("Whether certificate and private key come from the token or only the private key.")
    private static final String CERTIFICATE_SOURCE_ATTR = "certificateSource";
    @XsdDoc("Certificate file used with certificateSource=\"file\".")
    private static final String CERTIFICATE_FILE_ATTR = "certificateFile";
    private static final String IDENTITY_ELEMENT = "identity";
    private static final CertificateSource DEFAULT_CERTIFICATE_SOURCE = CertificateSource.STORE;

    /**
     * Given by the subclass, for example macPkcs11; writeTo and readFrom both look up this child
     * name.
     */
    private final String elementName;
    private String libraryPath = "";
    /**
     * Starts at 0, which is also the default passed when writing.
     */
    private int slotIndex;
    private CertificateSource certificateSource = DEFAULT_CERTIFICATE_SOURCE;
    private String certificateFile = "";
    /**
     * Created once in the constructor with the same project file and never replaced, so listeners
     * added through this node stay attached to it.
     */
    private final WindowsKeystoreConfig certificateSettings;

    protected SigningKeySource(ProjectFile projectFile, String elementName) {
        super(projectFile);
        this.elementName = elementName;
        certificateSettings = new WindowsKeystoreConfig(IDENTITY_ELEMENT, projectFile);
    }

    public String getLibraryPath(boolean expand) {
        // The library location goes through expandPath rather than expandVariable, unlike the
        // subject or label text of the nested config.
        return expandPath(libraryPath, expand);
    }

    public void setLibraryPath(String libraryPath) {
        firePropertyChange(LIBRARY_PATH_ATTR, this.libraryPath, libraryPath);
        this.libraryPath = libraryPath;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        firePropertyChange(SLOT_INDEX_ATTR, this.slotIndex, slotIndex);
        this.slotIndex = slotIndex;
    }

    public CertificateSource getCertificateSource() {
        return certificateSource;
    }

    public void setCertificateSource(CertificateSource certificateSource) {
        firePropertyChange(CERTIFICATE_SOURCE_ATTR, this.certificateSource, certificateSource);
        this.certificateSource = certificateSource;
    }

    public String getCertificateFile(boolean expand) {
        return expandPath(certificateFile, expand);
    }

    public void setCertificateFile(String certificateFile) {
        firePropertyChange(CERTIFICATE_FILE_ATTR, this.certificateFile, certificateFile);
        this.certificateFile = certificateFile;
    }

    public WindowsKeystoreConfig getCertificateSettings() {
        return certificateSettings;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Forwarding keeps listeners of this node informed of certificate selection changes, which
        // the nested config fires on its own.
        super.addPropertyChangeListener(listener);
        certificateSettings.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        certificateSettings.removePropertyChangeListener(listener);
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(elementName);
        writeAttribute(element, LIBRARY_PATH_ATTR, libraryPath, "");
        writeAttribute(element, SLOT_INDEX_ATTR, slotIndex, 0);
        writeAttribute(element, CERTIFICATE_SOURCE_ATTR, certificateSource, DEFAULT_CERTIFICATE_SOURCE);
        writeAttribute(element, CERTIFICATE_FILE_ATTR, certificateFile, "");
        // The nested identity element is added inside this element before addChildIfNotEmpty is
        // called, so it counts as content of this element.
        certificateSettings.writeTo(element);
        addChildIfNotEmpty(element, parent);
    }

    /**
     * Reads from the child element of the given parent; without one the values stay as they are.
     */
    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(elementName);
        if (element != null) {
            // The current values are fallbacks, so attributes missing from the element keep the
            // fields as they are.
            libraryPath = readAttribute(element, LIBRARY_PATH_ATTR, libraryPath);
            slotIndex = readAttribute(element, SLOT_INDEX_ATTR, slotIndex);
            certificateSource = readAttribute(element, CERTIFICATE_SOURCE_ATTR, certificateSource);
            certificateFile = readAttribute(element, CERTIFICATE_FILE_ATTR, certificateFile);
            // The nested config looks up its identity child inside this element, not inside the
            // outer parent.
            certificateSettings.readFrom(element);
        }
    }
}
