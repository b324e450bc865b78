/*
 * Configures a Unix archive medium that builds directly on MediaSettingsBase, so its only own
 * setting is the 64-bit VM flag. The flag fires a property change before it is stored and is
 * written and read after the inherited state. createCompiler hands the object to a
 * UnixArchiveCompiler, and the platform is reported as UNIX.
 */
package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.unix.UnixArchiveCompiler;
import com.install4j.runtime.installer.MediaPlatformType;

import org.jdom2.Element;

@XsdComplexType
public class UnixArchiveMedia extends MediaSettingsBase implements Require64BitMedia {

    @XsdElementName
    @XsdDoc("Unix archive media set: produces a .tar.gz with a pre-extracted distribution. No installer wrapper. → doc/concepts/mediaFiles.md (Archive)")
    public static final String typeName = "unixArchive";

    private static final String displayName = "Unix Archive";
    /**
     * Starting value of the flag and the default passed when it is saved.
     */
    private static final boolean require64BitDefault = false;
    private boolean require64BitVm = require64BitDefault;

    public UnixArchiveMedia(ProjectFile p) {
        super(p, typeName);
    }

    @Override
    public void initDisplayName() {
        setDisplayName(displayName);
    }

    @Override
    public MediaPlatformType getPlatform() {
        return MediaPlatformType.UNIX;
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler mediaCompiler) {
        // A new compiler is created on every call, bound to this media object.
        return new UnixArchiveCompiler(this, mediaCompiler);
    }

    @Override
    public boolean isRequire64BitVm() {
        return require64BitVm;
    }

    @Override
    public void setRequire64BitVm(boolean require64BitVm) {
        // Fired before the assignment so the event reports the old value. The literal key must
        // match the one used in saveToElement and loadFromElement.
        firePropertyChange("require64BitVm", this.require64BitVm, require64BitVm);
        this.require64BitVm = require64BitVm;
    }

    @Override
    protected void saveToElement(Element el) {
        super.saveToElement(el);
        writeAttribute(el, "require64BitVm", require64BitVm, require64BitDefault);
    }

    @Override
    protected void loadFromElement(Element el) {
        super.loadFromElement(el);
        // The current flag is passed as the third argument, which on a fresh object is false.
        require64BitVm = readAttribute(el, "require64BitVm", require64BitVm);
    }
}
