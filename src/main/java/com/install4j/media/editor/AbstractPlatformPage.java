package com.install4j.media.editor;

import com.install4j.c.e.g.media.ArchiveInstallerOptionsScreen;
import com.install4j.c.e.g.media.InstallerOptionsScreen;
import com.install4j.msix.association.ArchiveMediaTypeEditor;

/**
 * Base for editor pages whose installer options screen is the archive options screen; subclasses may
 * override createInstallerOptionsScreen to supply another.
 */
public abstract class AbstractPlatformPage extends ArchiveMediaTypeEditor {

    private InstallerOptionsScreen installerOptionsScreen;

    protected AbstractPlatformPage(String name) {
        super(name);
    }

    protected InstallerOptionsScreen getInstallerOptionsScreen() {
        return installerOptionsScreen;
    }

    protected ArchiveInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard context) {
        return new ArchiveInstallerOptionsScreen(context);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Runs after the superclass has built its screens and set the context, so
        // getInstallerOptionsScreen returns null until initialize() has run.
        installerOptionsScreen = createInstallerOptionsScreen(getContext());
    }
}
