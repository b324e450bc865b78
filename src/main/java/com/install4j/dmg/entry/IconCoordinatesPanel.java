/*
 * Holds a checkbox and two spinners for an icon's X and Y coordinates, and adds them to a panel
 * owned by an editor instead of being a component itself. Editors call addToPanel from their
 * MigLayout setup. They then use loadSettings and saveSettings to copy the flag and both values
 * between the controls and an IconLocation, and use reset to restore defaults. The labels,
 * spinners and help text are bound to the checkbox with BorderUtil.bindToToggle. The static
 * helpers are public so that other panels can lay out coordinate fields tied to a toggle of their
 * own.
 */
package com.install4j.dmg.entry;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HelpLabel;
import com.install4j.build.Messages2;
import com.install4j.config.macos.IconLocation;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IconCoordinatesPanel {
    public static final String SPINNER_X_NAME = "spinnerX";
    public static final String SPINNER_Y_NAME = "spinnerY";
    public static final String BUFFER_NOTICE = Messages2.html("topLevel.iconLocation.bufferNotice.description", "<p><b>Always leave some buffer space</b> for icons relative to your background images. The actual location of the icon my be shifted somewhat by the Finder.</p>");
    public static final String TOOLTIP = Messages2.message("topLevel.iconLocation.tooltip.description", "The icon coordinates are specified in pixels relative to the top-left corner of the Finder window.");
    /**
     * When false, addToPanel shows a plain label with the checkbox text instead of the checkbox
     * itself, and reset selects the hidden checkbox. This means coordinates are switched on for
     * IconLocationEditor, which passes false.
     */
    private final boolean checkboxEnabled;
    private JCheckBox useCoordinatesBox;
    private JSpinner xSpinner;
    private JSpinner ySpinner;

    public IconCoordinatesPanel(boolean checkboxEnabled) {
        this.checkboxEnabled = checkboxEnabled;
        useCoordinatesBox = new JCheckBox(Messages2.message("topLevel.iconLocation.use.label", "Set icon coordinates:"));
        xSpinner = createSpinner(SPINNER_X_NAME);
        ySpinner = createSpinner(SPINNER_Y_NAME);
    }

    public void addToPanel(JPanel panel) {
        // The checkbox, or the label standing in for it, starts a new row so it is not appended to
        // the previous row of the editor.
        panel.add(checkboxEnabled ? useCoordinatesBox : new JLabel(useCoordinatesBox.getText()), "newline");
        addCoordinateFields(panel, xSpinner, ySpinner, useCoordinatesBox,
                IconCoordinatesPanel.TOOLTIP + IconCoordinatesPanel.BUFFER_NOTICE + Messages2.html("topLevel.iconLocation.noEffect.description", "<p>This setting has no effect if you disable DMG styling.</p>"),
                "");
    }

    public static void addCoordinateFields(JPanel panel, JSpinner xSpinner, JSpinner ySpinner, JToggleButton button, @Nullable @NonLocalized String notice, String noticeConstraints) {
        // "spanx, split" puts the X label, X spinner, Y label and Y spinner together in one cell
        // spanning the remaining columns. The Y field passes empty constraints because it
        // continues that split cell.
        addCoordinateField(panel, "X", xSpinner, button, "spanx, split");
        addCoordinateField(panel, "Y", ySpinner, button, "");
        // A null notice adds no help label. When a notice is present, its HelpLabel is tied to the
        // same toggle as the fields.
        if (notice != null) {
            panel.add(BorderUtil.bindToToggle(new HelpLabel(notice, new JComponent[]{button, xSpinner, ySpinner}), button), noticeConstraints);
        }
    }

    public static void addCoordinateField(JPanel panel, String axisName, JSpinner spinner, JToggleButton button, String constraints) {
        panel.add(BorderUtil.bindToToggle(createAxisLabel(axisName), button), constraints);
        // Each spinner gets a paragraph-sized gap on its right, which separates X from Y.
        panel.add(BorderUtil.bindToToggle(spinner, button), "gapright para");
    }

    @NotNull
    private static JLabel createAxisLabel(String text) {
        // size the label for a wide character so that the X and Y labels have the same width
        JLabel label = new JLabel("W");
        // The size is taken while the text is still the wide character, then kept after the real
        // text is set.
        Dimension preferredSize = label.getPreferredSize();
        label.setText(text);
        label.setPreferredSize(preferredSize);
        return label;
    }

    public void loadSettings(@NotNull IconLocation iconLocation) {
        useCoordinatesBox.setSelected(iconLocation.isUseIconLocation());
        xSpinner.setValue(iconLocation.getIconX());
        ySpinner.setValue(iconLocation.getIconY());
    }

    public void saveSettings(@NotNull IconLocation iconLocation) {
        iconLocation.setUseIconLocation(useCoordinatesBox.isSelected());
        // The cast holds because the default SpinnerNumberModel works with Integer values, and
        // loadSettings and reset only put in integers.
        iconLocation.setIconX(((Integer) xSpinner.getValue()).intValue());
        iconLocation.setIconY(((Integer) ySpinner.getValue()).intValue());
    }

    @NotNull
    public static JSpinner createSpinner(String name) {
        // The default model starts at 0, steps by 1 and has no minimum or maximum, so negative
        // coordinates are accepted.
        JSpinner spinner = new JSpinner(new SpinnerNumberModel());
        spinner.setName(name);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(4);
        return spinner;
    }

    public void reset() {
        // With the checkbox shown, reset clears it so coordinates start off. With it hidden, reset
        // selects it so coordinates stay in use.
        useCoordinatesBox.setSelected(!checkboxEnabled);
        xSpinner.setValue(0);
        ySpinner.setValue(0);
    }

    public boolean isValid() {
        // Returns true in every state, so in the editors' validateInput chains this step never
        // stops saving.
        return true;
    }
}
