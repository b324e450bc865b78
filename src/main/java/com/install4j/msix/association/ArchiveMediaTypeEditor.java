package com.install4j.msix.association;

import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaTypeEditor;
import com.install4j.c.e.g.a.variables.ArchiveDownloadScreen;

/**
 * Media type editor that owns an ArchiveDownloadScreen in archive mode. getArchiveDownloadScreen
 * returns null until initComponents has run.
 */
public abstract class ArchiveMediaTypeEditor extends MediaTypeEditor {
    private ArchiveDownloadScreen archiveDownloadScreen;

    protected ArchiveMediaTypeEditor(String viewHelpId) {
        super(viewHelpId);
    }

    public ArchiveDownloadScreen getArchiveDownloadScreen() {
        return archiveDownloadScreen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        MediaFileWizard wizard = getContext();
        archiveDownloadScreen = new ArchiveDownloadScreen(wizard);
        archiveDownloadScreen.setEnabled(true);
    }
}
