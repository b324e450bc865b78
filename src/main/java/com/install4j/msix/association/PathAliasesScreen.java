/*
 * A list-selection screen that picks which launchers of an MSIX media file are registered as app
 * execution aliases. The choices are the project's launchers minus those excluded from this media
 * file. The checked IDs come from the MsixConfig's path alias list. Showing and editing the list
 * is left to ListSelectionScreen, so this class only supplies the items, the selected IDs and the
 * texts.
 */
package com.install4j.msix.association;

import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.a.variables.ListSelectionScreen;
import com.install4j.config.ConfigItem;
import com.install4j.config.media.msix.MsixConfig;

import java.util.List;
import java.util.stream.Collectors;

public class PathAliasesScreen extends ListSelectionScreen<ConfigItem> {
    /**
     * Display name returned by getDisplayName.
     */
    public static final String indexLabelText = Messages2.message("media.wizard.screen.pathAliases.index", "Applications on PATH");

    private static final String classNameText = PathAliasesScreen.class.getName();

    public PathAliasesScreen(MediaFileWizard wizard) {
        super(wizard, classNameText);
    }

    @Override
    public String getDisplayName() {
        return indexLabelText;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.pathAliases.title", "Configure PATH aliases");
    }

    @Override
    protected List<ConfigItem> getAvailableItems() {
        // Launchers excluded from this media file are never offered for selection.
        List<String> excludedIds = getContext().getConfig().getExcludedLauncherIds();
        // Launchers come from the frame's project Config, while exclusions come from this media
        // file's context Config. Order is kept, and an item is dropped only when its ID is in the
        // excluded list.
        return getFrame().getConfig().getLaunchers().getItems().stream()
                .filter(item -> !excludedIds.contains(item.getId()))
                .collect(Collectors.<ConfigItem>toList());
    }

    @Override
    protected List<String> getSelectedIds() {
        // The context Config must be an MsixConfig, or the cast throws ClassCastException.
        return ((MsixConfig) getContext().getConfig()).getPathAliasIds();
    }

    @Override
    protected String getDescription() {
        return Messages2.html("media.wizard.screen.pathAliases.info.description", "Checked launchers are registered as <b>app execution aliases</b> in the MSIX manifest. Users can then invoke them by name from the command line or the Run dialog. " +
                "The aliases are scoped to this package and are removed together with it.");
    }

    @Override
    protected String getListLabel() {
        return Messages2.message("media.wizard.screen.pathAliases.header", "Added to PATH");
    }
}
