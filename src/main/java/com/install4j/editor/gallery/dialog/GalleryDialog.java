/*
 * A tree dialog for choosing a code snippet, with the nodes supplied by GalleryTree and filtered
 * by the tags passed to setSelectedTags. Choosing a leaf shows its code in a script preview area
 * beside the tree. The selection value is a String because each snippet leaf's user object is its
 * code. setSelectedTags also stores the text the renderer uses as the category node's label, and a
 * changed tag set reloads the tree so that the filter is applied again.
 */
package com.install4j.editor.gallery.dialog;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.tree.TreeDialog;
import com.welneria.internal.gui.tree.TreeLeaf;
import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.build.Messages2;
import com.install4j.editor.gallery.actions.InsertGalleryAction;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class GalleryDialog extends TreeDialog<String> {

    private static final int FRAME_WIDTH = 750;
    private static final int FRAME_HEIGHT = 550;

    /**
     * Label for the GalleryCategoryNode, read by the renderer whenever that node is painted.
     */
    private String previewText;
    private GalleryTree snippetTree;
    private JideSplitPane splitPane;
    private ScriptPreviewArea previewArea;
    /**
     * The dialog's own copy of the active tags. GalleryTree reads it while scanning to decide
     * which snippets to add.
     */
    private Set<String> selectedTags = new HashSet<>();

    public GalleryDialog(Window owner) {
        super(owner);
        initDialog();
    }

    public void setSelectedTags(Set<String> tags, String text) {
        // Stored before the early return, so the label text is kept even when the tags are
        // unchanged.
        previewText = text;
        // Equal sets skip the rescan. For example, a second call with the same tags only replaces
        // the label text.
        if (selectedTags.equals(tags)) {
            return;
        }
        selectedTags.clear();
        // A null argument leaves the set empty, and the tree then gets no snippets, because each
        // entry's tag must be in this set.
        if (tags != null) {
            selectedTags.addAll(tags);
        }
        // The tags must be in place before the reload, because the scan filters on them.
        snippetTree.reload();
        updateTree(false);
    }

    public Set<String> getSelectedTags() {
        return selectedTags;
    }

    @Override
    protected String getItemTypeName() {
        return Messages2.message("editor.gallery.itemType", "code snippet");
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("editor.gallery.title", "Select a Code Snippet");
    }

    @Override
    protected TreeModelBase createTreeModel() {
        snippetTree = new GalleryTree(this);
        return snippetTree;
    }

    @Override
    protected TreeDialog.NodeRenderer createCellRenderer() {
        return new GalleryTreeRenderer();
    }

    /**
     * Draws category nodes in bold with previewText as their label, and gives every leaf the
     * gallery icon.
     */
    private class GalleryTreeRenderer extends TreeDialog.NodeRenderer {

        private Font boldFont;
        private Font plainFont;

        private GalleryTreeRenderer() {
            setLeafIcon(InsertGalleryAction.GALLERY_ICON);
        }

        @Override
        protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof GalleryCategoryNode) {
                setText(previewText);
            }
        }

        @Override
        protected void beforeGetComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.beforeGetComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            // The fonts are derived once, from the first font the label carries, so bolding a
            // category row never alters the plain font of later rows.
            if (plainFont == null) {
                plainFont = getFont();
                boldFont = plainFont.deriveFont(Font.BOLD);
            }
            if (value instanceof GalleryCategoryNode) {
                setFont(boldFont);
            } else {
                setFont(plainFont);
            }
        }
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        previewArea = new ScriptPreviewArea();
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    @Override
    protected void updateLabel(TreeLeaf<String> node) {
        // A null node, meaning no leaf is chosen, clears the preview. Otherwise the preview shows
        // the leaf's user object, which for a GalleryEntry is its code.
        super.updateLabel(node);
        if (node == null) {
            previewArea.setText("");
        } else {
            previewArea.setText(node.getUserObject());
        }
    }

    @Override
    protected JComponent createCenterPanel() {
        // The layout has one column. The first row holds the horizontal split, with the tree on
        // the left and the preview and description on the right. The second row holds the bottom
        // panel at its natural height.
        JPanel result = new JPanel(new MigLayout("insets 0, wrap", "[fill, grow]", "[fill, grow][]"));
        JideSplitPane detailPane = getDetailSplitPane();
        detailPane.add(createPreviewPanel(), "vary");
        detailPane.add(getDescriptionComponent(), "flexible");
        JPanel treePanel = createTreePanel(false);
        treePanel.setPreferredSize(new Dimension(BorderUtil.scale(250), BorderUtil.scale(250)));
        splitPane.add(treePanel, "flexible");
        splitPane.add(detailPane, "vary");
        result.add(splitPane);
        result.add(createBottomPanel());
        return result;
    }
    
    @Override
    protected @Nls String getHeaderText() {
        return Messages2.message("editor.gallery.available.label", "Available code snippets:");
    }

    private JPanel createPreviewPanel() {
        JPanel previewPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
        previewPanel.add(new JLabel(Messages2.message("editor.gallery.preview.label", "Preview:")));
        previewPanel.add(previewArea);
        return previewPanel;
    }

    @Override
    protected boolean isEmptyValue(String t) {
        // Only the empty string counts as an empty value, and t is expected to be non-null.
        return t.isEmpty();
    }
}
