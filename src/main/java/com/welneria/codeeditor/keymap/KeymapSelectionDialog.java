/*
 * Dialog that lets the user pick the code editor's starting keymap from the selectable presets,
 * shown as radio buttons under an explanatory HTML label. Confirming makes the chosen preset
 * active through the shared Keymap's schema manager, which also saves the keymap file.
 */
package com.welneria.codeeditor.keymap;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.EnumRadioGroup;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * Dialog for selecting the initial keymap in the code editor
 */
public class KeymapSelectionDialog extends BaseDialog {

    /**
     * Created in setupControls. createCenterPanel dereferences it, so setupControls must run
     * first.
     */
    private EnumRadioGroup<KeymapPreset> presetSelector;

    /**
     * Constructor
     *
     * @param owner The dialog owner
     */
    public KeymapSelectionDialog(Window owner) {
        super(owner);
        initDialog();
    }

    @Nls
    @Override
    protected String getTitleText() {
        return EditorMessages.message("select.keymap.title", "Select Keymap");
    }

    @Override
    protected JComponent createCenterPanel() {
        // A single growing column; wrap puts each added component on its own row.
        JPanel centerPanel = new JPanel(new MigLayout("wrap", "[grow]"));

        HtmlLabel infoLabel = new HtmlLabel(EditorMessages.html("initial.keymap.selection.info", """
            Choose the IDE that you are most familiar with to select the initial keymap for the code editor.
            <p>
            You can change the keymap at any later point in time by invoking <b>Settings->Keymap</b> in the menu
            of the editor dialog. In that dialog, you can also customize all keyboard shortcuts.
            </p>
            """));
        centerPanel.add(infoLabel, "growx, wrap 2*para");

        presetSelector.addTo(centerPanel);

        return centerPanel;
    }

    @Override
    protected int getFrameWidth() {
        return 500;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // Only KeymapPreset.SELECTABLE_PRESETS are offered, not every preset.
        presetSelector = new EnumRadioGroup<>(KeymapPreset.SELECTABLE_PRESETS);
    }

    @Override
    protected void doOk() {
        super.doOk();
        // Runs after the base class's OK handling. The selected preset becomes active and is saved
        // immediately through setActivePreset.
        Keymap.getInstance().getSchemaManager().setActivePreset(presetSelector.getSelectedValue());
    }
}
