package com.welneria.internal.gui;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers for borders, titled panels, scaling, enablement bindings between components,
 * HTML lists and running code on the event dispatch thread.
 */
public final class BorderUtil {

    public static final Icon smallIcon = AppIcons.BLANK;
    public static final Icon defaultIcon = AppIcons.FILE;
    public static final Icon DEFAULT_ICON = AppIcons.FILE;
    public static final Icon BLANK_ICON = AppIcons.BLANK;
    public static final Icon folderIcon = AppIcons.FOLDER;
    public static final Icon menuIcon = AppIcons.ADD;
    public static final Icon SEARCH = AppIcons.SEARCH;
    public static final Icon LINK_ICON = AppIcons.getIcon("link.svg");
    public static final Icon TOGGLE_ICON = AppIcons.getIcon("toggle.svg");
    public static final Icon UNINDENT_ICON = AppIcons.getIcon("unindent.svg");

    /** The top left corner, for scrolling a component back to its start. */
    public static final Rectangle TOP_LEFT_RECT = new Rectangle(0, 0, 1, 1);

    private static final String SIZE_ONLY_PROPERTY = "welneria.gui.sizeOnly";

    private static volatile Supplier<?> styleFactory;

    private BorderUtil() {
    }

    // ---------------------------------------------------------------- scaling and borders

    /**
     * Scales a size in pixels by the user interface scale factor.
     */
    public static int scale(int value) {
        return UIScale.scale(value);
    }

    /**
     * Scales a component height and makes it even, so that content centers without a half pixel.
     */
    public static int adjustSize(int height) {
        int scaled = Math.max(height, scale(16));
        return scaled % 2 == 0 ? scaled : scaled + 1;
    }

    @NotNull
    public static Border createEmptyBorder(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(scale(top), scale(left), scale(bottom), scale(right));
    }

    @NotNull
    public static Border createBorder(int top, int left, int bottom, int right) {
        return createEmptyBorder(top, left, bottom, right);
    }

    /**
     * Puts the standard line border of the look and feel around the component.
     */
    public static void applyBorder(@NotNull JComponent component) {
        component.setBorder(BorderFactory.createLineBorder(getBorderColor()));
    }

    /**
     * Gives the label the standard padding and returns it.
     */
    @NotNull
    public static <T extends JComponent> T addBorder(@NotNull T component) {
        component.setBorder(createEmptyBorder(2, 4, 2, 4));
        return component;
    }

    @NotNull
    public static Border createTitledBorder(@NotNull String title) {
        return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), createEmptyBorder(2, 5, 5, 5));
    }

    public static void setTitledBorder(@NotNull JComponent component, @NotNull String title) {
        component.setBorder(createTitledBorder(title));
    }

    public static void setTitle(@NotNull JComponent component, @NotNull String title) {
        setTitledBorder(component, title);
    }

    public static void titled(@NotNull JComponent component, @NotNull String title) {
        setTitledBorder(component, title);
    }

    // ---------------------------------------------------------------- panels

    /**
     * A panel with a MigLayout and a titled border.
     */
    @NotNull
    public static JPanel createTitledPanel(@NotNull String title) {
        JPanel panel = new JPanel(new MigLayout("fillx, wrap", "[fill,grow]"));
        setTitledBorder(panel, title);
        return panel;
    }

    @NotNull
    public static JPanel titledPanel(@NotNull String title) {
        return createTitledPanel(title);
    }

    /**
     * A titled panel that starts with a description spanning all columns.
     */
    @NotNull
    public static JPanel createDescribedPanel(@NotNull String title, @Nullable String description) {
        if (description == null || description.isEmpty()) {
            return createTitledPanel(title);
        }
        return new HeaderPanel(title, new DescriptionLabel(description), "growx, wrap unrel");
    }

    @NotNull
    public static JPanel titledPanelWithDescription(@NotNull String title, @Nullable String description) {
        return createDescribedPanel(title, description);
    }

    @NotNull
    public static JPanel createSectionPanel(@NotNull String title, @Nullable String description) {
        return createDescribedPanel(title, description);
    }

    /**
     * A titled panel with a help label in its upper right corner.
     */
    @NotNull
    public static JPanel createHelpTitledPanel(@NotNull String title, @NotNull String helpText) {
        return new HeaderPanel(title, new HelpLabel(helpText), "alignx right, wrap");
    }

    /**
     * A titled panel with a header above its content: the layout that callers set and the components
     * they add go to the content, so the header keeps its place above it, whatever the layout.
     */
    private static final class HeaderPanel extends JPanel {
        private final JPanel content = new JPanel(new MigLayout("insets 0, fillx, wrap", "[fill,grow]"));

        HeaderPanel(String title, JComponent header, String headerConstraints) {
            super(new MigLayout("insets 0, fillx, wrap", "[grow]", "[][grow]"));
            setTitledBorder(this, title);
            content.setOpaque(false);
            super.addImpl(header, headerConstraints, -1);
            super.addImpl(content, "grow", -1);
        }

        @Override
        public void setLayout(LayoutManager layout) {
            if (content == null) {
                super.setLayout(layout);
            } else {
                content.setLayout(layout);
            }
        }

        @Override
        protected void addImpl(Component component, Object constraints, int index) {
            content.add(component, constraints, index);
        }
    }

    /**
     * Puts the component into a panel with the standard padding.
     */
    @NotNull
    public static JPanel createPadded(@NotNull Component component) {
        JPanel panel = new JPanel(new MigLayout("insets 5, fill", "[fill,grow]", "[fill,grow]"));
        panel.add(component);
        return panel;
    }

    /**
     * The components side by side, left aligned.
     */
    @NotNull
    public static JPanel createHorizontalPanel(@NotNull Component... components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, scale(5), 0));
        for (Component component : components) {
            panel.add(component);
        }
        return panel;
    }

    /**
     * One row where the first component takes the spare width.
     */
    @NotNull
    public static JPanel createRow(@NotNull Component main, @NotNull Component... others) {
        JPanel panel = new JPanel(new MigLayout("insets 0, fillx", "[grow]" + "[]".repeat(others.length)));
        panel.add(main, "growx");
        for (Component other : others) {
            panel.add(other);
        }
        return panel;
    }

    /**
     * A label followed by a component that takes the spare width; the label is the component's label.
     */
    @NotNull
    public static JPanel withLabel(@NotNull JLabel label, @NotNull JComponent component) {
        label.setLabelFor(component);
        JPanel panel = new JPanel(new MigLayout("insets 0, fillx", "[][grow]"));
        panel.add(label);
        panel.add(component, "growx");
        return panel;
    }

    @NotNull
    public static JSeparator createSeparator() {
        return new JSeparator();
    }

    // ---------------------------------------------------------------- colors and styles

    @NotNull
    public static Color getPanelBackground() {
        return uiColor("Panel.background", Color.WHITE);
    }

    @NotNull
    public static Color getDialogBackground() {
        Color color = UIManager.getColor("Dialog.background");
        return color != null ? color : getPanelBackground();
    }

    @NotNull
    public static Color getTitleBarBackground() {
        Color color = UIManager.getColor("TitlePane.background");
        return color != null ? color : getPanelBackground();
    }

    @NotNull
    static Color getBorderColor() {
        Color color = UIManager.getColor("Component.borderColor");
        return color != null ? color : uiColor("controlShadow", Color.GRAY);
    }

    @NotNull
    private static Color uiColor(String key, Color fallback) {
        Color color = UIManager.getColor(key);
        return color != null ? color : fallback;
    }

    /**
     * A label for secondary hints: smaller font and the disabled text color.
     */
    @NotNull
    public static <T extends JLabel> T styleHintLabel(@NotNull T label) {
        label.setForeground(Theme.getDisabledColor());
        label.setFont(label.getFont().deriveFont(label.getFont().getSize2D() - 1f));
        return label;
    }

    /**
     * A label that explains the component next to it: it gets the secondary text color.
     */
    @NotNull
    public static <T extends JComponent> T decorateLabel(@NotNull T label) {
        label.setForeground(Theme.getDisabledColor());
        return label;
    }

    /**
     * Text fields select their whole text when they receive the focus.
     */
    public static void applyFieldStyle(@NotNull JTextComponent field) {
        field.putClientProperty("JTextField.selectAllOnFocusPolicy", "always");
    }

    public static void decorateField(@NotNull JTextComponent field) {
        applyFieldStyle(field);
    }

    public static void setupTextField(@NotNull JTextComponent field) {
        applyFieldStyle(field);
    }

    public static void configureTextField(@NotNull JTextComponent field) {
        applyFieldStyle(field);
    }

    /**
     * The text component shows read-only text: not editable, but selectable.
     */
    public static void makeReadOnly(@NotNull JTextComponent component) {
        component.setEditable(false);
    }

    /**
     * The text component or label takes no more space than its text: no margin, no border, transparent.
     */
    public static void makeCompact(@NotNull JComponent component) {
        if (component instanceof JTextComponent textComponent) {
            textComponent.setMargin(new java.awt.Insets(0, 0, 0, 0));
        }
        component.setBorder(null);
        component.setOpaque(false);
    }

    /**
     * A button without border and content area, as used for tool buttons.
     */
    public static void updateButtonStyle(@NotNull AbstractButton button) {
        button.putClientProperty("JButton.buttonType", "toolBarButton");
        button.setFocusable(false);
    }

    /**
     * The button gets the height of the field next to it.
     */
    public static void alignButton(@NotNull AbstractButton button, @NotNull JComponent field) {
        java.awt.Dimension size = button.getPreferredSize();
        size.height = field.getPreferredSize().height;
        button.setPreferredSize(size);
    }

    /**
     * A small icon button that belongs to a field: it is enabled with the field.
     */
    @NotNull
    public static JButton createFieldButton(@NotNull Icon icon, @NotNull JComponent field) {
        JButton button = new JButton(icon);
        updateButtonStyle(button);
        return bindEnabled(button, field);
    }

    public static void styleToolBar(@NotNull JToolBar toolBar) {
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
    }

    public static void setIconImages(@Nullable List<? extends Image> icons, @NotNull Window window) {
        if (icons != null && !icons.isEmpty()) {
            window.setIconImages(icons);
        }
    }

    public static void applyIcons(@Nullable List<? extends Image> icons, @NotNull Window window) {
        setIconImages(icons, window);
    }

    /**
     * The window takes the icons of the owner and is centered on it.
     */
    public static void applyOwner(@NotNull Window owner, @NotNull Window window) {
        setIconImages(owner.getIconImages(), window);
        window.setLocationRelativeTo(owner);
    }

    /**
     * Sets the factory that creates the styles for styled terminal output.
     */
    public static void setStyleFactory(@NotNull Supplier<?> factory) {
        styleFactory = factory;
    }

    // ---------------------------------------------------------------- enablement bindings

    /**
     * The target is enabled while the source is enabled and, if the source is a toggle button, selected.
     * Panels are enabled with all their children. Returns the target.
     */
    @NotNull
    public static <T extends Component> T bindEnabled(@NotNull T target, @NotNull Component source) {
        Runnable update = () -> setEnabledDeep(target, isActive(source));
        if (source instanceof AbstractButton button) {
            button.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED) {
                    update.run();
                }
            });
        }
        source.addPropertyChangeListener("enabled", e -> update.run());
        update.run();
        return target;
    }

    private static boolean isActive(Component source) {
        if (source instanceof AbstractButton button) {
            return button.isEnabled() && (!(button.getModel() instanceof JToggleButton.ToggleButtonModel) || button.isSelected());
        }
        return source.isEnabled();
    }

    @NotNull
    public static <T extends Component> T enableWith(@NotNull T target, @NotNull Component source) {
        return bindEnabled(target, source);
    }

    @NotNull
    public static <T extends Component> T enableWhenSelected(@NotNull T target, @NotNull AbstractButton source) {
        return bindEnabled(target, source);
    }

    @NotNull
    public static <T extends Component> T bindToCheckBox(@NotNull T target, @NotNull AbstractButton source) {
        return bindEnabled(target, source);
    }

    @NotNull
    public static <T extends Component> T bindToToggle(@NotNull T target, @NotNull AbstractButton source) {
        return bindEnabled(target, source);
    }

    @NotNull
    public static <T extends Component> T bindEnabledState(@NotNull T target, @NotNull Component source) {
        return bindEnabled(target, source);
    }

    @NotNull
    public static <T extends Component> T enabledBy(@NotNull T target, @NotNull Component source) {
        return bindEnabled(target, source);
    }

    @NotNull
    public static <T extends Component> T associate(@NotNull T target, @NotNull Component source) {
        return bindEnabled(target, source);
    }

    @NotNull
    public static <T extends Component> T attach(@NotNull T target, @NotNull Component source) {
        return bindEnabled(target, source);
    }

    /**
     * Binds the target to the source; a label becomes the label of the source component.
     */
    @NotNull
    public static <T extends Component> T pair(@NotNull T target, @NotNull Component source) {
        if (target instanceof JLabel label && source instanceof JComponent && label.getLabelFor() == null) {
            label.setLabelFor(source);
        }
        return bindEnabled(target, source);
    }

    /**
     * The label names the component and is enabled with it.
     */
    @NotNull
    public static <T extends JComponent> T labelFor(@NotNull T label, @NotNull JComponent component) {
        if (label instanceof JLabel jLabel) {
            jLabel.setLabelFor(component);
        }
        return bindEnabled(label, component);
    }

    @NotNull
    public static <T extends JComponent> T attachLabel(@NotNull T label, @NotNull JComponent component) {
        return labelFor(label, component);
    }

    /**
     * Like {@link #bindEnabled}, but the target is enabled while the toggle is selected if {@code whenSelected}
     * is true, and while it is not selected otherwise. A target with the client property "invertKeepDisabled"
     * takes the other state of the toggle; it stays disabled while the toggle is disabled.
     */
    @NotNull
    public static <T extends Component> T linkEnabled(@NotNull T target, @NotNull AbstractButton toggle, boolean whenSelected) {
        boolean selected = whenSelected != (target instanceof JComponent component && Boolean.TRUE.equals(component.getClientProperty("invertKeepDisabled")));
        Runnable update = () -> setEnabledDeep(target, toggle.isEnabled() && toggle.isSelected() == selected);
        toggle.addItemListener(e -> update.run());
        toggle.addPropertyChangeListener("enabled", e -> update.run());
        update.run();
        return target;
    }

    /**
     * The target is visible while the toggle button is selected.
     */
    @NotNull
    public static <T extends Component> T bindVisible(@NotNull T target, @NotNull JComponent source) {
        Runnable update = () -> {
            boolean visible = source instanceof AbstractButton button ? button.isSelected() : source.isVisible();
            target.setVisible(visible);
            if (target.getParent() != null) {
                target.getParent().revalidate();
            }
        };
        if (source instanceof AbstractButton button) {
            // on the model, so that the button's own item listeners, which may hide the target further, run after it
            button.getModel().addItemListener(e -> update.run());
        } else {
            source.addComponentListener(new java.awt.event.ComponentAdapter() {
                @Override
                public void componentShown(java.awt.event.ComponentEvent e) {
                    update.run();
                }

                @Override
                public void componentHidden(java.awt.event.ComponentEvent e) {
                    update.run();
                }
            });
        }
        update.run();
        return target;
    }

    /**
     * Enables or disables the component and, for containers, all components inside it.
     */
    public static void setEnabledDeep(@NotNull Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container container && !(component instanceof javax.swing.JComboBox)
                && !(component instanceof JSpinner)) {
            for (Component child : container.getComponents()) {
                setEnabledDeep(child, enabled);
            }
        }
    }

    // ---------------------------------------------------------------- events and values

    public static boolean isDoubleClick(@NotNull MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2;
    }

    /**
     * The value of the spinner after committing the text that is being edited; an invalid text leaves
     * the last valid value.
     */
    public static Object getSpinnerValue(@NotNull JSpinner spinner) {
        try {
            spinner.commitEdit();
        } catch (ParseException ignored) {
        }
        return spinner.getValue();
    }

    // ---------------------------------------------------------------- HTML

    /**
     * An HTML bullet list of the items.
     */
    @NotNull
    public static String htmlList(@NotNull String... items) {
        return toHtmlList(Arrays.asList(items));
    }

    @NotNull
    public static String toHtmlList(@NotNull List<String> items) {
        StringBuilder builder = new StringBuilder("<ul>");
        for (String item : items) {
            builder.append("<li>").append(item).append("</li>");
        }
        return builder.append("</ul>").toString();
    }

    @NotNull
    public static String bulletList(@NotNull String... items) {
        return htmlList(items);
    }

    @NotNull
    public static String createHtmlList(@NotNull String... items) {
        return htmlList(items);
    }

    @NotNull
    public static String joinItems(@NotNull String... items) {
        return htmlList(items);
    }

    /**
     * The HTML text, centered, as the content of a label.
     */
    @NotNull
    public static String centeredHtml(@NotNull String html) {
        String body = html.startsWith("<html>") ? html.substring("<html>".length()) : html;
        return "<html><center>" + body + "</center></html>";
    }

    /**
     * An HTML image tag that shows the icon. The icon is written to a temporary PNG file.
     */
    @NotNull
    public static String toHtmlImage(@NotNull Icon icon) {
        return iconHtml(icon, "");
    }

    @NotNull
    public static String iconHtml(@NotNull Icon icon, @NotNull String altText) {
        try {
            int width = Math.max(1, icon.getIconWidth());
            int height = Math.max(1, icon.getIconHeight());
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = image.createGraphics();
            try {
                icon.paintIcon(null, g, 0, 0);
            } finally {
                g.dispose();
            }
            File file = File.createTempFile("icon", ".png");
            file.deleteOnExit();
            ImageIO.write(image, "png", file);
            return "<img src=\"" + file.toURI() + "\" alt=\"" + altText.replace("\"", "&quot;") + "\" width=\"" + width
                    + "\" height=\"" + height + "\">";
        } catch (IOException e) {
            return altText;
        }
    }

    // ---------------------------------------------------------------- look and feel

    public static boolean isHeadlessMode() {
        return GraphicsEnvironment.isHeadless();
    }

    /**
     * In size-only mode, no look and feel is installed and only the font sizes are adjusted.
     */
    public static boolean isSizeOnly() {
        return Boolean.getBoolean(SIZE_ONLY_PROPERTY);
    }

    /**
     * Sets the shared UI defaults after the look and feel has been installed.
     */
    public static void install() {
        UIManager.put("TitledBorder.titleColor", UIManager.getColor("Label.foreground"));
    }

    /**
     * Prepares the UI system before any window is shown: enables font anti-aliasing and,
     * unless headless, loads the AWT toolkit.
     */
    public static void prepare() {
        System.setProperty("awt.useSystemAAFontSettings", System.getProperty("awt.useSystemAAFontSettings", "on"));
        System.setProperty("swing.aatext", "true");
        if (!isHeadlessMode()) {
            java.awt.Toolkit.getDefaultToolkit();
        }
    }

    // ---------------------------------------------------------------- event dispatch thread

    public static void runLater(@NotNull Runnable runnable) {
        EventQueue.invokeLater(runnable);
    }

    public static void invokeLater(@NotNull Runnable runnable) {
        EventQueue.invokeLater(runnable);
    }

    /**
     * Runs the code on the event dispatch thread and waits until it has finished.
     */
    public static void invoke(@NotNull Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            }
        }
    }

    /**
     * Runs code that waits for a window to close, as a modal dialog does: called on the event
     * dispatch thread, the code runs on its own thread while events are dispatched until it ends.
     */
    public static void runModal(@NotNull Runnable runnable) {
        if (!EventQueue.isDispatchThread()) {
            runnable.run();
            return;
        }
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                error[0] = t;
            } finally {
                loop.exit();
            }
        }, "modal");
        thread.start();
        loop.enter();
        if (error[0] != null) {
            throw rethrow(error[0]);
        }
    }

    /**
     * Computes a value on the event dispatch thread and waits for it. Exceptions are passed on.
     */
    public static <T> T invokeAndReturn(@NotNull Callable<T> callable) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return callable.call();
        }
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    error[0] = e;
                }
            });
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        }
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /**
     * Like {@link #invokeAndReturn}, for code without checked exceptions.
     */
    public static <T> T invokeAndGet(@NotNull Supplier<T> supplier) {
        try {
            return invokeAndReturn(supplier::get);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public static <T> T callOnEdt(@NotNull Supplier<T> supplier) {
        return invokeAndGet(supplier);
    }

    public static <T> T callLater(@NotNull Supplier<T> supplier) {
        return invokeAndGet(supplier);
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException e) {
            throw e;
        }
        if (t instanceof Error e) {
            throw e;
        }
        throw new RuntimeException(t);
    }
}
