/*
 * Concrete bundle media registered under the XML tag "macosFolderArchive". It sets a fixed display
 * name on init and hands compilation to a FolderArchiveCompiler built from this configuration and
 * the given MediaCompiler. All settings and persistence come from MacosBundleMedia.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.macos.FolderArchiveCompiler;
import com.install4j.launcher2.ProjectFile;

@XsdComplexType
public class MacosFolderArchive extends MacosBundleMedia {
    @XsdElementName
    @XsdDoc("macOS archived application folder media set: produces a .tgz archive containing the .app bundle. Mainly used for code-signing pipelines that ship the app outside a DMG. → doc/concepts/mediaFiles.md (macOS)")
    public static final String TYPE_NAME = "macosFolderArchive";

    private static final String DISPLAY_NAME = "macOS Folder Archive";

    public MacosFolderArchive(ProjectFile project) {
        super(project, TYPE_NAME);
    }

    @Override
    public void initDisplayName() {
        setDisplayName(DISPLAY_NAME);
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler compiler) {
        // A new compiler is created on each call.
        return new FolderArchiveCompiler(this, compiler);
    }
}
