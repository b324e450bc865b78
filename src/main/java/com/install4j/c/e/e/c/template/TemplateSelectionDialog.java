/*
 * Shows a single-selection tree of application templates. The value of the config's
 * isApplicationTemplates is passed to TemplateTree as its emptyOnly argument. If building the tree
 * throws, an error dialog shows the stack trace and an empty tree is used. Leaves show the small
 * application icon, and every filter string is accepted.
 */
package com.install4j.c.e.e.c.template;

import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.tree.TreeModelBase;
import com.welneria.internal.gui.tree.TreeDialog;
import com.welneria.internal.util.TextUtils;
import com.install4j.build.Messages2;
import com.install4j.applications.linking.ApplicationGroupRenderer;
import com.install4j.beancatalog.BasePanel;

import org.jetbrains.annotations.Nls;

public class TemplateSelectionDialog extends TreeDialog<TemplateEntry> {

    private static final String HELP_ID = "install4j.concepts.autoUpdate";

    private BasePanel owner;

    public TemplateSelectionDialog(BasePanel owner) {
        super(owner.getDialogOwner());
        this.owner = owner;
        // owner must be assigned before initDialog, because createTreeModel reads it.
        initDialog();
    }

    @Override
    protected String getItemTypeName() {
        return Messages2.message("applications.template.itemTypeName", "application template");
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("applications.template.select.title", "Select an Application Template");
    }

    @Override
    protected TreeModelBase createTreeModel() {
        TreeModelBase tree;
        try {
            tree = new TemplateTree(owner.getFrame().getConfig().isApplicationTemplates());
        } catch (Exception e) {
            ErrorDialog errorDialog = new ErrorDialog(this);
            errorDialog.setMessage(Messages2.message("applications.template.readError.message", "There was an error while reading the application templates:"));
            errorDialog.setDetails(TextUtils.stackTraceToString(e));
            errorDialog.setVisible(true);
            // This empty model has no entries at all, not even the empty template, because that
            // entry is added inside the TemplateTree constructor that failed.
            tree = new TreeModelBase();
        }
        return tree;
    }

    @Override
    protected boolean acceptsFilter(String filter) {
        return true;
    }

    @Nls
    @Override
    protected String getHeaderText() {
        return Messages2.message("applications.template.availableItems.header", "Available application templates:");
    }

    @Override
    protected TreeDialog.NodeRenderer createCellRenderer() {
        return new LeafRenderer();
    }

    @Override
    protected boolean isMultiSelect() {
        return false;
    }

    private static class LeafRenderer extends TreeDialog.NodeRenderer {
        {
            // An instance initializer, so every renderer created by createCellRenderer sets the
            // small application icon for leaves; only the leaf icon is changed here.
            setLeafIcon(ApplicationGroupRenderer.applicationIcon.small());
        }
    }
}
