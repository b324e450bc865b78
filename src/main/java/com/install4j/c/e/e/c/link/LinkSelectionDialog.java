/*
 * Lets the user pick a screen, an action or a group as a link target, from the current project or
 * from a merged project. select stores the project in selectedItem, shows the dialog, clears the
 * field once setVisible returns, and returns the chosen bean unless the dialog was canceled.
 * prepareTree reads that field: null means the current project; otherwise the merged project is
 * read, with a progress message if it is not yet loaded. A read failure shows an error and returns
 * false. The tree is built by a ProjectLinkTreeModel from the project's applications.
 */
package com.install4j.c.e.e.c.link;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ProgressRunner;
import com.install4j.AppUi;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.jre.MergedProject;
import com.install4j.launcher2.ProjectNode;
import com.install4j.build.Messages2;
import com.install4j.build.views.common.selection.ConfigSelectionDialog;
import com.install4j.build.views.common.selection.ConfigTreeBuilder;
import com.install4j.applications.linking.ApplicationLinkSelector;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LinkSelectionDialog extends ConfigSelectionDialog {

    private ApplicationLinkSelector context;
    private MergedProject selectedItem;
    private JLabel projectLabel;

    public LinkSelectionDialog(Window parent, ApplicationLinkSelector context) {
        super(parent);
        // context is set before initDialog, since the overridden hooks such as isShowIds read it.
        setContext(context);
    }

    private void setContext(ApplicationLinkSelector context) {
        this.context = context;
        initDialog();
    }

    /**
     * Passing null shows the current project; the result is null when the dialog is canceled or
     * the selected bean is not selectable.
     */
    public BeanConfig2 select(MergedProject mergedProject) {
        this.selectedItem = mergedProject;
        setVisible(true);
        // Clearing the field makes any later prepareTree call outside select fall back to the
        // current project.
        selectedItem = null;
        if (!isCanceled()) return getSelectedItem();
        else return null;
    }

    @Override
    protected boolean prepareTree() {
        Install4JConfig currentProject = context.getProjectFrame().getConfig();
        Install4JConfig loadedProject;
        String projectName;
        if (selectedItem == null) {
            // Pending edits are committed first and the config is then fetched again, so the tree
            // is built from the state after the commit.
            context.getOwner().commitPendingEdits();
            loadedProject = context.getProjectFrame().getConfig();
            projectName = Messages2.message("link.selection.thisProject.label", "[This project]");
        } else {
            projectName = selectedItem.getName(false);
            // Wrapped in a Callable so the same read can run directly or through ProgressRunner.
            Callable<Install4JConfig> readProject = () -> currentProject.getMergedProject(selectedItem);
            // A project that is already loaded is read on this thread; otherwise the read goes
            // through ProgressRunner with a "Reading project" message.
            if (currentProject.hasLoadedProject(selectedItem)) {
                try {
                    loadedProject = readProject.call();
                } catch (Exception e) {
                    // An exception is printed and turned into null, so the check below reports it
                    // like any other failed read.
                    e.printStackTrace();
                    loadedProject = null;
                }
            } else {
                loadedProject = ProgressRunner.runWithProgress(readProject, Messages2.message("link.selection.reading.progress", "Reading project ..."), getOwner());
            }
            // A null config from either path shows an error naming the project file and returns
            // false, so loadConfig and the label update are skipped.
            if (loadedProject == null) {
                AppUi.showMessage(context, Messages2.messageRef("mergedProjects.errorReading.title"), Messages2.buildText("link.selection.readError.message", "There was an error when reading the project file located at\n\n" +
                        "{0,comment:project file path}\n\n" +
                        "Please check your merged projects configuration.")
                        .format(selectedItem.getProjectFile()), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        loadConfig(loadedProject);
        projectLabel.setText(projectName);
        return true;
    }

    @Override
    public boolean isShowIds() {
        return context.isShowIds();
    }

    protected ProjectLinkTreeModel createProjectModel() {
        return new ProjectLinkTreeModel();
    }

    @Override
    protected boolean isSelectable(ProjectNode t) {
        // Because && binds tighter than ||, the startup-screen exclusion applies only to
        // ScreenConfig; action beans and bean groups are always selectable, and screens are told
        // apart by comparing bean class names.
        return t instanceof ActionBean || t instanceof ScreenConfig && (!((ScreenConfig) t).getBeanClassName().equals(StartupScreen.class.getName())) || t instanceof BeanGroupConfig;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // projectLabel is created here because createCenterPanel adds it and prepareTree sets its
        // text.
        projectLabel = BorderUtil.addBorder(new JLabel());
    }

    private BeanConfig2 getSelectedItem() {
        BeanConfig2 result = (BeanConfig2) getSelectedBean();
        // Checking isSelectable again makes a non-selectable selection, such as a plain tree node,
        // come back as null.
        if (isSelectable(result)) {
            return result;
        }
        return null;
    }

    @Override
    protected String getToolTipHelpText() {
        return Messages2.html("link.selection.help.tooltip",
                "In order to avoid placing to many links, it is recommend to create a <b>screen group</b> or an <b>action group</b> to collect several screens and actions." +
                    "<p>A single link to that screen or action group is less fragile than multiple links to the single elements.</p>");
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("link.selection.select.title", "Select a Screen or Action");
    }

    @Override
    protected JComponent createCenterPanel() {
        // Two columns with the second growing. The rows are the project label, the growing tree,
        // the quick-search hint and the filter field, with a 1-pixel gap after the tree.
        JPanel panel = new JPanel(new MigLayout("insets 3", "[][grow]", "[][grow]1[][]"));

        panel.add(new JLabel(Messages2.message("link.selection.project.label", "Project:")));
        panel.add(projectLabel, "growx");

        panel.add(getTreeScrollPane(), "grow, spanx, newline");

        JLabel label = new JLabel(Messages2.messageRef("editor.idSelection.quickSearch.label"));
        label.setEnabled(false);
        panel.add(label, "spanx, newline");

        panel.add(new JLabel(Messages2.messageRef("editor.idSelection.filter.label")), "split 2, spanx, newline");
        panel.add(getFilterField(), "growx");

        return panel;
    }

    @Override
    protected int getFrameWidth() {
        return 400;
    }

    @Override
    protected int getFrameHeight() {
        return 500;
    }

    @Override
    protected ConfigTreeBuilder createTreeBuilder() {
        // The builder comes from createProjectModel, so a subclass can override that method to
        // supply another tree.
        return createProjectModel();
    }
}
