package com.install4j.config.macos.dmg;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.macos.TopLevelEntry;
import com.install4j.launcher2.ProjectFile;

/**
 * Only a name and an icon position: places the icon of a file or directory that comes out of an
 * extracted archive. Nothing is added to the archive for it.
 */
@XsdComplexType
public class IconLocationEntry extends TopLevelEntry {
    @XsdElementName
    @XsdDoc("Icon position for a top-level file or directory of an extracted archive; the 'name' attribute names it.")
    public static final String ELEMENT_NAME = "iconLocation";

    public IconLocationEntry(ProjectFile root) {
        super(root, ELEMENT_NAME);
    }

    @Override
    public String toString() {
        return super.toString() + " {[" + getIconVerbose() + "]:f:(128,128,128)}";
    }
}
