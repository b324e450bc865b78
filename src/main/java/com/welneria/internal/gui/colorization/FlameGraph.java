/*
 * Lays the tree out bottom-up: each level is one 18-pixel row counted from the bottom edge, and
 * each child gets a slice of its parent's width in proportion to its value, placed left to right
 * in child order. Painting and hit testing run the same recursion with the same widths, so the bar
 * found under the mouse is the bar drawn there. The shown root moves down the tree and back
 * through a stack of earlier roots, while the full root stays as set. Changes to selection, shown
 * root or rules repaint and notify the change listeners.
 */
package com.welneria.internal.gui.colorization;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws a tree of nodes as a flame graph: the root is the bottom bar over the full width, and each
 * node's children are stacked on top of it with widths in proportion to their values. A click
 * selects a node, a double click makes it the root. Bars whose text matches a colorization rule are
 * painted in the rule's color; the first matching rule wins.
 *
 * @param <F> the node type
 */
public class FlameGraph<F extends FlameGraphNode> extends JComponent {
    private static final int ROW_HEIGHT = 18;
    private static final int TEXT_INSET = 3;
    private static final Color[] DEFAULT_COLORS = {
        new Color(0xF2C48B), new Color(0xF0A868), new Color(0xE8886A), new Color(0xF3D58A)
    };
    private static final Color SELECTION_COLOR = new Color(0x3070D0);

    /**
     * The selected node and the colorization rule that matches it, if any.
     */
    public static class FlameGraphSelection<F extends FlameGraphNode> {
        private final F node;
        private final ColorizationRule colorization;

        public FlameGraphSelection(@NotNull F node, @Nullable ColorizationRule colorization) {
            this.node = node;
            this.colorization = colorization;
        }

        @NotNull
        public F getNode() {
            return node;
        }

        @Nullable
        public ColorizationRule getColorization() {
            return colorization;
        }
    }

    private F root;
    /**
     * The node drawn as the full-width bottom bar; it equals root until setAsRoot moves it down
     * the tree.
     */
    private F currentRoot;
    /**
     * Roots shown before the current one, most recent on top. setAsRoot pushes, showPreviousRoot
     * pops, and setRoot and resetRoot empty it.
     */
    private final Deque<F> previousRoots = new ArrayDeque<>();
    private F selectedNode;
    /**
     * Order matters here: findColorization returns the first match, so an earlier rule hides any
     * later rule for the same text.
     */
    private List<ColorizationRule> colorizations = new ArrayList<>();
    private final List<ChangeListener> listeners = new ArrayList<>();
    /**
     * Created on first use by getEditDialog and then reused, so its owner is the window this graph
     * had at that moment.
     */
    private ColorizationEditDialog editDialog;

    public FlameGraph() {
        setOpaque(true);
        setBackground(Color.WHITE);
        ToolTipManager.sharedInstance().registerComponent(this);
        MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The popup trigger also selects, so a context menu opened on a bar acts on that
                // bar. Pressing on empty space clears the selection, because nodeAt returns null
                // there.
                if (SwingUtilities.isLeftMouseButton(e) || e.isPopupTrigger()) {
                    setSelectedNode(nodeAt(e.getX(), e.getY()));
                    requestFocusInWindow();
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The press of the second click has already selected the node under the cursor, so
                // the current selection is the double-clicked bar.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    FlameGraphSelection<F> selection = getSelection();
                    if (selection != null) {
                        setAsRoot(selection);
                    }
                }
            }
        };
        addMouseListener(mouseHandler);
    }

    // region Data
    public void setRoot(@Nullable F root) {
        this.root = root;
        currentRoot = root;
        // A new tree voids the history and the selection, which belonged to the old nodes.
        // revalidate is called because the preferred height depends on the tree's depth.
        previousRoots.clear();
        selectedNode = null;
        revalidate();
        repaint();
        fireStateChanged();
    }

    @Nullable
    public F getRoot() {
        return root;
    }

    @Nullable
    public F getCurrentRoot() {
        return currentRoot;
    }

    public boolean hasPreviousRoot() {
        return !previousRoots.isEmpty();
    }

    @NotNull
    public List<ColorizationRule> getColorizations() {
        // Returns a copy, so callers change the rules only through the methods that repaint and
        // notify.
        return new ArrayList<>(colorizations);
    }

    public void setColorizations(@NotNull List<ColorizationRule> colorizations) {
        this.colorizations = new ArrayList<>(colorizations);
        repaint();
        fireStateChanged();
    }

    /**
     * The first rule that matches the node's text, or null.
     */
    @Nullable
    public ColorizationRule findColorization(@NotNull FlameGraphNode node) {
        for (ColorizationRule rule : colorizations) {
            if (rule.matches(node.getText())) {
                return rule;
            }
        }
        return null;
    }
    // endregion

    // region Selection
    @Nullable
    public FlameGraphSelection<F> getSelection() {
        // A new snapshot on each call, with the rule looked up now. After the rules change, an
        // older selection may name a rule no longer in the list.
        return selectedNode == null ? null : new FlameGraphSelection<>(selectedNode, findColorization(selectedNode));
    }

    public void setSelectedNode(@Nullable F node) {
        if (selectedNode != node) {
            selectedNode = node;
            repaint();
            fireStateChanged();
        }
    }

    /**
     * Listeners are told when the selection, the root or the colorizations change.
     */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    protected void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // Iterates over a copy so that a listener may add or remove listeners while it is being
        // notified.
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged(event);
        }
    }
    // endregion

    // region Operations
    /**
     * Opens the dialog that manages all colorization rules.
     */
    public void colorize() {
        ColorizationsDialog dialog = new ColorizationsDialog(getWindow());
        dialog.setItems(getColorizations());
        dialog.setVisible(true);
        if (dialog.isActivated()) {
            setColorizations(dialog.getItems());
        }
    }

    /**
     * Adds a rule whose pattern is the text of the selected node.
     */
    public void addColorization(@NotNull FlameGraphSelection<F> selection) {
        // A null result adds nothing. The rule is appended to the end, so if an earlier rule
        // already matches this text the bar keeps that earlier color.
        ColorizationRule rule = getEditDialog().add(selection.getNode().getText(), (Color) null);
        if (rule != null) {
            colorizations.add(rule);
            repaint();
            fireStateChanged();
        }
    }

    /**
     * Edits the rule that matches the selected node; without one, nothing happens.
     */
    public void editColorization(@NotNull FlameGraphSelection<F> selection) {
        ColorizationRule rule = selection.getColorization();
        // indexOf finds the rule by equality. A stale selection whose rule has since been removed
        // gives -1, and nothing happens.
        int index = rule == null ? -1 : colorizations.indexOf(rule);
        if (index < 0) {
            return;
        }
        ColorizationRule newRule = getEditDialog().edit(rule);
        if (newRule != null) {
            colorizations.set(index, newRule);
            repaint();
            fireStateChanged();
        }
    }

    /**
     * Removes the rule that matches the selected node.
     */
    public void removeColorization(@NotNull FlameGraphSelection<F> selection) {
        ColorizationRule rule = selection.getColorization();
        // Once this rule is gone, a later rule that matches the same text may take over its bars.
        if (rule != null && colorizations.remove(rule)) {
            repaint();
            fireStateChanged();
        }
    }

    /**
     * Shows the selected node as the bottom bar over the full width. The former root can be shown
     * again with {@link #showPreviousRoot()}.
     */
    public void setAsRoot(@NotNull FlameGraphSelection<F> selection) {
        F node = selection.getNode();
        if (node == currentRoot) {
            return;
        }
        // Choosing the shown root again returns early above, so no duplicate is pushed. For
        // example, showing A, then its child B, then B's child C leaves the stack as B over A.
        previousRoots.push(currentRoot);
        currentRoot = node;
        repaint();
        fireStateChanged();
    }

    public void showPreviousRoot() {
        if (!previousRoots.isEmpty()) {
            currentRoot = previousRoots.pop();
            repaint();
            fireStateChanged();
        }
    }

    public void resetRoot() {
        previousRoots.clear();
        // Listeners are notified below even when the shown root is unchanged, because clearing the
        // history can turn hasPreviousRoot from true to false.
        if (currentRoot != root) {
            currentRoot = root;
            repaint();
        }
        fireStateChanged();
    }

    private ColorizationEditDialog getEditDialog() {
        if (editDialog == null) {
            editDialog = new ColorizationEditDialog(getWindow());
        }
        return editDialog;
    }

    private Window getWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }
    // endregion

    // region Layout and painting
    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // Width is fixed at 400, and height is one row per level of the shown tree. For example,
        // depth 4 gives 72 pixels, and an empty graph still asks for one row.
        return new Dimension(400, Math.max(1, depth(currentRoot)) * ROW_HEIGHT);
    }

    private static int depth(FlameGraphNode node) {
        if (node == null) {
            return 0;
        }
        int max = 0;
        for (FlameGraphNode child : node.getChildren()) {
            max = Math.max(max, depth(child));
        }
        return max + 1;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        F node = nodeAt(event.getX(), event.getY());
        if (node == null) {
            return null;
        }
        // currentRoot cannot be null here, because nodeAt found a node. For example, a node of
        // value 30 under a root of 120 shows (25.0%), and a root value of zero shows no
        // percentage.
        long rootValue = currentRoot.getValue();
        String percent = rootValue > 0 ? String.format(" (%.1f%%)", 100.0 * node.getValue() / rootValue) : "";
        return node.getText() + percent;
    }

    /**
     * The node whose bar contains the point, or null.
     */
    @Nullable
    public F nodeAt(int x, int y) {
        if (currentRoot == null) {
            return null;
        }
        return find(currentRoot, 0, getWidth(), 0, x, y);
    }

    @SuppressWarnings("unchecked")
    private F find(FlameGraphNode node, double left, double width, int level, int x, int y) {
        Rectangle bar = barBounds(left, width, level);
        // Checked before the row, so a point outside this node's horizontal range is never matched
        // to it or to any node below it.
        if (x < left || x >= left + width) {
            return null;
        }
        // The row test uses the bar's 17-pixel height, so the one-pixel gap under each bar matches
        // no node.
        if (y >= bar.y && y < bar.y + bar.height) {
            return (F)node;
        }
        double childLeft = left;
        for (FlameGraphNode child : node.getChildren()) {
            double childWidth = childWidth(node, child, width);
            F found = find(child, childLeft, childWidth, level + 1, x, y);
            if (found != null) {
                return found;
            }
            childLeft += childWidth;
        }
        return null;
    }

    private Rectangle barBounds(double left, double width, int level) {
        // Rows count up from the bottom edge. With a height of 90, level 0 starts at y 72 and
        // level 1 at y 54; deep levels get negative y and lie above the visible area.
        int y = getHeight() - (level + 1) * ROW_HEIGHT;
        // Both edges are rounded separately, so neighbouring bars share a boundary pixel, and one
        // pixel comes off width and height as a gap. For example, left 10.4 and width 20.3 give x
        // 10 and width 20.
        return new Rectangle((int)Math.round(left), y, Math.max(0, (int)Math.round(left + width) - (int)Math.round(left) - 1), ROW_HEIGHT - 1);
    }

    private static double childWidth(FlameGraphNode parent, FlameGraphNode child, double parentWidth) {
        long parentValue = parent.getValue();
        // For example, a child of value 50 under a 400-pixel-wide parent of value 200 gets 100
        // pixels. A parent value of zero or less gives its children zero width, and paintNode then
        // skips them.
        return parentValue > 0 ? parentWidth * child.getValue() / parentValue : 0;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy of the graphics, so the hint, font and colors set here do not carry over
        // to later painting.
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.setColor(getBackground());
            // The component is opaque, so it must fill every pixel itself before it draws any
            // bars.
            g2.fillRect(0, 0, getWidth(), getHeight());
            if (currentRoot != null) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setFont(getFont());
                paintNode(g2, currentRoot, 0, getWidth(), 0);
            }
        } finally {
            g2.dispose();
        }
    }

    private void paintNode(Graphics2D g2, FlameGraphNode node, double left, double width, int level) {
        Rectangle bar = barBounds(left, width, level);
        // Returning here skips the whole subtree. For a bar above the top edge that is right,
        // because its children sit in still higher rows.
        if (bar.width <= 0 || bar.y + bar.height < 0) {
            return;
        }
        ColorizationRule rule = findColorization(node);
        // Without a rule color, one of four fixed colors is chosen from the text's hash, so equal
        // texts get the same color on every paint. floorMod keeps negative hashes in range.
        Color color = rule != null && rule.getColor() != null ? rule.getColor() : DEFAULT_COLORS[Math.floorMod(node.getText().hashCode(), DEFAULT_COLORS.length)];
        g2.setColor(color);
        g2.fillRect(bar.x, bar.y, bar.width, bar.height);
        if (node == selectedNode) {
            g2.setColor(SELECTION_COLOR);
            // Drawn one pixel smaller than the bar so the outline stays inside the filled area.
            g2.drawRect(bar.x, bar.y, bar.width - 1, bar.height - 1);
        }
        paintText(g2, node.getText(), bar);
        double childLeft = left;
        for (FlameGraphNode child : node.getChildren()) {
            double childWidth = childWidth(node, child, width);
            paintNode(g2, child, childLeft, childWidth, level + 1);
            childLeft += childWidth;
        }
    }

    private void paintText(Graphics2D g2, String text, Rectangle bar) {
        FontMetrics metrics = g2.getFontMetrics();
        int available = bar.width - 2 * TEXT_INSET;
        // A bar too narrow for even one wide character gets no text at all.
        if (available < metrics.charWidth('W')) {
            return;
        }
        String shown = text;
        if (metrics.stringWidth(shown) > available) {
            int length = shown.length();
            // Drops characters from the end until the rest plus an ellipsis fits; if no prefix
            // fits, the bar shows no text.
            while (length > 0 && metrics.stringWidth(shown.substring(0, length) + "\u2026") > available) {
                length--;
            }
            shown = length == 0 ? "" : shown.substring(0, length) + "\u2026";
        }
        g2.setColor(Color.BLACK);
        // This baseline centres the text's ascent and descent vertically in the bar.
        g2.drawString(shown, bar.x + TEXT_INSET, bar.y + (bar.height + metrics.getAscent() - metrics.getDescent()) / 2);
    }
    // endregion
}
