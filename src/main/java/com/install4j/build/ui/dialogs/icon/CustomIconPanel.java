/*
 * Lets the user switch on a custom icon and pick its sources: a table of cross-platform image
 * files, plus for Windows and for macOS a choice between generating from those images or naming an
 * ICO or ICNS file. Subclasses supply the stored config, apply the result, validate fields and
 * give the checkbox label. loadConfig copies an IconConfig into the widgets, buildConfig reads
 * them back, and applyCurrentConfig hands that result to the subclass. Every checkbox, radio or
 * browse-button event goes through actionPerformed, which refreshes the enabled states and reports
 * a modification.
 */
package com.install4j.build.ui.dialogs.icon;

import static com.install4j.build.Messages2.html;
import static com.install4j.build.Messages2.message;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.ProjectFrame;
import com.install4j.build.HtmlReportExporter;
import com.install4j.c.e.dialogs.FileChoosers;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class CustomIconPanel extends JPanel implements Modifiable, ActionListener {
    /**
     * File extension filter for the ICNS chooser opened by browseIcns.
     */
    private static final String[] icnsExtensions = {"icns"};
    /**
     * Component name set on the customize checkbox, so the checkbox can be found by name.
     */
    public static final String CUSTOMIZE_ICON_CHECKBOX = "customizeIconCheckbox";

    private JCheckBox customizeCheckBox;
    private ImageFileTable imageTable;
    private JRadioButton winPngRadio;
    private JRadioButton winIcoRadio;
    private ButtonGroup winGroup;
    private JTextField winIcoField;
    private JButton winIcoBrowseButton;
    private JRadioButton macPngRadio;
    private JRadioButton macIcnsRadio;
    private ButtonGroup macGroup;
    private JTextField macIcnsField;
    private JButton macIcnsBrowseButton;
    private ProjectFrame context;

    /**
     * Adds one row showing whether the icon is customized. The other three rows are added only
     * when it is: an escaped HTML list of the image files, then the ICO and ICNS paths. A blank or
     * whitespace-only path is shown as the "generate from images" text instead, so an empty
     * icoFile gives that text in the Windows row.
     */
    public static void addReportRows(List<String[]> fields, boolean customized, String needsGenerating, List<String> imageFiles, String icoFile, String icnsFile) {
        fields.add(new String[]{needsGenerating, HtmlReportExporter.checkboxHtml(customized)});
        if (customized) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (String imageFile : imageFiles) {
                sb.append("<li>");
                sb.append(HtmlUtil.escape(imageFile));
                sb.append("</li>");
            }
            sb.append("</ul>");
            String generatedFromImages = message("icon.report.generatedFromImages", "(generate from cross-platform image files)");
            fields.add(new String[]{message("icon.report.imageFiles", "Cross-platform image files"), sb.toString()});
            fields.add(new String[]{message("icon.report.windowsIconFile", "Windows icon file"), !icoFile.trim().isEmpty() ? HtmlUtil.escape(icoFile) : generatedFromImages});
            fields.add(new String[]{message("icon.report.macosIconFile", "macOS icon file"), !icnsFile.trim().isEmpty() ? HtmlUtil.escape(icnsFile) : generatedFromImages});
        }
    }

    /**
     * createComponents must run before layoutComponents and addListeners, because both use the
     * fields it fills. It also calls the abstract getCheckBoxLabel while the subclass's own fields
     * are not yet initialized, so overrides must not depend on them.
     */
    public CustomIconPanel(ProjectFrame context) {
        this.context = context;
        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Toggling customization or switching a platform radio changes which widgets are usable.
        if (source == customizeCheckBox || source == winPngRadio || source == winIcoRadio || source == macPngRadio || source == macIcnsRadio) {
            updateEnabledState();
        } else if (source == winIcoBrowseButton) {
            chooseIcoFile();
        } else if (source == macIcnsBrowseButton) {
            browseIcns(getWindow(), context, macIcnsField);
        }
        // Reported for every handled event, even when a browse dialog was cancelled and nothing
        // changed.
        modified();
    }

    /**
     * The source radio is not stored; it is derived from the path. A blank ICO path selects the
     * image radio, otherwise the ICO radio; the same applies to macOS and ICNS.
     */
    public void loadConfig() {
        IconConfig config = getConfig();
        customizeCheckBox.setSelected(config.isCustomized());
        imageTable.setFiles(config.getImageFiles());
        winIcoField.setText(config.getIcoPath());
        if (!winIcoField.getText().trim().isEmpty()) {
            winIcoRadio.setSelected(true);
        } else {
            winPngRadio.setSelected(true);
        }
        macIcnsField.setText(config.getIcnsPath());
        if (!macIcnsField.getText().trim().isEmpty()) {
            macIcnsRadio.setSelected(true);
        } else {
            macPngRadio.setSelected(true);
        }
        // JToggleButton.setSelected fires no ActionEvent, so actionPerformed does not run here and
        // the enabled states must be refreshed by hand.
        updateEnabledState();
    }

    protected abstract IconConfig getConfig();

    protected abstract void applyConfig(IconConfig iconConfig);

    protected abstract String getCheckBoxLabel();

    protected abstract boolean validateField(JTextField textField, String message);

    protected abstract boolean validateTable(SelectorTablePanel tablePanel, String message);

    public void applyCurrentConfig() {
        applyConfig(buildConfig());
    }

    @NotNull
    public IconConfig buildConfig() {
        IconConfig config = new IconConfig();
        config.setCustomized(customizeCheckBox.isSelected());
        config.setImageFiles(imageTable.getFiles());
        // The path is kept only when its file radio is selected. Example: field "app.ico" with the
        // image radio chosen stores "", and loadConfig later selects the image radio again.
        config.setIcoPath(winIcoRadio.isSelected() ? winIcoField.getText().trim() : "");
        config.setIcnsPath(macIcnsRadio.isSelected() ? macIcnsField.getText().trim() : "");
        return config;
    }

    public boolean isInputValid() {
        // Always valid when not customized. Image files are required when either platform
        // generates from images. A selected ICO or ICNS option requires its field to validate.
        // Checks stop at the first failure.
        return !customizeCheckBox.isSelected() || (
                (!(winPngRadio.isSelected() || macPngRadio.isSelected()) || validateTable(imageTable, message("icon.enterImageFiles.message", "Please enter the image files for the icon"))) &&
                        (!winIcoRadio.isSelected() || validateField(winIcoField, message("icon.enterIcoFile.message", "Please enter the Windows ICO file"))) &&
                        (!macIcnsRadio.isSelected() || validateField(macIcnsField, message("icon.enterIcnsFile.message", "Please enter the macOS ICNS file")))
        );
    }

    protected ProjectFrame getContext() {
        return context;
    }

    /**
     * Null while the panel is not inside a window.
     */
    protected Window getWindow() {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    private void createComponents() {
        customizeCheckBox = new JCheckBox(getCheckBoxLabel());
        customizeCheckBox.setName(CUSTOMIZE_ICON_CHECKBOX);
        imageTable = new ImageFileTable(context, this);

        String pngRadio = message("icon.generateFromPng.radio", "Generate from cross-platform image files");

        winPngRadio = new JRadioButton(pngRadio);

        winIcoRadio = new JRadioButton(message("icon.useIcoFile.radio", "Use ICO file:"));

        winGroup = new ButtonGroup();
        winGroup.add(winPngRadio);
        winGroup.add(winIcoRadio);

        winIcoField = new TextField(" ");
        winIcoBrowseButton = FileChooserDialogs.createBrowseButton();

        macPngRadio = new JRadioButton(pngRadio);

        macIcnsRadio = new JRadioButton(message("icon.useIcnsFile.radio", "Use ICNS file:"));

        macGroup = new ButtonGroup();
        macGroup.add(macPngRadio);
        macGroup.add(macIcnsRadio);

        macIcnsField = new TextField(" ");
        macIcnsBrowseButton = FileChooserDialogs.createBrowseButton();
    }

    private void layoutComponents() {
        // One growing column and four rows, wrapping after each component: checkbox, image table,
        // Windows panel, macOS panel.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[][][][]"));

        LayoutHelper.addWithHelp(customizeCheckBox, this, html("icon.pngFiles.tooltip",
                "Add PNG image files of various sizes, recommended formats are 16x16, 32x32, 48x48 and 128x128. " +
                        "For the Apple App store, 256x256 and 512x512 with Retina variants are required as well." +
                        "<p>Retina variants are added by creating files with an <tt>@2x.png</tt> ending and a double resolution " +
                        "next to the non-Retina image files. Those files should not be added explicitly, they will be picked up " +
                        "automatically by the icon compiler.</p>"));
        add(createFileSourcePanel(), "growx");

        // Windows gets no help text for its file radio, so createPlatformPanel adds that radio
        // plainly.
        add(createPlatformPanel(message("icon.windows.title", "Windows"), winPngRadio, winIcoRadio, winIcoField, winIcoBrowseButton, null), "growx");

        add(createPlatformPanel(message("icon.macos.title", "macOS"), macPngRadio, macIcnsRadio, macIcnsField, macIcnsBrowseButton, html("icon.macosIconCompiler.tooltip", "To take advantage of the advanced features in macOS 26+ .icon files (created by the Icon Composer app), use the <tt>iconcompiler</tt> command line executable that ships with install4j to create <tt>.icns</tt> and <tt>.car</tt> files from <tt>.icon</tt> files. With a .car file, you get glass backgrounds, tintable backgrounds, light and dark variants and transparency effects.<p>For backward compatibility, you always need a <tt>.icns</tt> file, so no separate entry for the <tt>.car</tt> file is provided. install4j will automatically pick up a <tt>.car</tt> file with the same name next to an <tt>.icns</tt> file.</p>")), "growx");
    }

    private void addListeners() {
        customizeCheckBox.addActionListener(this);

        winPngRadio.addActionListener(this);
        winIcoRadio.addActionListener(this);
        winIcoBrowseButton.addActionListener(this);

        macPngRadio.addActionListener(this);
        macIcnsRadio.addActionListener(this);
        macIcnsBrowseButton.addActionListener(this);
    }

    private JPanel createFileSourcePanel() {
        JPanel panel = new JPanel(new MigLayout("insets 5 0 10 0", "[grow]", "[][]"));

        panel.add(imageTable, "growx");
        return panel;
    }

    /**
     * Both radios span the two columns. The path field sits in the growing first column, indented
     * by the theme indent, and the browse button takes the second column. A non-null tooltipText
     * attaches help to the file radio.
     */
    private JPanel createPlatformPanel(String title, JRadioButton pngRadio, JRadioButton smartDiskRadio, JTextField smartDiskField, JButton browseButton, @NonLocalized String tooltipText) {
        JPanel panel = BorderUtil.createTitledPanel(title);
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]0[]"));
        panel.add(pngRadio, "spanx");
        if (tooltipText != null) {
            LayoutHelper.addWithHelpAndConstraints(smartDiskRadio, "spanx", panel, tooltipText);
        } else {
            panel.add(smartDiskRadio, "spanx");
        }
        panel.add(context.decorate(smartDiskField), "growx, gapleft " + Theme.getIndent());
        panel.add(browseButton);
        return panel;
    }

    /**
     * Without customization everything but the checkbox is disabled. A path field and its browse
     * button are enabled only when customization is on and their file radio is selected.
     */
    private void updateEnabledState() {
        boolean customized = customizeCheckBox.isSelected();
        boolean winEnabled = customized && winIcoRadio.isSelected();
        boolean macEnabled = customized && macIcnsRadio.isSelected();

        imageTable.setEnabled(customized);
        winPngRadio.setEnabled(customized);
        winIcoRadio.setEnabled(customized);
        macPngRadio.setEnabled(customized);
        macIcnsRadio.setEnabled(customized);

        winIcoField.setEnabled(winEnabled);
        winIcoBrowseButton.setEnabled(winEnabled);

        macIcnsField.setEnabled(macEnabled);
        macIcnsBrowseButton.setEnabled(macEnabled);
    }

    /**
     * A cancelled dialog returns null and leaves the current field text in place.
     */
    private void chooseIcoFile() {
        File selectedFile = FileChoosers.chooseSingleFile(getWindow(), context, message("icon.chooseIco.title", "Choose ICO file"),
                BeanInfoUtil.ICO_SUFFIXES, message("icon.iconFiles.filter", "Icon files"));
        if (selectedFile != null) {
            winIcoField.setText(selectedFile.toString());
        }
    }

    /**
     * Static, so any caller can fill its own text field with a chosen ICNS path; a null result
     * from a cancelled dialog changes nothing.
     */
    public static void browseIcns(Component parent, ProjectFrame context, JTextField smartDiskField) {
        File selectedFile = FileChoosers.chooseSingleFile(parent, context, message("icon.chooseIcns.title", "Choose ICNS file"),
                icnsExtensions, message("icon.icnsFiles.filter", "ICNS files"));
        if (selectedFile != null) {
            smartDiskField.setText(selectedFile.toString());
        }
    }
}
