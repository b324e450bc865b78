/*
 * Lets a media file either keep the standard file name or use a custom one, and reports the choice
 * as HTML. Two radio buttons in one group choose the mode. The text field is only enabled for the
 * custom mode, and a button fills it with the general config's file name pattern. onDetach sets
 * the controls from the config, save writes them back, and in the config an empty name stands for
 * the standard name.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.media.Config;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MediaFileNameScreen extends BaseConfigScreen {

    public final static String TITLE = Messages2.text("mediaFileName.screen.title", "Media file name");

    /**
     * These component names are applied with setName, so the radios and field can be found by
     * name; changing a value changes how they are found.
     */
    public static final String standardButtonName = "standardRadioButton";
    public static final String customButtonName = "customRadioButton";
    public static final String fileNameFieldName = "fileNameTextField";

    private final static String className = MediaFileNameScreen.class.getName();

    private JRadioButton standardRadio;
    private JRadioButton customRadio;
    private ButtonGroup buttonGroup;
    private JTextField fileNameField;
    private JButton copyDefaultButton;

    public MediaFileNameScreen(MediaFileWizard frame) {
        super(frame, className);
        onRefresh();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // A click on either radio only updates the field's enabled state; a click on the copy
        // button fills the field, and every other event goes to the base class.
        if (source == standardRadio || source == customRadio) {
            updateFieldEnabled();
        } else if (source == copyDefaultButton) {
            copyDefaultName();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean validateInput() {
        // The standard mode needs no input; in custom mode, checkNotEmpty must accept the field,
        // so a blank name blocks the step.
        return standardRadio.isSelected() ||
                checkNotEmpty(className, fileNameField, Messages2.text("media.wizard.screen.mediaFileName.name.missing", "Please enter the media file name"));
    }

    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        String name = config.getMediaFileName(false);
        // A name that is empty after trimming selects the standard radio; for example, "   "
        // selects standard, while the field still gets the raw "   ".
        if (!name.trim().isEmpty()) {
            customRadio.setSelected(true);
        } else {
            standardRadio.setSelected(true);
        }
        fileNameField.setText(name);
        updateFieldEnabled();
    }

    public void save() {
        Config config = getContext().getConfig();
        if (customRadio.isSelected()) {
            // The custom name is stored trimmed, and the standard mode stores "". This keeps
            // "empty means standard" consistent with onDetach and writeHtml.
            config.setMediaFileName(fileNameField.getText().trim());
        } else {
            config.setMediaFileName("");
        }
    }

    public String getDisplayName() {
        return TITLE;
    }

    protected String getTitle() {
        return Messages2.text("media.wizard.screen.mediaFileName.title", "Customize name for media file");
    }

    protected void createComponents() {
        super.createComponents();
        standardRadio = new JRadioButton(Messages2.text("media.wizard.screen.mediaFileName.standard.label", "Standard name"));
        standardRadio.setName(standardButtonName);
        customRadio = new JRadioButton(Messages2.text("media.wizard.screen.mediaFileName.custom.label", "Custom name"));
        customRadio.setName(customButtonName);
        buttonGroup = new ButtonGroup();
        buttonGroup.add(standardRadio);
        buttonGroup.add(customRadio);
        fileNameField = new TextField();
        fileNameField.setName(fileNameFieldName);
        copyDefaultButton = new JButton(Messages2.text("media.wizard.screen.mediaFileName.copyDefault.button", "Copy Default"));
        // BorderUtil.alignButton is given the text field, so the button is matched to the field it
        // sits next to.
        BorderUtil.alignButton(copyDefaultButton, fileNameField);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        standardRadio.addActionListener(this);
        customRadio.addActionListener(this);
        copyDefaultButton.addActionListener(this);
    }

    protected JPanel createContentPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        p.add(new HtmlLabel(Messages2.buildText("media.wizard.screen.mediaFileName.description", "You can override the name of the media file that was defined in the general settings step of {0,comment:product name}. If unsure, choose the standard name option.")
                .format("install4j")), "growx, wrap para");
        p.add(standardRadio);
        p.add(customRadio);
        // The field and copy button are combined into one row and indented by indentGap below the
        // radios.
        p.add(FileChooserDialogs.combine(createFieldComponent(fileNameField), copyDefaultButton), "growx, gapleft " + indentGap);
        return p;
    }

    private void updateFieldEnabled() {
        fileNameField.setEnabled(customRadio.isSelected());
    }

    public void writeHtml(PrintWriter pw, Config config) {
        String html;
        // A blank stored name is reported as an unchecked checkbox; any other name is HTML-escaped
        // and shown untrimmed.
        if (!config.getMediaFileName(false).trim().isEmpty()) {
            html = HtmlUtil.escape(config.getMediaFileName(false));
        } else {
            html = HtmlReportExporter.checkboxHtml(false);
        }
        HtmlReportExporter.writeKeyValueTable(pw, new String[][]{{Messages2.text("media.wizard.screen.mediaFileName.export.label", "Override media file name"), html}});
    }

    private void copyDefaultName() {
        // The field is filled with the default name pattern from the media file's general config;
        // the custom radio is not selected automatically.
        fileNameField.setText(getMediaFile().getGeneralConfig().getMediaFilePattern(false));
    }
}
