/*
 * Undoable change of a bean's name and comment shown in a selector table. Undo and redo write
 * either the stored old pair or the stored new pair into the row's config, then repaint that row.
 */
package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanConfig2;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;
import com.install4j.framework.undo.table.TableEditChange;

public class BeanNameCommentChange extends TableEditChange<ConfigTableRow> {
    private final String oldName;
    private final String newName;
    private final String oldComment;
    private final String newComment;
    private final ConfigTableRow bean;

    public BeanNameCommentChange(String oldName, String newName, String oldComment, String newComment, ConfigTableRow bean, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String translatedName, ChangeTarget buttonOrMenuItem) {
        super(table, activator, translatedName, buttonOrMenuItem);
        this.oldName = oldName;
        this.newName = newName;
        this.oldComment = oldComment;
        this.newComment = newComment;
        this.bean = bean;
    }

    @Override
    protected void undoChange() {
        applyNameAndComment(oldName, oldComment);
    }

    @Override
    protected void redoChange() {
        applyNameAndComment(newName, newComment);
    }

    private void applyNameAndComment(String name, String comment) {
        BeanConfig2<?> config = bean.getConfig();
        // The config is changed before the table is touched, so the refreshed row shows the new
        // values.
        config.setName(name);
        config.setComment(comment);
        final SelectorTablePanel table = getEditedTable();
        // refreshRow gives the row object the table currently holds for this bean, and its index
        // is what gets repainted.
        final ConfigTableRow theRow = (ConfigTableRow) table.refreshRow(bean);
        int row = table.getRowIndex(theRow);
        // Passing the same index as first and last marks exactly one row as updated.
        table.getTableModel().fireTableRowsUpdated(row, row);
    }
}
