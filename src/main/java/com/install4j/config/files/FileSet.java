/*
 * Configuration item for a named file set, stored under the "fileset" element; everything beyond
 * the element name comes from CustomizableConfigItem.
 */
package com.install4j.config.files;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.launcher2.ProjectFile;

@XsdComplexType
public class FileSet extends CustomizableConfigItem {
    @XsdElementName
    @XsdDoc("A named subset of files that can be installed independently. " +
            "Components reference filesets to form selectable feature groups. " +
            "→ doc/concepts/files.md (Filesets and components)")
    public static final String ELEMENT_NAME = "fileset";

    public FileSet(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    public FileSet(ProjectFile parent, String name) {
        super(parent, ELEMENT_NAME, name);
    }
}
