/*
 * Shows an AttributeMapSelector in a 400x400 dialog so a caller can edit a list of key/value
 * pairs: setPairs fills it, getPairs reads it back, and OK saves the selector before closing. The
 * dialog is the selector's Modifiable, so each call to modified() sets a flag that is cleared
 * whenever the dialog is shown.
 */
package com.install4j.autoupdate.ui;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.util.Modifiable;
import com.install4j.entry.TableContext;
import com.install4j.build.Messages2;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class AttributesDialog extends BaseDialog implements Modifiable {
    private TableContext data;
    private AttributeMapSelector selector;
    private boolean modified;

    public AttributesDialog(JComponent comp, TableContext data) {
        super(SwingUtilities.getWindowAncestor(comp));
        // data must be stored before initDialog runs, because setupControls hands it to the new
        // selector.
        setData(data);
    }

    private void setData(TableContext data) {
        this.data = data;
        initDialog();
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("autoUpdate.attributes.editDialog.title", "Edit Additional Attributes");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        selector = new AttributeMapSelector(this, data);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        panel.add(new JLabel(Messages2.messageRef("autoUpdate.panel.additionalAttributes.label")));
        // "newline, grow" puts the selector in the second row, the one marked [grow] in the row
        // constraints, so it takes the extra height.
        panel.add(selector, "newline, grow");

        return panel;
    }

    @Override
    protected int getFrameWidth() {
        return 400;
    }

    @Override
    protected int getFrameHeight() {
        return 400;
    }

    @Override
    protected void doOk() {
        // save() runs before super.doOk() so the selector's edits are committed first.
        selector.save();
        super.doOk();
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public void modified() {
        modified = true;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Only showing clears the flag; hiding keeps it, so isModified can still be read after
            // the dialog closes.
            modified = false;
        }
        super.setVisible(b);
    }

    public void setPairs(List<KeyValuePair> pairs) {
        // The selector exists only after the constructor has run setupControls, so both accessors
        // depend on construction having finished.
        selector.setKeyValuePairs(pairs);
    }

    public List<KeyValuePair> getPairs() {
        return selector.getKeyValuePairs();
    }
}
