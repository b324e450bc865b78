/*
 * One row of the image file table: the editable path cell plus a read-only size cell derived from
 * reading the image. Whenever the path is set or edited, the row reloads the image, expanding
 * variables through the project resolver and resolving the file against a project node. Rows order
 * themselves by image width, which ImageFileTable uses to keep the list sorted.
 */
package com.install4j.build.ui.dialogs.icon;

import com.welneria.internal.gui.selector.table.AbstractRow;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ProjectNode;
import com.install4j.launcher2.VariableResolver;
import com.install4j.log.compile.BundleLocator;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;

public class ImageFileRow extends AbstractRow implements Comparable {
    private ProjectNode image;
    /**
     * Shown in the SIZE column, as "width x height", empty for a blank path, or the unknown-size
     * message.
     */
    private String sizeText = "";
    /**
     * Is 0 while no image could be read for the current path.
     */
    private int width = 0;

    public ImageFileRow(String text, ImageFileTable fileTable) {
        this(text, fileTable, null);
    }

    public ImageFileRow(String text, ImageFileTable fileTable, ProjectNode image) {
        super(text, fileTable);
        this.image = image;
        loadImageSize();
    }

    /**
     * Plain width difference. Example: 16 against 32 gives -16, so the 16-pixel image sorts first;
     * unreadable images have width 0 and sort before all readable ones.
     */
    public int compareWidth(@NotNull ImageFileRow o) {
        return width - o.width;
    }

    protected Object getColumnValue(ImageTableColumn column) {
        if (column == ImageTableColumn.SIZE) {
            return sizeText;
        }
        return super.getValueAt(column);
    }

    /**
     * After the path changes, the size is reloaded and the table resorted. Only when sorting
     * leaves the order unchanged is the single SIZE cell repainted, since a resort already
     * refreshes the rows.
     */
    protected void setColumnValue(Object aValue, ImageTableColumn column) {
        super.setValueAt(aValue, column);
        if (column == ImageTableColumn.FILE) {
            loadImageSize();
            ImageFileTable imageTable = getImageTable();
            if (!imageTable.sortElements()) {
                imageTable.getTableModel().fireTableCellUpdated(imageTable.getTableModel().getRowIndex(this), ImageTableColumn.SIZE.ordinal());
            }
        }
    }

    /**
     * width is reset before anything else so any failure leaves it at 0. Every exception,
     * including the one when ImageIO.read finds no reader and returns null, turns into the
     * unknown-size text.
     */
    private void loadImageSize() {
        width = 0;
        try {
            String expandedPath = getApplicationContext().expand(getText());
            if (expandedPath.trim().isEmpty()) {
                sizeText = "";
            } else {
                // Paths are resolved against the row's own project node when one was given,
                // otherwise against the project config of the owning table's context.
                BufferedImage image = ImageIO.read(BundleLocator.resolveFile(expandedPath, this.image == null ? getImageTable().getContext().getConfig() : this.image));
                StringBuilder newValue = new StringBuilder();
                width = image.getWidth();
                newValue.append(image.getWidth());
                newValue.append("x");
                newValue.append(image.getHeight());
                sizeText = newValue.toString();
            }
        } catch (Exception ex) {
            sizeText = Messages2.messageRef("common.size.unknown");
        }
    }

    /**
     * Prefers the owning table's project resolver and falls back to the root of the row's image
     * node when no table is attached.
     */
    private VariableResolver getApplicationContext() {
        ImageFileTable imageTable = getImageTable();
        if (imageTable != null) {
            return imageTable.getContext().getConfig().getResolver();
        } else {
            return image.getRoot().getResolver();
        }
    }

    private ImageFileTable getImageTable() {
        return (ImageFileTable) getSelector();
    }

    @Override
    protected Class<ImageTableColumn> getColumnClass() {
        return ImageTableColumn.class;
    }

    @Override
    protected void setValueAt(Object value, Enum column) {
        setColumnValue(value, (ImageTableColumn) column);
    }

    @Override
    protected Object getValueAt(Enum column) {
        return getColumnValue((ImageTableColumn) column);
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return compareWidth((ImageFileRow) o);
    }
}
