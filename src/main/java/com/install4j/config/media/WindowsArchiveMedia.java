/*
 * Configures a Windows ZIP archive medium that reports the WINDOWS platform, no installer wrapper
 * and a ZipCompiler as its compiler. Its one own setting is the Windows architecture, which starts
 * at X86_64 and fires a property change before being stored. The architecture is written after the
 * inherited state without a default and read back through readArchitecture.
 */
package com.install4j.config.media;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.WindowsArchitecture;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.windows.ZipCompiler;
import com.install4j.runtime.installer.MediaPlatformType;

import org.jdom2.Element;

@XsdComplexType
public class WindowsArchiveMedia extends MediaSettingsBase implements ArchitectureMedia {

    @XsdElementName
    @XsdDoc("Windows archive media set: produces a .zip with a pre-extracted distribution. No installer wrapper. → doc/concepts/mediaFiles.md (Archive)")
    public static final String typeName = "windowsArchive";
    private static final String displayName = "Windows Archive";

    private WindowsArchitecture architecture = WindowsArchitecture.X86_64;

    public WindowsArchiveMedia(ProjectFile p) {
        super(p, typeName);
    }

    @Override
    public void initDisplayName() {
        setDisplayName(displayName);
    }

    @Override
    public MediaPlatformType getPlatform() {
        return MediaPlatformType.WINDOWS;
    }

    @Override
    public boolean hasInstallerWrapper() {
        return false;
    }


    @Override
    public AbstractInstallerCompiler createCompiler(final MediaCompiler compiler) {
        return new ZipCompiler(this, compiler);
    }

    @Override
    public WindowsArchitecture getArchitecture() {
        return architecture;
    }

    @Override
    public void setArchitecture(WindowsArchitecture architecture) {
        // The property name "architecture" is the same literal used as the attribute name when
        // saving.
        firePropertyChange("architecture", this.architecture, architecture);
        this.architecture = architecture;
    }

    @Override
    protected void saveToElement(Element el) {
        super.saveToElement(el);
        // The cast only changes the static type, which selects the writeAttribute overload that
        // takes an XMLEnum; no default value is passed.
        writeAttribute(el, "architecture", (XMLEnum) architecture);
    }

    @Override
    protected void loadFromElement(Element el) {
        super.loadFromElement(el);
        // No current value is passed, so the result comes entirely from readArchitecture.
        architecture = readArchitecture(el);
    }
}
