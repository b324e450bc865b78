package com.welneria.internal.wizard;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HelpLinks;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.WindowSizeCache;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal wizard: an index of steps on the left and the pages of the steps in a card layout on the right. Each
 * page ({@link WizardScreen}) carries its own Back, Next, OK and Cancel buttons.
 * <p>
 * The subclass builds the index in {@link #buildIndex()} with {@link #addIndexEntry(String, String)} and
 * {@link #addSubPage(String, String, String)}, and adds its pages with {@link #addPage(WizardScreen)} (under the
 * page name) and {@link #registerPage(WizardScreen, String)} (under a further key). {@link #updateIndex()} builds
 * the index anew. Whenever a step becomes current, {@link #showPage(String)} is called, which tells the wizard's
 * {@link WizardListener} (the dialog itself if it implements that interface).
 * <p>
 * An index can be partial ({@link #setPartialIndex(boolean)}): then Next on its last step reports
 * {@link #DEFINE_REST_KEY}, and the listener adds the remaining steps and moves on with {@link #goNext()}.
 * Next moves on only when the page validates ({@link WizardScreen#validateInput()}); the page keeps the user
 * otherwise. Closing the window or Cancel calls {@link #finish()}.
 * <p>
 * The content is created once, by {@link #init()}, on first need: a subclass that needs it in its constructor
 * calls {@code init()} itself.
 */
public class WizardDialog extends JDialog implements WizardOwner {
    /** The step key reported when Next is pressed on the last step of a partial index. */
    public static final String DEFINE_REST_KEY = "defineRest";
    /** The step key reported when the wizard is completed with OK. */
    public static final String COMPLETED_KEY = "dialogCompleted";

    public static final String BUTTON_BACK = "back";
    public static final String BUTTON_NEXT = "next";
    public static final String BUTTON_OK = "ok";
    public static final String BUTTON_CANCEL = "cancel";

    private static final int DEFAULT_WIDTH = 700;
    private static final int DEFAULT_HEIGHT = 500;
    private static final int SUB_ENTRY_INDENT = 16;
    private static final int INDEX_HELP_WIDTH = 170;

    @Nullable
    private final WizardOwner wizardOwner;

    private final List<IndexEntry> indexEntries = new ArrayList<>();
    private final DefaultListModel<IndexEntry> indexModel = new DefaultListModel<>();
    private final List<WizardScreen> pages = new ArrayList<>();
    private final Map<String, WizardScreen> pagesByKey = new HashMap<>();

    private JList<IndexEntry> indexList;
    private JScrollPane indexScrollPane;
    private HtmlLabel indexHelpLabel;
    private JPanel cardPanel;
    private CardLayout cardLayout;

    private boolean contentCreated;
    private boolean dialogSetUp;
    private boolean partialIndex;
    private boolean definingRest;
    private boolean updatingSelection;
    @Nullable
    private String currentKey;
    @Nullable
    private String startKey;
    /** The position of the furthest step reached since the last reset; the index leads back up to there. */
    private int furthestStep = -1;
    /** The window the dialog is centered on when it is opened by {@link #open(Window)}. */
    @Nullable
    private Window openedOver;

    public WizardDialog(@Nullable WizardOwner owner, @Nullable String title) {
        super(owner != null && owner.getWindow() != null ? owner.getWindow() : AppWindows.getParentWindow(),
                title, ModalityType.APPLICATION_MODAL);
        this.wizardOwner = owner;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                finish();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelWizard");
        getRootPane().getActionMap().put("cancelWizard", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
    }

    // ---------------------------------------------------------------- owner

    @Nullable
    public WizardOwner getWizardOwner() {
        return wizardOwner;
    }

    @Override
    @NotNull
    public Window getWindow() {
        return this;
    }

    public void setWizardTitle(@Nullable String title) {
        setTitle(title);
    }

    // ---------------------------------------------------------------- content

    /**
     * Creates the content and the first index. Runs once; later calls do nothing.
     */
    public void init() {
        if (contentCreated) {
            return;
        }
        contentCreated = true;
        createContent();
        updateIndex();
    }

    /**
     * Creates the index and the card panel. A subclass calls this first and then creates and adds its pages.
     */
    protected void createContent() {
        indexList = new JList<>(indexModel);
        indexList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        indexList.setCellRenderer(new IndexRenderer());
        indexList.setFocusable(false);
        indexList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = indexList.locationToIndex(e.getPoint());
                if (row >= 0 && indexList.getCellBounds(row, row).contains(e.getPoint())) {
                    indexEntryClicked(indexModel.get(row));
                }
            }
        });
        indexScrollPane = new JScrollPane(indexList);
        indexScrollPane.setBorder(BorderFactory.createEmptyBorder());
        indexHelpLabel = new HtmlLabel();
        indexHelpLabel.setVisible(false);

        JPanel indexPanel = new JPanel(new BorderLayout(0, BorderUtil.scale(10))) {
            @Override
            public Dimension getPreferredSize() {
                // 200 pixels wide, wider for long step names; the pages take the height
                return new Dimension(Math.max(BorderUtil.scale(200), super.getPreferredSize().width), BorderUtil.scale(100));
            }
        };
        indexPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 1, BorderUtil.getTitleBarBackground()),
                BorderUtil.createEmptyBorder(10, 10, 10, 10)));
        indexPanel.setBackground(indexList.getBackground());
        indexPanel.add(indexScrollPane, BorderLayout.CENTER);
        indexPanel.add(indexHelpLabel, BorderLayout.SOUTH);
        indexPanel.setVisible(isIndexVisible());

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(indexPanel, BorderLayout.WEST);
        contentPanel.add(cardPanel, BorderLayout.CENTER);
        setContentPane(contentPanel);
    }

    /**
     * Called once before the dialog is first shown; sets the minimum size.
     */
    protected void setupDialog() {
        setMinimumSize(new Dimension(BorderUtil.scale(400), BorderUtil.scale(300)));
    }

    // ---------------------------------------------------------------- index

    /**
     * Adds the index entries with {@link #addIndexEntry(String, String)}. Called by {@link #updateIndex()}.
     */
    protected void buildIndex() {
    }

    /**
     * Builds the index anew and keeps the current step selected.
     */
    public void updateIndex() {
        if (!contentCreated) {
            init();
            return;
        }
        indexEntries.clear();
        buildIndex();
        refreshIndexList();
    }

    public void addIndexEntry(@NotNull String key, @Nullable String label) {
        addIndexEntry(key, label, null);
    }

    /**
     * Adds a top-level step; the help text is shown below the index while the step is current.
     */
    public void addIndexEntry(@NotNull String key, @Nullable String label, @Nullable String helpText) {
        indexEntries.add(new IndexEntry(normalizeKey(key), label, helpText, 0));
    }

    /**
     * Adds a step below the step with the key {@code parentKey}, after the steps already there; a {@code null}
     * or unknown parent makes it a top-level step at the end.
     */
    public void addSubPage(@Nullable String parentKey, @NotNull String key, @Nullable String label) {
        int parentPos = parentKey == null ? -1 : findEntry(normalizeKey(parentKey));
        if (parentPos < 0) {
            indexEntries.add(new IndexEntry(normalizeKey(key), label, null, 0));
            return;
        }
        int depth = indexEntries.get(parentPos).depth + 1;
        int pos = parentPos + 1;
        while (pos < indexEntries.size() && indexEntries.get(pos).depth >= depth) {
            pos++;
        }
        indexEntries.add(pos, new IndexEntry(normalizeKey(key), label, null, depth));
    }

    public void setPartialIndex(boolean partialIndex) {
        this.partialIndex = partialIndex;
    }

    public boolean isPartialIndex() {
        return partialIndex;
    }

    /**
     * Whether the wizard may run with a partial index.
     */
    protected boolean supportsPartial() {
        return true;
    }

    /**
     * The form under which step keys are stored and looked up.
     */
    @NotNull
    protected String normalizeKey(@NotNull String key) {
        return key.trim();
    }

    /**
     * The keys of the steps in index order.
     */
    @NotNull
    public List<String> getStepKeys() {
        List<String> keys = new ArrayList<>(indexEntries.size());
        for (IndexEntry entry : indexEntries) {
            keys.add(entry.key);
        }
        return keys;
    }

    // ---------------------------------------------------------------- pages

    /**
     * Adds the page as a card under its name (once) and builds it.
     */
    public void addPage(@NotNull WizardScreen page) {
        init();
        if (pages.contains(page)) {
            return;
        }
        pages.add(page);
        cardPanel.add(page, cardName(page));
        pagesByKey.putIfAbsent(normalizeKey(page.getName()), page);
        page.onRefresh();
    }

    /**
     * Adds the page if needed and makes it the page of the step {@code key}.
     */
    public void registerPage(@NotNull WizardScreen page, @NotNull String key) {
        addPage(page);
        pagesByKey.put(normalizeKey(key), page);
    }

    @Nullable
    public WizardScreen getPage(@NotNull String key) {
        return pagesByKey.get(normalizeKey(key));
    }

    @Nullable
    public String getCurrentKey() {
        return currentKey;
    }

    @Nullable
    public WizardScreen getCurrentPage() {
        return currentKey == null ? null : pagesByKey.get(currentKey);
    }

    /**
     * Brings the page to the front of the card layout without changing the current step.
     */
    public void showCard(@NotNull WizardScreen page) {
        addPage(page);
        cardLayout.show(cardPanel, cardName(page));
        // The open wizard grows for a page larger than the ones before, as far as the screen allows.
        if (isShowing()) {
            Dimension preferred = getPreferredSize();
            Rectangle screen = getGraphicsConfiguration().getBounds();
            int width = Math.min(Math.max(getWidth(), preferred.width), screen.width);
            int height = Math.min(Math.max(getHeight(), preferred.height), screen.height);
            setBounds(Math.max(screen.x, Math.min(getX(), screen.x + screen.width - width)),
                    Math.max(screen.y, Math.min(getY(), screen.y + screen.height - height)), width, height);
        }
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Makes the step current: shows its page and calls {@link #showPage(String)}.
     */
    public void showScreen(@NotNull String key) {
        init();
        String normalized = normalizeKey(key);
        currentKey = normalized;
        int pos = findEntry(normalized);
        if (pos > furthestStep) {
            furthestStep = pos;
        }
        WizardScreen page = pagesByKey.get(normalized);
        if (page != null) {
            showCard(page);
        }
        selectCurrentEntry();
        showPage(normalized);
    }

    /**
     * Called when the step has become current; tells the {@link WizardListener}. A subclass may handle some
     * keys itself and pass the others on to this method.
     */
    protected void showPage(@NotNull String key) {
        if (this instanceof WizardListener listener) {
            listener.onStepChanged(key);
        }
    }

    /**
     * Moves to the next step. On the last step of a partial index it reports {@link #DEFINE_REST_KEY} instead.
     */
    public void goNext() {
        int pos = currentKey == null ? -1 : findEntry(currentKey);
        if (pos + 1 < indexEntries.size()) {
            showScreen(indexEntries.get(pos + 1).key);
        } else if (partialIndex && supportsPartial() && !definingRest) {
            definingRest = true;
            try {
                showPage(DEFINE_REST_KEY);
            } finally {
                definingRest = false;
            }
        }
    }

    /**
     * Moves to the previous step, if there is one.
     */
    public void goBack() {
        int pos = currentKey == null ? -1 : findEntry(currentKey);
        if (pos > 0) {
            showScreen(indexEntries.get(pos - 1).key);
        }
    }

    public boolean hasNext() {
        int pos = currentKey == null ? -1 : findEntry(currentKey);
        return pos + 1 < indexEntries.size() || (partialIndex && supportsPartial());
    }

    public boolean hasPrevious() {
        int pos = currentKey == null ? -1 : findEntry(currentKey);
        return pos > 0;
    }

    /**
     * The step that {@link #updateNavigation()} shows after a reset; by default the first step.
     */
    public void setStartPage(@Nullable String key) {
        this.startKey = key == null ? null : normalizeKey(key);
    }

    /**
     * Shows the start step if no step is current or the current step has left the index; otherwise refreshes
     * the index and the current page.
     */
    public void updateNavigation() {
        init();
        if (currentKey == null || findEntry(currentKey) < 0) {
            String key = startKey != null ? startKey : indexEntries.isEmpty() ? null : indexEntries.getFirst().key;
            if (key != null) {
                showScreen(key);
            }
        } else {
            refreshIndexList();
            WizardScreen page = getCurrentPage();
            if (page != null) {
                page.activate();
            }
        }
    }

    /**
     * Forgets the current step and the steps reached and builds the index anew.
     */
    protected void resetWizard() {
        init();
        currentKey = null;
        furthestStep = -1;
        updateIndex();
    }

    /**
     * Whether the step may be chosen in the index.
     */
    protected boolean isStepEnabled(@NotNull String key) {
        return true;
    }

    // ---------------------------------------------------------------- closing

    /**
     * Completes the wizard: reports {@link #COMPLETED_KEY} and closes it.
     */
    public void complete() {
        showPage(COMPLETED_KEY);
        if (isVisible()) {
            closeDialog();
        }
    }

    /**
     * Cancel and closing the window end up here: closes the wizard.
     */
    public void finish() {
        closeDialog();
    }

    /**
     * Hides the dialog and remembers its size.
     */
    protected void closeDialog() {
        String wizardId = getWizardId();
        if (wizardId != null && isShowing()) {
            WindowSizeCache.put(wizardId, getSize());
        }
        setVisible(false);
    }

    /**
     * Shows the wizard centered on the window; returns when it has been closed.
     */
    public void open(@Nullable Window parent) {
        openedOver = parent;
        setVisible(true);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !isVisible()) {
            init();
            if (!dialogSetUp) {
                dialogSetUp = true;
                setupDialog();
            }
            if (currentKey == null) {
                updateNavigation();
            }
            pack();
            setBounds(getInitialBounds());
        }
        super.setVisible(visible);
    }

    // ---------------------------------------------------------------- settings

    /**
     * The key under which the dialog size is remembered.
     */
    @Nullable
    protected String getWizardId() {
        return getClass().getName();
    }

    protected int getDialogWidth() {
        return DEFAULT_WIDTH;
    }

    protected int getDialogHeight() {
        return DEFAULT_HEIGHT;
    }

    protected boolean isIndexVisible() {
        return true;
    }

    /**
     * Whether the pages show their Back and Next buttons.
     */
    protected boolean isNavigationVisible() {
        return true;
    }

    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Whether the index shows a link to the help topic {@link #getHelpId()}.
     */
    protected boolean isHelpEnabled() {
        return getHelpId() != null;
    }

    @Nullable
    public String getHelpId() {
        return null;
    }

    /**
     * The buttons of the pages from left to right.
     */
    @NotNull
    protected List<String> getButtonOrder() {
        return List.of(BUTTON_BACK, BUTTON_NEXT, BUTTON_OK, BUTTON_CANCEL);
    }

    /**
     * The button that Enter presses on the current page: Next while there is a next step, OK otherwise.
     */
    @NotNull
    protected String getDefaultButton() {
        return hasNext() ? BUTTON_NEXT : BUTTON_OK;
    }

    // ---------------------------------------------------------------- internals

    private int findEntry(@NotNull String key) {
        for (int i = 0; i < indexEntries.size(); i++) {
            if (indexEntries.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @NotNull
    private static String cardName(@NotNull WizardScreen page) {
        return page.getName() + "@" + System.identityHashCode(page);
    }

    private void refreshIndexList() {
        indexModel.clear();
        for (IndexEntry entry : indexEntries) {
            indexModel.addElement(entry);
        }
        if (furthestStep >= indexEntries.size()) {
            furthestStep = indexEntries.size() - 1;
        }
        selectCurrentEntry();
    }

    private void selectCurrentEntry() {
        if (indexList == null) {
            return;
        }
        updatingSelection = true;
        try {
            int pos = currentKey == null ? -1 : findEntry(currentKey);
            if (pos >= 0) {
                indexList.setSelectedIndex(pos);
                indexList.ensureIndexIsVisible(pos);
            } else {
                indexList.clearSelection();
            }
        } finally {
            updatingSelection = false;
        }
        String helpText = null;
        int pos = currentKey == null ? -1 : findEntry(currentKey);
        if (pos >= 0) {
            helpText = indexEntries.get(pos).helpText;
        }
        String helpId = getHelpId();
        if (isHelpEnabled() && helpId != null) {
            String more = HelpLinks.createMoreLink(getTitle() == null ? helpId : getTitle(), helpId);
            helpText = helpText == null ? more : helpText + "<br><br>" + more;
        }
        // wrapped to the width of the index, so that the label is as high as its lines
        indexHelpLabel.setText(helpText == null ? null : "<div style=\"width: " + BorderUtil.scale(INDEX_HELP_WIDTH) + "px\">" + helpText + "</div>");
        indexHelpLabel.setVisible(helpText != null);
        indexList.repaint();
    }

    private void indexEntryClicked(@NotNull IndexEntry entry) {
        if (updatingSelection) {
            return;
        }
        int pos = indexEntries.indexOf(entry);
        if (pos >= 0 && pos <= furthestStep && isStepEnabled(entry.key) && !entry.key.equals(currentKey)) {
            showScreen(entry.key);
        } else {
            selectCurrentEntry();
        }
    }

    @NotNull
    private Rectangle getInitialBounds() {
        Dimension packed = getSize();
        Dimension remembered = getWizardId() != null ? WindowSizeCache.get(getWizardId()) : null;
        Dimension size = remembered != null ? remembered
                : new Dimension(Math.max(BorderUtil.scale(getDialogWidth()), packed.width), Math.max(BorderUtil.scale(getDialogHeight()), packed.height));
        // Never larger than the screen, so the buttons at the bottom stay on it.
        Rectangle screen = getGraphicsConfiguration().getBounds();
        size = new Dimension(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
        Window owner = openedOver != null && openedOver.isShowing() ? openedOver : getOwner();
        Rectangle reference = owner != null && owner.isShowing() ? owner.getBounds()
                : getGraphicsConfiguration().getBounds();
        int x = reference.x + (reference.width - size.width) / 2;
        int y = reference.y + (reference.height - size.height) / 2;
        Rectangle area = owner != null && owner.isShowing() ? owner.getGraphicsConfiguration().getBounds() : screen;
        return new Rectangle(Math.max(area.x, Math.min(x, area.x + area.width - size.width)),
                Math.max(area.y, Math.min(y, area.y + area.height - size.height)), size.width, size.height);
    }

    private static final class IndexEntry {
        @NotNull
        final String key;
        @Nullable
        final String label;
        @Nullable
        final String helpText;
        final int depth;

        IndexEntry(@NotNull String key, @Nullable String label, @Nullable String helpText, int depth) {
            this.key = key;
            this.label = label;
            this.helpText = helpText;
            this.depth = depth;
        }

        @Override
        public String toString() {
            return label != null ? label : key;
        }
    }

    private final class IndexRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, false);
            IndexEntry entry = (IndexEntry) value;
            label.setBorder(BorderFactory.createEmptyBorder(2, 2 + BorderUtil.scale(SUB_ENTRY_INDENT) * entry.depth, 2, 2));
            // measured in bold, so that the entry keeps its full width when it becomes the current one
            label.setPreferredSize(null);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            label.setPreferredSize(label.getPreferredSize());
            label.setFont(label.getFont().deriveFont(entry.key.equals(currentKey) ? Font.BOLD : Font.PLAIN));
            label.setEnabled(index <= furthestStep && isStepEnabled(entry.key));
            return label;
        }
    }
}
