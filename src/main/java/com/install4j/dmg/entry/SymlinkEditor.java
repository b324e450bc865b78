/*
 * Edits a symbolic link entry: the link target, its name in the DMG, and optional icon
 * coordinates. initPanel builds these controls and must run before loadFromConfig, saveToConfig or
 * clear, which use the fields it creates. Loading and saving copy the target, the name and the
 * coordinates between the controls and a SymlinkEntry. clear empties both text fields and resets
 * the coordinates, with the checkbox unticked.
 */
package com.install4j.dmg.entry;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.config.macos.SymlinkEntry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class SymlinkEditor extends EntryPanel {
    private JTextField targetField;
    private JTextField nameField;
    private IconCoordinatesPanel coordinatesPanel;

    @Override
    public void initPanel(@NotNull EntryDialog dialog) {
        targetField = new TextField();
        nameField = new TextField();
        // Two columns with the second growing, and wrap after each pair. The row constraints give
        // three plain rows, then an unrelated gap before a fourth row that grows to take extra
        // height.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[][][]unrel[grow]"));
        add(new JLabel(Messages2.message("topLevel.symlink.targetField.label", "Symlink target:")));
        add(dialog.getComponentFactory().decorate(targetField), "growx");
        add(new JLabel(Messages2.messageRef("topLevel.nameField.label")));
        add(dialog.getComponentFactory().decorate(nameField), "growx");

        // true shows a real checkbox, so coordinates for a symlink are optional.
        coordinatesPanel = new IconCoordinatesPanel(true);
        coordinatesPanel.addToPanel(this);

        add(new HtmlLabel(Messages2.html("topLevel.symlink.description", "To add a drop-target for a bundle in an archive installer, the symlink target should be set to <tt>/Applications</tt>. The name can be set to \" \" including the quotes to avoid showing the text \"Applications\" on the symlink.")), "newline, grow, spanx, w 100");
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile projectFile) {
        return new SymlinkEntry(projectFile);
    }

    @Override
    public void loadFromConfig(@NotNull ProjectNode f1) {
        SymlinkEntry symlink = (SymlinkEntry) f1;
        // Target and name are loaded into separate fields, and the entry itself is passed to the
        // coordinates panel.
        targetField.setText(symlink.getTarget(false));
        nameField.setText(symlink.getName(false));
        coordinatesPanel.loadSettings(symlink);
    }

    @Override
    public void saveToConfig(@NotNull ProjectNode f1) {
        SymlinkEntry symlink = (SymlinkEntry) f1;
        // trim only removes surrounding whitespace, so a name typed as a quoted space, quote space
        // quote, keeps all three characters.
        symlink.setTarget(targetField.getText().trim());
        symlink.setName(nameField.getText().trim());
        coordinatesPanel.saveSettings(symlink);
    }

    @Override
    public void clear() {
        targetField.setText("");
        nameField.setText("");
        coordinatesPanel.reset();
    }

    @Override
    public boolean validateInput() {
        // Checks run in order, target first and then name, and && stops at the first field that
        // fails.
        return checkTextField(targetField, Messages2.message("topLevel.symlink.targetField.name", "a file name for the target location of the symlink"))
                && checkTextField(nameField, Messages2.messageRef("topLevel.nameField.name"))
                && coordinatesPanel.isValid();
    }
}
