/*
 * Holds the command line, certificate path and batch flag of an external digest signer. Setters
 * notify property listeners before the field changes. writeTo builds an element under the owner's
 * name and passes it to addChildIfNotEmpty, and readFrom looks up the same child name, so one
 * owner can keep several of these under different names.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;

/**
 * An external command that signs digests, for example the client of a cloud signing service,
 * together with the certificate whose private key it uses. Stored as a child element with the
 * name given by the owner.
 */
@XsdComplexType
public class DigestSigningExecutableConfig extends ProjectNode {
    @XsdDoc("Command line of the executable that signs a digest. May contain compiler variables.")
    private static final String EXECUTABLE_PATH_ATTR = "executablePath";
    @XsdDoc("Certificate file that belongs to the key the executable signs with.")
    private static final String CERTIFICATE_PATH_ATTR = "certificatePath";
    @XsdDoc("When true, the executable is called once for all digests of a build step instead of once per digest.")
    private static final String BATCH_MODE_ATTR = "batchMode";

    /**
     * Fixed at construction; writeTo and readFrom must use the same name, so two instances in one
     * parent need distinct names.
     */
    private final String elementName;
    private String executablePath = "";
    private String certificatePath = "";
    private boolean batchMode;

    public DigestSigningExecutableConfig(String elementName, ProjectFile projectFile) {
        super(projectFile);
        this.elementName = elementName;
    }

    /**
     * The command line is expanded as variable text, while the certificate location below goes
     * through expandPath.
     */
    public String getExecutablePath(boolean expand) {
        return expandVariable(executablePath, expand);
    }

    public void setExecutablePath(String executablePath) {
        firePropertyChange(EXECUTABLE_PATH_ATTR, this.executablePath, executablePath);
        this.executablePath = executablePath;
    }

    public String getCertificatePath(boolean expand) {
        return expandPath(certificatePath, expand);
    }

    public void setCertificatePath(String certificatePath) {
        firePropertyChange(CERTIFICATE_PATH_ATTR, this.certificatePath, certificatePath);
        this.certificatePath = certificatePath;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        // Listeners are notified before the assignment, with the old and new flag.
        firePropertyChange(BATCH_MODE_ATTR, this.batchMode, batchMode);
        this.batchMode = batchMode;
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(elementName);
        // Each attribute is passed with its initial value as the default, the same values a new
        // instance starts with.
        writeAttribute(element, EXECUTABLE_PATH_ATTR, executablePath, "");
        writeAttribute(element, CERTIFICATE_PATH_ATTR, certificatePath, "");
        writeAttribute(element, BATCH_MODE_ATTR, batchMode, false);
        addChildIfNotEmpty(element, parent);
    }

    /**
     * Reads from the child element of the given parent; without one the values stay as they are.
     */
    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(elementName);
        if (element != null) {
            // The current values serve as fallbacks, so an attribute missing from the element
            // leaves that field unchanged.
            executablePath = readAttribute(element, EXECUTABLE_PATH_ATTR, executablePath);
            certificatePath = readAttribute(element, CERTIFICATE_PATH_ATTR, certificatePath);
            batchMode = readAttribute(element, BATCH_MODE_ATTR, batchMode);
        }
    }
}
