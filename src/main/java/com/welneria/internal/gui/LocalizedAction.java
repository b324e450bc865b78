package com.welneria.internal.gui;

import com.welneria.internal.util.IconMode;

import java.awt.Font;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the IDE's actions. The localized name may mark its mnemonic with {@code &}; it is set as the
 * action name with the mnemonic key. Tool bar buttons created for actions follow the icon mode of their
 * category (large icons with text, large icons, small icons), which can be changed at run time.
 */
public abstract class LocalizedAction extends AbstractAction {
    /** The category of an action; actions without one use the default icon mode. */
    public static final String CATEGORY_KEY = "LocalizedAction.category";
    /** The text of tool bar buttons; a {@code #} marks a line break. */
    public static final String TOOL_BAR_TEXT_KEY = "LocalizedAction.toolBarText";
    /** Whether the tool bar buttons of the action are shown. */
    public static final String BUTTON_VISIBLE_KEY = "LocalizedAction.buttonVisible";

    private static final Map<String, IconMode> iconModes = new HashMap<>();
    private static final List<WeakReference<AbstractButton>> buttons = new ArrayList<>();
    private static int textLineCount = 1;

    protected LocalizedAction() {
    }

    protected LocalizedAction(@NotNull String localizedName) {
        setLocalizedName(localizedName);
    }

    protected LocalizedAction(@NotNull String localizedName, @Nullable Icon icon) {
        setLocalizedName(localizedName);
        putValue(SMALL_ICON, icon);
    }

    /**
     * Sets the name; an {@code &} before a character marks the mnemonic, {@code &&} is a literal ampersand.
     */
    public void setLocalizedName(@NotNull String localizedName) {
        StringBuilder name = new StringBuilder(localizedName.length());
        int mnemonicIndex = -1;
        for (int i = 0; i < localizedName.length(); i++) {
            char c = localizedName.charAt(i);
            if (c == '&' && i + 1 < localizedName.length()) {
                char next = localizedName.charAt(i + 1);
                if (next == '&') {
                    name.append('&');
                    i++;
                    continue;
                }
                if (next != ' ' && mnemonicIndex < 0) {
                    mnemonicIndex = name.length();
                    continue;
                }
            }
            name.append(c);
        }
        putValue(NAME, name.toString());
        if (mnemonicIndex >= 0) {
            putValue(MNEMONIC_KEY, (int)Character.toUpperCase(name.charAt(mnemonicIndex)));
            putValue(DISPLAYED_MNEMONIC_INDEX_KEY, mnemonicIndex);
        }
    }

    @Nullable
    public String getLocalizedName() {
        return (String)getValue(NAME);
    }

    public void setShortDescription(@Nullable String description) {
        putValue(SHORT_DESCRIPTION, description);
    }

    public void setAccelerator(@Nullable KeyStroke keyStroke) {
        putValue(ACCELERATOR_KEY, keyStroke);
    }

    @Nullable
    public KeyStroke getAccelerator() {
        return (KeyStroke)getValue(ACCELERATOR_KEY);
    }

    public void setIcon(@Nullable Icon icon) {
        putValue(SMALL_ICON, icon);
    }

    /**
     * Sets the text of tool bar buttons, where {@code #} marks a line break; by default they show the name.
     */
    public void setToolBarText(@Nullable String toolBarText) {
        putValue(TOOL_BAR_TEXT_KEY, toolBarText);
    }

    /**
     * Shows or hides the tool bar buttons of this action.
     */
    public void setButtonVisible(boolean visible) {
        putValue(BUTTON_VISIBLE_KEY, visible);
    }

    @Nullable
    public String getCategory() {
        return (String)getValue(CATEGORY_KEY);
    }

    public void setCategory(@Nullable String category) {
        putValue(CATEGORY_KEY, category);
    }

    /**
     * A menu item for this action, with its name, mnemonic, icon and accelerator.
     */
    @NotNull
    public JMenuItem createMenuItem() {
        return new JMenuItem(this);
    }

    /**
     * A tool bar button for this action that follows the icon mode of the action's category.
     */
    @NotNull
    public JButton createToolBarButton() {
        JButton button = new JButton(this);
        button.setFocusable(false);
        button.setVisible(!Boolean.FALSE.equals(getValue(BUTTON_VISIBLE_KEY)));
        addPropertyChangeListener(e -> {
            if (BUTTON_VISIBLE_KEY.equals(e.getPropertyName())) {
                button.setVisible(!Boolean.FALSE.equals(e.getNewValue()));
            }
        });
        register(button);
        updateButton(button, this);
        return button;
    }

    /**
     * A tool bar button; with {@code large} it shows the large variant of the icon if the action has one
     * ({@link #LARGE_ICON_KEY}).
     */
    @NotNull
    public JButton createToolBarButton(boolean large) {
        JButton button = createToolBarButton();
        applyLargeIcon(button, large);
        return button;
    }

    @NotNull
    public JButton createButton(boolean large) {
        return createToolBarButton(large);
    }

    /**
     * A tool bar toggle button that shows and sets the action's {@link #SELECTED_KEY} state.
     */
    @NotNull
    public JToggleButton createToolBarToggleButton(boolean large) {
        JToggleButton button = new JToggleButton(this);
        button.setFocusable(false);
        button.setHideActionText(getValue(SMALL_ICON) != null || getValue(LARGE_ICON_KEY) != null);
        applyLargeIcon(button, large);
        return button;
    }

    /**
     * A check box menu item that shows and sets the action's {@link #SELECTED_KEY} state.
     */
    @NotNull
    public JCheckBoxMenuItem createCheckBoxMenuItem() {
        return new JCheckBoxMenuItem(this);
    }

    private void applyLargeIcon(AbstractButton button, boolean large) {
        Object largeIcon = getValue(LARGE_ICON_KEY);
        if (large && largeIcon instanceof Icon icon) {
            button.setIcon(icon);
        }
    }

    // ---------------------------------------------------------------- icon modes

    public static void setIconMode(@Nullable String category, @Nullable IconMode iconMode) {
        synchronized (iconModes) {
            iconModes.put(category, iconMode);
        }
    }

    @NotNull
    public static IconMode getIconMode(@Nullable String category) {
        synchronized (iconModes) {
            IconMode mode = iconModes.get(category);
            if (mode == null && category != null) {
                mode = iconModes.get(null);
            }
            return mode != null ? mode : IconMode.LARGE_WITH_TEXT;
        }
    }

    /**
     * The number of lines of the text under large tool bar icons.
     */
    public static void setTextLineCount(int count) {
        textLineCount = Math.max(1, count);
    }

    public static int getTextLineCount() {
        return textLineCount;
    }

    /**
     * Applies the current icon mode to all tool bar buttons of the category ({@code null}: of all categories):
     * the buttons created by {@link #createToolBarButton()} and the action buttons in the tool bars of all
     * open windows.
     */
    public static void updateAllButtons(@Nullable String category) {
        java.util.Set<AbstractButton> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        synchronized (buttons) {
            for (Iterator<WeakReference<AbstractButton>> iterator = buttons.iterator(); iterator.hasNext(); ) {
                AbstractButton button = iterator.next().get();
                if (button == null) {
                    iterator.remove();
                } else {
                    seen.add(button);
                }
            }
        }
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            collectToolBarButtons(window, false, seen);
        }
        for (AbstractButton button : seen) {
            if (button.getAction() instanceof LocalizedAction action
                    && (category == null || Objects.equals(category, action.getCategory()))) {
                updateButton(button, action);
            }
        }
    }

    private static void collectToolBarButtons(java.awt.Component component, boolean inToolBar, java.util.Set<AbstractButton> result) {
        if (inToolBar && component instanceof AbstractButton button && button.getAction() instanceof LocalizedAction) {
            result.add(button);
        }
        if (component instanceof java.awt.Container container) {
            boolean toolBar = inToolBar || component instanceof javax.swing.JToolBar;
            for (java.awt.Component child : container.getComponents()) {
                collectToolBarButtons(child, toolBar, result);
            }
        }
    }

    /**
     * Sets the tooltip of the button from the action's description or name, with the accelerator key.
     */
    public static void adjustTooltip(@NotNull AbstractButton button, @NotNull Action action) {
        Object description = action.getValue(SHORT_DESCRIPTION);
        String text = description != null ? description.toString() : (String)action.getValue(NAME);
        if (text == null) {
            return;
        }
        KeyStroke keyStroke = (KeyStroke)action.getValue(ACCELERATOR_KEY);
        button.setToolTipText(text + KeyStrokeText.format(keyStroke));
    }

    private static void register(AbstractButton button) {
        synchronized (buttons) {
            buttons.add(new WeakReference<>(button));
        }
    }

    private static void updateButton(AbstractButton button, LocalizedAction action) {
        IconMode mode = getIconMode(action.getCategory());
        Icon icon = (Icon)action.getValue(SMALL_ICON);
        Icon largeIcon = (Icon)action.getValue(LARGE_ICON_KEY);
        boolean large = mode != IconMode.SMALL;
        button.setIcon(large && largeIcon != null ? largeIcon : icon);
        button.setHideActionText(mode != IconMode.LARGE_WITH_TEXT);
        String toolBarText = (String)action.getValue(TOOL_BAR_TEXT_KEY);
        if (mode == IconMode.LARGE_WITH_TEXT && toolBarText != null) {
            String[] lines = toolBarText.split("#");
            button.setText(textLineCount > 1 && lines.length > 1
                    ? "<html><center>" + String.join("<br>", lines) + "</center></html>"
                    : String.join(" ", lines));
        }
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        if (mode == IconMode.LARGE_WITH_TEXT) {
            Font font = UIManager.getFont("Button.font");
            if (font != null && textLineCount > 1) {
                button.setFont(font.deriveFont(font.getSize2D() - 1f));
            }
        }
        adjustTooltip(button, action);
    }
}
