/*
 * Defines the macOS folder media set, which hands compilation to MacosFolderCompiler and uses a
 * fixed display name.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.macos.MacosFolderCompiler;
import com.install4j.launcher2.ProjectFile;

@XsdComplexType
public class MacosFolderMedia extends MacosInstallerMedia {
    @XsdElementName
    @XsdDoc("macOS folder media set: produces an installer .app bundle, ready to embed inside a DMG. Output is the .app folder, not a packaged image. → doc/concepts/mediaFiles.md (macOS)")
    public static final String ELEMENT_NAME = "macosFolder";

    private static final String DISPLAY_NAME = "macOS Folder";

    public MacosFolderMedia(ProjectFile projectFile) {
        super(projectFile, ELEMENT_NAME);
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler mediaCompiler) {
        return new MacosFolderCompiler(this, mediaCompiler);
    }

    @Override
    public void initDisplayName() {
        setDisplayName(DISPLAY_NAME);
    }
}
