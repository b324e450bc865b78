/*
 * Renders media file configurations in the media list with their name, id label and a platform
 * icon, and supplies large and small icons per media type to other callers. The icon is picked by
 * matching the configuration's class. It is shown disabled when the media needs the multi-platform
 * edition but the running defaults are not multi-platform, the same test MediaListModel.canEdit
 * uses to refuse editing.
 */
package com.install4j.media.editor;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.AppIcon;
import com.install4j.AppUi;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.media.Config;
import com.install4j.config.media.DebMediaSet;
import com.install4j.config.media.LinuxRpmMedia;
import com.install4j.config.media.UnixArchiveMedia;
import com.install4j.config.media.UnixInstallerMedia;
import com.install4j.config.media.WindowsArchiveMedia;
import com.install4j.config.media.WindowsInstallerMedia;
import com.install4j.config.macos.MacosFolderArchive;
import com.install4j.config.macos.MacosFolderMedia;
import com.install4j.config.macos.MacosSingleBundleArchive;
import com.install4j.config.media.msix.MsixConfig;
import com.install4j.ui.sections.MediaSection;
import com.install4j.listeditor.ItemCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;

public class PlatformListRenderer extends ItemCellRenderer {
    /**
     * Public platform icons, loaded once as toolbar icons when the class is initialized.
     */
    public static final AppIcon PLATFORM_WINDOWS = AppUi.loadToolbarIcon("platform_windows.svg");
    public static final AppIcon PLATFORM_WINDOWS_ARCHIVE = AppUi.loadToolbarIcon("platform_windows_archive.svg");
    public static final AppIcon PLATFORM_UNIX = AppUi.loadToolbarIcon("platform_unix.svg");
    public static final AppIcon PLATFORM_MACOS_FOLDER = AppUi.loadToolbarIcon("platform_macos_folder.svg");
    public static final AppIcon PLATFORM_RPM = AppUi.loadToolbarIcon("platform_rpm.svg");
    public static final AppIcon PLATFORM_DEBIAN = AppUi.loadToolbarIcon("platform_debian.svg");
    public static final AppIcon PLATFORM_MACOS_BUNDLE = AppUi.loadToolbarIcon("platform_macos_bundle.svg");

    /**
     * Large variants come from the tree icon loader and small ones from the toolbar loader;
     * getLargeIcon and getSmallIcon choose among them.
     */
    private static final AppIcon INSTALLER_WINDOWS_LARGE = AppUi.loadTreeIcon("installer_windows_large.svg");
    private static final AppIcon INSTALLER_WINDOWS_SMALL = AppUi.loadToolbarIcon("installer_windows_small.svg");
    private static final AppIcon INSTALLER_UNIX_LARGE = AppUi.loadTreeIcon("installer_unix_large.svg");
    private static final AppIcon INSTALLER_UNIX_SMALL = AppUi.loadToolbarIcon("installer_unix_small.svg");
    private static final AppIcon INSTALLER_MACOS_FOLDER_LARGE = AppUi.loadTreeIcon("installer_macos_folder_large.svg");
    private static final AppIcon INSTALLER_MACOS_FOLDER_SMALL = AppUi.loadToolbarIcon("installer_macos_folder_small.svg");

    private static final AppIcon ARCHIVE_WINDOWS_LARGE = AppUi.loadTreeIcon("archive_windows_large.svg");
    private static final AppIcon ARCHIVE_WINDOWS_SMALL = AppUi.loadToolbarIcon("archive_windows_small.svg");
    private static final AppIcon ARCHIVE_MSIX_LARGE = AppUi.loadTreeIcon("archive_msix_large.svg");
    private static final AppIcon ARCHIVE_MSIX_SMALL = AppUi.loadToolbarIcon("archive_msix_small.svg");
    private static final AppIcon ARCHIVE_UNIX_LARGE = AppUi.loadTreeIcon("archive_unix_large.svg");
    private static final AppIcon ARCHIVE_UNIX_SMALL = AppUi.loadToolbarIcon("archive_unix_small.svg");
    private static final AppIcon ARCHIVE_RPM_LARGE = AppUi.loadTreeIcon("archive_rpm_large.svg");
    private static final AppIcon ARCHIVE_RPM_SMALL = AppUi.loadToolbarIcon("archive_rpm_small.svg");
    private static final AppIcon ARCHIVE_DEBIAN_LARGE = AppUi.loadTreeIcon("archive_debian_large.svg");
    private static final AppIcon ARCHIVE_DEBIAN_SMALL = AppUi.loadToolbarIcon("archive_debian_small.svg");
    private static final AppIcon ARCHIVE_MACOS_BUNDLE_LARGE = AppUi.loadTreeIcon("archive_macos_bundle_large.svg");
    private static final AppIcon ARCHIVE_MACOS_BUNDLE_SMALL = AppUi.loadToolbarIcon("archive_macos_bundle_small.svg");
    private static final AppIcon ARCHIVE_MACOS_FOLDER_LARGE = AppUi.loadTreeIcon("archive_macos_folder_large.svg");
    private static final AppIcon ARCHIVE_MACOS_FOLDER_SMALL = AppUi.loadToolbarIcon("archive_macos_folder_small.svg");

    /**
     * Cases are tried in order and the first matching type wins, so the order decides if one of
     * these classes extends another. A Config of any other type gives null. A null argument throws
     * NullPointerException because there is no case null.
     */
    public static AppIcon getLargeIcon(Config mediaConfig) {
        return switch (mediaConfig) {
            case WindowsInstallerMedia unused -> INSTALLER_WINDOWS_LARGE;
            case WindowsArchiveMedia unused -> ARCHIVE_WINDOWS_LARGE;
            case MsixConfig unused -> ARCHIVE_MSIX_LARGE;
            case LinuxRpmMedia unused -> ARCHIVE_RPM_LARGE;
            case DebMediaSet unused -> ARCHIVE_DEBIAN_LARGE;
            case UnixArchiveMedia unused -> ARCHIVE_UNIX_LARGE;
            case UnixInstallerMedia unused -> INSTALLER_UNIX_LARGE;
            case MacosFolderMedia unused -> INSTALLER_MACOS_FOLDER_LARGE;
            case MacosSingleBundleArchive unused -> ARCHIVE_MACOS_BUNDLE_LARGE;
            case MacosFolderArchive unused -> ARCHIVE_MACOS_FOLDER_LARGE;
            default -> null;
        };
    }

    /**
     * Same type order and null handling as getLargeIcon, returning the small variants.
     */
    public static AppIcon getSmallIcon(Config mediaConfig) {
        return switch (mediaConfig) {
            case WindowsInstallerMedia unused                     -> INSTALLER_WINDOWS_SMALL;
            case WindowsArchiveMedia unused                       -> ARCHIVE_WINDOWS_SMALL;
            case MsixConfig unused                                -> ARCHIVE_MSIX_SMALL;
            case LinuxRpmMedia unused                             -> ARCHIVE_RPM_SMALL;
            case DebMediaSet unused                               -> ARCHIVE_DEBIAN_SMALL;
            case UnixArchiveMedia unused                          -> ARCHIVE_UNIX_SMALL;
            case UnixInstallerMedia unused                        -> INSTALLER_UNIX_SMALL;
            case MacosFolderMedia unused                          -> INSTALLER_MACOS_FOLDER_SMALL;
            case MacosSingleBundleArchive unused                  -> ARCHIVE_MACOS_BUNDLE_SMALL;
            case MacosFolderArchive unused                        -> ARCHIVE_MACOS_FOLDER_SMALL;
            default                                               -> null;
        };
    }

    /**
     * One icon per configuration in the same order, each the small variant in its unselected state
     * with no list.
     */
    public static List<Icon> getIcons(List<Config> mediaConfigs) {
        ArrayList<Icon> icons = new ArrayList<>(mediaConfigs.size());
        for (Config mediaConfig : mediaConfigs) {
            Icon icon = getIcon(getSmallIcon(mediaConfig), mediaConfig, false, null);
            icons.add(icon);
        }
        return icons;
    }

    public PlatformListRenderer(MediaSection section) {
        super(section);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
        // Values that are not Config keep the superclass's rendering; only the width limit below
        // applies to them.
        if (value instanceof Config) {
            Config config = (Config) value;
            StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(config.getName(false)) + idLabel(value));
            // Clearing the preferred size lets it be recomputed from the new text and icon.
            setPreferredSize(null);
            setIcon(getIcon(getLargeIcon(config), config, isSelected, list));
        }
        limitWidth();
    }

    private static Icon getIcon(AppIcon icon, Config config, boolean selected, JList list) {
        // When this multi-platform test holds, the disabled icon is shown regardless of selection;
        // otherwise the icon's state variant for the selection and list is used.
        boolean iguanaBuildWithM4j = config.requiresMultiPlatform() && !ConfigDefaults.getInstance().isMultiPlatform();
        if (iguanaBuildWithM4j)
            return icon.getDisabledIcon();

        return icon.getStateIcon(selected, list);
    }
}
