/*
 * Final screen of the media wizard: its OK button applies the configuration through the wizard and
 * hides the dialog, Back is disabled, and the text tells the user how to build the media file. It
 * reports itself as a separator.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MediaFinishedScreen extends MediaScreenBase {
    public static final String TITLE = Messages2.messageRef("files.saveScreen.title");

    private static final String SCREEN_ID = MediaFinishedScreen.class.getName();

    public MediaFinishedScreen(MediaFileWizard wizard) {
        super(wizard, SCREEN_ID);
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            ((MediaFileWizard) getWizard()).applyConfig();
            getWizard().setVisible(false);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getTitle() {
        return Messages2.messageRef("files.saveScreen.title");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // Disabled once at creation rather than per activation, so this screen never offers a way
        // back.
        backButton.setEnabled(false);
        okButton.setText(Messages2.message("media.wizard.screen.finished.okButton", "OK"));
    }

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[]"));
        panel.add(new DescriptionLabel(Messages2.text("finished.screen.description",
                "Your media file configuration is complete.\n\nTo build the media file, go to the next step. Alternatively, you can click on the build icon in the tool bar or choose 'Build' from the main menu.")), "growx");
        return panel;
    }

    @Override
    public boolean isSeparator() {
        return true;
    }
}
