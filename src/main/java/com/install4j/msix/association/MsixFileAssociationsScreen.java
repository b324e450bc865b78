/*
 * Provides the media wizard screen that edits a package's file associations and URL handlers
 * through an AssociationsEditor, which holds the working list. onDetach hands the configured
 * associations to the editor, and save stores the editor's elements back in the MsixConfig.
 * writeHtml renders the entries of a given config as an HTML list with one key/value table per
 * entry. The rows of each table depend on whether the entry is a FileAssociation or a UrlHandler.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.ConfigMessages;
import com.install4j.config.media.Config;
import com.install4j.config.media.msix.AssociationEntry;
import com.install4j.config.media.msix.FileAssociation;
import com.install4j.config.media.msix.MsixConfig;
import com.install4j.config.media.msix.UrlHandler;

import java.io.PrintWriter;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MsixFileAssociationsScreen extends MediaScreenBase {

    public static final String INDEX_TITLE = Messages2.message("media.wizard.screen.associations.index", "File associations");
    private static final String CLASS_NAME = MsixFileAssociationsScreen.class.getName();
    /**
     * Created in createComponents. It is null before then, so createContentPanel, onDetach and
     * save depend on that call coming first.
     */
    private AssociationsEditor associationsEditor;

    public MsixFileAssociationsScreen(MediaFileWizard parent) {
        super(parent, CLASS_NAME);
        onRefresh();
    }

    @Override
    public String getDisplayName() {
        return INDEX_TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.associations.title", "File associations and URL handlers");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        associationsEditor = new AssociationsEditor(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // Row constraints put unrelated spacing between the intro label and the editor, and give
        // the editor's row all spare height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[]unrel[grow]"));
        panel.add(new HtmlLabel(Messages2.message("media.wizard.screen.associations.intro.description", "Each entry binds a file extension or URL scheme to one of the launchers in this package.")), "growx");
        panel.add(associationsEditor, "grow, push");
        return panel;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        associationsEditor.setElements(getConfig().getAssociations());
    }

    @Override
    public void save() {
        super.save();
        // The only point where edits made in the editor reach the config; until then they exist
        // only in the editor.
        getConfig().setAssociations(associationsEditor.getElements());
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        List entries = ((MsixConfig)config).getAssociations();
        // With no entries nothing is written at all, not even the list tags or the trailing line
        // break.
        if (entries.isEmpty()) {
            return;
        }
        writer.print("<ul>\n");
        // Unchecked cast of the raw list; an element of another type fails in the loop with
        // ClassCastException.
        for (AssociationEntry entry : (List<AssociationEntry>)entries) {
            writer.print("<li>");
            // A pattern switch without a default compiles only if these two cases cover every
            // permitted subtype of AssociationEntry. A null element throws NullPointerException
            // here.
            switch (entry) {
                // File associations get nine rows. Every free-text value is HTML-escaped, and the
                // safe-to-open and custom-icon flags become checkbox markup.
                case FileAssociation fileAssociation -> HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                        {Messages2.message("media.wizard.screen.associations.report.type", "Type"), Messages2.messageRef("launcher.wizard.screen.staticAssociations.fileAssociation.name")},
                        {Messages2.message("media.wizard.screen.associations.report.launcherId", "Launcher id"), HtmlUtil.escape(fileAssociation.getLauncherId())},
                        {ConfigMessages.formatMessageRef("launcher.report.fileAssociation.extension.label"), HtmlUtil.escape(fileAssociation.getExtension(false))},
                        {Messages2.messageRef("components.tab.description"), HtmlUtil.escape(fileAssociation.getDescription(false))},
                        {Messages2.message("media.wizard.screen.associations.report.mimeType", "MIME type"), HtmlUtil.escape(fileAssociation.getMimeType(false))},
                        {Messages2.message("media.wizard.screen.associations.report.additionalParameters", "Additional parameters"), HtmlUtil.escape(fileAssociation.getParameters(false))},
                        {Messages2.message("media.wizard.screen.associations.report.safeToOpen", "Safe to open"), HtmlReportExporter.checkboxHtml(fileAssociation.isSafeToOpen())},
                        {Messages2.message("media.wizard.screen.associations.report.customIcon", "Custom icon"), HtmlReportExporter.checkboxHtml(fileAssociation.isIconsEnabled())},
                        {Messages2.message("media.wizard.screen.associations.report.iconImageFiles", "Icon image files"), describeIconFiles(fileAssociation)}
                });
                // URL handlers get three rows, reusing the Type and Launcher id labels by key.
                case UrlHandler urlHandler -> HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                        {Messages2.messageRef("media.wizard.screen.associations.report.type"), Messages2.messageRef("media.wizard.screen.associations.urlHandler.name")},
                        {Messages2.messageRef("media.wizard.screen.associations.report.launcherId"), HtmlUtil.escape(urlHandler.getLauncherId())},
                        {Messages2.message("media.wizard.screen.associations.report.urlPattern", "URL pattern"), HtmlUtil.escape(urlHandler.getUrlPattern(false))}
                });
            }
            writer.print("</li>");
        }
        writer.print("</ul>\n");
        writer.println("<br/>");
    }

    private static String describeIconFiles(FileAssociation fileAssociation) {
        List<String> iconFiles = fileAssociation.getIconFiles();
        // Stored icon files are ignored while custom icons are off. An enabled flag with an empty
        // file list also falls back to the launcher-icon placeholder.
        if (!fileAssociation.isIconsEnabled() || iconFiles.isEmpty()) {
            return Messages2.message("media.wizard.screen.associations.report.launcherIcon", "(launcher icon)");
        } else {
            // Builds a nested list, for example files a.png and b.ico give
            // "<ul><li>a.png</li><li>b.ico</li></ul>".
            return iconFiles.stream().map(HtmlUtil::escape).collect(Collectors.joining("</li><li>", "<ul><li>", "</li></ul>"));
        }
    }

    private MsixConfig getConfig() {
        return (MsixConfig)getContext().getConfig();
    }
}
