/*
 * Sets up the Files section of a project window with its own title, help topic, accent colour and
 * icons, where the larger icon is used while the section is being edited. createComponents first
 * lets the base class build its parts, then adds four pages in a fixed order: the distribution
 * tree, its result view, the file options and the components page. Each page is created from the
 * project frame and a value p passed in by addSection.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.files.ComponentsStep;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.ui.files.FileOptionsStep;
import com.install4j.ui.files.FilesResultStep;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class FilesScreen extends ConfigScreenBase {
    public static final String FILES_TITLE = Messages2.message("files.section.title", "Files");
    private static final String FILES_HELP_TOPIC = "install4j.concepts.files";

    public FilesScreen(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return FILES_TITLE;
    }

    @Override
    @NotNull
    protected String getIconName(boolean editing) {
        return editing ? "files_large.svg" : "files.svg";
    }

    @Override
    @NotNull
    protected Color getAccentColor() {
        return ColorPalette.FILES;
    }

    @Override
    public String getHelpTopic() {
        return FILES_HELP_TOPIC;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        final ProjectFrame frame = getFrame();
        // The order of these calls is the order in which the pages are added.
        addSection(p-> new DistributionTreeStep(frame, p));
        addSection(p-> new FilesResultStep(frame, p));
        addSection(p-> new FileOptionsStep(frame, p));
        addSection(p-> new ComponentsStep(frame, p));
    }
}
