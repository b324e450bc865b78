package com.welneria.internal.gui;

import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File and directory choosers with the IDE defaults, the browse buttons that open them, the rows that
 * combine a field with such a button, and the conversion of colors to and from their stored form
 * ("r,g,b").
 */
public final class FileChooserDialogs {
    private static final Icon BROWSE_ICON = AppIcons.getIcon("browse.svg");
    private static final Icon CHOOSER_ICON = AppIcons.getIcon("chooser.svg");
    private static final Icon COLOR_ICON = AppIcons.getIcon("color.svg");

    private FileChooserDialogs() {
    }

    // ---------------------------------------------------------------- choosers

    /**
     * Lets the user choose a file. The extensions (without dot) restrict the files shown; {@code null} shows
     * all files. Returns {@code null} if the user cancels.
     */
    @Nullable
    public static File chooseFile(@Nullable Component parent, @Nullable File directory, @NotNull String title,
                                  @Nullable String[] extensions, @Nullable String filterDescription) {
        return chooseFile(parent, directory, title, extensions, filterDescription, (FileChooser)null);
    }

    /**
     * Like {@link #chooseFile(Component, File, String, String[], String)} with a preconfigured chooser.
     */
    @Nullable
    public static File chooseFile(@Nullable Component parent, @Nullable File directory, @NotNull String title,
                                  @Nullable String[] extensions, @Nullable String filterDescription, @Nullable FileChooser chooser) {
        return select(chooser != null ? chooser : FileChooser.create(), parent, directory, title, extensions, filterDescription, false);
    }

    /**
     * Like {@link #chooseFile(Component, File, String, String[], String)}, starting in the given root
     * directory when no directory is given.
     */
    @Nullable
    public static File chooseFile(@Nullable Component parent, @Nullable File directory, @NotNull String title,
                                  @Nullable String[] extensions, @Nullable String filterDescription,
                                  @Nullable Object root, @Nullable FileChooser chooser) {
        return chooseFile(parent, directory != null ? directory : asFile(root), title, extensions, filterDescription, chooser);
    }

    /**
     * Like {@link #chooseFile(Component, File, String, String[], String, Object, FileChooser)}; with
     * {@code save}, the chooser asks for a file to be written.
     */
    @Nullable
    public static File chooseFile(@Nullable Component parent, @Nullable File directory, @NotNull String title,
                                  @Nullable String[] extensions, @Nullable String filterDescription,
                                  @Nullable Object root, @Nullable FileChooser chooser, boolean multiple, boolean save) {
        FileChooser fileChooser = chooser != null ? chooser : FileChooser.create();
        fileChooser.multiple(multiple);
        return select(fileChooser, parent, directory != null ? directory : asFile(root), title, extensions, filterDescription, save);
    }

    @Nullable
    public static File showFileChooser(@Nullable Component parent, @Nullable File directory, @NotNull String title,
                                       @Nullable String[] extensions, @Nullable String filterDescription,
                                       @Nullable Object root, @Nullable FileChooser chooser) {
        return chooseFile(parent, directory, title, extensions, filterDescription, root, chooser);
    }

    /**
     * Lets the user choose a directory. Returns {@code null} if the user cancels.
     */
    @Nullable
    public static File chooseDirectory(@Nullable Component parent, @Nullable File directory, @NotNull String title) {
        return chooseDirectory(parent, directory, title, (DirectoryChooser)null);
    }

    @Nullable
    public static File chooseDirectory(@Nullable Component parent, @Nullable File directory, @NotNull String title, @Nullable DirectoryChooser chooser) {
        DirectoryChooser directoryChooser = chooser != null ? chooser : DirectoryChooser.create();
        directoryChooser.parent(parent).title(title).currentDirectory(existingDirectory(directory));
        return directoryChooser.select() ? directoryChooser.getSelectedDirectory() : null;
    }

    /**
     * Like {@link #chooseDirectory(Component, File, String)}, starting in the given root directory when no
     * directory is given.
     */
    @Nullable
    public static File chooseDirectory(@Nullable Component parent, @Nullable File directory, @NotNull String title, @Nullable Object root) {
        if (root instanceof DirectoryChooser chooser) {
            return chooseDirectory(parent, directory, title, chooser);
        }
        return chooseDirectory(parent, directory != null ? directory : asFile(root), title, (DirectoryChooser)null);
    }

    @Nullable
    public static File showDirectoryChooser(@Nullable Component parent, @Nullable File directory, @NotNull String title, @Nullable DirectoryChooser chooser) {
        return chooseDirectory(parent, directory, title, chooser);
    }

    @Nullable
    private static File select(FileChooser chooser, @Nullable Component parent, @Nullable File directory, String title,
                               @Nullable String[] extensions, @Nullable String filterDescription, boolean save) {
        chooser.parent(parent).title(title);
        File start = directory;
        if (start != null && start.isFile()) {
            chooser.defaultSelectedFile(start);
            start = start.getParentFile();
        }
        chooser.currentDirectory(existingDirectory(start));
        if (extensions != null && extensions.length > 0) {
            String[] normalized = new String[extensions.length];
            for (int i = 0; i < extensions.length; i++) {
                String extension = extensions[i];
                normalized[i] = extension.startsWith(".") ? extension.substring(1) : extension;
            }
            String description = filterDescription != null ? filterDescription : String.join(", ", normalized);
            chooser.addFileFilter(new FileNameExtensionFilter(description, normalized));
        }
        if (save) {
            chooser.fileAccessMode(FileAccessMode.SAVE);
        }
        return chooser.select() ? chooser.getSelectedFile() : null;
    }

    @Nullable
    private static File existingDirectory(@Nullable File file) {
        File current = file;
        while (current != null && !current.isDirectory()) {
            current = current.getParentFile();
        }
        return current;
    }

    @Nullable
    private static File asFile(@Nullable Object root) {
        if (root instanceof File file) {
            return file;
        }
        if (root instanceof String path && !path.isEmpty()) {
            return new File(path);
        }
        return null;
    }

    // ---------------------------------------------------------------- buttons

    @NotNull
    public static Icon getBrowseIcon() {
        return BROWSE_ICON;
    }

    /**
     * The "..." button next to a path field that opens a chooser.
     */
    @NotNull
    public static JButton createBrowseButton() {
        JButton button = new JButton("...");
        button.setToolTipText(SwingMessages.getMessage("browse.tooltip", "Browse"));
        button.setName("browseButton");
        return button;
    }

    @NotNull
    public static JButton createButton() {
        return createBrowseButton();
    }

    @NotNull
    public static JButton createChooseButton() {
        return createBrowseButton();
    }

    /**
     * A small icon button next to a field that opens a chooser for the field value.
     */
    @NotNull
    public static JButton createChooserButton() {
        JButton button = new JButton(CHOOSER_ICON);
        button.setToolTipText(SwingMessages.getMessage("choose.tooltip", "Choose"));
        button.setName("chooserButton");
        return button;
    }

    @NotNull
    public static JButton createIconButton() {
        return createChooserButton();
    }

    @NotNull
    public static JButton createColorButton() {
        JButton button = new JButton(COLOR_ICON);
        button.setToolTipText(SwingMessages.getMessage("chooseColor.tooltip", "Choose Color"));
        button.setName("colorButton");
        return button;
    }

    // ---------------------------------------------------------------- field rows

    /**
     * A row of the field, taking the spare width, and the components after it.
     */
    @NotNull
    public static JPanel combine(@NotNull Component field, @NotNull Component... buttons) {
        JPanel panel = new JPanel(new MigLayout("insets 0, gap " + BorderUtil.scale(3) + ", fillx", "[grow,fill]" + "[]".repeat(buttons.length)));
        panel.setOpaque(false);
        panel.add(field, "growx");
        for (Component button : buttons) {
            panel.add(button);
        }
        return panel;
    }

    @NotNull
    public static JPanel combineWithButton(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    @NotNull
    public static JPanel createFieldWithButton(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    @NotNull
    public static JPanel createFieldPanel(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    @NotNull
    public static JPanel createChooserPanel(@NotNull Component field, @NotNull Component... buttons) {
        return combine(field, buttons);
    }

    @NotNull
    public static JPanel createFileField(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    @NotNull
    public static JPanel createFileRow(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    @NotNull
    public static JPanel createBrowsePanel(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    @NotNull
    public static JPanel withButton(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    @NotNull
    public static JPanel withBrowseButton(@NotNull Component field, @NotNull Component button) {
        return combine(field, button);
    }

    /**
     * The editor component with the attached component to its right, as one component.
     */
    @NotNull
    public static JComponent attach(@NotNull Component editor, @NotNull Component attached) {
        return combine(editor, attached);
    }

    // ---------------------------------------------------------------- colors

    /**
     * Parses a stored color: "r,g,b", "r,g,b,a" or "#rrggbb". Returns black for an empty or invalid value.
     */
    @NotNull
    public static Color toColor(@Nullable String value) {
        if (value == null || value.isBlank()) {
            return Color.BLACK;
        }
        String text = value.trim();
        try {
            if (text.startsWith("#")) {
                return new Color(Integer.parseInt(text.substring(1), 16));
            }
            String[] parts = text.split(",");
            if (parts.length == 3 || parts.length == 4) {
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length == 4 ? Integer.parseInt(parts[3].trim()) : 255;
                return new Color(r, g, b, a);
            }
        } catch (IllegalArgumentException ignored) {
        }
        return Color.BLACK;
    }

    /**
     * The stored form of a color: "r,g,b", with the alpha value appended if the color is not opaque.
     */
    @NotNull
    public static String toColorString(@Nullable Color color) {
        if (color == null) {
            return "";
        }
        String rgb = String.format(Locale.ROOT, "%d,%d,%d", color.getRed(), color.getGreen(), color.getBlue());
        return color.getAlpha() == 255 ? rgb : rgb + "," + color.getAlpha();
    }
}
