/*
 * Configures the Unix GUI installer medium on top of MacosMediaBase, adding a 64-bit VM flag while
 * reporting the UNIX platform. Its setter fires a property change before storing, and the flag is
 * saved and loaded after the inherited state under the literal key "require64BitVm".
 * createCompiler and createConfigModel build a new UnixInstallerCompiler and
 * DefaultJreBundleConfig on each call.
 */
package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.unix.UnixInstallerCompiler;
import com.install4j.config.jrebundle.DefaultJreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.runtime.installer.MediaPlatformType;

import org.jdom2.Element;

@XsdComplexType
public class UnixInstallerMedia extends MacosMediaBase implements Require64BitMedia {

    @XsdElementName
    @XsdDoc("Unix GUI installer media set: produces a self-contained shell installer with a Swing GUI. → doc/concepts/mediaFiles.md (Unix installer)")
    public static final String typeName = "unixInstaller";

    private static final String displayName = "Unix Installer";
    /**
     * Used both as the flag's initial value and as its default when saving.
     */
    private static final boolean require64BitDefault = false;
    private boolean require64BitVm = require64BitDefault;

    public UnixInstallerMedia(ProjectFile p) {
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
        return new UnixInstallerCompiler(this, mediaCompiler);
    }

    @Override
    public JreBundleConfig createConfigModel() {
        // The JRE bundle model is created over getRoot(), and a new model object is returned on
        // each call.
        return new DefaultJreBundleConfig(getRoot());
    }

    @Override
    public boolean isRequire64BitVm() {
        return require64BitVm;
    }

    @Override
    public void setRequire64BitVm(boolean require64BitVm) {
        // Fired before the assignment, so listeners receive the previous flag value as the old
        // value.
        firePropertyChange("require64BitVm", this.require64BitVm, require64BitVm);
        this.require64BitVm = require64BitVm;
    }

    @Override
    protected void saveToElement(Element el) {
        // Super first, so the extra element follows the inherited ones, matching the order in
        // loadFromElement.
        super.saveToElement(el);
        writeAttribute(el, "require64BitVm", require64BitVm, require64BitDefault);
    }

    @Override
    protected void loadFromElement(Element el) {
        super.loadFromElement(el);
        // Reads with the current flag as the third argument, at the same position where
        // saveToElement wrote it.
        require64BitVm = readAttribute(el, "require64BitVm", require64BitVm);
    }

}
