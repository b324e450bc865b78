/*
 * Downloadable-components step that adds an HTTP download URL field below the inherited mode
 * selector and component tree. Loading the screen fills the field from the config. Saving stores
 * the inherited mode and checked IDs first and the URL after them. The field goes through
 * bindToMode, so it is only usable while the "only selected components" choice is active.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.config.media.Config;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ArchiveDownloadScreen extends DownloadableComponentsScreen {
    // Constants

    private static final String ID = ArchiveDownloadScreen.class.getName();

    private JTextField urlField;

    // Construction

    public ArchiveDownloadScreen(MediaFileWizard context) {
        super(context, ID);
    }

    // UI construction

    @Override
    protected String getExtraDescription() {
        return Messages2.html("media.wizard.screen.downloadableComponents.archive.description",
                "Downloadable components that are not statically included can be downloaded with a \"Download and install component\" action in an installer application.");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Created after the inherited components so that createContentPanel and onDetach have a
        // field to work with.
        urlField = new TextField();
    }

    // Lifecycle methods

    @Override
    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        // Replaces whatever is in the field with the stored URL each time the config is loaded, so
        // unsaved edits are lost.
        urlField.setText(config.getDownloadUrl(false));
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel contentPanel = super.createContentPanel();
        // "split" keeps the label and the URL field on one row, and the field grows to fill that
        // row.
        contentPanel.add(new JLabel(Messages2.message("media.wizard.screen.downloadableComponents.archive.url.label", "HTTP download URL: ", new Object[0])), "split");
        // Ties the field's enabled state to the SELECTED mode button, like the tree.
        contentPanel.add(bindToMode(bindToMode(urlField)), "growx");
        return contentPanel;
    }

    @Override
    protected void saveSelection(Config config, List<String> selectedIds) {
        super.saveSelection(config, selectedIds);
        // Called after the inherited save so the mode flag, the IDs and the URL are all written in
        // a single save.
        config.setDownloadUrl(urlField.getText());
    }
}
