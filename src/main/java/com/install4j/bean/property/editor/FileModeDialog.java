/*
 * Dialog that asks whether a file is packaged separately into the installer or picked from the
 * installed files, and reports the choice through getFileMode. The two radio buttons share one
 * ButtonGroup, with the external option selected at start. Each button is followed by its
 * description, shifted right by CHECKBOX_WIDTH. That indent is measured once, at class
 * initialization, from a throwaway radio button and the look and feel's radio icon.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.build.Messages2;

import java.awt.Window;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class FileModeDialog extends BaseDialog {
    /**
     * MigLayout gap that indents a text below a radio button to the button's text.
     */
    private static final String CHECKBOX_WIDTH = " " + radioTextIndent() + "px";
    private JRadioButton externalButton;
    private JRadioButton internalButton;
    private ButtonGroup buttonGroup;

    public FileModeDialog(Window owner) {
        super(owner);
        initDialog();
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("fileMode.dialog.title", "Choose File Mode");
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        externalButton = new JRadioButton(Messages2.message("fileMode.external.radio", "Package external file separately"), true);
        internalButton = new JRadioButton(Messages2.message("fileMode.internal.radio", "Select installed file from distribution directory"));
        buttonGroup = new ButtonGroup();
        buttonGroup.add(internalButton);
        buttonGroup.add(externalButton);
    }

    private static int radioTextIndent() {
        JRadioButton button = new JRadioButton();
        javax.swing.Icon icon = javax.swing.UIManager.getIcon("RadioButton.icon");
        // Indent = left inset + icon width (16 if the look and feel has no radio icon) + icon-text
        // gap; for example, inset 2, icon 13 and gap 4 give 19, so CHECKBOX_WIDTH is " 19px".
        return button.getInsets().left + (icon != null ? icon.getIconWidth() : 16) + button.getIconTextGap();
    }

    @Override
    protected JComponent createCenterPanel() {
        // The para gap in the row constraints separates the external pair of rows from the
        // internal pair.
        JPanel jp = new JPanel(new MigLayout("wrap, width 400", "[grow]", "[][]para[][]"));
        jp.add(externalButton);
        jp.add(new DescriptionLabel(Messages2.text("fileMode.external.description", "If you choose this option, the file will be packaged separately into the installer so it can be used before the \"Install File\" action has run.")), "grow, gapleft" + CHECKBOX_WIDTH);
        jp.add(internalButton);
        // format fills the message placeholder with the platform's file separator.
        jp.add(new DescriptionLabel(Messages2.buildText("fileMode.internal.description", "If you choose this option, this file can only be accessed after the \"Install File\" action has run. The selected file name will be prefixed with $'{'installer:sys.contentDir}{0,comment:file separator} or the name of the selected installation root.").format(File.separator)), "grow, gapleft" + CHECKBOX_WIDTH);
        return jp;
    }

    @Override
    protected int getFrameWidth() {
        return -1;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    public FileMode getFileMode() {
        // Only EXTERNAL or INTERNAL can come back; this dialog never yields INTERNAL_OR_EXTERNAL.
        return externalButton.isSelected() ? FileMode.EXTERNAL : FileMode.INTERNAL;
    }
}
