/*
 * Edits an icon location entry: a name that should match a top-level item of an extracted archive,
 * plus the icon coordinates for it. initPanel builds the name field and the coordinate controls,
 * and it must run before loadFromConfig, saveToConfig or clear, because those use the fields it
 * creates. IconCoordinatesPanel is built with false, so the coordinates checkbox appears only as a
 * label, and reset leaves coordinates switched on. Loading and saving copy the name and the
 * coordinates between the controls and an IconLocationEntry.
 */
package com.install4j.dmg.entry;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.config.macos.dmg.IconLocationEntry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class IconLocationEditor extends EntryPanel {
    /**
     * Public component name of the name field, set with setName so the field can be looked up by
     * name.
     */
    public static final String NAME_FIELD_NAME = "iconLocationNameTextField";
    private JTextField nameField;
    private IconCoordinatesPanel coordinatesPanel;

    @Override
    public void initPanel(@NotNull EntryDialog dialog) {
        nameField = new TextField();
        nameField.setName(NAME_FIELD_NAME);
        // Two columns with the second growing, and wrap after each pair, so every label and field
        // added next forms one row.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        add(new JLabel(Messages2.messageRef("topLevel.nameField.label")));
        add(dialog.getComponentFactory().decorate(nameField), "growx");

        coordinatesPanel = new IconCoordinatesPanel(false);
        // Added after the name row, so the coordinates row follows it.
        coordinatesPanel.addToPanel(this);

        // Starts a new row after an unrelated gap, spans both columns, and grow and push let it
        // take the leftover space.
        add(new HtmlLabel(Messages2.html("topLevel.iconLocation.description", "The name should match a top-level file or directory name in an extracted archive.<p>With this entry type, you can set a location for the icon of the specified file or directory if default styling or custom styling is enabled.</p>")), "newline unrel, grow, spanx, push, w 100");
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile projectFile) {
        return new IconLocationEntry(projectFile);
    }

    @Override
    public void loadFromConfig(@NotNull ProjectNode f1) {
        IconLocationEntry iconLocation = (IconLocationEntry) f1;
        // The same entry is then passed to the coordinates panel, since an IconLocationEntry also
        // serves as the IconLocation it reads.
        nameField.setText(iconLocation.getName(false));
        coordinatesPanel.loadSettings(iconLocation);
    }

    @Override
    public void saveToConfig(@NotNull ProjectNode f1) {
        IconLocationEntry iconLocation = (IconLocationEntry) f1;
        // The name is trimmed, so leading or trailing spaces typed around a file name are not
        // stored.
        iconLocation.setName(nameField.getText().trim());
        coordinatesPanel.saveSettings(iconLocation);
    }

    @Override
    public void clear() {
        nameField.setText("");
        coordinatesPanel.reset();
    }

    @Override
    public boolean validateInput() {
        // && stops at the first failure, so the coordinates are checked only once a name is
        // present.
        return checkTextField(nameField, Messages2.message("topLevel.iconLocation.nameField.name", "a file or directory name for the location in the DMG"))
                && coordinatesPanel.isValid();
    }
}
