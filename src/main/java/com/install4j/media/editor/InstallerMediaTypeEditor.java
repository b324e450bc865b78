/*
 * Extends the common media editor with three more screens for installer media: an installer
 * options screen that each subclass supplies, a data files screen and a downloadable components
 * screen. They are built in initComponents after the superclass has made its own screens. reset
 * passes on to the downloadable components screen after the superclass reset.
 */
package com.install4j.media.editor;

import com.install4j.c.e.g.media.DataFilesScreen;
import com.install4j.c.e.g.media.GuiInstallerOptionsScreen;
import com.install4j.c.e.g.a.variables.InstallerDownloadableComponentsScreen;

public abstract class InstallerMediaTypeEditor extends MediaTypeEditor {
    private GuiInstallerOptionsScreen installerOptionsScreen;
    private DataFilesScreen dataFilesScreen;
    private InstallerDownloadableComponentsScreen downloadableComponentsScreen;

    protected InstallerMediaTypeEditor(String name) {
        super(name);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        MediaFileWizard context = getContext();
        // createInstallerOptionsScreen is called with the context already set by the superclass. All three
        // getters return null until initialize() has run initComponents.
        installerOptionsScreen = createInstallerOptionsScreen(context);
        dataFilesScreen = new DataFilesScreen(context);
        downloadableComponentsScreen = new InstallerDownloadableComponentsScreen(context);
        // Only the downloadable components screen is enabled here; the data files screen keeps
        // whatever state its constructor gives it.
        downloadableComponentsScreen.setEnabled(true);
    }

    protected abstract GuiInstallerOptionsScreen createInstallerOptionsScreen(MediaFileWizard context);

    protected GuiInstallerOptionsScreen getInstallerOptionsScreen() {
        return installerOptionsScreen;
    }

    protected DataFilesScreen getDataFilesScreen() {
        return dataFilesScreen;
    }

    protected InstallerDownloadableComponentsScreen getDownloadableComponentsScreen() {
        return downloadableComponentsScreen;
    }

    @Override
    public void reset() {
        super.reset();
        // The null check lets reset run before initialize() has built the screens.
        if (downloadableComponentsScreen != null)
            downloadableComponentsScreen.reset();
    }

}
