/*
 * Binds a signing key source to its own XML element name; the class adds no fields or behavior
 * beyond handing that name to the base constructor.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;

/**
 * PKCS #11 key for signing Windows executables.
 */
@XsdComplexType
public class WindowsPkcs11KeyConfig extends SigningKeySource {
    @XsdElementName
    @XsdDoc("PKCS #11 token used for Windows code signing.")
    private static final String ELEMENT_NAME = "windowsPkcs11";

    public WindowsPkcs11KeyConfig(ProjectFile projectFile) {
        super(projectFile, ELEMENT_NAME);
    }
}
