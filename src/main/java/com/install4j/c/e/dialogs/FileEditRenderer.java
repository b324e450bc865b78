package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.Theme;
import com.install4j.build.ProjectFrame;
import com.install4j.log.compile.BundleLocator;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for file paths. A path that does not point to an existing file, resolved
 * against the project, is shown in the error color; the tool tip shows the resolved file.
 */
public class FileEditRenderer extends DefaultTableCellRenderer {
    private final ProjectFrame frame;

    public FileEditRenderer(ProjectFrame frame) {
        this.frame = frame;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String path = value == null ? "" : value.toString().trim();
        setToolTipText(null);
        if (!isSelected) {
            setForeground(table.getForeground());
        }
        if (!path.isEmpty() && !path.contains("${")) {
            boolean exists = BundleLocator.fileExists(path, frame.getConfig());
            setToolTipText(BundleLocator.resolveFile(path, frame.getConfig()).getPath());
            if (!exists && !isSelected) {
                setForeground(errorColor());
            }
        }
        return this;
    }

    private static Color errorColor() {
        return Theme.errorColor();
    }
}
