/*
 * Lets the user tick files and directories of the distribution tree to exclude from one media
 * file, and reports the result as an HTML list. A FileTreeModel backs a CheckTree. The tree's
 * content is the root node of the distribution tree step on the same wizard frame, and its ticks
 * come from the media file config's excluded-files selection. onDetach reloads the model, save
 * hands the selection object back to the model, and modified marks the context dirty.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.util.Modifiable;
import com.install4j.config.files.FileSelectionEntry;
import com.install4j.config.media.Config;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.filetree.swing.FileTreeModel;
import com.install4j.definition.tree.FolderNode;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.media.editor.MediaFileWizard;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExcludeFilesScreen extends BaseConfigScreen implements Modifiable {

    public static final String TITLE = Messages2.text("excludeFiles.screen.title", "Exclude files");

    private final static String className = ExcludeFilesScreen.class.getName();

    private FileTreeModel fileTree;
    private CheckTree tree;
    private ScrollPane scrollPane;

    public ExcludeFilesScreen(MediaFileWizard frame) {
        super(frame, className);
        onRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        // The root is read from the DistributionTreeStep's own tree model and cast to FolderNode.
        // This step must therefore be registered on the frame, and its root must be a folder node,
        // or the cast fails.
        final FolderNode fileRoot = (FolderNode) getFrame().getStep(DistributionTreeStep.class).getFileTree().getTreeModel().getRoot();
        // The excluded-files object from the media file config is given to the model along with
        // the root, so the tree always reflects the current config when the screen is reloaded.
        fileTree.reload(config.getExcludedFiles(), fileRoot, false, null, false);
    }

    @Override
    public void save() {
        Config config = getContext().getConfig();
        // No setter is called on the config here; the config's existing excluded-files object is
        // passed to the model's refreshSelection.
        fileTree.refreshSelection(config.getExcludedFiles());
    }

    public String getDisplayName() {
        return TITLE;
    }

    protected String getTitle() {
        return Messages2.text("media.wizard.screen.excludeFiles.title", "Select excluded files and directories");
    }

    protected void createComponents() {
        super.createComponents();
        // The model receives the frame and this screen; setTree then links it to the CheckTree
        // built on it, which is why the tree is created first.
        fileTree = new FileTreeModel(getFrame(), this, true, true);
        tree = new CheckTree(fileTree);
        fileTree.setTree(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        scrollPane = new ScrollPane(tree);
    }

    protected JPanel createContentPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        p.add(new HtmlLabel(Messages2.html("media.wizard.screen.excludeFiles.description",
                        "In this step, you exclude files and directories of the <a href=\"install4j.concepts.files\">distribution tree</a> that should not be distributed " +
                                "with this media file. If they are already part of an excluded installation component, you do not have to exclude them again." +
                                "<p>Note that you can also disable the installation of file sets programatically at runtime with the installer API.</p>")),
                "growx, wrap para");
        p.add(new JLabel(Messages2.text("media.wizard.screen.excludeFiles.excluded.label", "Excluded files and directories:")));
        p.add(scrollPane, "grow, pushy");
        return p;
    }

    public void modified() {
        getContext().setDirty(true);
    }

    public void writeHtml(PrintWriter pw, Config config) {
        HtmlReportExporter.writeKeyValueTable(pw, new String[][]{{
                Messages2.messageRef("files.dirExclude.index"),
                buildSummary(config)
        }});
    }

    /**
     * Each entry contributes its describeLocation text, unescaped, as one list item. An empty
     * entry list gives the shared empty-list message instead of an empty "<ul>".
     */
    private String buildSummary(Config config) {
        StringBuilder b = new StringBuilder();
        List<FileSelectionEntry> entries = config.getExcludedFiles().getEntries();
        if (entries.isEmpty()) {
            b.append(Messages2.messageRef("project.report.list.empty"));
        } else {
            b.append("<ul>");
            for (FileSelectionEntry entry : entries) {
                b.append("<li>");
                b.append(entry.describeLocation());
                b.append("</li>");
            }
            b.append("</ul>");
        }
        return b.toString();
    }

    public void refreshUI() {
        // fileTree is null before createComponents, so reset only runs after the components exist;
        // any Throwable from updateUI is then discarded.
        if (fileTree != null) {
            fileTree.reset();
        }
        try {
            tree.updateUI();
        } catch (Throwable ignore) {
        }
    }
}
