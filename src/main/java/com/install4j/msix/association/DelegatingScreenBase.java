package com.install4j.msix.association;

import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaTypeEditor;
import com.install4j.c.e.g.a.variables.ArchiveDownloadScreen;

/**
 * Media type editor that owns an ArchiveDownloadScreen delegate in archive mode. getDelegate
 * returns null until initDelegate has run.
 */
public abstract class DelegatingScreenBase extends MediaTypeEditor {
    private ArchiveDownloadScreen delegate;

    protected DelegatingScreenBase(String viewHelpId) {
        super(viewHelpId);
    }

    public ArchiveDownloadScreen getDelegate() {
        return delegate;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        MediaFileWizard wizard = getContext();
        delegate = new ArchiveDownloadScreen(wizard);
        delegate.setEnabled(true);
    }
}
