/*
 * Configures an RPM package medium on top of the shared package-manager settings by adding an OS
 * tag and an architecture string. Each setter fires a property change with the old and new value
 * before storing. getOs and getArch optionally expand variables, and saveToElement and
 * loadFromElement handle the two values after the inherited ones. createCompiler hands this object
 * to an RpmCompiler.
 */
package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.unix.RpmCompiler;

import org.jdom2.Element;

@XsdComplexType
public class LinuxRpmMedia extends PackageMediaBase {

    @XsdElementName
    @XsdDoc("Linux RPM media set: produces an .rpm installable via rpm/dnf/yum. → doc/concepts/mediaFiles.md (RPM package)")
    public static final String linuxRpmTypeName = "linuxRPM";

    private static final String displayName = "Linux RPM";

    @XsdDoc("Operating-system tag written into the RPM header (typically 'linux').")
    public static final String osKey = "os";
    @XsdDoc("Target architecture written into the RPM header ('x86_64', 'aarch64', 'noarch').")
    public static final String archKey = "arch";

    /**
     * These defaults double as the initial values and as the defaults passed to writeValue in
     * saveToElement, so each pair changes together.
     */
    private static final String defaultOs = "linux";
    private String os = defaultOs;
    private static final String defaultArch = "i386";
    /**
     * Starts as "i386", and the same constant is the default given when the value is saved.
     */
    private String arch = defaultArch;

    public LinuxRpmMedia(ProjectFile p) {
        // The media type string passed up is the same constant that the XsdElementName annotation
        // marks.
        super(p, linuxRpmTypeName);
    }

    @Override
    public void initDisplayName() {
        setDisplayName(displayName);
    }

    public String getOs(boolean expandVariables) {
        // With expandVariables false the stored text is returned as entered; with true it goes
        // through expandVariable, and the field itself is not changed.
        return expandVariable(os, expandVariables);
    }

    public void setOs(String os) {
        // The event is fired while this.os still holds the previous value, which is why it comes
        // before the assignment.
        firePropertyChange(osKey, this.os, os);
        this.os = os;
    }

    public String getArch(boolean expandVariables) {
        return expandVariable(arch, expandVariables);
    }

    public void setArch(String arch) {
        firePropertyChange(archKey, this.arch, arch);
        this.arch = arch;
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler compiler) {
        // Each call builds a new RpmCompiler bound to this media object and the given compiler.
        return new RpmCompiler(this, compiler);
    }

    @Override
    protected void saveToElement(Element el) {
        super.saveToElement(el);
        writeAttribute(el, osKey, os, defaultOs);
        writeAttribute(el, archKey, arch, defaultArch);
    }

    @Override
    protected void loadFromElement(Element el) {
        // Superclass fields are read first, mirroring saveToElement. The current os and arch values
        // are passed as each read's third argument.
        super.loadFromElement(el);
        os = readAttribute(el, osKey, os);
        arch = readAttribute(el, archKey, arch);
    }
}
