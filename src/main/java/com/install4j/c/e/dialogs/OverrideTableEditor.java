package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.properties.AbstractPropertyPanel;
import com.welneria.internal.gui.properties.PropertyRow;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.entry.TableContext;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Property table whose rows override values defined elsewhere in the project, such as compiler
 * variables overridden for one media file. A row without its own value shows the default; the
 * reset actions remove the overrides again. Subclasses fill the rows in reloadRows and are built
 * with initSelector once their own fields are set.
 */
public abstract class OverrideTableEditor<R extends PropertyRow> extends AbstractPropertyPanel<R> {
    private final TableContext tableContext;

    protected OverrideTableEditor(Component parentComponent, @NotNull TableContext tableContext, @NotNull Modifiable modificationListener) {
        super(parentComponent, modificationListener);
        this.tableContext = tableContext;
    }

    /**
     * The context that supplies the variable chooser and the file choosers for the value editors.
     */
    @NotNull
    public TableContext getTableContext() {
        return tableContext;
    }

    /**
     * Builds the selector once the fields of the subclass are set.
     */
    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    /**
     * Replaces all rows with rows for the current state of the project.
     */
    public abstract void reloadRows();

    /**
     * The project window whose values are overridden.
     */
    @NotNull
    protected abstract ProjectFrame getOverrideContext();

    @Override
    @NotNull
    protected String getResetConfirmMessage() {
        return Messages2.message("overrideTable.resetAll.confirm", "Do you really want to remove all overrides and use the default values?");
    }
}
