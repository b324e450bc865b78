/*
 * Shared base for the Unix archive handler and the Linux package handlers. During initComponents
 * it builds an optional Unix JRE search options screen. It also makes the JRE bundle screen a
 * UnixJreBundleScreen labelled by getPlatformLabel.
 */
package com.install4j.packaging.media;

import com.install4j.media.editor.AbstractPlatformPage;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.media.JreBundleScreen;

public abstract class ArchiveMediaHandlerBase extends AbstractPlatformPage {
    private UnixJreSearchOptionsScreen archiveSettings;


    protected ArchiveMediaHandlerBase(String displayName) {
        super(displayName);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // This is created only after super.initComponents() has run, so getArchiveSettings returns
        // null before then.
        archiveSettings = new UnixJreSearchOptionsScreen(getContext(), true);
        archiveSettings.setOptional(true);
    }

    @Override
    protected JreBundleScreen createJreBundleScreen(MediaFileWizard mediaFileWizard) {
        return new UnixJreBundleScreen(mediaFileWizard, getPlatformLabel());
    }

    protected UnixJreSearchOptionsScreen getArchiveSettings() {
        return archiveSettings;
    }
}
