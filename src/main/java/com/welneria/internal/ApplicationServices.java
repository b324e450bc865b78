package com.welneria.internal;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Services of the running application that the shared dialogs and panels use: its name, message
 * and option dialogs, overwrite confirmation. The product tells its name and state through
 * {@link Hooks}.
 */
public abstract class ApplicationServices {
    private static ApplicationServices instance;
    private static Hooks hooks;

    private boolean localized = true;

    /**
     * What the product tells the framework about itself.
     */
    public interface Hooks {
        @NotNull
        String getApplicationName();

        /**
         * True while the application window is the active one.
         */
        boolean isActive();

        boolean isTestMode();

        /**
         * The product page on the vendor's web site; further query parameters are appended with "&amp;".
         */
        @NotNull
        String getWebsiteUrl();

        @Nullable
        File getDataDirectory();

        /**
         * The root path of the product's user preferences, for example "com/vendor/product".
         */
        @NotNull
        String getPreferenceRootPath();
    }

    /**
     * The current instance, or null if none has been set.
     */
    @Nullable
    public static ApplicationServices getInstance() {
        return instance;
    }

    protected static void setInstance(@Nullable ApplicationServices services) {
        instance = services;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * The hooks of the running product, or null before the product has set them.
     */
    @Nullable
    public static Hooks getHooks() {
        return hooks;
    }

    protected static void setHooksInternal(@Nullable Hooks newHooks) {
        hooks = newHooks;
    }

    /**
     * The product name shown in titles and messages.
     */
    @NotNull
    @Nls
    public String getApplicationName() {
        return hooks != null ? hooks.getApplicationName() : "";
    }

    /**
     * The page where an upgrade can be ordered; callers append "&amp;target=..." to it.
     */
    @NotNull
    public String getUpgradeUrl() {
        return hooks != null ? hooks.getWebsiteUrl() : "";
    }

    /**
     * Whether the user interface shows translated texts. Where it does not, some panels build their
     * English labels from item names instead.
     */
    public boolean isLocalized() {
        return localized;
    }

    public void setLocalized(boolean localized) {
        this.localized = localized;
    }

    /**
     * True where no window can be shown.
     */
    public boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    /**
     * True where nobody can answer a question, so no dialog may wait for input.
     */
    public boolean isUnattended() {
        return isHeadless();
    }

    /**
     * Whether window is one of the framework's own dialogs or frames.
     */
    public abstract boolean isFrameworkWindow(Window window);

    /**
     * Called before an alert is shown on window.
     */
    public void beforeAlertOn(Window window) {
    }

    /**
     * Asks whether the existing file may be overwritten.
     */
    public abstract boolean confirmOverwrite(Window owner, File file);

    /**
     * Shows a message with a short alert text and an optional longer message. messageType is one
     * of the JOptionPane message types (0 error, 1 information, 2 warning, 3 question, -1 plain).
     * Where no window can be shown, the text goes to the error stream.
     */
    public void showMessage(@Nullable Component owner, @NotNull @Nls String alert, @Nullable @Nls String message, int messageType) {
        String text = message == null || message.isEmpty() ? alert : alert + "\n\n" + message;
        if (isHeadless()) {
            System.err.println(text);
            return;
        }
        Window window = windowOf(owner);
        if (window != null) {
            beforeAlertOn(window);
        }
        JOptionPane.showMessageDialog(owner, text, getApplicationName(), messageType);
    }

    /**
     * Asks a question whose answers are the constants of defaultOption's enum, shown as buttons
     * with their toString. defaultOption is preselected; closing the dialog (or not being able to
     * show it) gives cancelOption.
     */
    @NotNull
    public <T extends Enum<T>> T selectOption(@Nullable Component owner, @NotNull @Nls String alert, @Nullable @Nls String message,
                                              @NotNull T defaultOption, @NotNull T cancelOption, int messageType) {
        if (isUnattended()) {
            return cancelOption;
        }
        T[] options = defaultOption.getDeclaringClass().getEnumConstants();
        String text = message == null || message.isEmpty() ? alert : alert + "\n\n" + message;
        Window window = windowOf(owner);
        if (window != null) {
            beforeAlertOn(window);
        }
        int index = JOptionPane.showOptionDialog(owner, text, getApplicationName(), JOptionPane.DEFAULT_OPTION,
                messageType, null, options, defaultOption);
        if (index < 0 || index >= options.length) {
            return cancelOption;
        }
        return options[index];
    }

    @Nullable
    private static Window windowOf(@Nullable Component owner) {
        if (owner == null) {
            return null;
        }
        return owner instanceof Window window ? window : SwingUtilities.getWindowAncestor(owner);
    }
}
