/*
 * Launcher section: a list of the project's launchers that can be reordered by drag and drop.
 * ItemListPanel does the list handling; this class supplies the title, header text, help key, item
 * type name, a LauncherListModel and a LauncherCellRenderer, both bound to this panel. indexOf
 * returns the count of launchers in the config. Each load after the first also resets the model's
 * wizard.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher4.LauncherCellRenderer;
import com.install4j.launcher4.LauncherListModel;
import com.install4j.listeditor.ItemCellRenderer;
import com.install4j.listeditor.ItemListModel;
import com.install4j.listeditor.ItemListPanel;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class LauncherSection extends ItemListPanel<Launcher> {

    public static final String title = Messages2.message("launcher.section.title", "Launchers");

    /**
     * Help topic key returned by getHelpTopic.
     */
    private static final String helpKey = "install4j.concepts.launchers";

    public LauncherSection(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    protected @NotNull Color getAccentColor() {
        return ColorPalette.LAUNCHER;
    }

    @Override
    protected @NotNull String getIconName(boolean large) {
        return large ? "launcher_large.svg" : "launcher.svg";
    }

    @Override
    public String getHelpTopic() {
        return helpKey;
    }

    @Override
    public String getHeaderText() {
        // Looked up by key with the English text as the default; the two string halves form one
        // two-sentence header.
        return Messages2.text("launcher.section.header", "In this step, you can configure one or more executables to launch your application. " +
                "Use drag and drop to reorder your launchers in the list.");
    }

    @Override
    protected String getItemTypeName() {
        return Messages2.message("launcher.section.contentName", "launcher");
    }

    @Override
    protected ItemListModel<Launcher> createModel() {
        // The model and the renderer both receive this panel.
        return new LauncherListModel(this);
    }

    @Override
    protected ItemCellRenderer createCellRenderer() {
        return new LauncherCellRenderer(this);
    }

    @Override
    protected int indexOf(Install4JConfig config) {
        // Returns the number of launchers in the config, e.g. 3 with three launchers and 0 with
        // none.
        return config.getLaunchers().getItems().size();
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // The cast holds as long as getModel returns the LauncherListModel made in createModel;
        // the first load skips the reset.
        if (!firstLoad) {
            ((LauncherListModel)getModel()).resetWizard();
        }
    }

}
