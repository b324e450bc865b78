/*
 * Edit dialog for a URL link in the program group, adding a target URL field and a favicon
 * checkbox to the base dialog's name and icon controls. setConfig copies the config into the
 * controls. validateInput requires a non-empty URL after the base checks pass. saveConfig records
 * changes before storing the trimmed URL and the checkbox state.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.SectionLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.definition.tree.FolderNode;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.components.ProgramGroupUrlConfig;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ProgramGroupUrlDialog extends ProgramGroupEntryDialog<ProgramGroupUrlConfig> {
    /**
     * The component names let these controls be located by name at runtime.
     */
    public static final String URL_TEXT_FIELD_NAME = "urlTextField";
    public static final String FAVICON_CHECKBOX_NAME = "faviconCheckbox";

    private JTextField txtUrl;
    private JCheckBox chkFavicon;

    public ProgramGroupUrlDialog(ProgramGroupDefinitionTree tree) {
        super(tree);
    }

    @Override
    protected String getTitleText() {
        return BeanMessages.message("program.group.url.dialog.title", "Edit Start Menu URL Link");
    }

    @Override
    protected void setupControls() {
        // The base controls are set up before the URL-specific ones.
        super.setupControls();
        txtUrl = new TextField();
        txtUrl.setName(URL_TEXT_FIELD_NAME);
        chkFavicon = new JCheckBox(BeanMessages.message("program.group.url.dialog.favicon.checkbox", "Use favicon from the above URL"));
        chkFavicon.setName(FAVICON_CHECKBOX_NAME);
    }

    @Override
    protected JComponent createCenterPanel() {
        // Two columns hold a label and a growing field; the row constraints give three mandatory
        // rows, a paragraph gap, then three optional rows and an unrelated gap at the bottom.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][fill, grow]", "[][][]para[][][]unrel"));

        panel.add(new SectionLabel(LABEL_MANDATORY_SETTINGS), "spanx, growx");
        panel.add(new JLabel(LABEL_DISPLAY_NAME));
        panel.add(wrapTextField(getNameTextField()));
        panel.add(new JLabel(BeanMessages.message("program.group.url.dialog.target.url.label", "Target URL:")));
        panel.add(wrapTextField(txtUrl));

        panel.add(new SectionLabel(LABEL_OPTIONAL_SETTINGS), "spanx, growx");
        panel.add(new JLabel(LABEL_DISPLAY_ICON));
        panel.add(createFileChooserButton(getIconTextField(), new IconFileChooserProvider()));
        // The checkbox spans both columns because it carries its own label text.
        panel.add(chkFavicon, "spanx");

        return panel;
    }

    @Override
    public void setConfig(ProgramGroupUrlConfig config, FolderNode parent) {
        super.setConfig(config, parent);
        txtUrl.setText(config.getUrl());
        chkFavicon.setSelected(config.isFavicon());
    }

    @Override
    protected boolean validateInput() {
        // Short-circuit evaluation checks the URL only when the base validation succeeds;
        // checkEmpty's result is negated, so an empty URL fails validation.
        return super.validateInput()
                && !checkEmpty(txtUrl, BeanMessages.message("program.group.url.dialog.target.url.empty.message", "The target URL must not be empty."));
    }

    @Override
    protected void saveConfig(ProgramGroupUrlConfig config) {
        super.saveConfig(config);
        // The modification checks compare against the old config values, so they must run before
        // the setters below overwrite them.
        checkModified(txtUrl,config.getUrl());
        checkModified(chkFavicon,config.isFavicon());
        // Surrounding whitespace is dropped from the stored URL.
        config.setUrl(txtUrl.getText().trim());
        config.setFavicon(chkFavicon.isSelected());
    }
}
