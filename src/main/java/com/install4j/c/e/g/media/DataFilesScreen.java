/*
 * Edits how installer data files are delivered, through a DmgStyle radio group, and the download
 * URL used for the downloadable type. The settings live in the wizard's config, cast to
 * MacosMediaBase: onDetach copies them into the widgets, save copies them back, and writeHtml
 * reports only the file type. The URL field is enabled, and validated, only while DOWNLOADABLE is
 * selected. Selection changes reach actionPerformed, which re-runs the enable check.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.config.media.Config;
import com.install4j.config.media.DmgStyle;
import com.install4j.config.media.MacosMediaBase;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DataFilesScreen extends MediaScreenBase {

    public static final String TITLE = Messages2.message("dataFiles.screen.title", "Data files");
    /**
     * Public component name set on the URL field, so the field can be found by name from outside
     * this class.
     */
    public static final String DOWNLOAD_URL_FIELD = "downloadUrlTextField";

    private static final String SCREEN_ID = DataFilesScreen.class.getName();

    private EnumRadioGroup<DmgStyle> fileTypeSelector;
    private JTextField downloadUrlField;

    public DataFilesScreen(MediaFileWizard wizard) {
        super(wizard, SCREEN_ID);
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        // Radio group events only toggle the URL field; any other event goes on to the superclass.
        if (fileTypeSelector.isSource(src)) {
            updateUrlEnabled();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new HtmlLabel(Messages2.html("media.wizard.screen.dataFiles.description",
                "The files in the distribution tree can be included into the installer, placed externally into a directory next to the installer or be downloaded during the installation."
                        + "<p>See the <a href=\"install4j.concepts.dataFiles\">help topic on data files</a> for more information.</p>"))
                , "growx, wrap para");

        panel.add(new JLabel(Messages2.message("media.wizard.screen.dataFiles.filesShouldBe.label", "Files should be:")), "wrap para");
        fileTypeSelector.addTo(panel);

        // split lets the next component share this cell; gapleft indents the label by the
        // inherited indentGap.
        panel.add(BorderUtil.withLabel(new JLabel(Messages2.message("media.wizard.screen.dataFiles.downloadUrl.label",
                        "HTTP download URL:")), downloadUrlField),
                "split, gapleft " + indentGap);

        LayoutHelper.addRow(createFieldComponent(downloadUrlField), "growx", panel,
                Messages2.message("media.wizard.screen.dataFiles.downloadUrl.help",
                        "Enter a URL that points to a directory where you will host the generated data files."));

        return panel;
    }

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.dataFiles.title", "Installer data files");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Precondition: the wizard's config must be a MacosMediaBase, or this cast throws
        // ClassCastException; save and writeHtml cast the same way.
        MacosMediaBase media = (MacosMediaBase)getContext().getConfig();
        fileTypeSelector.select(media.getFileType());
        downloadUrlField.setText(media.getDownloadUrl(false));
        // Runs after the selection is restored, since the field's enabled state must follow the
        // restored type, not the one shown before.
        updateUrlEnabled();
    }

    @Override
    public void save() {
        super.save();
        MacosMediaBase media =  (MacosMediaBase)getContext().getConfig();
        media.setFileType(fileTypeSelector.getSelected());
        // The URL is stored whatever type is selected, so a URL typed earlier is kept and shown
        // again by onDetach if the user later switches back to DOWNLOADABLE.
        media.setDownloadUrl(downloadUrlField.getText());
    }

    @Override
    public boolean validateInput() {
        // Short-circuits: the URL is checked only after the base checks pass, and only for
        // DOWNLOADABLE; with any other type an empty or malformed URL still passes.
        return super.validateInput() && isDownloadUrlValid();
    }

    private boolean isDownloadUrlValid() {
        if (fileTypeSelector.isSelected(DmgStyle.DOWNLOADABLE)) {
            return validateDownloadUrl(downloadUrlField);
        } else {
            return true;
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        fileTypeSelector = new EnumRadioGroup<DmgStyle>(DmgStyle.values());
        downloadUrlField = new TextField(" ");
        downloadUrlField.setName(DOWNLOAD_URL_FIELD);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Registering this screen as listener is what routes radio changes to actionPerformed
        // above.
        fileTypeSelector.addActionListener(this);
    }

    private void updateUrlEnabled() {
        boolean enabled = fileTypeSelector.isSelected(DmgStyle.DOWNLOADABLE);
        downloadUrlField.setEnabled(enabled);
    }

    @Override
    public void writeHtml(PrintWriter pw, Config config) {
        // The report holds a single key/value row with the type's toString(); the download URL is
        // left out.
        HtmlReportExporter.writeKeyValueTable(pw,
                new String[][]{{Messages2.message("media.wizard.screen.dataFiles.export.type.label", "Data file type"),
                        ((MacosMediaBase) config).getFileType().toString()}});

    }

}
