/*
 * Lets the media file wizard's first screen choose between an installer and an archive, then one
 * media type from the matching drop-down, and maps existing configs back to a type. Each type has
 * one static MediaTypeEditor instance. resolveMediaType and onDetach bind a config to that shared
 * instance through setMediaConfig, so each lookup changes it. Events from the two toggles and the
 * two drop-downs all arrive in actionPerformed, which routes them to handleSelection and
 * updateEnabledStates. onDetach copies the context's config back into the controls with the
 * updating flag raised, and validateInput blocks leaving the screen until a valid type is picked.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.MediaTypeEditor;
import com.install4j.c.e.g.macos.MacosBundleArchiveHandler;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.InstallerType;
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

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public class MediaPlatformScreen extends MediaScreenBase {

    /**
     * Set as the Swing component names of the two drop-downs in createComponents.
     */
    public static final String INSTALLERS_DROPDOWN_NAME = "installersDropDown";
    public static final String ARCHIVES_DROPDOWN_NAME = "archivesDropDown";

    private static final String TAG = MediaPlatformScreen.class.getName();

    private static final Icon INSTALLER_ICON = AppUi.loadTreeIcon("media_installer_large.svg");

    private static final Icon ARCHIVE_ICON = AppUi.loadTreeIcon("media_archive_large.svg");

    /**
     * Client-property key under which each drop-down remembers its last accepted item;
     * handleSelection uses it to roll back a rejected choice.
     */
    private static final Object LAST_SELECTED_KEY = "lastSelectedItem";

    /**
     * Placeholder at index 0 of both option arrays; throughout the class a selected index above 0
     * means a real media type is chosen and index 0 means none.
     */
    private static final String CHOOSE_ONE_TEXT = Messages2.messageRef("media.platform.choose.one", "Choose one");

    private static final String INSTALLER_DESCRIPTION = Messages2.text("media.platform.installer.description",
            "An installer is a native executable that installs your application, usually with a GUI wizard, but " +
                    "optionally also with a console or a silent installer.\n");

    private static final String ARCHIVE_DESCRIPTION = Messages2.text("media.platform.archive.description",
            "An archive (for example a ZIP file) simply expands to where the user extracts it.\n");

    /**
     * Each editor below is a single static instance shared by every screen and by
     * resolveMediaType; calling setMediaConfig on it replaces the config it holds.
     */
    private static final MediaTypeEditor WINDOWS_INSTALLER_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_WINDOWS);

    private static final MediaTypeEditor UNIX_INSTALLER_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_UNIX);

    private static final MediaTypeEditor MACOS_FOLDER_INSTALLER_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_MACOS_FOLDER);

    private static final MediaTypeEditor MSIX_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_MSIX);

    private static final MediaTypeEditor WINDOWS_ARCHIVE_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_WINDOWS_ARCHIVE);

    private static final MediaTypeEditor UNIX_ARCHIVE_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_UNIX_ARCHIVE);

    private static final MediaTypeEditor RPM_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_RPM);

    private static final MediaTypeEditor DEB_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_DEB);

    private static final MediaTypeEditor MACOS_BUNDLE_ARCHIVE_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_MACOS_BUNDLE);

    private static final MediaTypeEditor MACOS_FOLDER_ARCHIVE_TYPE = MediaTypeEditor.createForPlatform(MediaTypeEditor.PLATFORM_TYPE_MACOS_FOLDER_ARCHIVE);

    /**
     * Drop-down order for the installer row: the placeholder, then 3 installer types.
     */
    private static final Object[] INSTALLER_OPTIONS = {CHOOSE_ONE_TEXT,
            WINDOWS_INSTALLER_TYPE, MACOS_FOLDER_INSTALLER_TYPE, UNIX_INSTALLER_TYPE
    };

    /**
     * Drop-down order for the archive row: the placeholder, then 7 archive types; MEDIA_TYPES
     * lists these after the installer types.
     */
    private static final Object[] ARCHIVE_OPTIONS = {CHOOSE_ONE_TEXT,
            MSIX_TYPE, WINDOWS_ARCHIVE_TYPE, MACOS_BUNDLE_ARCHIVE_TYPE, MACOS_FOLDER_ARCHIVE_TYPE, UNIX_ARCHIVE_TYPE, RPM_TYPE, DEB_TYPE
    };

    /**
     * Filled in the static block at the end of the class with the 10 editors from both option
     * arrays, installers first, without the placeholder, and wrapped as unmodifiable.
     */
    public static final List<MediaTypeEditor> MEDIA_TYPES;

    /**
     * Tries the installer types first, then the archive types, and throws IllegalArgumentException
     * when the config's class matches neither. The returned editor is the shared instance, now
     * bound to config. Example: a LinuxRpmMedia finds no installer type and then matches RPM_TYPE.
     */
    public static MediaTypeEditor resolveMediaType(Config config) {
        MediaTypeEditor mediaTypeEditor = findInstallerType(config);
        if (mediaTypeEditor == null) {
            mediaTypeEditor = findArchiveType(config);
        }
        if (mediaTypeEditor == null) {
            throw new IllegalArgumentException("Unknown media file type: " + config.getClass().getName());
        }
        return mediaTypeEditor;
    }

    /**
     * Returns null for any config that is not one of the three installer classes and leaves every
     * editor unchanged; otherwise it binds the config to the matching shared editor before
     * returning it.
     */
    private static MediaTypeEditor findInstallerType(Config config) {
        MediaTypeEditor mediaType;
        if (config instanceof WindowsInstallerMedia) {
            mediaType = WINDOWS_INSTALLER_TYPE;
        } else if (config instanceof UnixInstallerMedia) {
            mediaType = UNIX_INSTALLER_TYPE;
        } else if (config instanceof MacosFolderMedia) {
            mediaType = MACOS_FOLDER_INSTALLER_TYPE;
        } else {
            return null;
        }
        mediaType.setMediaConfig(config);
        return mediaType;
    }

    /**
     * Same pattern as findInstallerType for the seven archive classes; the first instanceof that
     * matches wins, so the branch order decides the result for a config that is an instance of
     * more than one of them.
     */
    private static MediaTypeEditor findArchiveType(Config config) {
        MediaTypeEditor mediaType;
        if (config instanceof WindowsArchiveMedia) {
            mediaType = WINDOWS_ARCHIVE_TYPE;
        } else if (config instanceof MsixConfig) {
            mediaType = MSIX_TYPE;
        } else if (config instanceof UnixArchiveMedia) {
            mediaType = UNIX_ARCHIVE_TYPE;
        } else if (config instanceof LinuxRpmMedia) {
            mediaType = RPM_TYPE;
        } else if (config instanceof DebMediaSet) {
            mediaType = DEB_TYPE;
        } else if (config instanceof MacosSingleBundleArchive) {
            mediaType = MACOS_BUNDLE_ARCHIVE_TYPE;
        } else if (config instanceof MacosFolderArchive) {
            mediaType = MACOS_FOLDER_ARCHIVE_TYPE;
        } else {
            return null;
        }
        mediaType.setMediaConfig(config);
        return mediaType;
    }

    private JToggleButton installerToggle;

    private JToggleButton archiveToggle;

    private ButtonGroup toggleGroup;

    private EnumComboBox<Object> installerDropDown;

    private EnumComboBox<Object> archiveDropDown;

    /**
     * True while onDetach sets the drop-downs from code; handleSelection then skips the edition
     * dialog and the reset prompt that those selection events would otherwise trigger.
     */
    private boolean updating = false;

    public MediaPlatformScreen(MediaFileWizard parent) {
        super(parent, TAG);
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // && binds tighter than ||, so a click on the installer toggle counts as a selection only
        // when its drop-down already shows a real type; a click while the placeholder shows falls
        // through to updateEnabledStates alone.
        if (source == installerDropDown || source == installerToggle && installerDropDown.getSelectedIndex() > 0) {
            handleSelection(installerDropDown, true);
            updateEnabledStates();
        } else if (archiveDropDown != null && (source == archiveDropDown || source == archiveToggle && archiveDropDown.getSelectedIndex() > 0)) {
            handleSelection(archiveDropDown, false);
            updateEnabledStates();
        } else if (source == archiveToggle || source == installerToggle) {
            updateEnabledStates();
        } else {
            // Events from any other source go to the base class.
            super.actionPerformed(e);
        }
    }

    /**
     * Accepts or rolls back the item now shown in comboBox in two stages. First comes an edition
     * check. Then, for an existing media file whose type would change, the user must confirm that
     * the settings will be cleared.
     */
    private void handleSelection(JComboBox comboBox, boolean installer) {
        Object selectedItem = comboBox.getSelectedItem();
        boolean multiPlatformItem = false;
        // An item counts as restricted when it is a real type, its editor reports isVisible, and
        // the running edition is not multi-platform.
        if (comboBox.getSelectedIndex() != 0 && selectedItem != null && ((MediaTypeEditor) selectedItem).isVisible() && !ConfigDefaults.getInstance().isMultiPlatform()) {
            multiPlatformItem = true;
        }
        // While updating, the restricted check is ignored, so onDetach can show a stored type
        // without a dialog.
        if (!updating && multiPlatformItem) {
            comboBox.hidePopup();
            AppUi.showInfo(getOwnerWindow(), Messages2.messageRef("media.edit.multiPlatform.title"), installer ?
                    Messages2.messageRef("media.platform.installer.multiPlatform.message", "This installer type is only available in the Multi-Platform Edition of install4j.") :
                    Messages2.messageRef("media.platform.archive.multiPlatform.message", "This archive type is only available in the Multi-Platform Edition of install4j."),
                    1);
            // revert to the previously selected item
            Object lastSelectedItem = comboBox.getClientProperty(LAST_SELECTED_KEY);
            if (lastSelectedItem == null) {
                comboBox.setSelectedIndex(0);
            } else {
                comboBox.setSelectedItem(lastSelectedItem);
            }
            return;
        }
        // Only an accepted item is remembered, so a later rollback returns to the last accepted
        // choice and not to the rejected one.
        comboBox.putClientProperty(LAST_SELECTED_KEY, selectedItem);
        if (getContext().getHandler() != null && !updating) {
            // The prompt applies only when editing an existing media file and the picked item
            // differs from the current handler; new files and re-picking the same type pass
            // through silently.
            if (!getContext().isNewMediaFile() && getContext().getHandler() != selectedItem) {
                comboBox.hidePopup();

                // Choosing the placeholder never asks; it goes straight to the else branch and
                // restores the current handler.
                if (comboBox.getSelectedIndex() != 0 && AppUi.showChoice(
                        getOwnerWindow(),
                        Messages2.messageRef("installerVariables.value.reset.title"),
                        installer ?
                        Messages2.messageRef("media.platform.installer.reset.message", "Changing the installer type will delete all previous settings in the media file. Continue?") :
                        Messages2.messageRef("media.platform.archive.reset.message", "Changing the archive type will delete all previous settings in the media file. Continue?"),
                        ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE).isConfirmed()) {
                    // On confirmation the handler is re-initialized and all earlier settings are
                    // dropped.
                    getContext().initHandler();
                    getContext().clearSettings();
                } else {
                    comboBox.setSelectedItem(getContext().getHandler());
                    // When the handler belongs to the other drop-down, setSelectedItem finds no
                    // match and the selection stays, so the placeholder is shown instead. Example:
                    // editing an RPM media file, picking a Windows installer and declining leaves
                    // the installer drop-down on the placeholder.
                    if (comboBox.getSelectedItem() != getContext().getHandler()) {
                        comboBox.setSelectedIndex(0); // show "choose one" option
                    }
                    // Stores whatever is shown after the rollback, so the next rollback reverts to
                    // it.
                    comboBox.putClientProperty(LAST_SELECTED_KEY, comboBox.getSelectedItem());
                }
            }
        }
    }

    @Override
    public boolean validateInput() {
        if (validateChoice(installerToggle, installerDropDown, true)
                && validateChoice(archiveToggle, archiveDropDown, false)) {
            // For a new media file this screen must be displayed before it can pass, so validation
            // reached while it is hidden switches to it and fails.
            if (getContext().isNewMediaFile() && !isShowing()) {
                showScreen("platform");
                return false;
            }
            // Add-on installers reject a selected editor of the single-bundle archive handler
            // type, with a warning.
            if (getMediaFile().getInstallerGui().getInstallerType() == InstallerType.ADD_ON && isSingleBundleSelected()) {
                AppUi.showInfo(getOwnerWindow(),
                        Messages2.messageRef("media.platform.singleBundle.addOn.title", "Single-bundle installers not supported for add-on installers"),
                        Messages2.messageRef("media.platform.singleBundle.addOn.message",
                                "macOS single bundle media files cannot be used for add-on installers.\nPlease use a macOS folder installer for creating add-on installers for both single bundle and folder targets."),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean isSingleBundleSelected() {
        return getSelectedMediaType() instanceof MacosBundleArchiveHandler;
    }

    /**
     * Checks only the row whose toggle is selected; an index below 1 covers both the placeholder
     * and no selection at all. On failure the platform screen is shown, a warning appears and
     * focus moves to the drop-down.
     */
    private boolean validateChoice(JToggleButton toggleButton, JComboBox comboBox, boolean installer) {
        if (toggleButton.isSelected() && comboBox.getSelectedIndex() < 1) {
            showScreen("platform");
            AppUi.showInfo(getOwnerWindow(), installer ?
                    Messages2.messageRef("media.platform.choose.missing.installer", "Please choose an installer type.") :
                    Messages2.messageRef("media.platform.choose.missing.archive", "Please choose an archive type."),
                    null, JOptionPane.WARNING_MESSAGE);
            comboBox.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Rebuilds the toggles and drop-downs from the context's config. updating stays true for
        // the whole sync so the drop-down events fired by setSelectedItem neither open dialogs nor
        // reset settings.
        updating = true;
        Config mediaFile = getContext().getConfig();
        // With no config yet, the installer row is preselected and shows the placeholder.
        if (mediaFile == null) {
            installerDropDown.setSelectedIndex(0);
            installerToggle.setSelected(true);
            updateEnabledStates();
        } else {
            // This lookup also binds the config to the matched shared editor. When the config is
            // not an installer, the archive row shows its type and the installer row resets to the
            // placeholder; otherwise it is the reverse.
            MediaTypeEditor installerMediaType = findInstallerType(mediaFile);
            if (installerMediaType == null) {
                MediaTypeEditor archiveMediaType = findArchiveType(mediaFile);
                archiveDropDown.setSelectedItem(archiveMediaType);
                installerDropDown.setSelectedIndex(0);
                archiveToggle.setSelected(true);
            } else {
                installerToggle.setSelected(true);
                installerDropDown.setSelectedItem(installerMediaType);
                archiveDropDown.setSelectedIndex(0);
                installerToggle.setSelected(true);
            }
        }
        updateEnabledStates();
        updating = false;
    }

    /**
     * Only the drop-down next to the selected toggle is enabled; the ButtonGroup keeps at most one
     * toggle selected.
     */
    private void updateEnabledStates() {
        installerDropDown.setEnabled(installerToggle.isSelected());
        archiveDropDown.setEnabled(archiveToggle.isSelected());
    }

    /**
     * Returns the editor from the row whose toggle is selected, or null when that row shows the
     * placeholder; when the installer toggle is not selected, the archive row is read.
     */
    public MediaTypeEditor getSelectedMediaType() {
        if (installerToggle.isSelected()) {
            if (installerDropDown.getSelectedIndex() > 0) {
                return (MediaTypeEditor) installerDropDown.getSelectedItem();
            }
        } else {
            if (archiveDropDown.getSelectedIndex() > 0) {
                return (MediaTypeEditor) archiveDropDown.getSelectedItem();
            }
        }
        return null;
    }

    /**
     * OK is disabled for a new media file, which has no type yet, and enabled otherwise, before the
     * base class updates the buttons.
     */
    @Override
    public void activate() {
        okButton.setEnabled(!getContext().isNewMediaFile());
        super.activate();
    }

    @Override
    protected String getTitle() {
        return Messages2.messageRef("media.wizard.screen.platform.title", "Choose the media file type");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        titleLabel.setVisible(false);

        installerToggle = new JToggleButton(Messages2.messageRef("installer.section.title"), INSTALLER_ICON);
        installerToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        installerToggle.setHorizontalTextPosition(SwingConstants.CENTER);

        archiveToggle = new JToggleButton(Messages2.messageRef("media.platform.archive.toggle", "Archive"), ARCHIVE_ICON);
        archiveToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        archiveToggle.setHorizontalTextPosition(SwingConstants.CENTER);

        // Both toggles get the wider of the two preferred widths, and each keeps its own height;
        // for example, widths of 120 and 90 both become 120.
        Dimension installerPreferredSize = installerToggle.getPreferredSize();
        Dimension archivePreferredSize = archiveToggle.getPreferredSize();
        int width = Math.max(installerPreferredSize.width, archivePreferredSize.width);
        installerPreferredSize.width = width;
        archivePreferredSize.width = width;
        installerToggle.setPreferredSize(installerPreferredSize);
        archiveToggle.setPreferredSize(archivePreferredSize);

        // The ButtonGroup makes the toggles mutually exclusive, which updateEnabledStates and
        // getSelectedMediaType rely on.
        toggleGroup = new ButtonGroup();
        toggleGroup.add(installerToggle);
        toggleGroup.add(archiveToggle);

        installerDropDown = new EnumComboBox<Object>(INSTALLER_OPTIONS);
        installerDropDown.setName(INSTALLERS_DROPDOWN_NAME);
        installerDropDown.setRenderer(new PlatformRenderer(installerDropDown));

        archiveDropDown = new EnumComboBox<Object>(ARCHIVE_OPTIONS);
        archiveDropDown.setName(ARCHIVES_DROPDOWN_NAME);
        archiveDropDown.setRenderer(new PlatformRenderer(archiveDropDown));

        // The installer drop-down takes the archive drop-down's preferred size so both rows have
        // the same width.
        installerDropDown.setPreferredSize(archiveDropDown.getPreferredSize());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // All four components report to this screen; actionPerformed tells them apart by event
        // source.
        installerDropDown.addActionListener(this);
        archiveDropDown.addActionListener(this);
        installerToggle.addActionListener(this);
        archiveToggle.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // Columns hold the toggle, then the label after an unrelated gap, then a growing column
        // for the drop-downs and descriptions. wrap starts a new row after the last column, and
        // hidemode 3 frees the space of hidden components.
        JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3, wrap", "[]unrel[][grow]"));

        // The introduction spans all columns above both rows.
        panel.add(new DescriptionLabel(Messages2.text("media.platform.description",
                "This wizard leads you step by step through collecting all required information to generate a media file " +
                        "for a specific platform. Some platforms offer more than one media file type.\n\n" +
                        "Please select if you want to create a full installer or an archive and choose the target platform " +
                        "for the media file.")), "growx, spanx");

        addRow(panel, installerToggle, Messages2.messageRef("media.platform.installer.type.label", "Installer type: "), installerDropDown, INSTALLER_DESCRIPTION);
        addRow(panel, archiveToggle, Messages2.messageRef("media.platform.archive.type.label", "Archive type: "), archiveDropDown, ARCHIVE_DESCRIPTION);

        return panel;
    }

    /**
     * Each row takes two layout lines. The toggle spans both in the first column, the description
     * fills the rest of the first line, and the label and drop-down share the second. newline
     * para*2 puts a double paragraph gap above the row.
     */
    private void addRow(JPanel panel, JToggleButton toggle, String label, JComboBox dropDown, String description) {
        panel.add(toggle, "spany 2, aligny top, newline para*2");
        panel.add(new DescriptionLabel(description), "growx, spanx");
        panel.add(new JLabel(label), "newline");
        panel.add(dropDown);
    }

    /**
     * Draws each drop-down entry with its editor's icon, and keeps the combo box so the icon can
     * follow the combo's enabled state.
     */
    private static class PlatformRenderer extends StyledListRenderer {

        private JComboBox combo;

        public PlatformRenderer(JComboBox combo) {
            this.combo = combo;
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
            setIcon(getIconFor(value, isSelected));
        }

        @Nullable
        private Icon getIconFor(Object value, boolean isSelected) {
            boolean multiPlatformItem;
            AppIcon icon;
            if (value instanceof MediaTypeEditor) {
                MediaTypeEditor mediaTypeScreen = (MediaTypeEditor) value;
                multiPlatformItem = mediaTypeScreen.isVisible() && !ConfigDefaults.getInstance().isMultiPlatform();
                icon = mediaTypeScreen.getIcon();
            } else {
                multiPlatformItem = false;
                icon = AppIcons.NONE;
            }
            if (icon != null) {
                if (combo.isEnabled() && !multiPlatformItem) {
                    if (isSelected) {
                        return icon.getSelectedIcon();
                    }
                    return icon;
                } else {
                    return icon.getDisabledIcon();
                }
            }
            return icon;
        }
    }


    static {
        // Runs after the option arrays above it are initialized, since static initializers run in
        // textual order; instanceof drops the placeholder string.
        List<MediaTypeEditor> types = new ArrayList<MediaTypeEditor>();

        for (Object installerOption : INSTALLER_OPTIONS) {
            if (installerOption instanceof MediaTypeEditor) {
                types.add((MediaTypeEditor) installerOption);
            }
        }
        for (Object archiveOption : ARCHIVE_OPTIONS) {
            if (archiveOption instanceof MediaTypeEditor) {
                types.add((MediaTypeEditor) archiveOption);
            }
        }
        MEDIA_TYPES = Collections.unmodifiableList(types);
    }
}
