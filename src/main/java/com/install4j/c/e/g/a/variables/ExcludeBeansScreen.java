/*
 * Lets the user pick installer applications, screens and actions to exclude from one media file,
 * and writes that choice into the HTML project report. Two configs are involved: the wizard
 * frame's project config supplies the installer GUI, whose elements are offered and looked up,
 * while the context's media file config holds the excluded ids. createComponents builds an
 * ActionTreeModel shown in a CheckTree. onDetach loads the tree from the excluded ids, save copies
 * the checked ids back, and modified marks the context dirty. createComponents must have run
 * before onDetach, save or createContentPanel, since they use the fields it sets.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.Modifiable;
import com.welneria.internal.util.TextUtils;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.media.Config;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.InstallerMediaTypeEditor;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExcludeBeansScreen extends BaseConfigScreen implements Modifiable {

    public static final String TITLE = Messages2.text("excludeBeans.screen.title", "Exclude installer elements");

    private final static String className = ExcludeBeansScreen.class.getName();

    private ActionTreeModel elementModel;
    private CheckTree tree;
    private ScrollPane scrollPane;

    public ExcludeBeansScreen(MediaFileWizard frame) {
        super(frame, className);
        onRefresh();
    }

    public String getDisplayName() {
        return TITLE;
    }

    protected String getTitle() {
        return Messages2.text("media.wizard.screen.excludeBeans.title", "Select excluded installer elements");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The model receives this screen and the installer-or-archive flag, and setTree then links
        // it back to the CheckTree built on it, so setTree has to come after the tree exists.
        elementModel = new ActionTreeModel(this, isInstallerProject());
        tree = new CheckTree(elementModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        elementModel.setTree(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        scrollPane = new ScrollPane(tree);
    }

    /**
     * True only when the wizard's platform panel is an InstallerMediaTypeEditor; the description text
     * treats every other panel as an archive.
     */
    private boolean isInstallerProject() {
        return getContext().getHandler() instanceof InstallerMediaTypeEditor;
    }

    public void onDetach() {
        super.onDetach();
        // The elements offered come from the project-wide installer GUI on the frame, and the
        // ticked state comes from the media file's excluded ids, so the tree is reloaded from the
        // config on each detach.
        List listeners = getFrame().getConfig().getInstallerGui().getApplications();
        elementModel.reloadActions(listeners, getConfig().getExcludedBeanIds());
    }

    public void save() {
        // Only the excluded bean id list is replaced; the model's checked ids become the new list
        // as a whole.
        getConfig().setExcludedBeanIds(elementModel.getSelectedIds());
    }

    private Config getConfig() {
        return getContext().getConfig();
    }

    protected JPanel createContentPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        p.add(new HtmlLabel(Messages2.html("media.wizard.screen.excludeBeans.description",
                        "In this step, you can exclude <a href=\"install4j.beans.screensAndActions\">installer applications, screens and actions</a> that should not be " +
                                "used for this media file.") +
                        (isInstallerProject() ? "" : Messages2.html("media.wizard.screen.excludeBeans.archives.notice", "<p>The installer and uninstaller are not shown for archives.</p>"))),
                "growx, wrap para");
        p.add(new JLabel(Messages2.text("media.wizard.screen.excludeBeans.excluded.label", "Excluded elements:")));
        p.add(scrollPane, "grow, pushy");
        return p;
    }

    public void modified() {
        // This screen was handed to the ActionTreeModel constructor; calling modified flags the
        // wizard context as having unsaved changes.
        getContext().setDirty(true);
    }

    public void writeHtml(PrintWriter pw, Config config) {
        HtmlReportExporter.writeKeyValueTable(pw, new String[][]{{
                Messages2.text("media.wizard.screen.excludeBeans.export.label", "Excluded installer elements"),
                buildSummary(config)
        }});
    }

    /**
     * Ids come from the config passed in, but are resolved against the frame's installer GUI. Ids
     * that findBeanById cannot resolve are skipped silently, so ["a","b"] with only "a" known
     * gives one list item, and if none resolve the result is an empty "<ul></ul>". An empty id
     * list gives the shared empty-list message instead.
     */
    private String buildSummary(Config config) {
        StringBuilder b = new StringBuilder();
        InstallerGui installerGui = getFrame().getConfig().getInstallerGui();
        List<String> beanIds = config.getExcludedBeanIds();
        if (beanIds.isEmpty()) {
            b.append(Messages2.messageRef("project.report.list.empty"));
        } else {
            b.append("<ul>");
            for (String beanId : beanIds) {
                BeanConfig2 beanConfig = installerGui.findBeanById(beanId);
                if (beanConfig != null) {
                    b.append("<li>");
                    // Each item shows the element's type label through TextUtils.capitalize,
                    // followed by its toString in quotes; only the name is HTML-escaped.
                    b.append(Messages2.buildText("media.wizard.screen.excludeBeans.export.entry", "{0,comment:installer element type} \"{1,comment:installer element name}\"").format(
                            TextUtils.capitalize(beanConfig.getConfigType().getLabel(false)), HtmlUtil.escape(beanConfig.toString())));
                    b.append("</li>");
                }
            }
            b.append("</ul>");
        }
        return b.toString();
    }

    public void refreshUI() {
        // elementModel is null until createComponents has run, so the selection is only cleared
        // once the model exists.
        if (elementModel != null) {
            elementModel.clearSelection();
        }
        try {
            // Any Throwable from updateUI is discarded, so refreshUI never passes a failure on to
            // its caller.
            tree.updateUI();
        } catch (Throwable ignore) {
        }
    }

}
