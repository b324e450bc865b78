/*
 * Media section: a list of media file configurations for target platforms that can be reordered by
 * drag and drop. It is built on ItemListPanel with a MediaListModel and a PlatformListRenderer,
 * both bound to this panel, plus the title, header, help key and item type name shown here.
 * indexOf returns the count of media sets in the config, and each load after the first closes the
 * model's wizard.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.Config;
import com.install4j.listeditor.ItemCellRenderer;
import com.install4j.listeditor.ItemListModel;
import com.install4j.listeditor.ItemListPanel;
import com.install4j.media.editor.MediaListModel;
import com.install4j.media.editor.PlatformListRenderer;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class MediaSection extends ItemListPanel<Config> {

    public static final String title = Messages2.message("media.section.title", "Media");

    /**
     * Help topic key returned by getHelpTopic.
     */
    private static final String helpKey = "install4j.concepts.mediaFiles";

    public MediaSection(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    protected @NotNull Color getAccentColor() {
        return ColorPalette.MEDIA;
    }

    @Override
    protected @NotNull String getIconName(boolean large) {
        return large ? "media_large.svg" : "media.svg";
    }

    @Override
    public String getHelpTopic() {
        return helpKey;
    }

    @Override
    public String getHeaderText() {
        // Looked up by key with the English text as the default; the two string halves form one
        // two-sentence header.
        return Messages2.text("media.section.header", "In this step, you can configure media files for various platforms to distribute your application. " +
                "Use drag and drop to reorder your media files in the list.");
    }

    @Override
    protected String getItemTypeName() {
        return Messages2.message("media.section.contentName", "media file");
    }

    @Override
    protected ItemListModel<Config> createModel() {
        // The model and the renderer both receive this panel.
        return new MediaListModel(this);
    }

    @Override
    protected ItemCellRenderer createCellRenderer() {
        return new PlatformListRenderer(this);
    }

    @Override
    protected int indexOf(Install4JConfig config) {
        // The number of media files in the config, so a reload refreshes all rows.
        return config.getMediaSets().getItems().size();
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // The cast holds as long as getModel returns the MediaListModel made in createModel; the
        // first load leaves the wizard as it is.
        if (!firstLoad) {
            ((MediaListModel)getModel()).closeWizard();
        }
    }

}
