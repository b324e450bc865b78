/*
 * Lists the update states shown by the host, each with a short label, an HTML description
 * template, an icon and whether it can be dismissed. UpdateManager passes these to the host's
 * updatePhase. getStatusText fills the template with the application name and, when one is known,
 * the pending version from UpdateManager. NONE carries an empty label and no description or icon,
 * so getIcon and getStatusText return null for it.
 */
package com.welneria.internal.j;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.i18n.AbstractMessages.MessageFormatter;
import com.install4j.api.update.UpdateDescriptorEntry;

import org.jetbrains.annotations.Nls;

public enum UpdatePhase {
    NONE("", null, null, false),
    AVAILABLE(SwingMessages.getMessage("update.phase.available.label", "Update available"),
            SwingMessages.buildHtml("update.phase.available", "{0} is available.<p>Click to download the new version in the background.</p>"),
            "updater.svg", true),
    MAJOR_AVAILABLE(SwingMessages.getMessage("update.phase.major.available.label", "Major upgrade available"),
            SwingMessages.buildHtml("update.phase.major.available", "A major new version is available.<p>Click to see more information.</p>"),
            "major_available.svg", true),
    DOWNLOADING(SwingMessages.getMessage("update.phase.downloading.label", "Downloading update"),
            SwingMessages.buildHtml("update.phase.downloading", "{0} is being downloaded.<p>Please wait until the download has completed.</p>"),
            "downloading.svg", false),
    DOWNLOADED(SwingMessages.getMessage("update.phase.downloaded.label", "Update downloaded"),
            SwingMessages.buildHtml("update.phase.downloaded", "{0} has been downloaded.<p>Click to install the new version.</p>"),
            "downloaded.svg", true);

    private final String label;
    private final MessageFormatter description;
    /**
     * Not final because it is assigned only when an icon name is given, which leaves it null for
     * NONE.
     */
    private AppIcon icon;
    private final boolean dismissable;

    /**
     * Constants are built at class load, so every message lookup and icon load here happens once,
     * the first time the enum is used.
     */
    UpdatePhase(@Nls String label, MessageFormatter description, String iconName, boolean dismissable) {
        this.label = label;
        this.description = description;
        this.dismissable = dismissable;
        if (iconName != null) {
            this.icon = AppIcons.loadIcon(iconName);
        }
    }

    public AppIcon getIcon() {
        return icon;
    }

    public boolean isDownloading() {
        return this == DOWNLOADING;
    }

    public String getStatusText() {
        final String applicationName = InstallerApplication2.getInstance().getApplicationName();
        UpdateDescriptorEntry pendingEntry = UpdateManager.getPendingEntry();
        // With application Foo and pending version 2.1 the name becomes "Foo {2.1:b}". With no
        // pending entry, as when start finds an earlier download, the generic "A new version of
        // Foo" text is used.
        String appName = pendingEntry != null ? applicationName + " {" + pendingEntry.getNewVersion() + ":b}" :
                SwingMessages.getMessage("new.version.of.0", "A new version of {0}", applicationName);
        // NONE has no description and so yields null; every other phase fills {0} in its template
        // and wraps the result as HTML.
        if (description != null) {
            return StyledLabelUtil.wrapHtml(description.format(appName));
        }
        return null;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    @Override
    public String toString() {
        return label;
    }
}
