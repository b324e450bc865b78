package com.welneria.internal.html;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.ExportableIcon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes parts of the user interface into HTML reports: icons as image files in the export
 * directory, labels as text, and tree rows with connector lines.
 */
public final class HtmlExport {
    private static final int TREE_CELL = 16;
    private static final String TREE_LINE = "tree_line.png";
    private static final String TREE_TEE = "tree_tee.png";
    private static final String TREE_CORNER = "tree_corner.png";
    private static final String TREE_BLANK = "tree_blank.png";
    private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{6})\\b");

    private HtmlExport() {
    }

    /**
     * Writes icon as a PNG file into dir and returns the file name, or null if it cannot be
     * written.
     */
    @Nullable
    public static String exportIcon(@Nullable ExportableIcon icon, @NotNull File dir) {
        if (icon == null) {
            return null;
        }
        String resourcePath = icon.getResourcePath();
        String baseName = resourcePath.substring(resourcePath.lastIndexOf('/') + 1);
        int dot = baseName.lastIndexOf('.');
        String fileName = (dot > 0 ? baseName.substring(0, dot) : baseName) + ".png";
        return writePng(toBufferedImage(icon.toImage(), icon.getIconWidth(), icon.getIconHeight()), dir, fileName);
    }

    /**
     * Writes a one-pixel image of color into dir and returns its file name.
     */
    @Nullable
    public static String exportColorImage(@NotNull Color color, @NotNull File dir) {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, color.getRGB());
        return writePng(image, dir, String.format(Locale.ROOT, "color_%06x.png", color.getRGB() & 0xFFFFFF));
    }

    /**
     * Copies the icon resource name into dir under the same name.
     */
    public static void copyImage(@NotNull String name, @NotNull File dir) {
        try (InputStream in = openIconResource(name)) {
            if (in != null) {
                Files.createDirectories(dir.toPath());
                Files.copy(in, new File(dir, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // the report shows a missing image
        }
    }

    /**
     * Copies the SVG icon resource name into dir with every colour passed through filter.
     */
    public static void exportFilteredImage(@NotNull String name, @NotNull File dir, @Nullable FlatSVGIcon.ColorFilter filter) {
        try (InputStream in = openIconResource(name)) {
            if (in == null) {
                return;
            }
            String svg = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (filter != null) {
                Matcher matcher = HEX_COLOR.matcher(svg);
                StringBuilder b = new StringBuilder();
                while (matcher.find()) {
                    Color color = new Color(Integer.parseInt(matcher.group(1), 16));
                    Color filtered = filter.filter(color);
                    matcher.appendReplacement(b, String.format(Locale.ROOT, "#%06x", filtered.getRGB() & 0xFFFFFF));
                }
                matcher.appendTail(b);
                svg = b.toString();
            }
            Files.createDirectories(dir.toPath());
            Files.writeString(new File(dir, name).toPath(), svg, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // the report shows a missing image
        }
    }

    public static void writeImage(@NotNull PrintWriter out, @Nullable String src, int width, int height, boolean spaceAfter) {
        writeImage(out, src, width, height, spaceAfter, null);
    }

    /**
     * Writes an img tag for src (nothing if src is null), followed by a non-breaking space with
     * spaceAfter.
     */
    public static void writeImage(@NotNull PrintWriter out, @Nullable String src, int width, int height, boolean spaceAfter,
                                  @Nullable String align) {
        if (src == null) {
            return;
        }
        out.print("<img src=\"" + HtmlUtil.escape(src) + "\" width=\"" + width + "\" height=\"" + height + "\" border=\"0\"");
        if (align != null) {
            out.print(" align=\"" + align + "\"");
        }
        out.print(" />");
        if (spaceAfter) {
            out.print("&nbsp;");
        }
    }

    /**
     * Writes the text of label: HTML text without its html tags, plain text escaped.
     */
    public static void writeLabelText(@NotNull JLabel label, @NotNull PrintWriter out) {
        String text = label.getText();
        if (text == null) {
            return;
        }
        if (text.regionMatches(true, 0, "<html>", 0, 6)) {
            String inner = text.substring(6);
            if (inner.regionMatches(true, inner.length() - 7, "</html>", 0, 7)) {
                inner = inner.substring(0, inner.length() - 7);
            }
            out.print(inner);
        } else {
            out.print(HtmlUtil.escape(text));
        }
    }

    /**
     * Writes the icon and the text of label; an icon that is not exportable is painted into a
     * PNG file in dir.
     */
    public static void writeLabel(@NotNull PrintWriter out, @NotNull JLabel label, @NotNull File dir) {
        Icon icon = label.getIcon();
        if (icon instanceof ExportableIcon exportable) {
            writeImage(out, exportIcon(exportable, dir), icon.getIconWidth(), icon.getIconHeight(), true);
        } else if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
            BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            icon.paintIcon(label, g, 0, 0);
            g.dispose();
            String name = String.format(Locale.ROOT, "icon_%08x.png", System.identityHashCode(icon));
            writeImage(out, writePng(image, dir, name), icon.getIconWidth(), icon.getIconHeight(), true);
        }
        writeLabelText(label, out);
    }

    /**
     * Writes the connector images that tree rows use into dir.
     */
    public static void exportTreeImages(@NotNull File dir) {
        writePng(treeImage(true, true, true), dir, TREE_TEE);
        writePng(treeImage(true, false, true), dir, TREE_CORNER);
        writePng(treeImage(true, true, false), dir, TREE_LINE);
        writePng(treeImage(false, false, false), dir, TREE_BLANK);
    }

    /**
     * Writes one column per ancestor level of the path's last node (root excluded): a vertical
     * line where that ancestor has a following sibling, blank otherwise.
     */
    public static void writeTreeIndent(@NotNull PrintWriter out, @NotNull TreePath path) {
        Object[] nodes = path.getPath();
        for (int i = 1; i < nodes.length - 1; i++) {
            boolean line = nodes[i] instanceof TreeNode node && hasNextSibling(node);
            writeImage(out, line ? TREE_LINE : TREE_BLANK, TREE_CELL, TREE_CELL, false);
        }
    }

    /**
     * Writes the connector of a row: a tee where more siblings follow, a corner for the last one.
     */
    public static void writeTreeConnector(@NotNull PrintWriter out, boolean leaf, boolean hasNext, boolean spaceAfter) {
        writeImage(out, hasNext ? TREE_TEE : TREE_CORNER, TREE_CELL, TREE_CELL, spaceAfter);
    }

    private static boolean hasNextSibling(TreeNode node) {
        TreeNode parent = node.getParent();
        return parent != null && parent.getIndex(node) < parent.getChildCount() - 1;
    }

    private static BufferedImage treeImage(boolean up, boolean down, boolean right) {
        BufferedImage image = new BufferedImage(TREE_CELL, TREE_CELL, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.setStroke(new BasicStroke(1));
        int middle = TREE_CELL / 2;
        if (up) {
            g.drawLine(middle, 0, middle, middle);
        }
        if (down) {
            g.drawLine(middle, middle, middle, TREE_CELL);
        }
        if (right) {
            g.drawLine(middle, middle, TREE_CELL, middle);
        }
        g.dispose();
        return image;
    }

    @Nullable
    private static InputStream openIconResource(String name) {
        ClassLoader loader = HtmlExport.class.getClassLoader();
        return loader.getResourceAsStream(AppIcons.SVG_PATH + name);
    }

    private static BufferedImage toBufferedImage(Image image, int width, int height) {
        if (image instanceof BufferedImage buffered) {
            return buffered;
        }
        BufferedImage result = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return result;
    }

    @Nullable
    private static String writePng(BufferedImage image, File dir, String fileName) {
        try {
            Files.createDirectories(dir.toPath());
            ImageIO.write(image, "png", new File(dir, fileName));
            return fileName;
        } catch (IOException e) {
            return null;
        }
    }
}
