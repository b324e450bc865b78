/*
 * Provides a class chooser over the project's custom code. It turns the configured custom code
 * entries into a class path, lets a selector supplied by the subclass filter the classes, and
 * shows the result. refreshEntries is the entry point: it keeps a cloned snapshot of the last
 * scanned entries and reuses the loaded list while nothing has changed. A refresh button, created
 * in setupControls and wired in setupEventHandlers, forces a rescan, and subclasses supply the
 * header text and the selector.
 */
package com.install4j.c.e.e.customcode;

import com.welneria.internal.classpath.ArchivePathEntry;
import com.welneria.internal.classpath.ClassChooserDialog;
import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.classpath.ClassSelector;
import com.welneria.internal.classpath.DirectoryPathEntry;
import com.welneria.internal.classpath.ClassFileItem;
import com.welneria.internal.classpath.ThemeResource;
import com.install4j.AppUi;
import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.log.compile.BundleLocator;
import com.install4j.settings.config.CustomCodeEntry;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class AbstractClassSelectionDialog extends ClassChooserDialog {
    /**
     * Loaded once and shared by every dialog instance.
     */
    private static final Icon REFRESH_ICON = AppUi.loadToolbarIcon("refresh.svg");
    private ProjectFrame frame;
    /**
     * Snapshot of the entries behind the current list, compared with equals on the next call to
     * decide whether a rescan is needed.
     */
    private List<CustomCodeEntry> cachedEntries;
    /**
     * Stays null until setupControls runs, so setupEventHandlers and createAccessoryComponent
     * depend on setupControls being called first.
     */
    private JButton refreshButton;

    protected AbstractClassSelectionDialog(Window parent, ProjectFrame frame) {
        super(parent);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Compared by identity, so only this dialog's own button triggers a rescan and every other
        // action goes to the base class.
        if (e.getSource() == refreshButton) {
            rescan();
        } else {
            super.actionPerformed(e);
        }
    }

    public ThemeResource refreshEntries(String classCaption) {
        List entries = frame.getConfig().getInstallerGui().getCustomCode().getEntries();
        // Fast path: when the list already has items and the entries equal the snapshot, only the
        // title changes and the current list is reused, returning null if checkEntries rejects it.
        // An empty list always leads to a full rescan, so a scan that found nothing is retried.
        if (getListModel().getSize() > 0 && entries.equals(cachedEntries)) {
            setTitle(classCaption);
            return checkEntries() ? getResult() : null;
        }
        // Cloned rather than referenced, so entries later edited in place in the configuration
        // compare as different on the next call.
        cachedEntries = new ArrayList<CustomCodeEntry>(entries.size());
        for (CustomCodeEntry entry : (List<CustomCodeEntry>) entries) {
            cachedEntries.add((CustomCodeEntry) entry.clone());
        }
        ClassPath resourceDescriptor = new ClassPath();
        for (CustomCodeEntry entry : (List<CustomCodeEntry>) entries) {
            ClassPathEntry scanResourceDescriptor = null;
            // File, directory and archive entries each map to one path entry, a scan directory
            // expands to one archive per JAR, and any other type, such as a resource entry, adds
            // nothing to the class path.
            if (entry instanceof CustomCode.FileEntry) {
                scanResourceDescriptor = new ClassFileItem();
            } else if (entry instanceof CustomCode.DirectoryEntry) {
                scanResourceDescriptor = new DirectoryPathEntry();
            } else if (entry instanceof CustomCode.ArchiveEntry) {
                scanResourceDescriptor = new ArchivePathEntry();
            }
            if (scanResourceDescriptor != null) {
                // The configured path is resolved through BundleLocator together with its entry
                // before being stored, whereas the JAR paths of a scan directory below are used
                // exactly as returned.
                File resolved = BundleLocator.resolveFile(entry.getPath("."), entry);
                scanResourceDescriptor.setPath(resolved.getPath());
                resourceDescriptor.add(scanResourceDescriptor);
            } else if (entry instanceof CustomCode.ScanDirectoryEntry) {
                File[] jarFiles = ((CustomCode.ScanDirectoryEntry) entry).getJarFiles();
                // A null result from getJarFiles adds nothing for that entry.
                if (jarFiles != null) {
                    for (File jarFile : jarFiles) {
                        scanResourceDescriptor = new ArchivePathEntry();
                        scanResourceDescriptor.setPath(jarFile.getPath());
                        resourceDescriptor.add(scanResourceDescriptor);
                    }
                }
            }
        }
        // The slow path builds a new list from the assembled class path with a fresh call to
        // createSelector.
        return super.showSelection(resourceDescriptor, createSelector(), classCaption, getHeaderText(), false);
    }

    protected abstract String getHeaderText();

    protected abstract ClassSelector createSelector();

    @Override
    protected void setupControls() {
        super.setupControls();
        refreshButton = new JButton(Messages2.messageRef("distributionChooser.refresh.action"), REFRESH_ICON);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        refreshButton.addActionListener(this);
    }

    @Override
    protected JComponent createAccessoryComponent() {
        // Places the refresh button in the base dialog's accessory area.
        return refreshButton;
    }
}
