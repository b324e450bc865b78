/*
 * A list screen for excluding launchers from one media file. ListSelectionScreen does the work,
 * using the candidate launchers, the currently excluded launcher ids from the media file config,
 * and the texts given here.
 */
package com.install4j.c.e.g.a.variables;

import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Architecture;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

import java.util.List;
import java.util.Objects;

public class ExcludeLaunchersScreen extends ListSelectionScreen<Launcher> {

    public static final String TITLE = Messages2.text("excludeLaunchers.screen.title", "Exclude launchers");

    private final static String className = ExcludeLaunchersScreen.class.getName();

    public ExcludeLaunchersScreen(MediaFileWizard frame) {
        super(frame, className);
    }

    public String getDisplayName() {
        return TITLE;
    }

    protected String getTitle() {
        return Messages2.text("media.wizard.screen.excludeLaunchers.title", "Select excluded launchers");
    }

    /**
     * Starts from every launcher in the project config. When the media file config is an
     * Architecture, the launcher whose id equals the architecture's launcher id is dropped, using
     * Objects.equals so null ids compare safely. For example, launchers A, B and C with
     * architecture launcher B give A and C. The filtered result comes from Stream.toList and
     * cannot be modified.
     */
    protected List<Launcher> getAvailableItems() {
        List<Launcher> launchers = getFrame().getConfig().getLaunchers().getItems();
        if (getContext().getConfig() instanceof Architecture) {
            Architecture architecture = (Architecture) getContext().getConfig();
            launchers = launchers.stream().filter(l -> !Objects.equals(l.getId(), architecture.getLauncherId())).toList();
        }
        return launchers;
    }

    protected List<String> getSelectedIds() {
        // Already excluded ids are read from the media file config, not from the project
        // launchers.
        return getContext().getConfig().getExcludedLauncherIds();
    }

    @Override
    protected String getDescription() {
        return Messages2.html("media.wizard.screen.excludeLaunchers.description",
                "In this step, you can exclude <a href=\"install4j.concepts.launchers\">launchers</a> that should not be generated and distributed for this media file." +
                        "<p>If they are already part of an excluded installation component, you do not have to exclude them again.</p>");
    }

    @Override
    protected String getListLabel() {
        return Messages2.text("media.wizard.screen.excludeLaunchers.listHeader", "Excluded launchers");
    }
}
