/*
 * Wizard screen that introduces the customization categories of a media file with a description
 * and one button. Static helpers join its title with a tab name.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CustomizeDefaultsScreen extends MediaScreenBase {
    public static final String TITLE =
            Messages2.message("customizeDefaults.screen.title", "Customize project defaults");

    private static final String SCREEN_ID = CustomizeDefaultsScreen.class.getName();

    /**
     * Example: for tab name "Fonts" this returns the title followed by "->Fonts"; pathOf joins
     * with "/" instead, giving the title followed by "/Fonts".
     */
    public static String breadcrumbOf(String tabName) {
        return TITLE + "->" + tabName;
    }
    public static String pathOf(String tabName) {
        return TITLE + "/" + tabName;
    }

    private JButton chooseButton;

    public CustomizeDefaultsScreen(MediaFileWizard wizard) {
        super(wizard, SCREEN_ID);
        onRefresh();
    }

    /**
     * This short title is what the wizard's buildIndex shows as the index entry; getTitle returns
     * a separate, longer heading.
     */
    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.customizeDefaults.title", "Customize project default settings");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        chooseButton = createButton(SCREEN_ID);
        chooseButton.setText(Messages2.message("customizeDefaults.screen.chooseCategory.button", "Choose a Customization Category"));

    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionLabel(Messages2.text("customizeDefaults.screen.description",
                "Several project defaults can be customized for this media file in by clicking on the " +
                        "\"Choose a customization category\" button below or choosing a sub-step in the index on the left side.")),
                "growx, wrap para");
        panel.add(chooseButton);
        return panel;
    }

    /**
     * The wizard's buildIndex passes this text to addIndexEntry as the entry's help, unless the
     * screen is a header.
     */
    @Override
    public String getHelpText() {
        return Messages2.message("customizeDefaults.screen.categories.description", "Customization categories:");
    }

}
