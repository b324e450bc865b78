/*
 * Holds a Windows version info resource as project settings: an on/off flag and eight strings,
 * whose stored text is passed through expandVariable together with the caller's expand flag. Each
 * setter fires a property change, under the name that also serves as its XML attribute, before
 * storing the value. writeTo builds a versionInfo child from all nine values and readFrom reads
 * them back from that child, so both must use the same names and defaults.
 */
package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;

/**
 * The Windows version info resource of an executable, stored under a <versionInfo> child element.
 * Blank values are left out of the generated resource by the compiler.
 */
@XsdComplexType
public class VersionInfoResource extends ProjectNode {
    /**
     * Name of the child element under the element passed to writeTo and readFrom.
     */
    public static final String VERSION_INFO_ELEMENT_NAME = "versionInfo";

    /**
     * These names double as property change names and attribute names; renaming one means values
     * saved under the old name are no longer read by readFrom.
     */
    public static final String ENABLED = "include";
    public static final String FILE_VERSION = "fileVersion";
    public static final String PRODUCT_VERSION = "productVersion";
    public static final String PRODUCT_NAME = "productName";
    public static final String COMPANY_NAME = "companyName";
    public static final String INTERNAL_NAME = "internalName";
    public static final String FILE_DESCRIPTION = "fileDescription";
    public static final String LEGAL_COPYRIGHT = "legalCopyright";
    public static final String COMMENTS = "comments";

    /**
     * The resource is off until the flag is set; writeTo passes this as the default of the include
     * attribute.
     */
    private static final boolean DEFAULT_ENABLED = false;

    private boolean enabled = DEFAULT_ENABLED;
    /**
     * Empty strings rather than null, matching the empty default that writeTo passes for each
     * string attribute.
     */
    private String fileVersion = "";
    private String productVersion = "";
    private String productName = "";
    private String companyName = "";
    private String internalName = "";
    private String fileDescription = "";
    private String legalCopyright = "";
    private String comments = "";

    public VersionInfoResource(ProjectFile root) {
        super(root);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // The event is fired before the field changes, with the previous value as old and the
        // argument as new.
        firePropertyChange(ENABLED, this.enabled, enabled);
        this.enabled = enabled;
    }

    public String getFileVersion(boolean expand) {
        return expandVariable(fileVersion, expand);
    }

    public void setFileVersion(String fileVersion) {
        // Setters do not check the value, so a null argument is stored as is, unlike the empty
        // initial values.
        firePropertyChange(FILE_VERSION, this.fileVersion, fileVersion);
        this.fileVersion = fileVersion;
    }

    public String getProductVersion(boolean expand) {
        return expandVariable(productVersion, expand);
    }

    public void setProductVersion(String productVersion) {
        firePropertyChange(PRODUCT_VERSION, this.productVersion, productVersion);
        this.productVersion = productVersion;
    }

    public String getProductName(boolean expand) {
        return expandVariable(productName, expand);
    }

    public void setProductName(String productName) {
        firePropertyChange(PRODUCT_NAME, this.productName, productName);
        this.productName = productName;
    }

    public String getCompanyName(boolean expand) {
        return expandVariable(companyName, expand);
    }

    public void setCompanyName(String companyName) {
        firePropertyChange(COMPANY_NAME, this.companyName, companyName);
        this.companyName = companyName;
    }

    public String getInternalName(boolean expand) {
        return expandVariable(internalName, expand);
    }

    public void setInternalName(String internalName) {
        firePropertyChange(INTERNAL_NAME, this.internalName, internalName);
        this.internalName = internalName;
    }

    public String getFileDescription(boolean expand) {
        return expandVariable(fileDescription, expand);
    }

    public void setFileDescription(String fileDescription) {
        firePropertyChange(FILE_DESCRIPTION, this.fileDescription, fileDescription);
        this.fileDescription = fileDescription;
    }

    public String getLegalCopyright(boolean expand) {
        return expandVariable(legalCopyright, expand);
    }

    public void setLegalCopyright(String legalCopyright) {
        firePropertyChange(LEGAL_COPYRIGHT, this.legalCopyright, legalCopyright);
        this.legalCopyright = legalCopyright;
    }

    public String getComments(boolean expand) {
        return expandVariable(comments, expand);
    }

    public void setComments(String comments) {
        firePropertyChange(COMMENTS, this.comments, comments);
        this.comments = comments;
    }

    @Override
    public void writeTo(Element element) {
        // A fresh element is built on each call and filled with all nine attributes, each paired
        // with its default.
        Element versionInfo = new Element(VERSION_INFO_ELEMENT_NAME);
        writeAttribute(versionInfo, ENABLED, enabled, DEFAULT_ENABLED);
        writeAttribute(versionInfo, FILE_VERSION, fileVersion, "");
        writeAttribute(versionInfo, PRODUCT_VERSION, productVersion, "");
        writeAttribute(versionInfo, PRODUCT_NAME, productName, "");
        writeAttribute(versionInfo, COMPANY_NAME, companyName, "");
        writeAttribute(versionInfo, INTERNAL_NAME, internalName, "");
        writeAttribute(versionInfo, FILE_DESCRIPTION, fileDescription, "");
        writeAttribute(versionInfo, LEGAL_COPYRIGHT, legalCopyright, "");
        writeAttribute(versionInfo, COMMENTS, comments, "");
        // The child is handed over last, after all attributes are set, so addChildIfNotEmpty sees
        // the finished element.
        addChildIfNotEmpty(versionInfo, element);
    }

    @Override
    public void readFrom(Element element) {
        // Without a versionInfo child nothing is read, and every field keeps its current value
        // rather than its declared default.
        Element versionInfo = element.getChild(VERSION_INFO_ELEMENT_NAME);
        if (versionInfo != null) {
            // Each field's current value is passed as the fallback for its attribute, so an absent
            // attribute leaves that field unchanged; e.g. a missing include attribute keeps
            // enabled as it was, false on a new object.
            enabled = readAttribute(versionInfo, ENABLED, enabled);
            fileVersion = readAttribute(versionInfo, FILE_VERSION, fileVersion);
            productVersion = readAttribute(versionInfo, PRODUCT_VERSION, productVersion);
            productName = readAttribute(versionInfo, PRODUCT_NAME, productName);
            companyName = readAttribute(versionInfo, COMPANY_NAME, companyName);
            internalName = readAttribute(versionInfo, INTERNAL_NAME, internalName);
            fileDescription = readAttribute(versionInfo, FILE_DESCRIPTION, fileDescription);
            legalCopyright = readAttribute(versionInfo, LEGAL_COPYRIGHT, legalCopyright);
            comments = readAttribute(versionInfo, COMMENTS, comments);
        }
    }
}
