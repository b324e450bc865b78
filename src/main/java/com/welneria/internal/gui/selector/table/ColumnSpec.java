package com.welneria.internal.gui.selector.table;

import com.jidesoft.grid.EditorContext;

import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nls;

/**
 * Describes one column of a selector table: header title, preferred width, value class, whether
 * cells can be edited, the editor context that selects a special editor, an optional renderer class
 * and a help text for the header tool tip. The setters return this spec, so a spec is built in one
 * expression.
 */
public class ColumnSpec {
    private String title = "";
    private int width = -1;
    private Class<?> columnClass = Object.class;
    private boolean editable;
    private EditorContext editorContext;
    private Class<? extends TableCellRenderer> rendererClass;
    private String helpText;

    public ColumnSpec setTitle(@Nls String title) {
        this.title = title;
        return this;
    }

    @Nls
    public String getTitle() {
        return title;
    }

    /**
     * The preferred width in pixels; a negative value leaves the table's default.
     */
    public ColumnSpec setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ColumnSpec setColumnClass(Class<?> columnClass) {
        this.columnClass = columnClass;
        return this;
    }

    public Class<?> getColumnClass() {
        return columnClass;
    }

    public ColumnSpec setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public boolean isEditable() {
        return editable;
    }

    public ColumnSpec setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
        return this;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public ColumnSpec setRendererClass(Class<? extends TableCellRenderer> rendererClass) {
        this.rendererClass = rendererClass;
        return this;
    }

    public Class<? extends TableCellRenderer> getRendererClass() {
        return rendererClass;
    }

    public ColumnSpec setHelpText(@Nls String helpText) {
        this.helpText = helpText;
        return this;
    }

    @Nls
    public String getHelpText() {
        return helpText;
    }
}
