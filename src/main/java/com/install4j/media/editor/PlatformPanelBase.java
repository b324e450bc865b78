package com.install4j.media.editor;

import com.install4j.c.e.g.media.DataFilesScreen;
import com.install4j.c.e.g.media.GuiInstallerOptionsScreen;
import com.install4j.c.e.g.a.variables.InstallerDownloadableComponentsScreen;

public abstract class PlatformPanelBase extends MediaTypeEditor {
    private GuiInstallerOptionsScreen platformHelper;
    private DataFilesScreen mediaContextHelper;
    private InstallerDownloadableComponentsScreen optionsHelper;

    protected PlatformPanelBase(String name) {
        super(name);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        MediaFileWizard context = getContext();
        // createPlatformHelper is called with the context already set by the superclass. All three
        // getters return null until initialize() has run initComponents.
        platformHelper = createPlatformHelper(context);
        mediaContextHelper = new DataFilesScreen(context);
        optionsHelper = new InstallerDownloadableComponentsScreen(context);
        optionsHelper.setEnabled(true);
    }

    protected abstract GuiInstallerOptionsScreen createPlatformHelper(MediaFileWizard context);

    protected GuiInstallerOptionsScreen getPlatformHelper() {
        return platformHelper;
    }

    protected DataFilesScreen getMediaContextHelper() {
        return mediaContextHelper;
    }

    protected InstallerDownloadableComponentsScreen getOptionsHelper() {
        return optionsHelper;
    }

    @Override
    public void reset() {
        super.reset();
        // reset() may run before initComponents, when the helper is still null.
        if (optionsHelper != null)
            optionsHelper.reset();
    }

}
