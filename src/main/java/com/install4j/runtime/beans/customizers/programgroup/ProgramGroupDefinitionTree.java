/*
 * Edits the start menu tree, which holds file links, URL links and launcher nodes arranged in
 * folders. New file and URL links come from reusable dialogs and are inserted only when the dialog
 * is confirmed with changes. Editing a link snapshots its config before and after the dialog and
 * registers an undoable edit; editing a launcher asks for a new menu name and records the old and
 * new names. A modified flag is set by modified() and cleared by read() or resetModified().
 * getHTML renders the tree as an HTML report, followed by numbered tables for entries that carry
 * extra properties.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.InputDialog;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.BeanUtil;
import com.install4j.AppUi;
import com.install4j.config.launcher.Launcher;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;
import com.install4j.build.HtmlReportExporter;
import com.install4j.c.e.dialogs.TextFieldBuilder;
import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.install4j.definition.tree.FolderNode;
import com.install4j.definition.tree.NamedNode;
import com.install4j.beancatalog.BasePanel;
import com.install4j.undo2.TableEditState;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupFileConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupUrlConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupWithIconConfig;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ProgramGroupDefinitionTree extends DefinitionTreePanel {
    /**
     * Preferred size in pixels, applied in setupComponent after the superclass setup.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(200, 300);

    private ProgramGroupEntriesCustomizer customizer;
    private AddUrlEntryAction addUrlEntryAction;
    /**
     * Both dialogs are created on first use and then reused, with a fresh config and parent folder
     * set each time they are shown.
     */
    private ProgramGroupFileDialog fileDialog;
    private ProgramGroupUrlDialog urlDialog;
    /**
     * True once modified() has run since the last read() or resetModified().
     */
    private boolean modified;

    public ProgramGroupDefinitionTree(ProgramGroupEntriesCustomizer customizer) {
        super(customizer.getView().getFrame());
        this.customizer = customizer;
    }

    public ProgramGroupEntriesCustomizer getCustomizer() {
        return customizer;
    }

    public AddUrlEntryAction getAddUrlEntryAction() {
        return addUrlEntryAction;
    }

    @Override
    protected String getIdsObjectName(boolean plural) {
        return null;
    }

    @Override
    protected String getDataFlavorName() {
        return "programGroupEntries";
    }

    @Override
    public void newContent() {
        ProgramGroupFileConfig config = new ProgramGroupFileConfig();
        // Inserts a file link under the folder returned by getInsertionParentNode, but only if the
        // dialog was confirmed with changes; confirming an untouched form adds nothing.
        if (showFileDialog(config, getInsertionParentNode(null, null))) {
            newStandardNode(config, null, false);
        }
    }

    private boolean showFileDialog(ProgramGroupFileConfig data, FolderNode parentNode) {
        if (fileDialog == null) {
            fileDialog = new ProgramGroupFileDialog(this);
        }
        fileDialog.setConfig(data, parentNode);
        fileDialog.setVisible(true);
        // Both conditions must hold: a cancelled dialog, or one closed without changes, returns
        // false, so callers neither insert a node nor record an edit.
        return !fileDialog.isCanceled() && fileDialog.isModified();
    }

    private boolean showUrlDialog(ProgramGroupUrlConfig data, FolderNode parentNode) {
        if (urlDialog == null) {
            urlDialog = new ProgramGroupUrlDialog(this);
        }
        urlDialog.setConfig(data, parentNode);
        urlDialog.setVisible(true);
        return !urlDialog.isCanceled() && urlDialog.isModified();
    }

    @Override
    protected ConfigTreeModel createTreeModel() {
        return new ProgramGroupTreeModel(this);
    }

    @Override
    protected DefinitionTreeRenderer createRenderer() {
        return new ProgramGroupTreeCellRenderer(this);
    }

    @Override
    protected boolean supportsEdit() {
        return true;
    }

    @Override
    protected boolean supportsFolderEdit() {
        return false;
    }

    @Override
    protected void editContentNode(BaseNode node) {
        // File and URL entries both sit in a ProgramGroupFileNode, and the config type decides
        // which dialog opens; the URL test runs first, so the file branch only sees configs that
        // are not ProgramGroupUrlConfig.
        if (node instanceof ProgramGroupFileNode) {
            ProgramGroupFileNode definitionNode = (ProgramGroupFileNode) node;
            ProgramGroupEntryConfig data = definitionNode.getConfig();
            if (data instanceof ProgramGroupUrlConfig) {
                // This snapshot is taken before the dialog because the dialog writes into data
                // directly; newData, copied after confirmation, holds the values for redo.
                ProgramGroupUrlConfig oldData = new ProgramGroupUrlConfig();
                BeanUtil.copyProperties(data, oldData);

                ProgramGroupUrlConfig definition = (ProgramGroupUrlConfig) data;
                // The entry is expected to sit directly under a FolderNode, as the cast requires;
                // that folder is passed to the dialog together with the config.
                if (showUrlDialog(definition, (FolderNode) node.getParent())) {
                    ProgramGroupUrlConfig newData = new ProgramGroupUrlConfig();
                    BeanUtil.copyProperties(data, newData);
                    nodeChanged(node, data, oldData, newData);
                }
            } else if (data instanceof ProgramGroupFileConfig) {
                ProgramGroupFileConfig oldData = new ProgramGroupFileConfig();
                BeanUtil.copyProperties(data, oldData);

                if (showFileDialog((ProgramGroupFileConfig) data, (FolderNode) node.getParent())) {
                    ProgramGroupFileConfig newData = new ProgramGroupFileConfig();
                    BeanUtil.copyProperties(data, newData);
                    nodeChanged(node, data, oldData, newData);
                }
            }
        } else if (node instanceof ProgramGroupLauncherNode) {
            // For a launcher node the node name is the menu path, and only that name is edited,
            // through a text prompt instead of a dialog.
            String oldMenuPath = ((ProgramGroupLauncherNode) node).getName();
            String name = askForName(oldMenuPath, node);
            // A null result counts as no change, and so does a trimmed name equal to the old one:
            // entering " App " for a launcher named "App" records nothing.
            if (name != null && !name.trim().equals(oldMenuPath)) {
                String newMenuPath = name.trim();
                Launcher launcherEntry = ((ProgramGroupLauncherNode) node).getConfig();
                // The order is: change the launcher config, tell the model so the node redraws,
                // then register the undo edit and set the modified flag.
                launcherEntry.setMenuName(newMenuPath);
                getTreeModel().nodeChanged(node);
                ProgramGroupLauncherEdit undoableEdit = new ProgramGroupLauncherEdit(launcherEntry, oldMenuPath, newMenuPath,
                        BeanMessages.message("program.group.definition.tree.undo.edited.launcher.message", "Edited start menu launcher name"),
                        createViewActivator(), this, getFrame());
                getFrame().getUndoManager().addEdit(undoableEdit);
                modified();
            }
        }
    }

    /**
     * Shared final step of both entry edits: it refreshes the node, registers an undo edit that
     * holds the live config and both snapshots, and marks the tree modified.
     */
    private void nodeChanged(BaseNode node, ProgramGroupEntryConfig data, ProgramGroupEntryConfig oldData, ProgramGroupEntryConfig newData) {
        getTreeModel().nodeChanged(node);
        ProgramGroupEntryEdit editEdit = new ProgramGroupEntryEdit(data, oldData, newData,
                BeanMessages.message("program.group.definition.tree.undo.edited.entry.message", "Edited start menu entry"),
                createViewActivator(), this, getFrame());
        getFrame().getUndoManager().addEdit(editEdit);
        modified();
    }

    @Override
    public ViewActivator createViewActivator() {
        // Looks up the nearest BasePanel ancestor, so the tree must be inside one when an undo
        // edit is created; that panel's selector is wrapped in the TableEditState.
        BasePanel basePanel = (BasePanel) SwingUtilities.getAncestorOfClass(BasePanel.class, this);
        return new TableEditState(basePanel.getSelector());
    }

    @Override
    public boolean canBeCopied(DefinitionNode definitionNode) {
        // Launcher nodes cannot be copied; every other node can.
        return !(definitionNode instanceof ProgramGroupLauncherNode);
    }

    private String askForName(String oldName, DefinitionNode definitionNodeDisplayed) {
        // Opens a text dialog prefilled with the current name, under the frame; the input is
        // accepted only when the validator below returns true.
        return new TextFieldBuilder(getFrame())
                .setHeader(BeanMessages.message("program.group.definition.tree.enter.name.header", "Please enter a name for this launcher:"))
                .setTitle(BeanMessages.message("program.group.definition.tree.enter.name.title", "Enter name"))
                .setInitialValue(oldName).setParent(getFrame())
                .setValidator(new InputDialog.InputValidator() {
                    @Override
                    public boolean isValidInputText(String inputText, InputDialog dialog) {
                        // Input made only of whitespace trims to empty and is rejected with an
                        // error message.
                        String newName = inputText.trim();
                        if (newName.isEmpty()) {
                            AppUi.showMessage(dialog, BeanMessages.message("program.group.definition.tree.name.empty.message", "The name must not be empty"), null, JOptionPane.ERROR_MESSAGE);
                            return false;
                        }

                        if (checkNameExists(newName, definitionNodeDisplayed, dialog)) return false;
                        return true;
                    }

                    // Scans the siblings of the edited node and skips the node itself, so keeping
                    // its own name is not a clash; only NamedNode siblings are compared, by exact,
                    // case-sensitive equality, and a match shows a warning and returns true.
                    private boolean checkNameExists(String newName, DefinitionNode definitionNodeDisplayed, InputDialog dialog) {
                        DefinitionNode parentNode = (DefinitionNode) definitionNodeDisplayed.getParent();
                        int childCount = parentNode.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            DefinitionNode childAt = (DefinitionNode) parentNode.getChildAt(i);
                            if (childAt != definitionNodeDisplayed) {
                                if (childAt instanceof NamedNode) {
                                    NamedNode namedNode = (NamedNode) childAt;
                                    if (namedNode.getName().equals(newName)) {
                                        AppUi.showMessage(dialog, BeanMessages.message("program.group.definition.tree.name.exists.message", "This name is already defined in the same folder"), null, JOptionPane.WARNING_MESSAGE);
                                        return true;
                                    }
                                }
                            }
                        }
                        return false;
                    }
                }).showDialog();
    }


    @Override
    protected void showFolderProperties(FolderNode folderNode) {

    }

    @Override
    protected void setupActions() {
        super.setupActions();
        // Created after the superclass setup; setupAccelerators and
        // addNewContentActionsToContextMenu both read this field, so they depend on it having been
        // set here first.
        addUrlEntryAction = new AddUrlEntryAction(this);
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        setPreferredSize(PREFERRED_SIZE);
    }

    @Override
    protected void setupAccelerators() {
        super.setupAccelerators();
        KeyStrokeText.registerAction(0, getTree(), addUrlEntryAction);
    }

    @Override
    protected void addNewContentActionsToContextMenu(JPopupMenu popupMenu) {
        super.addNewContentActionsToContextMenu(popupMenu);
        popupMenu.add(addUrlEntryAction);
    }

    @Override
    protected boolean isContentRenameable() {
        return false;
    }

    @Override
    protected com.install4j.frontend.views.common.definition.actions.NewContentAction createNewContentAction() {
        return new AddFileEntryAction(this);
    }

    @Override
    protected void nodesRemoved(List<DefinitionNode> nodes, DefinitionNode parent, int numberOfRemovedElements) {
        // Removing a launcher node does not delete the launcher: each removed launcher is flagged
        // as excluded from the menu instead.
        super.nodesRemoved(nodes, parent, numberOfRemovedElements);

        boolean hasLauncher = false;
        for (DefinitionNode node : nodes) {
            if (node instanceof ProgramGroupLauncherNode) {
                Launcher entry = ((ProgramGroupLauncherNode) node).getConfig();
                entry.setExcludeFromMenu(true);
                hasLauncher = true;
            }
        }
        // Only one information message is shown, however many launchers were among the removed
        // nodes.
        if (hasLauncher) {
            AppUi.showMessage(this, BeanMessages.message("program.group.definition.tree.launcher.excluded.alert", "Launcher is now excluded"),
                    BeanMessages.text("program.group.definition.tree.launcher.excluded.message", "The launcher is now excluded from menu integrations by default. This change can be reverted on the\n" +
                            "\n" +
                            "Executable Info->Menu Integration\n" +
                            "\n" +
                            "step of the launcher wizard."), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public String getHTML() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // A fresh renderer with no tree is used only for the report; it collects the entries that
        // need extra properties while writeTree renders, so getAnnotatedConfigs must be read after
        // writeTree.
        ProgramGroupTreeCellRenderer renderer = new ProgramGroupTreeCellRenderer(null);
        HtmlReportExporter.writeTree(printWriter, getTreeModel(), renderer, false);
        List<ProgramGroupEntryConfig> annotatedConfigs = renderer.getAnnotatedConfigs();
        // With no annotated entries the report holds only the tree, with no table after it.
        if (!annotatedConfigs.isEmpty()) {
            addHTMLAnnotatedFileConfigs(printWriter, annotatedConfigs);
        }
        return stringWriter.toString();
    }

    private void addHTMLAnnotatedFileConfigs(PrintWriter printWriter, List<ProgramGroupEntryConfig> annotatedConfigs) {
        printWriter.print("<p>&nbsp;</p><table class=\"simple\">");
        // The counter starts at 0 and is raised before each use, so the footnotes are numbered
        // from 1 in list order; the second entry, for example, gets a header reading "Additional
        // properties for <sup>(2)</sup>:".
        int i = 0;
        for (ProgramGroupEntryConfig annotatedConfig : annotatedConfigs) {
            i++;
            String message = "<sup>(" + i + ")</sup>";
            printWriter.print("<tr><th class=\"simple\"><b>" + BeanMessages.buildHtml("program.group.definition.tree.report.additional.properties.header", "Additional properties for {0}:")
                    .format(message)
                    + "</b></th></tr>");
            printWriter.print("<tr><td class=\"simple\">");
            List<String[]> pairs = new ArrayList<>();
            // The three type checks are independent, so a config that matches several types gets
            // rows from each; values taken from the config are HTML-escaped, but the labels are
            // not.
            if (annotatedConfig instanceof ProgramGroupWithIconConfig) {
                ProgramGroupWithIconConfig iconConfig = (ProgramGroupWithIconConfig) annotatedConfig;
                if (iconConfig.getIconFile() != null) {
                    pairs.add(new String[]{BeanMessages.message("program.group.definition.tree.report.icon.file", "Icon file"), HtmlUtil.escape(iconConfig.getIconFile().getPath())});
                }
            }
            if (annotatedConfig instanceof ProgramGroupFileConfig) {
                ProgramGroupFileConfig fileConfig = (ProgramGroupFileConfig) annotatedConfig;
                // The arguments row is written only when arguments are non-empty. getArguments()
                // must not return null here.
                if (!fileConfig.getArguments().isEmpty()) {
                    pairs.add(new String[]{BeanMessages.message("program.group.definition.tree.report.arguments", "Arguments"), HtmlUtil.escape(fileConfig.getArguments())});
                }
                // For file configs the run-as-administrator row is always written, showing the
                // flag as a checkbox.
                pairs.add(new String[]{BeanMessages.messageRef("program.group.file.dialog.run.as.administrator.checkbox"), HtmlReportExporter.checkboxHtml(fileConfig.isRunAsAdministrator())});
            }
            if (annotatedConfig instanceof ProgramGroupUrlConfig) {
                ProgramGroupUrlConfig urlConfig = (ProgramGroupUrlConfig) annotatedConfig;
                pairs.add(new String[]{BeanMessages.message("program.group.definition.tree.report.url", "URL"), HtmlUtil.escape(urlConfig.getUrl())});
                pairs.add(new String[]{BeanMessages.message("program.group.definition.tree.report.use.favicon", "Use favicon"), HtmlReportExporter.checkboxHtml(urlConfig.isFavicon())});
            }

            // For a config with no icon file that is neither a file nor a URL config, pairs stays
            // empty and the table is written with no rows.
            HtmlReportExporter.writeTable(printWriter, pairs, false);
            printWriter.print("</td></tr>");
        }
        printWriter.print("</table>");
    }

    /**
     * The URL-link counterpart of newContent, called by AddUrlEntryAction; it follows the same
     * rule that only a confirmed, changed dialog inserts a node.
     */
    public void newUrlLink() {
        ProgramGroupUrlConfig config = new ProgramGroupUrlConfig();
        if (showUrlDialog(config, getInsertionParentNode(null, null))) {
            newStandardNode(config, null, false);
        }
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public void modified() {
        // The flag is set before the superclass call, so it is already true when any code reached
        // through super.modified() runs.
        modified = true;
        super.modified();
    }

    @Override
    public void read() {
        // Resetting after super.read() discards any modified() calls made while loading, so a
        // freshly read tree counts as unchanged.
        super.read();
        resetModified();
    }

    public void resetModified() {
        modified = false;
    }

    @Override
    protected String getUndoAddedFolderText(FolderNode node) {
        return BeanMessages.message("program.group.definition.tree.undo.added.folder.message", "Added folder to start menu tree");
    }

    @Override
    protected String getUndoAddedText(DefinitionNode node) {
        return BeanMessages.message("program.group.definition.tree.undo.added.entry.message", "Added entry to start menu tree");
    }

    @Override
    protected String getUndoRenameFolderText(DefinitionNode node) {
        return BeanMessages.message("program.group.definition.tree.undo.renamed.folder.message", "Edited folder name in start menu tree");
    }

    @Override
    protected String getUndoRemovedText(int numElements) {
        // With numElements 1 the default text reads "Removed entry in start menu tree", and with 4
        // it reads "Removed 4 entries in start menu tree"; the pasted and dragged texts follow the
        // same rule.
        return BeanMessages.message("program.group.definition.tree.undo.removed.message", "Removed {0,choice,1#entry|1<{0} entries} in start menu tree", numElements);
    }

    @Override
    protected String getUndoPastedText(int numElements) {
        return BeanMessages.message("program.group.definition.tree.undo.pasted.message", "Pasted {0,choice,1#entry|1<{0} entries} in start menu tree", numElements);
    }

    @Override
    protected String getUndoDraggedText(int numElements) {
        return BeanMessages.message("program.group.definition.tree.undo.dragged.message", "Dragged {0,choice,1#entry|1<{0} entries} in start menu tree", numElements);
    }

    /**
     * Undo edit for a file or URL entry: it copies the before or after snapshot onto the live
     * config the node holds, then refreshes every node.
     */
    private class ProgramGroupEntryEdit extends SelectorBase {
        private ProgramGroupEntryConfig data;
        private ProgramGroupEntryConfig oldData;
        private ProgramGroupEntryConfig newData;

        public ProgramGroupEntryEdit(ProgramGroupEntryConfig data, ProgramGroupEntryConfig oldData, ProgramGroupEntryConfig newData,
                                     String name, ViewActivator activator, JComponent component, ChangeTarget changeTarget) {
            super(name, activator, component, changeTarget);
            this.data = data;
            this.oldData = oldData;
            this.newData = newData;
        }

        @Override
        protected void undoChange() {
            copyValues(oldData, data);
        }

        @Override
        protected void redoChange() {
            copyValues(newData, data);
        }

        private void copyValues(ProgramGroupEntryConfig source, ProgramGroupEntryConfig dest) {
            BeanUtil.copyProperties(source, dest);
            updateAllNodes();
        }
    }

    /**
     * Undo edit for a launcher rename: it stores only the two menu names and writes one back onto
     * the launcher, since the name is the only value this edit changes.
     */
    private class ProgramGroupLauncherEdit extends SelectorBase {
        private Launcher launcherEntry;
        private final String oldMenuPath;
        private final String newMenuPath;

        public ProgramGroupLauncherEdit(Launcher launcherEntry, String oldMenuPath, String newMenuPath, String name,
                                        ViewActivator activator, JComponent component, ChangeTarget changeTarget) {
            super(name, activator, component, changeTarget);
            this.launcherEntry = launcherEntry;
            this.oldMenuPath = oldMenuPath;
            this.newMenuPath = newMenuPath;
        }

        @Override
        protected void undoChange() {
            applyMenuPath(oldMenuPath);
        }

        @Override
        protected void redoChange() {
            applyMenuPath(newMenuPath);
        }

        private void applyMenuPath(String menuPath) {
            launcherEntry.setMenuName(menuPath);
            updateAllNodes();
        }
    }
}
