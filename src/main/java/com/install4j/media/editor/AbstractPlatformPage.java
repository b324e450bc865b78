package com.install4j.media.editor;

import com.install4j.c.e.g.media.ArchiveInstallerOptionsScreen;
import com.install4j.c.e.g.media.InstallerOptionsScreen;
import com.install4j.msix.association.ArchiveMediaTypeEditor;

/**
 * Base for editor pages whose platform handler is the archive options screen; subclasses may
 * override createPlatformHelper to supply another.
 */
public abstract class AbstractPlatformPage extends ArchiveMediaTypeEditor {

    private InstallerOptionsScreen platformHelper;

    protected AbstractPlatformPage(String name) {
        super(name);
    }

    protected InstallerOptionsScreen getPlatformHelper() {
        return platformHelper;
    }

    protected ArchiveInstallerOptionsScreen createPlatformHelper(MediaFileWizard context) {
        return new ArchiveInstallerOptionsScreen(context);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Runs after the superclass has built its screens and set the context, so
        // getPlatformHelper returns null until initialize() has run.
        platformHelper = createPlatformHelper(getContext());
    }
}
