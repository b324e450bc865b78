/*
 * A single check box edits the require-64-bit-JRE flag of a Unix media file. The flag is read in
 * onDetach and written in save, both on the context Config cast to Require64BitMedia. archiveMode
 * only picks between two titles. writeHtml reports the stored flag, reusing the check box's label
 * key.
 */
package com.install4j.packaging.media;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.msix.association.ExecutableProcessingScreen;
import com.install4j.config.media.Config;
import com.install4j.config.media.Require64BitMedia;

import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UnixJreSearchOptionsScreen extends MediaScreenBase {

    /**
     * Display name returned by getDisplayName.
     */
    public final static String indexLabelText = Messages2.message("unixJreSearchOptionsScreen.index", "JRE Search Options");

    /**
     * Name given to the check box with setName.
     */
    public final static String require64BitName = "require64Bit";

    /**
     * The identifier passed to super is ExecutableProcessingScreen's class name, not this class's.
     */
    private static final String ownerClassName = ExecutableProcessingScreen.class.getName();

    private JCheckBox require64BitCheckBox;

    private boolean archiveMode;

    public UnixJreSearchOptionsScreen(MediaFileWizard frame, boolean archiveMode) {
        super(frame, ownerClassName);
        // archiveMode is assigned before onRefresh, so the refresh sees the value passed in.
        this.archiveMode = archiveMode;
        onRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Require64BitMedia unixConfig = getSearchOptions();
        require64BitCheckBox.setSelected(unixConfig.isRequire64BitVm());
    }

    @Override
    public void save() {
        // Writes the check box state directly, with no validation.
        getSearchOptions().setRequire64BitVm(require64BitCheckBox.isSelected());
    }

    private Require64BitMedia getSearchOptions() {
        // The context config must be a Require64BitMedia, or the cast throws ClassCastException.
        return (Require64BitMedia) getContext().getConfig();
    }

    @Override
    public String getDisplayName() {
        return indexLabelText;
    }

    @Override
    protected String getTitle() {
        // True gives the launchers-only title and false the launchers-and-installer title.
        return archiveMode
                ? Messages2.message("unixJreSearchOptionsScreen.title.archive", "Configure JRE search options for launchers")
                : Messages2.message("unixJreSearchOptionsScreen.title.installer", "Configure JRE search options for launchers and installer");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        require64BitCheckBox = new JCheckBox(Messages2.message("unixJreSearchOptionsScreen.require64Bit.label", "Require a 64-bit JRE"));
        require64BitCheckBox.setName(require64BitName);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel wizardPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        wizardPanel.add(new HtmlLabel(Messages2.message("unixJreSearchOptionsScreen.intro.description",
                "Unix media files do not have an inherent bitness and will work with both 32-bit and 64-bit JREs. If your application requires a 64-bit JRE, you can enable this restriction here.")).getComponent(), "growx, wrap para");

        // No constraints are needed; the panel's "wrap" puts the check box on its own row under
        // the intro.
        wizardPanel.add(require64BitCheckBox);

        return wizardPanel;
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        // messageRef reuses the check box label key for the report label. The config is cast to
        // Require64BitMedia, as in getSearchOptions.
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{{Messages2.messageRef("unixJreSearchOptionsScreen.require64Bit.label"), HtmlReportExporter.checkboxHtml(((Require64BitMedia) config).isRequire64BitVm())}});
    }
}
