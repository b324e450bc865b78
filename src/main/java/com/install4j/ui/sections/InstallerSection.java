/*
 * Installer configuration section that adds three sub-steps in this order: screens and actions,
 * update options and auto-update options. Each sub-step is built by a factory that receives the
 * large-icons flag. The accent color and icons come from this section's installer entries.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ide.views.installer.AutoUpdateOptionsPanel;
import com.install4j.ide.views.installer.UpdateOptionsPanel;
import com.install4j.c.e.dialogs.EditorCache;
import com.install4j.applications.linking.ScreensAndActionsStep;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class InstallerSection extends ConfigScreenBase {

    public static final String title = Messages2.message("installer.section.title", "Installer");

    /**
     * Delegates to sectionText with this section's title and the given title.
     */
    @NotNull public static String translate(@NotNull String originalTitle) {
        return sectionText(title, originalTitle);
    }

    public InstallerSection(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    protected @NotNull Color getAccentColor() {
        return ColorPalette.INSTALLER;
    }

    @Override
    protected @NotNull String getIconName(boolean large) {
        return large ? "installer_large.svg" : "installer.svg";
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // The first load leaves EditorCache as it is, and every later load empties it.
        if (!firstLoad) {
            EditorCache.clearCache();
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Kept in a local so that all three factory lambdas use the same frame.
        final ProjectFrame frame = getFrame();
        addSection(largeIcons -> new ScreensAndActionsStep(frame, largeIcons));
        addSection(largeIcons -> new UpdateOptionsPanel(frame, largeIcons));
        addSection(largeIcons -> new AutoUpdateOptionsPanel(frame, largeIcons));
    }
}
