package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the modal OK/Cancel dialogs. A subclass calls {@link #initDialog()} at the end of its constructor;
 * that creates the controls ({@link #setupControls()}), lays out the optional banner, the center panel
 * ({@link #createCenterPanel()}) and the button bar ({@link #setupComponent()}), registers the event
 * handlers ({@link #setupEventHandlers()}) and the keys ({@link #setupAccelerators()}). When it is shown, the
 * dialog is sized by {@link #getFrameWidth()} and {@link #getFrameHeight()} (or the size remembered under the
 * persistence key); later it reappears where it was closed.
 * <p>
 * OK calls {@link #doOk()}, Cancel, Escape and closing the window call {@link #doCancel()}; both close the
 * dialog. {@link #isCanceled()} tells how it was closed.
 */
public class BaseDialog extends JDialog implements java.awt.event.ActionListener {
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private boolean canceled = true;
    private boolean initialized;
    private Rectangle lastBounds;

    /**
     * Subclasses register the dialog as listener of their own controls and pass the events they do
     * not handle on to this method, which ignores them; the standard buttons have listeners of their
     * own.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public BaseDialog(@Nullable Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    public BaseDialog() {
        this(AppWindows.getParentWindow());
    }

    /**
     * Builds the dialog. Called once by the subclass constructor after its fields are set.
     */
    protected void initDialog() {
        if (initialized) {
            return;
        }
        initialized = true;
        setupControls();
        setTitle(getTitleText());
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    // ---------------------------------------------------------------- hooks

    /** The title of the dialog window. */
    @Nullable
    protected String getTitleText() {
        return null;
    }

    /** Creates the controls before the layout is built. */
    protected void setupControls() {
        getOkButton();
        getCancelButton();
        String helpText = getToolTipHelpText();
        if (getHelpId() != null || helpText != null) {
            helpButton = new JButton(SwingMessages.getMessage("help.button", "Help"), AppIcons.HELP);
            if (helpText != null) {
                helpButton.setToolTipText(HelpLabel.toHtml(helpText));
            }
        }
    }

    /** The main content of the dialog. */
    @Nullable
    protected JComponent createCenterPanel() {
        return null;
    }

    /** An optional banner above the content, in the title bar color. */
    @Nullable
    protected JPanel createBannerPanel() {
        return null;
    }

    /** Registers the listeners: the buttons and closing the window. */
    protected void setupEventHandlers() {
        getOkButton().addActionListener(e -> doOk());
        getCancelButton().addActionListener(e -> doCancel());
        if (helpButton != null) {
            helpButton.addActionListener(e -> showHelp());
        }
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                BaseDialog.this.windowClosing();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                dialogShown();
            }
        });
    }

    /** Registers the keys: Enter confirms (OK is the default button), Escape cancels. */
    protected void setupAccelerators() {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelDialog");
        getRootPane().getActionMap().put("cancelDialog", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        getRootPane().setDefaultButton(getOkButton());
    }

    /**
     * Lays out the dialog: the optional banner, the center panel and the button bar.
     */
    protected void setupComponent() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel bannerPanel = createBannerPanel();
        if (bannerPanel != null) {
            contentPanel.add(bannerPanel, BorderLayout.NORTH);
        }
        JPanel mainPanel = new JPanel(new BorderLayout(0, BorderUtil.scale(10)));
        mainPanel.setBorder(BorderUtil.createEmptyBorder(10, 10, 10, 10));
        JComponent centerPanel = createCenterPanel();
        if (centerPanel != null) {
            mainPanel.add(centerPanel, BorderLayout.CENTER);
        }
        mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        setContentPane(contentPanel);
    }

    /** Called when the dialog window has been opened, for example to move the focus. */
    protected void dialogShown() {
    }

    /** Called when the user closes the window; cancels by default. */
    protected void windowClosing() {
        doCancel();
    }

    /** Accepts the dialog and closes it. */
    protected void doOk() {
        canceled = false;
        closeDialog();
    }

    /** Cancels the dialog and closes it. */
    protected void doCancel() {
        canceled = true;
        closeDialog();
    }

    /** The width of the dialog in unscaled pixels, or -1 for the packed width. */
    protected int getFrameWidth() {
        return -1;
    }

    /** The height of the dialog in unscaled pixels, or -1 for the packed height. */
    protected int getFrameHeight() {
        return -1;
    }

    /** The ID of the help topic; with an ID, the dialog has a help button. */
    @Nullable
    protected String getHelpId() {
        return null;
    }

    /** A help text shown as the tooltip of the help button. */
    @Nullable
    protected String getToolTipHelpText() {
        return null;
    }

    /** The key under which the dialog size is remembered; {@code null} for a fixed size. */
    @Nullable
    protected String getPersistenceKey() {
        return null;
    }

    /** Whether the frame width and height are the size of the content rather than of the window. */
    protected boolean isSizeClientArea() {
        return false;
    }

    /** Whether the size is scaled with the user interface scale factor. */
    protected boolean isApplyPlatformStretch() {
        return true;
    }

    @NotNull
    protected Color getTitleBarBackgroundColor() {
        return BorderUtil.getTitleBarBackground();
    }

    @NotNull
    protected JButton createOkButton() {
        return new JButton(SwingMessages.getMessage("ok.button", "OK"));
    }

    @NotNull
    protected JButton createCancelButton() {
        return new JButton(SwingMessages.getMessage("cancel.button", "Cancel"));
    }

    /** Adds further buttons to the button bar (a MigLayout panel; use tags such as {@code tag ok}). */
    protected void addAdditionalButtons(@NotNull JPanel buttonPanel) {
    }

    /** Shows the help: the help text of the help button as a message. */
    protected void showHelp() {
        String helpText = getToolTipHelpText();
        if (helpText != null) {
            javax.swing.JOptionPane.showMessageDialog(this, new HtmlLabel(helpText), getTitle(), javax.swing.JOptionPane.INFORMATION_MESSAGE);
        }
    }

    // ---------------------------------------------------------------- state

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCancelled() {
        return canceled;
    }

    @NotNull
    protected JButton getOkButton() {
        if (okButton == null) {
            okButton = createOkButton();
        }
        return okButton;
    }

    @NotNull
    protected JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = createCancelButton();
        }
        return cancelButton;
    }

    protected void closeDialog() {
        lastBounds = getBounds();
        String persistenceKey = getPersistenceKey();
        if (persistenceKey != null && isShowing()) {
            WindowSizeCache.put(persistenceKey, getSize());
        }
        setVisible(false);
    }

    /**
     * Forgets where the dialog was shown last, so that the next time it is sized and placed anew.
     */
    protected void clearLastBounds() {
        lastBounds = null;
    }

    /**
     * Shows the dialog where it was last shown, or with its {@link #getFrameBounds() frame bounds} the first
     * time.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !isVisible()) {
            canceled = true;
            if (lastBounds != null) {
                setBounds(lastBounds);
            } else {
                pack();
                setBounds(getFrameBounds());
            }
        }
        super.setVisible(visible);
    }

    // ---------------------------------------------------------------- layout

    @NotNull
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0, fillx", "[grow]"));
        if (helpButton != null) {
            buttonPanel.add(helpButton, "tag help2");
        }
        buttonPanel.add(okButton, "tag ok, sgy buttons");
        buttonPanel.add(cancelButton, "tag cancel, sgy buttons");
        addAdditionalButtons(buttonPanel);
        return buttonPanel;
    }

    /**
     * The bounds for showing the dialog: the remembered size (under the persistence key), or the frame
     * width and height (scaled; -1 for the packed size, which is also the minimum), centered on the owner
     * or the screen. The dialog should be packed before.
     */
    @NotNull
    protected Rectangle getFrameBounds() {
        Dimension packed = getSize();
        if (packed.width == 0 || packed.height == 0) {
            packed = getPreferredSize();
        }
        Dimension remembered = getPersistenceKey() != null ? WindowSizeCache.get(getPersistenceKey()) : null;
        int width = getFrameWidth();
        int height = getFrameHeight();
        if (isApplyPlatformStretch()) {
            width = width > 0 ? BorderUtil.scale(width) : width;
            height = height > 0 ? BorderUtil.scale(height) : height;
        }
        if (isSizeClientArea() && getContentPane() != null) {
            Dimension content = getContentPane().getPreferredSize();
            width = width > 0 ? width + packed.width - content.width : width;
            height = height > 0 ? height + packed.height - content.height : height;
        }
        Dimension size = remembered != null ? remembered
                : new Dimension(width > 0 ? Math.max(width, packed.width) : packed.width, height > 0 ? Math.max(height, packed.height) : packed.height);
        Window owner = getOwner();
        Rectangle reference;
        if (owner != null && owner.isShowing()) {
            reference = owner.getBounds();
        } else if (getGraphicsConfiguration() != null) {
            reference = getGraphicsConfiguration().getBounds();
        } else {
            reference = new Rectangle(0, 0, size.width, size.height);
        }
        return new Rectangle(reference.x + (reference.width - size.width) / 2, reference.y + (reference.height - size.height) / 2,
                size.width, size.height);
    }
}
