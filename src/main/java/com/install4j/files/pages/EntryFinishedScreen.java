/*
 * Final page of the file entry wizard. Its OK button applies the collected entry to the
 * distribution tree and then hides the wizard, while back is disabled and the OK text is replaced.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.SwingMessages;
import com.install4j.build.Messages2;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.FileEntryEditor;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EntryFinishedScreen extends AbstractEntryPage {
    public static final String className = EntryFinishedScreen.class.getName();

    public EntryFinishedScreen(FileEntryEditor dialog) {
        super(dialog, className);

        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only the OK button is handled here, applying the entry before hiding the wizard; any
        // other event source goes to the parent handler.
        if (evt.getSource() == okButton) {
            ((FileEntryEditor)getWizard()).applyToTree();
            getWizard().setVisible(false);
        } else {
            super.actionPerformed(evt);
        }
    }

    @Override
    public String getPageName() {
        return Messages2.messageRef("files.saveScreen.title");
    }

    @Override
    protected String getTitle() {
        return Messages2.message("files.saveScreen.title", "Finished");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Back is disabled on this page, and OK takes the shared OK message text.
        backButton.setEnabled(false);

        okButton.setText(SwingMessages.getMessageRef("ok.action"));
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));

        panel.add(new DescriptionLabel(Messages2.text("files.saveScreen.description", "Your addition to the distribution tree has been defined completely.\n\nTo add it to the distribution tree, please click on OK.")), "growx");

        return panel;
    }
}
