/*
 * Concrete file selector with a single File column: it supplies FileColumnType's specs, marks FILE
 * as the main column, builds FileColumnModel rows from editor text, and turns on file mode so the
 * file editor offers installer runtime variables.
 */
package com.install4j.editor.files;

import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.entry.TableContext;
import com.install4j.c.e.dialogs.FileChooserHandler;

import org.jetbrains.annotations.NotNull;

public class FileSelectorPanel extends AbstractFileSelector {
    public FileSelectorPanel(TableContext context, FileChooserHandler config) {
        super(context, config);
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        return FileColumnType.values();
    }

    @NotNull
    @Override
    protected FileColumnType getMainColumn() {
        return FileColumnType.FILE;
    }

    @Override
    protected FileColumnModel createElement(String editorValue) {
        return new FileColumnModel(editorValue, this);
    }

    @Override
    protected boolean isFileModeEnabled() {
        return true;
    }
}
