/*
 * File list editor for the icon's cross-platform PNG images, built on a generic file selector and
 * shown with the file and size columns of ImageTableColumn. New files come from a multi-select PNG
 * chooser, rows are created as ImageFileRow and are kept sorted by image width after loading and
 * after path edits. Changes are passed on to a Modifiable, normally the owning CustomIconPanel.
 */
package com.install4j.build.ui.dialogs.icon;

import static com.install4j.build.Messages2.message;

import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.AbstractRow;
import com.welneria.internal.gui.selector.table.SelectorTable;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.files.AbstractFileSelector;
import com.jidesoft.grid.Row;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

public class ImageFileTable extends AbstractFileSelector {
    /**
     * The preferred height fits the header plus this many rows.
     */
    private static final int VISIBLE_ROWS = 3;

    private ProjectFrame context;
    private Modifiable modifiedListener;

    /**
     * The icon panel serves both as the chooser's parent component and as the listener told about
     * changes.
     */
    public ImageFileTable(ProjectFrame context, CustomIconPanel iconPanel) {
        this(context, iconPanel, iconPanel);
    }

    public ImageFileTable(ProjectFrame context, Component parent, Modifiable modifiedListener) {
        // Adding files goes through the PNG chooser, which supports multiple selection only.
        super(context, new PngFileChooser(parent, context));
        this.context = context;
        this.modifiedListener = modifiedListener;
    }

    protected ImageFileRow createRow(String text) {
        return new ImageFileRow(text, this);
    }

    @Override
    protected boolean isFileModeEnabled() {
        return false;
    }

    @Override
    @NotNull
    protected ColumnSpecProvider getMainColumn() {
        return getDefaultColumn();
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        return ImageTableColumn.values();
    }

    @NotNull
    protected ImageTableColumn getDefaultColumn() {
        return ImageTableColumn.FILE;
    }

    public ProjectFrame getContext() {
        return context;
    }

    /**
     * Forwards every change to the listener given at construction.
     */
    @Override
    public void modified() {
        modifiedListener.modified();
    }

    @Override
    protected boolean isReorderSupported() {
        return false;
    }

    /**
     * Header height plus three row heights plus the scroll pane border's top and bottom insets.
     * Example: a 24-pixel header and 20-pixel rows give 24 + 60 = 84 before the insets; the width
     * is the header's preferred width.
     */
    @Override
    public Dimension getPreferredSize() {
        SelectorTable table = getTable();
        Dimension size = table.getTableHeader().getPreferredSize();
        size.height += table.getRowHeight() * VISIBLE_ROWS;
        JScrollPane scrollPane = getScrollPane();
        Insets insets = scrollPane.getBorder().getBorderInsets(scrollPane);
        size.height += insets.top + insets.bottom;
        return size;
    }

    @Override
    protected AbstractRow createElement(String text) {
        return createRow(text);
    }

    @Override
    public String getItemName(boolean multiple) {
        return multiple ? message("icon.imageFiles.itemName", "image files") : message("icon.imageFile.itemName", "image file");
    }

    /**
     * Sorted right after loading, so loaded files appear in width order.
     */
    @Override
    public void setFiles(File[] files) {
        super.setFiles(files);
        sortElements();
    }

    /**
     * Sorts the list from getElements by image width. If that order equals what getElements
     * returns, it reports false and leaves the table alone; otherwise it installs the sorted rows,
     * restores the previous selection and scrolls to it, and reports true.
     */
    public boolean sortElements() {
        List elements = getElements();
        Collections.sort(elements);
        if (elements.equals(getElements())) {
            return false;
        }
        SelectorTable table = getTable();

        // Captured as a row object before setElements, because row indices change once the sorted
        // rows are set.
        Row selectedRow = getTableModel().getRowAt(table.getSelectedRow());
        setElements(elements);
        if (selectedRow != null) {
            table.setSelectedRow(selectedRow);
            table.scrollRowToVisible(table.getSelectedRow());
        }
        return true;
    }
}
