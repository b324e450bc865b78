package com.welneria.internal.wizard;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.SwingMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * One page of a {@link WizardDialog}: a title, the content of the subclass ({@link #createContentPanel()}), an
 * optional side panel and the buttons Back, Next, OK and Cancel. The page's name is its step key.
 * <p>
 * The page is built once by {@link #onRefresh()} (called by the subclass constructor, or by the wizard when
 * the page is added): {@link #createComponents()}, {@link #addListeners()}, the layout, then
 * {@link #onAttach()}. Next moves on only if {@link #validateInput()} passes, after {@link #save()}; OK calls
 * {@link #onApply()}; Cancel calls {@link #cancel()}.
 */
public abstract class WizardScreen extends JPanel implements ActionListener {
    @NotNull
    private final WizardDialog wizard;
    private boolean built;

    protected final JLabel titleLabel = new JLabel();
    protected final JPanel sidePanel = new JPanel(new BorderLayout());
    protected final JButton backButton = new JButton(SwingMessages.getMessage("wizard.back.button", "< Back"));
    protected final JButton nextButton = new JButton(SwingMessages.getMessage("wizard.next.button", "Next >"));
    protected final JButton okButton = new JButton(SwingMessages.getMessage("wizard.finish.button", "Finish"));
    protected final JButton cancelButton = new JButton(SwingMessages.getMessage("cancel.button", "Cancel"));
    /** The left gap of indented rows, in pixels. */
    protected final int indentGap = BorderUtil.scale(20);
    private ScrollPane scrollPane;

    protected WizardScreen(@NotNull WizardDialog wizard, @NotNull String name) {
        super(new BorderLayout());
        this.wizard = wizard;
        setName(name);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() * 1.2f));
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        sidePanel.setVisible(false);
    }

    @NotNull
    public WizardDialog getWizard() {
        return wizard;
    }

    /**
     * The window to open message boxes and child dialogs on.
     */
    @NotNull
    public Window getOwnerWindow() {
        return wizard;
    }

    // ---------------------------------------------------------------- building

    /**
     * Builds the page; runs once, later calls do nothing.
     */
    protected void onRefresh() {
        if (built) {
            return;
        }
        built = true;
        createComponents();
        addListeners();
        layoutPage();
        onAttach();
    }

    /** Creates the page's components before the layout; a subclass calls this first. */
    protected void createComponents() {
    }

    /** Registers the page's listeners; a subclass calls this first. */
    protected void addListeners() {
    }

    /** The content of the page. */
    @NotNull
    protected JPanel createContentPanel() {
        return new JPanel();
    }

    /** The title shown above the content. */
    @Nls
    @Nullable
    protected String getTitle() {
        return getName();
    }

    /**
     * A panel with the layout and a titled border, for a group of fields.
     */
    @NotNull
    protected JPanel createTitledPanel(@Nls @NotNull String title, @NotNull LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderUtil.createTitledBorder(title));
        return panel;
    }

    /** Called when the page has been built. */
    public void onAttach() {
    }

    private void layoutPage() {
        titleLabel.setText(getTitle());
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(BorderUtil.createEmptyBorder(10, 10, 10, 10));
        titlePanel.add(titleLabel, BorderLayout.CENTER);

        JPanel contentPanel = createContentPanel();
        JPanel centerPanel = new PagePanel(new BorderLayout(BorderUtil.scale(10), 0));
        centerPanel.setBorder(BorderUtil.createEmptyBorder(0, 10, 10, 10));
        centerPanel.add(contentPanel, BorderLayout.CENTER);
        centerPanel.add(sidePanel, BorderLayout.EAST);

        JPanel buttonPanel = new JPanel(new MigLayout("insets 10, fillx", "[grow]"));
        boolean navigation = wizard.isNavigationVisible();
        backButton.setVisible(navigation && wizard.isBackEnabled());
        nextButton.setVisible(navigation);
        for (String button : wizard.getButtonOrder()) {
            JButton component = getButton(button);
            if (component != null) {
                buttonPanel.add(component, "tag " + button + ", sgx buttons");
            }
        }

        add(titlePanel, BorderLayout.NORTH);
        scrollPane = new ScrollPane(centerPanel);
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * The content and side panel of a page: as large as the visible area, scrolled where the page does not fit
     * into it.
     */
    private static final class PagePanel extends JPanel implements Scrollable {
        private PagePanel(@NotNull LayoutManager layout) {
            super(layout);
        }

        /**
         * With room for a vertical scroll bar, so that a page higher than the screen keeps its width.
         */
        @Override
        public Dimension getPreferredScrollableViewportSize() {
            Dimension size = getPreferredSize();
            size.width += UIManager.getInt("ScrollBar.width");
            return size;
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return BorderUtil.scale(16);
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return getParent().getWidth() >= getMinimumSize().width;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return getParent().getHeight() >= getMinimumSize().height;
        }
    }

    @Nullable
    private JButton getButton(@NotNull String key) {
        return switch (key) {
            case WizardDialog.BUTTON_BACK -> backButton;
            case WizardDialog.BUTTON_NEXT -> nextButton;
            case WizardDialog.BUTTON_OK -> okButton;
            case WizardDialog.BUTTON_CANCEL -> cancelButton;
            default -> null;
        };
    }

    // ---------------------------------------------------------------- life cycle

    /**
     * Makes this page the visible one; the wizard calls it when its step becomes current. Subclasses update
     * their buttons here and then call this method.
     */
    public void activate() {
        onRefresh();
        wizard.showCard(this);
        // a page higher than the wizard is shown from its top
        SwingUtilities.invokeLater(() -> scrollPane.getViewport().setViewPosition(new Point()));
        titleLabel.setText(getTitle());
        JButton defaultButton = getButton(wizard.getDefaultButton());
        if (defaultButton != null && defaultButton.isVisible() && defaultButton.isEnabled()) {
            wizard.getRootPane().setDefaultButton(defaultButton);
        } else {
            wizard.getRootPane().setDefaultButton(null);
        }
    }

    /**
     * Called when the wizard hands its pages a new edited object, before the page is shown; a page
     * loads the object's values into its fields here.
     */
    public void onDetach() {
    }

    /** Writes the values of the page's fields to the edited object. */
    public void save() {
    }

    /**
     * Checks the page's input; on a fault it tells the user and returns {@code false}, which keeps the user on
     * the page.
     */
    public boolean validateInput() {
        return true;
    }

    /**
     * OK: validates and saves the page and completes the wizard.
     */
    public void onApply() {
        if (validateInput()) {
            save();
            wizard.complete();
        }
    }

    /** Cancel: ends the wizard through {@link WizardDialog#finish()}. */
    protected void cancel() {
        wizard.finish();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == backButton) {
            wizard.goBack();
        } else if (source == nextButton) {
            if (validateInput()) {
                save();
                wizard.goNext();
            }
        } else if (source == okButton) {
            onApply();
        } else if (source == cancelButton) {
            cancel();
        }
    }

    // ---------------------------------------------------------------- navigation and validation

    /** Makes the step with the key current. */
    public void showScreen(@NotNull String key) {
        wizard.showScreen(key);
    }

    /**
     * Checks that the field is not blank. If it is, the step {@code key} is shown, the message appears and the
     * field gets the focus.
     */
    public boolean checkNotEmpty(@NotNull String key, @NotNull JTextComponent field, @Nls @NotNull String message) {
        // A disabled field is not in use, so it passes whatever it holds.
        if (!field.isEnabled() || !field.getText().trim().isEmpty()) {
            return true;
        }
        if (!key.equals(wizard.getCurrentKey())) {
            wizard.showScreen(key);
        }
        showValidationError(message, field);
        return false;
    }

    /**
     * Shows the message as an error and gives the component the focus (selecting the text of a text field).
     */
    public void showValidationError(@Nls @NotNull String message, @Nullable JComponent component) {
        JOptionPane.showMessageDialog(getOwnerWindow(), message, wizard.getTitle(), JOptionPane.ERROR_MESSAGE);
        if (component != null) {
            component.requestFocusInWindow();
            if (component instanceof JTextComponent textComponent) {
                textComponent.selectAll();
            }
        }
    }
}
