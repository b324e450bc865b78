/*
 * Stores a PKCS #11 signing key for macOS executables as a macPkcs11 element; the library, slot
 * and certificate settings all come from SigningKeySource.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;

/**
 * PKCS #11 key for signing macOS executables.
 */
@XsdComplexType
public class MacPkcs11KeyConfig extends SigningKeySource {
    @XsdElementName
    @XsdDoc("PKCS #11 token used for macOS code signing.")
    private static final String ELEMENT_NAME = "macPkcs11";

    public MacPkcs11KeyConfig(ProjectFile projectFile) {
        super(projectFile, ELEMENT_NAME);
    }
}
