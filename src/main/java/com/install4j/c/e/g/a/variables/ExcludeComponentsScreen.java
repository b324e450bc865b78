/*
 * A wizard screen for excluding installation components from one media file. Everything else is
 * left to ComponentTreeScreen, which this class fills in with texts, the list of available
 * components, and a mapping from the selection to the media file config's excluded component ids.
 */
package com.install4j.c.e.g.a.variables;

import com.install4j.config.components.ComponentEntry;
import com.install4j.config.media.Config;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

import java.util.List;

public class ExcludeComponentsScreen extends ComponentTreeScreen {

    public static final String TITLE = Messages2.text("excludeComponents.screen.title", "Exclude components");

    private final static String className = ExcludeComponentsScreen.class.getName();

    public ExcludeComponentsScreen(MediaFileWizard frame) {
        super(frame, className);
    }

    public String getDisplayName() {
        return TITLE;
    }

    protected String getTitle() {
        return Messages2.text("media.wizard.screen.excludeComponents.title", "Select excluded installation components");
    }

    @Override
    protected String getNote() {
        return Messages2.text("media.wizard.screen.excludeComponents.header", "Excluded installation components:");
    }

    @Override
    protected String getDescription() {
        return Messages2.html("media.wizard.screen.excludeComponents.description",
                "In this step, you can exclude <a href=\"install4j.concepts.fileGroups\">installation components</a> that should not be distributed with this media file.");
    }

    @Override
    protected String getExportLabel() {
        return Messages2.text("media.wizard.screen.excludeComponents.export.label", "Excluded installation components");
    }

    @Override
    protected List<ComponentEntry> getAvailableComponents() {
        // The candidates are the flat component list from the project's file settings on the
        // wizard frame, not from the media file config.
        return getFrame().getConfig().getFileSettings().getFlatComponents();
    }

    @Override
    protected void saveSelection(Config config, List<String> components) {
        // The selected component ids replace the media file's excluded component id list;
        // loadSelection reads the same property back, so the two must stay paired.
        config.setExcludedComponentIds(components);
    }

    @Override
    protected List<String> loadSelection(Config config) {
        return config.getExcludedComponentIds();
    }
}
