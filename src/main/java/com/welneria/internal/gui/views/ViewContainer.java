/*
 * Each added view gets a toggle button in this panel and, when the view or its delegate is a
 * Component, a card in a separate card panel that getContentPanel exposes. Every selection,
 * whether from a button click, showScreen or a history step, goes through select. select moves the
 * button, flips the card and notifies change listeners, then view listeners. Clicks and showScreen
 * record a NavigationEntry, while undoing or redoing an entry calls select without recording. The
 * adding flag defers the automatic selection of the first view until a batch of views has been
 * added.
 */
package com.welneria.internal.gui.views;

import com.welneria.internal.gui.history.HistoryEntry;
import com.welneria.internal.gui.history.HistoryProvider;
import com.welneria.internal.gui.nav.NavigableView;
import com.welneria.internal.gui.view.ViewListener;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Navigation between a fixed set of views: a column of buttons, one per view, and a content panel
 * that shows the selected view. The views the user went through are kept, so the user can go back
 * and forward, for example with the mouse's back and forward buttons.
 */
public class ViewContainer extends JPanel {
    /**
     * A lower bound only for the preferred width; the height always comes from the layout.
     */
    private final int preferredWidth;
    /**
     * Kept parallel to buttons: the button at index i belongs to the view at index i, which
     * refresh and select rely on.
     */
    private final List<NavigableView> views = new ArrayList<>();
    private final List<AbstractButton> buttons = new ArrayList<>();
    /**
     * Makes the toggle buttons exclusive, so selecting one deselects the one that was selected
     * before.
     */
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private final JPanel contentPanel = new JPanel(new CardLayout());
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private final List<ViewListener> viewListeners = new ArrayList<>();
    private final NavigationHistory history = new NavigationHistory();
    /**
     * Created lazily; while it is null, back and forward navigation is always allowed.
     */
    private JButton navigationButton;
    private NavigableView selectedView;
    /**
     * While true, addView does not select anything; endAdding clears it but does not select a view
     * either, so selectInitialView is needed after a batch.
     */
    private boolean adding;

    public ViewContainer(int preferredWidth) {
        // The wrap setting puts each button on its own row, and the single grow-fill column
        // stretches the buttons to the panel's width.
        super(new MigLayout("insets 0, wrap, gap 0", "[grow, fill]", ""));
        this.preferredWidth = preferredWidth;
        setOpaque(false);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // For example, a layout width of 120 with preferredWidth 180 gives 180, while a layout
        // width of 220 stays 220.
        return new Dimension(Math.max(size.width, preferredWidth), size.height);
    }

    // region Views
    /**
     * Starts adding views; nothing is selected until {@link #endAdding()}.
     */
    public void beginAdding() {
        adding = true;
    }

    public void addView(@NotNull NavigableView view) {
        views.add(view);
        JToggleButton button = new JToggleButton(view.getTitle());
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setFocusable(false);
        // A click records history, so the mouse's back button can return to the view that was
        // shown before.
        button.addActionListener(e -> select(view, true));
        buttons.add(button);
        buttonGroup.add(button);
        add(button);
        // A view that is not a Component and has no Component delegate gets a button but no card,
        // and selecting it leaves the previous card visible.
        Component content = contentOf(view);
        if (content != null) {
            contentPanel.add(content, cardName(view));
        }
        // Outside a batch, the first view added becomes selected without a history entry.
        if (!adding && selectedView == null) {
            select(view, false);
        }
    }

    public void endAdding() {
        adding = false;
        revalidate();
    }

    public List<NavigableView> getViews() {
        return Collections.unmodifiableList(views);
    }

    /**
     * The first view that is, or stands in for, an instance of the class.
     */
    @Nullable
    public NavigableView getView(Class<?> viewClass) {
        for (NavigableView view : views) {
            if (viewClass.isInstance(view)) {
                return view;
            }
            // The view itself is checked first; when only the delegate matches, the delegate is
            // returned, whereas showScreen selects the wrapping view.
            if (viewClass.isInstance(view.resolveDelegate())) {
                return view.resolveDelegate();
            }
        }
        return null;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }
    // endregion

    // region Selection
    @Nullable
    public NavigableView getSelectedView() {
        return selectedView;
    }

    public void selectInitialView() {
        if (selectedView == null && !views.isEmpty()) {
            select(views.getFirst(), false);
        }
    }

    /**
     * Selects the first view and forgets the views gone through.
     */
    public void resetSelection() {
        // The history is cleared before selecting. If the first view is already selected, select
        // returns early and no listener is told.
        history.clear();
        if (!views.isEmpty()) {
            select(views.getFirst(), false);
        }
    }

    /**
     * Selects the view that is, or stands in for, an instance of the class.
     */
    public void showScreen(Class<?> viewClass) {
        for (NavigableView view : views) {
            if (viewClass.isInstance(view) || viewClass.isInstance(view.resolveDelegate())) {
                select(view, true);
                return;
            }
        }
    }

    /**
     * Updates the button titles, for example after the language or the project changed.
     */
    public void refresh() {
        // Assumes that views and buttons still line up index by index.
        for (int i = 0; i < views.size(); i++) {
            buttons.get(i).setText(views.get(i).getTitle());
        }
        revalidate();
        repaint();
    }

    private void select(NavigableView view, boolean recordHistory) {
        // Reselecting the current view neither records history nor notifies listeners.
        if (view == selectedView) {
            return;
        }
        NavigableView previous = selectedView;
        selectedView = view;
        int index = views.indexOf(view);
        if (index >= 0) {
            buttons.get(index).setSelected(true);
        }
        if (contentOf(view) != null) {
            ((CardLayout)contentPanel.getLayout()).show(contentPanel, cardName(view));
        }
        // No entry is recorded for the very first selection, because previous is still null then.
        if (recordHistory && previous != null) {
            history.addEdit(new NavigationEntry(previous, view));
        }
        ChangeEvent event = new ChangeEvent(this);
        // The copy lets a listener add or remove listeners while it is being notified, without a
        // ConcurrentModificationException.
        for (ChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.stateChanged(event);
        }
        for (ViewListener listener : new ArrayList<>(viewListeners)) {
            listener.viewSelected(view);
        }
    }

    private static Component contentOf(NavigableView view) {
        Object delegate = view.resolveDelegate();
        // The delegate takes precedence over the view itself. For example, a view that is a
        // Component but delegates to another Component shows the delegate.
        return delegate instanceof Component component ? component : view instanceof Component component ? component : null;
    }

    private static String cardName(NavigableView view) {
        // The name depends only on object identity, so addView and select compute the same card
        // name for the same instance.
        return Integer.toHexString(System.identityHashCode(view));
    }
    // endregion

    // region Listeners
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addViewListener(ViewListener listener) {
        viewListeners.add(listener);
    }
    // endregion

    // region Navigation history
    /**
     * Goes back to the view shown before.
     */
    public void navigateBack(MouseEvent e) {
        if (isNavigationAllowed()) {
            history.navigateBackward();
        }
    }

    public void navigateForward(MouseEvent e) {
        if (isNavigationAllowed()) {
            history.navigateForward();
        }
    }

    /**
     * The button that goes back to the view shown before. While it is disabled, the mouse's back
     * and forward buttons do nothing either.
     */
    public JButton getNavigationButton() {
        if (navigationButton == null) {
            navigationButton = new JButton(history.getBackwardAction());
            // The text is hidden only when the backward action supplies an icon, so a button
            // without an icon still shows its label.
            navigationButton.setHideActionText(navigationButton.getIcon() != null);
            navigationButton.setFocusable(false);
        }
        return navigationButton;
    }

    private boolean isNavigationAllowed() {
        return navigationButton == null || navigationButton.isEnabled();
    }

    /**
     * Both directions select with recording off, so stepping through history does not add entries
     * of its own. The presentation name is the title of the view that was left.
     */
    private class NavigationEntry implements HistoryEntry {
        private final NavigableView from;
        private final NavigableView to;

        private NavigationEntry(NavigableView from, NavigableView to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public String getPresentationName() {
            return from.getTitle();
        }

        @Override
        public void undo() {
            select(from, false);
        }

        @Override
        public void redo() {
            select(to, false);
        }
    }

    private static class NavigationHistory extends HistoryProvider<NavigationEntry> {
        @NotNull
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected Class<NavigationEntry> getEditClass() {
            return (Class)NavigationEntry.class;
        }

        @Override
        public boolean isUndo() {
            return false;
        }
    }
    // endregion
}
