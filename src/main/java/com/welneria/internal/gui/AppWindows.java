package com.welneria.internal.gui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the application's top-level frames. It keeps track of the open frames and of the one that was
 * active last (the owner for dialogs), remembers the frame size under the frame name, follows look and
 * feel changes, and maps the back/forward mouse buttons to {@link #mouseBackward}/{@link #mouseForward}.
 */
public class AppWindows extends JFrame {
    private static final int MOUSE_BACK_BUTTON = 4;
    private static final int MOUSE_FORWARD_BUTTON = 5;
    private static final int CASCADE_OFFSET = 30;
    private static final List<AppWindows> frames = new ArrayList<>();
    private static AppWindows lastActiveFrame;

    private final PropertyChangeListener lookAndFeelListener = e -> {
        if ("lookAndFeel".equals(e.getPropertyName())) {
            SwingUtilities.invokeLater(this::lookAndFeelChanged);
        }
    };
    private final AWTEventListener mouseButtonListener = event -> {
        if (event instanceof MouseEvent e && e.getID() == MouseEvent.MOUSE_RELEASED
                && SwingUtilities.getWindowAncestor(e.getComponent()) == this) {
            if (e.getButton() == MOUSE_BACK_BUTTON) {
                mouseBackward(e);
            } else if (e.getButton() == MOUSE_FORWARD_BUTTON) {
                mouseForward(e);
            }
        }
    };

    public AppWindows() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                frameActivated(e);
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                frameDeactivated(e);
            }

            @Override
            public void windowClosed(WindowEvent e) {
                UIManager.removePropertyChangeListener(lookAndFeelListener);
                Toolkit.getDefaultToolkit().removeAWTEventListener(mouseButtonListener);
                unregister(AppWindows.this);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (isShowing() && getExtendedState() == NORMAL) {
                    WindowSizeCache.put(getFrameName(), getSize());
                }
            }
        });
        synchronized (frames) {
            frames.add(this);
        }
    }

    /**
     * Sets up the frame: its name (used for the remembered size) and the icons of the current main frame.
     */
    protected void initFrame() {
        setName(getFrameName());
        AppWindows mainFrame = getMainFrame();
        if (mainFrame != null && mainFrame != this && getIconImages().isEmpty()) {
            setIconImages(mainFrame.getIconImages());
        }
    }

    /**
     * Installs the handlers that follow look and feel changes and map the back/forward mouse buttons to
     * {@link #mouseBackward}/{@link #mouseForward}. They are removed when the frame is closed.
     */
    protected void installHandlers() {
        UIManager.addPropertyChangeListener(lookAndFeelListener);
        Toolkit.getDefaultToolkit().addAWTEventListener(mouseButtonListener, AWTEvent.MOUSE_EVENT_MASK);
    }

    // ---------------------------------------------------------------- hooks

    /**
     * Called when the frame becomes the active window. The frame becomes the current frame.
     */
    protected void frameActivated(WindowEvent e) {
        synchronized (frames) {
            lastActiveFrame = this;
        }
    }

    protected void frameDeactivated(WindowEvent e) {
    }

    /**
     * Called after the look and feel has changed; updates the UI of all components of the frame.
     */
    protected void lookAndFeelChanged() {
        SwingUtilities.updateComponentTreeUI(this);
    }

    /** The back mouse button was released over the frame. */
    public void mouseBackward(MouseEvent e) {
    }

    /** The forward mouse button was released over the frame. */
    public void mouseForward(MouseEvent e) {
    }

    /** The name under which the size of the frame is remembered. */
    protected String getFrameName() {
        return getClass().getSimpleName();
    }

    protected int getDefaultWidth() {
        return 800;
    }

    protected int getDefaultHeight() {
        return 600;
    }

    /** The preferred width, or -1 for the packed width. */
    protected int getPreferredWidth() {
        return getDefaultWidth();
    }

    /** The preferred height, or -1 for the packed height. */
    protected int getPreferredHeight() {
        return getDefaultHeight();
    }

    // ---------------------------------------------------------------- bounds

    /**
     * The bounds of a new main frame: the remembered size or the default size; centered on the screen for
     * the default location, otherwise offset from the current frame so that the frames cascade.
     */
    @NotNull
    protected Rectangle getInitialBounds(boolean defaultLocation) {
        Dimension size = WindowSizeCache.get(getFrameName());
        if (size == null) {
            size = new Dimension(BorderUtil.scale(getDefaultWidth()), BorderUtil.scale(getDefaultHeight()));
        }
        AppWindows current = getMainFrame();
        if (!defaultLocation && current != null && current != this && current.isShowing()) {
            int offset = BorderUtil.scale(CASCADE_OFFSET);
            return new Rectangle(current.getX() + offset, current.getY() + offset, size.width, size.height);
        }
        Rectangle screen = getScreenBounds();
        return new Rectangle(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2, size.width, size.height);
    }

    /**
     * The initial bounds: the remembered size, or the preferred size (the current size where it is -1),
     * fitted into the screen and, if requested, centered on it.
     */
    @NotNull
    protected Rectangle computeBounds(boolean center) {
        Dimension size = WindowSizeCache.get(getFrameName());
        if (size == null) {
            int width = getPreferredWidth() < 0 ? getWidth() : BorderUtil.scale(getPreferredWidth());
            int height = getPreferredHeight() < 0 ? getHeight() : BorderUtil.scale(getPreferredHeight());
            size = new Dimension(width, height);
        }
        Rectangle screen = getScreenBounds();
        Rectangle bounds = new Rectangle(getX(), getY(), Math.min(size.width, screen.width), Math.min(size.height, screen.height));
        if (center) {
            bounds.x = screen.x + (screen.width - bounds.width) / 2;
            bounds.y = screen.y + (screen.height - bounds.height) / 2;
        }
        return adjustBounds(bounds, center);
    }

    /**
     * Moves the bounds into the usable area of the screen and shrinks them to fit. With the default location,
     * the bounds are centered on the screen.
     */
    @NotNull
    protected Rectangle adjustBounds(@NotNull Rectangle bounds, boolean defaultLocation) {
        Rectangle screen = getScreenBounds();
        Rectangle result = new Rectangle(bounds);
        result.width = Math.min(result.width, screen.width);
        result.height = Math.min(result.height, screen.height);
        result.x = Math.max(screen.x, Math.min(result.x, screen.x + screen.width - result.width));
        result.y = Math.max(screen.y, Math.min(result.y, screen.y + screen.height - result.height));
        if (defaultLocation) {
            result.x = screen.x + (screen.width - result.width) / 2;
            result.y = screen.y + (screen.height - result.height) / 2;
        }
        return result;
    }

    @NotNull
    private Rectangle getScreenBounds() {
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle(0, 0, 1920, 1080);
        }
        GraphicsConfiguration configuration = getGraphicsConfiguration();
        if (configuration == null) {
            configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        Rectangle bounds = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    // ---------------------------------------------------------------- frame registry

    private static void unregister(AppWindows frame) {
        synchronized (frames) {
            frames.remove(frame);
            if (lastActiveFrame == frame) {
                lastActiveFrame = frames.isEmpty() ? null : frames.get(frames.size() - 1);
            }
        }
    }

    /**
     * The frame that was active last, or else the first open frame.
     */
    @Nullable
    public static AppWindows getMainFrame() {
        synchronized (frames) {
            if (lastActiveFrame != null && lastActiveFrame.isDisplayable()) {
                return lastActiveFrame;
            }
            for (AppWindows frame : frames) {
                if (frame.isDisplayable()) {
                    return frame;
                }
            }
            return frames.isEmpty() ? null : frames.get(0);
        }
    }

    /**
     * Makes the frame the current frame, the owner of the next dialogs.
     */
    public static void setCurrentFrame(@NotNull AppWindows frame) {
        synchronized (frames) {
            lastActiveFrame = frame;
        }
    }

    @Nullable
    public static AppWindows getDefaultFrame() {
        return getMainFrame();
    }

    @Nullable
    public static AppWindows getCurrentFrame() {
        return getMainFrame();
    }

    @Nullable
    public static AppWindows getActiveFrame() {
        return getMainFrame();
    }

    @Nullable
    public static Window getMainWindow() {
        return getMainFrame();
    }

    @Nullable
    public static Window mainWindow() {
        return getMainFrame();
    }

    /**
     * The active window of the application (which may be a dialog), or else the main frame.
     */
    @Nullable
    public static Window getActiveWindow() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return window != null ? window : getMainFrame();
    }

    @Nullable
    public static Window activeWindow() {
        return getActiveWindow();
    }

    /**
     * The window to use as the parent of a new dialog.
     */
    @Nullable
    public static Window getParentWindow() {
        return getActiveWindow();
    }
}
