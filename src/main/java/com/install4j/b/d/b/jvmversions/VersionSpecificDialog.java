/*
 * Hosts a VersionSpecificTable in a fixed 700 by 400 dialog for editing a VersionSpecificSettings
 * object. setupControls hands the two cell editor factories to the table. The caller then calls
 * loadVersionSpecifics to fill the table from the settings, and later saveVersionSpecifics to
 * write the rows back into the same settings object. OK first commits any open cell edit and
 * closes only if that succeeds; Cancel drops the open edit before closing.
 */
package com.install4j.b.d.b.jvmversions;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.launcher.Messages2;
import com.install4j.ide.config.beans.VersionSpecificSettings;
import com.jidesoft.grid.CellEditorFactory;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VersionSpecificDialog extends BaseDialog {

    private final String helpId;
    private CellEditorFactory versionSpecFactory;
    private CellEditorFactory valueEditorFactory;
    /**
     * Set by loadVersionSpecifics and read by getVersionSpecifics, saveVersionSpecifics and the
     * table's add action, so it must be loaded before rows are added or saved.
     */
    private VersionSpecificSettings versionSpecifics;
    private VersionSpecificTable editor;

    public VersionSpecificDialog(Window parent, String helpId, CellEditorFactory versionSpecFactory, CellEditorFactory valueEditorFactory) {
        super(parent);
        this.helpId = helpId;
        this.versionSpecFactory = versionSpecFactory;
        this.valueEditorFactory = valueEditorFactory;
        this.initDialog();
    }

    public VersionSpecificSettings getVersionSpecifics() {
        return versionSpecifics;
    }

    @Override
    protected int getFrameWidth() {
        return 700;
    }

    @Override
    protected int getFrameHeight() {
        return 400;
    }

    @Override
    protected String getHelpId() {
        return helpId;
    }

    @Override
    protected String getTitleText() {
        return Messages2.messageRef("java.invocation.configure.version.specific.action");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // createCenterPanel places this field, so it depends on setupControls having run first.
        editor = new VersionSpecificTable(this, versionSpecFactory, valueEditorFactory);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionLabel(Messages2.text("java.invocation.versionSpecific.description", "If the Java version of the JVM that is used at runtime matches a configured version expression, the associated VM parameters will be appended to the common VM parameters. The search is stopped at the first matching entry.")), "growx");
        panel.add(editor, "newline para, grow");
        return panel;
    }

    public void loadVersionSpecifics(VersionSpecificSettings versionSpecifics) {
        this.versionSpecifics = versionSpecifics;
        // The table works on copies of the entries, so edits stay inside the dialog until
        // saveVersionSpecifics hands the edited list back to the settings.
        this.editor.setVersionSpecifics(versionSpecifics.getVersionSpecifics());
    }

    public void saveVersionSpecifics() {
        this.versionSpecifics.setVersionSpecifics(this.editor.getVersionSpecifics());
    }

    @Override
    protected void doOk() {
        // If the open edit cannot be committed, the dialog stays open and the pending edit is not
        // lost.
        if (editor.stopCellEditing()) {
            super.doOk();
        }
    }

    @Override
    protected void doCancel() {
        editor.cancelCellEditing();
        super.doCancel();
    }
}
