/*
 * Writes an HTML report of a project and offers static helpers that emit headings, sections,
 * key-value tables, lists, trees and table models as HTML into a PrintWriter. exportReport asks
 * for an output file, writes the header, hands the body to the project's writeXml together with
 * the BuildOptions, writes the footer and then opens the file with Util.showUrl. Every exported
 * image goes into the directory held in the static lastDirectory, which is loaded lazily from the
 * general settings and replaced when the user picks an output file, so images land next to the
 * report. Several helpers open elements that a matching end method closes, such as
 * writeTableStart, writeSection, writeSectionEnd and writeTableEnd, or writeIconRow and
 * writeIconRowEnd.
 */
package com.install4j.build;

import com.welneria.internal.html.HtmlExport;
import com.welneria.internal.html.HtmlFileFilter;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.ColorPalette;
import com.welneria.internal.gui.CompositeIcon;
import com.welneria.internal.gui.ExportableIcon;
import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.Install4JConfig;
import com.install4j.config.settings.GeneralSettings;
import com.install4j.config.i.Variable;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileChooserQuestion;
import com.install4j.ui.sections.ConfigTreeProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HtmlReportExporter {

    /**
     * The "simple" class matches the table.simple rules that writeReportHeader puts into the page
     * style, and writeTableModel pairs this constant with TABLE_END.
     */
    public static final String TABLE_START = "<table class=\"simple\">";
    public static final String TABLE_END = "</table>";
    public static final String OL_START = "<ol>\n";
    public static final String OL_END = "</ol>\n";
    public static final String UL_START = "<ul>\n";
    public static final String UL_END = "</ul>\n";
    public static final String LI_START = "<li>";
    public static final String LI_END = "</li>";

    /**
     * Each filter is built once, when the class is initialized, and recolors the SVG base color to
     * the light checked or unchecked palette color; checkboxHtml chooses between them.
     */
    private static final FlatSVGIcon.ColorFilter CHECKED_FILTER = createColorFilter(ColorPalette.CHECKED.getLightColor());
    private static final FlatSVGIcon.ColorFilter UNCHECKED_FILTER = createColorFilter(ColorPalette.UNCHECKED.getLightColor());

    /**
     * Shared by all instances and all static helpers: it is both the directory images are exported
     * into and the start directory of the file chooser. It stays null until first use.
     */
    private static File lastDirectory = null;

    /**
     * Maps AppIcon.BASE_COLOR to the given color, so an SVG drawn in the base color is exported in
     * that color.
     */
    private static FlatSVGIcon.ColorFilter createColorFilter(Color color) {
        FlatSVGIcon.ColorFilter filter = new FlatSVGIcon.ColorFilter();
        filter.add(AppIcon.BASE_COLOR, color);
        return filter;
    }

    /**
     * Reads the last export directory from the general settings only on the first call and returns
     * the cached value afterwards; chooseExportFile later replaces it with the chosen file's
     * parent.
     */
    private static File getExportDirectory() {
        if (lastDirectory == null) {
            lastDirectory = new File(ConfigDefaults.getInstance().getGeneralSettings().getLastExportDirectory());
        }
        return lastDirectory;
    }

    /**
     * Returns null for an icon that is not an ExportableIcon; writeSection and writeIconRow pass
     * that result straight on to writeImage.
     */
    @Nullable
    public static String toIconHtml(Icon icon) {
        if (icon instanceof ExportableIcon) {
            return HtmlExport.exportIcon((ExportableIcon)icon, getExportDirectory());
        } else {
            return null;
        }
    }

    /**
     * The content is followed by a paragraph tag, and the li element is left open.
     */
    public static String toListItem(String content) {
        return LI_START + content + "<p>";
    }

    /**
     * Exports the provider's icon from getIcon(true) and draws it at 32 by 32, aligned absmiddle,
     * in front of the title inside an h3.
     */
    public static void writeComponentHeading(PrintWriter out, ConfigTreeProvider config) {
        out.print("<h3>");
        HtmlExport.writeImage(out, HtmlExport.exportIcon(config.getIcon(true), getExportDirectory()), 32, 32, true, "absmiddle");
        out.print(config.getTitle());
        out.print("</h3>\n");
    }

    public static void writeSeparator(PrintWriter out) {
        out.print("\n<hr size=\"1\"/><br />\n");
    }

    /**
     * Opens the two-column layout table that writeSection fills row by row and writeTableEnd
     * closes.
     */
    public static void writeTableStart(PrintWriter out) {
        out.print("\n<table border=\"0\" cellspacing=\"15\">");
    }

    public static void writeSectionHeader(PrintWriter out, String message, Icon icon) {
        writeSection(out, message, icon, null);
    }

    /**
     * Writes a header row spanning both columns, then opens a content row with a 40-pixel indent
     * cell and leaves its second cell open for the caller's content, which writeSectionEnd closes.
     * The message is escaped, but icon2Html is printed as given after it. With a null message the
     * header row holds only a non-breaking space and the icons are not written.
     */
    public static void writeSection(PrintWriter out, String message, Icon icon, String icon2Html) {
        out.print("\n<tr><td colspan=\"2\">");
        if (message != null) {
            out.print("<h4>");
            if (icon != null) {
                HtmlExport.writeImage(out, toIconHtml(icon), icon.getIconWidth(), icon.getIconHeight(), true, "absmiddle");
            }
            out.print(HtmlUtil.escape(message));
            if (icon2Html != null) {
                out.print(icon2Html);
            }
            out.print("</h4>");
        } else {
            out.print("&nbsp;");
        }
        out.print("</td></tr>\n");
        out.print("<tr><td width=\"40\">&nbsp;</td><td>\n");
    }

    public static void writeSectionEnd(PrintWriter out) {
        out.print("\n<br /></td></tr>\n");
    }

    public static void writeTableEnd(PrintWriter out) {
        out.print("</table>\n");
    }

    /**
     * Opens a nested table whose first row holds the icon and the message, and whose second row
     * leaves an open cell for the caller's content until writeIconRowEnd. The icon's width and
     * height are read here, so the icon must not be null.
     */
    public static void writeIconRow(PrintWriter out, String message, Icon icon) {
        out.print("<table border=\"0\">");
        out.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
        HtmlExport.writeImage(out, toIconHtml(icon), icon.getIconWidth(), icon.getIconHeight(), false);
        out.print("</td><td style=\"padding-top:5 padding-bottom:5\">");
        out.print(message);
        out.print("</td></tr>\n<tr><td>&nbsp;</td><td>");
    }

    public static void writeIconRowEnd(PrintWriter out) {
        out.print("</td></tr></table>");
    }

    public static void writeTable(PrintWriter out, List<String[]> rows) {
        writeTable(out, rows, true);
    }

    /**
     * Copies the list into a two-dimensional array; each row must have at least two elements,
     * because writeKeyValueTable reads indices 0 and 1.
     */
    public static void writeTable(PrintWriter out, List<String[]> rows, boolean shortLabel) {
        writeKeyValueTable(out, rows.toArray(new String[rows.size()][2]), shortLabel);
    }

    public static void writeKeyValueTable(PrintWriter out, String[][] rows) {
        writeKeyValueTable(out, rows, true);
    }

    /**
     * Neither label nor value is escaped, so both may hold markup. With shortLabel set, the row
     * {"Name", "x"} becomes a row with a first cell holding the bold label "Name:" kept on one
     * line and followed by two non-breaking spaces, and a second cell holding "x".
     */
    public static void writeKeyValueTable(PrintWriter out, String[][] rows, boolean shortLabel) {
        out.print("<table border=\"0\">\n");
        for (String[] strings : rows) {
            out.print("<tr valign=\"top\"><td>");
            if (shortLabel) {
                out.print("<b>");
            }
            out.print("<nobr>");
            out.print(strings[0]);
            out.print("</nobr>:");
            if (shortLabel) {
                out.print("</b>");
            }
            out.print("&nbsp;&nbsp;</td><td>");
            out.print(strings[1]);
            out.print("</td></tr>\n");
        }
        out.print("</table>\n");
    }

    /**
     * Renders into an in-memory buffer and flushes before reading it, so all written text reaches
     * the returned string; addParagraph adds two line breaks at the end.
     */
    public static <T extends JLabel & ListCellRenderer> String renderListToHtml(List entries, T renderer, boolean addParagraph) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        writeListEntries(printWriter, entries, renderer);
        if (addParagraph) printWriter.print("<br /><br />");
        printWriter.flush();
        return writer.toString();
    }

    /**
     * An empty list prints the localized "(no entries)" text. Otherwise each entry is pushed
     * through the renderer, and the renderer's icon and text are read back and written on one
     * line, followed by a line break. A composite icon is split into its parts, and each part that
     * is not exportable is replaced by a white image of the same size, so the columns stay
     * aligned.
     */
    public static <T extends JLabel & ListCellRenderer> void writeListEntries(PrintWriter out, List entries, T renderer) {
        if (entries.isEmpty()) {
            out.print(Messages2.message("project.report.list.empty", "(no entries)"));
        } else {
            Iterator entriesIterator = entries.iterator();
            // A plain JList created only so the renderer has a list to receive; it is never shown.
            JList list = new JList();
            int index = 0;
            while (entriesIterator.hasNext()) {
                out.print("<nobr>");
                Object next = entriesIterator.next();
                // This call sets the renderer's icon and text, which are read back just below, so
                // it must come first; index counts the entries from zero.
                renderCellComponent(renderer, list, index++, next);

                Icon icon = renderer.getIcon();
                if (icon instanceof CompositeIcon) {
                    for (Icon ic : ((CompositeIcon) icon).getIcons()) {
                        if (ic instanceof ExportableIcon)
                            writeIconImage(out, (ExportableIcon) ic);
                        else
                            HtmlExport.writeImage(out, HtmlExport.exportColorImage(Color.WHITE, getExportDirectory()), ic.getIconWidth(), ic.getIconHeight(), true);
                    }
                } else if (icon instanceof ExportableIcon) {
                    writeIconImage(out, (ExportableIcon) icon);
                }
                HtmlExport.writeLabelText(renderer, out);
                out.print("</nobr><br />");
            }
        }
    }

    /**
     * Always renders the entry as not selected and without focus.
     */
    private static <T extends JLabel & ListCellRenderer> void renderCellComponent(T renderer, JList list, int index, Object value) {
        renderer.getListCellRendererComponent(list, value, index, false, false);
    }

    /**
     * A null icon is skipped; any other icon is exported into the export directory and drawn at
     * its own size.
     */
    private static void writeIconImage(PrintWriter out, ExportableIcon icon) {
        if (icon != null) {
            HtmlExport.writeImage(out, HtmlExport.exportIcon(icon, getExportDirectory()), icon.getIconWidth(), icon.getIconHeight(), true);
        }
    }

    public static <T extends Variable> void writePropertyTable(PrintWriter printWriter, List<T> variables, String emptyText) {
        writePropertyTable(printWriter, variables, emptyText, null);
    }

    /**
     * An empty list prints emptyText in parentheses. Otherwise each variable gets a row with its
     * escaped name, " = " and its escaped value. When an optionsProvider is given and returns a
     * non-empty list, the options are added as an unescaped bulleted list inside the value cell.
     */
    public static <T extends Variable> void writePropertyTable(PrintWriter printWriter, List<T> variables, String emptyText, OptionsProvider<T> optionsProvider) {
        if (variables.isEmpty()) {
            printWriter.print("(");
            printWriter.print(emptyText);
            printWriter.print(")");
        } else {
            printWriter.print("<table border=\"0\">\n");
            for (Variable variable : variables) {
                printWriter.print("<tr valign=\"top\"><td>");
                printWriter.print(HtmlUtil.escape(variable.getName()));
                printWriter.print("</td><td> = </td><td>");
                printWriter.print(HtmlUtil.escape(variable.getValue()));

                if (optionsProvider != null) {
                    // The cast is unchecked, but every element comes from the List<T>, so it
                    // holds.
                    List<String> options = optionsProvider.createOptions((T)variable);
                    if (!options.isEmpty()) {
                        printWriter.print("<ul>\n");
                        for (String option : options) {
                            printWriter.print("<li>");
                            printWriter.print(option);
                            printWriter.print("</li>");
                        }
                        printWriter.print("</ul>\n");
                    }
                }

                printWriter.print("</td></tr>\n");
            }
            printWriter.print("</table>\n");
        }
    }

    /**
     * Supplies extra lines for one variable in writePropertyTable; the result is declared not null
     * and is checked with isEmpty, so an empty list means no options.
     */
    @FunctionalInterface
    public interface OptionsProvider<T> {
        @NotNull
        List<String> createOptions(T variable);
    }

    /**
     * Exports the tree connector images first, then writes one table row per node in preorder and
     * always returns true. The model's root must be a DefaultMutableTreeNode. When skipFirstRow is
     * true, the root is written as the first row, without indent or connector; when it is false,
     * the root is left out. row counts the rows written and is passed to the renderer.
     */
    public static boolean writeTree(PrintWriter out, TreeModel model, TreeCellRenderer renderer, boolean skipFirstRow) {
        File exportDir = getExportDirectory();
        HtmlExport.exportTreeImages(exportDir);
        out.print("<style>th {border:1px solid #BBBBBB;padding: 3px; margin-bottom: 3px}\ntd {whitespace:nowrap;}</style>");
        out.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-collapse:collapse;\">\n");
        int row = 0;
        JTree tree = new JTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        if (skipFirstRow) {
            writeTreeNode(out, root, renderer, tree, row, true);
            row++;
        }
        // The preorder enumeration yields the root first, so the check below keeps it from being
        // written a second time.
        Enumeration e = root.preorderEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            if (node != root) {
                writeTreeNode(out, node, renderer, tree, row, false);
                row++;
            }
        }
        out.print("</table>");
        return true;
    }

    /**
     * leaf comes from the child count and hasNext from the next sibling; together they choose the
     * connector drawn. The renderer is always called as not selected, expanded and without focus.
     * The indent is computed from the node's full path and is written for every node except the
     * root.
     */
    private static void writeTreeNode(PrintWriter out, DefaultMutableTreeNode node, TreeCellRenderer renderer, JTree tree, int row, boolean isRoot) {
        boolean leaf = node.getChildCount() == 0;
        boolean hasNext = node.getNextSibling() != null;
        Component rendererComp = renderer.getTreeCellRendererComponent(tree, node, false, true, leaf, row, false);
        out.print("<tr valign=\"top\">\n");
        if (rendererComp instanceof JLabel) {
            out.print("<td nowrap=\"nowrap\"");
            out.print(">");
        }
        if (!isRoot) {
            HtmlExport.writeTreeIndent(out, new TreePath(node.getPath()));
            HtmlExport.writeTreeConnector(out, leaf, hasNext, true);
        }
        if (rendererComp instanceof JLabel) {
            HtmlExport.writeLabel(out, (JLabel) rendererComp, getExportDirectory());
        }
        out.print("</td>");

        out.print("\n</tr>\n");
    }

    /**
     * The frame used as the dialog parent and cursor owner, and passed to BuildOptions and
     * writeXml.
     */
    private ProjectFrame owner;

    public HtmlReportExporter(ProjectFrame owner) {
        this.owner = owner;
    }

    /**
     * Building the options, choosing the file, showing the wait cursor, writing and opening the
     * file all happen in that order on the calling thread. Cancelling the chooser returns early,
     * and the finally block still restores the default cursor on that path and on any exception.
     */
    public void exportReport(Install4JConfig project) {
        try {
            BuildOptions buildOptions = new BuildOptions(owner);

            File outputFile = chooseExportFile(project, buildOptions);
            if (outputFile == null) {
                return;
            }

            JComponent contentPane = (JComponent) owner.getContentPane();
            // Repaints the whole content pane synchronously before the write begins, rather than
            // leaving it to the event queue.
            contentPane.paintImmediately(0, 0, contentPane.getWidth(), contentPane.getHeight());
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(outputFile);
                PrintWriter out = new PrintWriter(new OutputStreamWriter(fileOutputStream));
                writeReportHeader(out, project);
                writeReportBody(out, project, buildOptions);
                writeFooter(out);
                out.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                AppUi.showMessage(owner, Messages2.message("project.report.error.title", "Export error"),
                        Messages2.message("project.report.error.message", "Error while writing {0,comment:export file}", outputFile), 0);
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e1) {
                }
            }
            // Runs after a successful write and after a failed one.
            try {
                Util.showUrl(outputFile.toURI().toURL());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } finally {
            owner.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Writes the page title, the style block with the font rules and the table.simple rules, an h2
     * with report.svg copied into the export directory, and a table of project file, install4j
     * version and export time. An untitled project shows "(not saved yet)" in place of its path.
     */
    private void writeReportHeader(PrintWriter out, Install4JConfig config) {
        String projectName = getProjectName(config);
        out.print("<html>\n");
        out.print("<head>\n");

        out.print("<title>");
        out.print(Messages2.message("project.report.header", "{0,comment:product name} report for project \"{1,comment:project name}\"", "install4j", projectName));
        out.print("</title>\n");
        out.print("<style>\n");
        out.print("body, td, th, p, ul, ol, div {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt;}\n");
        out.print("table.simple {padding-right: 0px; padding-left: 0px; margin-right: 0px; margin-left: 0px; border-collapse:collapse;}\n");
        out.print("table.simple td.simple { border: 1px solid #4C4C4C; padding: 8px; margin:0px; vertical-align:top; border-collapse:collapse;}\n");
        out.print("table.simple th.simple { background-color: #E9E9F2; border: 1px solid #4C4C4C; padding: 8px; margin:0px; text-align:left; vertical-align:top; border-collapse:collapse;}\n");
        out.print("</style>");

        out.print("</head>\n");
        out.print("<body>\n");

        out.print("<h2>");
        HtmlExport.copyImage("report.svg", getExportDirectory());
        HtmlExport.writeImage(out, "report.svg", 48, 48, true, "absmiddle");

        // Uses the same message key and arguments as the page title, so the heading and the title
        // match.
        out.print(Messages2.messageRef("project.report.header", new Object[]{"install4j", projectName}));
        out.print("</h2>\n");

        out.print("<table border=\"0\">\n");

        out.print("<tr>");
        out.print("<td><b>");
        out.print("<b>");
        out.print(Messages2.message("project.report.projectFile.label", "Project file:"));
        out.print("</b></td> ");
        out.print("<td>");
        if (config.isUntitled()) {
            out.print(Messages2.message("project.report.notSavedYet", "(not saved yet)"));
        } else {
            out.print(config.getFilePath());
        }
        out.print("</td></tr>\n");
        out.print("<tr>");

        out.print("<tr>");
        out.print("<td><b>");
        out.print(Messages2.message("project.report.version.label", "Version of {0,comment:product name}:", "install4j"));
        out.print(" </b></td> ");
        out.print("<td>");

        out.print(Install4JApplication.VERSION);
        out.print("</td></tr>\n");
        out.print("<tr>");
        out.print("<td><b>");
        out.print(Messages2.message("project.report.exportTime.label", "Time of export:"));
        out.print(" </b></td> ");
        out.print("<td>");
        out.print(formatDate(new Date()));
        out.print("</td></tr>\n");

        out.print("</table>\n");

        out.print("\n<hr size=\"1\"/><br />\n");
    }

    /**
     * Uses the FULL date style and the FULL time style of the default locale.
     */
    static String formatDate(Date date) {
        // use locale sensitive format of the user
        return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(date);
    }

    /**
     * The whole body comes from the project's writeXml; the build options carry the user's Print
     * IDs choice from the chooser.
     */
    private void writeReportBody(PrintWriter out, Install4JConfig project, BuildOptions buildOptions) {
        project.writeXml(out, owner, buildOptions);
    }

    private void writeFooter(PrintWriter out) {
        out.print("</body>\n");
        out.print("</html>\n");
    }

    /**
     * The Print IDs question starts from buildOptions.isEnabled(), and the suggested file comes
     * from uniqueFile in the last directory. On accept, the choice is stored in both buildOptions
     * and ConfigDefaults, and the chosen file's parent becomes lastDirectory and is saved in the
     * general settings. On cancel it returns null and changes nothing except the lazy load of
     * lastDirectory.
     */
    private File chooseExportFile(Install4JConfig project, BuildOptions buildOptions) {
        GeneralSettings generalSettings = ConfigDefaults.getInstance().getGeneralSettings();
        if (lastDirectory == null) {
            lastDirectory = new File(generalSettings.getLastExportDirectory());
        }

        FileChooserQuestion printIds = new FileChooserQuestion(Messages2.message("project.report.printIds.label", "Print IDs"), buildOptions.isEnabled());

        FileChooser fileChooser = FileChooser.create()
                .parent(owner)
                .currentDirectory(lastDirectory)
                .addFileChooserQuestion(printIds)
                .defaultSelectedFile(uniqueFile(lastDirectory, getProjectName(project)))
                .addFileFilter(new HtmlFileFilter())
                .title(Messages2.message("project.report.fileChooser.title", "Choose HTML output file"))
                .fileAccessMode(FileAccessMode.SAVE);

        if (fileChooser.select()) {
            boolean printIdsResult = printIds.isSelected();
            buildOptions.setEnabled(printIdsResult);
            ConfigDefaults.getInstance().setPrintIds(printIdsResult);
            File selectedFile = fileChooser.getSelectedFile();
            // Because getExportDirectory returns lastDirectory, images exported for this report
            // are written into the same directory as the HTML file.
            lastDirectory = selectedFile.getParentFile();
            generalSettings.setLastExportDirectory(lastDirectory.getPath());
            return selectedFile;
        } else {
            return null;
        }
    }

    /**
     * An untitled project gives "new_project"; otherwise the file name loses everything from its
     * last dot on, so "setup.install4j" gives "setup", "a.b.c" gives "a.b" and a name with no dot
     * is kept whole.
     */
    private String getProjectName(Install4JConfig project) {
        String projectName;
        if (project.isUntitled()) {
            projectName = "new_project";
        } else {
            projectName = new File(project.getFilePath()).getName();
            int lastDot = projectName.lastIndexOf('.');
            if (lastDot > -1) {
                projectName = projectName.substring(0, lastDot);
            }
        }
        return projectName;
    }

    /**
     * Tries name.html, then name_2.html, name_3.html and so on, returning the first one that does
     * not exist; with setup.html and setup_2.html present it returns setup_3.html. A null
     * directory means the current directory.
     */
    private File uniqueFile(File directory, String filename) {
        if (directory == null) directory = new File(".");
        int i = 1;
        while (true) {
            File file = new File(directory, filename + (i == 1 ? "" : "_" + i) + ".html");
            if (!file.exists()) return file;
            i++;
        }
    }

    /**
     * Exports checked.svg or not_checked.svg, recolored with the matching filter, into the export
     * directory and returns the image tag drawn at 16 by 16.
     */
    public static String checkboxHtml(boolean selected) {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        String imageName = selected ? "checked.svg" : "not_checked.svg";
        FlatSVGIcon.ColorFilter colorFilter = selected ? CHECKED_FILTER : UNCHECKED_FILTER;
        HtmlExport.exportFilteredImage(imageName, getExportDirectory(), colorFilter);
        HtmlExport.writeImage(out, imageName, 16, 16, true);
        out.flush();
        return writer.toString();
    }

    /**
     * Writes a header row of escaped column names, then one row per model row. A ComboBoxModel
     * cell shows its escaped selected item, or nothing when no item is selected. A Boolean cell
     * shows the checkbox image from checkboxHtml, and any other value shows its escaped toString.
     */
    public static void writeTableModel(PrintWriter out, TableModel tableModel) {
        int rowCount = tableModel.getRowCount();
        int columnCount = tableModel.getColumnCount();
        out.print(TABLE_START + "\n<tr>");
        for (int i = 0; i < columnCount; i++) {
            out.print("<th class=\"simple\" style=\"text-align:center\">");
            out.print(HtmlUtil.escape(tableModel.getColumnName(i)));
            out.print("</th>");
        }
        out.print("</tr>\n");
        for (int j = 0; j < rowCount; j++) {
            out.print("<tr>");
            for (int i = 0; i < columnCount; i++) {
                out.print("<td class=\"simple\">");
                Object value = tableModel.getValueAt(j, i);
                if (value instanceof ComboBoxModel) {
                    value = ((ComboBoxModel) value).getSelectedItem();
                    if (value != null) out.print(HtmlUtil.escape(value.toString()));
                } else if (value instanceof Boolean) {
                    out.print(checkboxHtml((boolean) value));
                } else {
                    out.print(HtmlUtil.escape(value.toString()));
                }
                out.print("</td>");
            }
            out.print("</tr>");
        }
        out.print(TABLE_END);
    }

    /**
     * Returns the localized "[not set]" text when hasValue is false, whatever value holds;
     * otherwise it returns the escaped value.
     */
    public static String valueOrNotSet(boolean hasValue, String value) {
        if (!hasValue) {
            return Messages2.message("project.report.notSet", "[not set]");
        } else {
            return HtmlUtil.escape(value);
        }
    }
}
