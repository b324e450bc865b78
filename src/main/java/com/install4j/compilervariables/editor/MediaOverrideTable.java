/*
 * Table of per-media-file overrides for the compiler variable currently open in the editor.
 * reloadRows builds one MediaOverrideRow per media file in the project, all sharing the editor's
 * current variable. A RowSelector, created with the panel's view activator, receives the rows'
 * recorded changes, and the panel's modified callback is handed to the base table.
 */
package com.install4j.compilervariables.editor;

import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.OverrideTableEditor;
import com.install4j.common.undo.RowSelector;
import com.install4j.config.i.PlatformVariable;

import java.util.stream.Collectors;

public class MediaOverrideTable extends OverrideTableEditor<MediaOverrideRow> {
    private MediaOverridesEditor editor;
    private ProjectFrame frame;
    private RowSelector<MediaOverrideRow> selector;

    public MediaOverrideTable(MediaOverridesEditor editor, ProjectFrame frame, MediaOverridesPanel panel) {
        super(editor, frame, panel::modified);
        this.editor = editor;
        this.frame = frame;
        // The selector needs this table, so it is created after super, and initSelector runs only
        // after the field has been assigned.
        this.selector = new RowSelector<>(this, frame, panel::createViewActivator);
        this.initSelector();
    }

    public RowSelector<MediaOverrideRow> getSelector() {
        return this.selector;
    }

    @Override
    public void reloadRows() {
        // Rows are rebuilt from scratch on each call, in the order of the project's media sets; a
        // project without media files gives an empty table.
        PlatformVariable compilerVariable = editor.getConfig();
        setElements(frame.getConfig().getMediaSets().getItems().stream()
                .map(mediaConfig -> new MediaOverrideRow(mediaConfig, compilerVariable, this))
                .collect(Collectors.toList()));
    }

    @Override
    protected ProjectFrame getOverrideContext() {
        return this.frame;
    }

    @Override
    protected String getNameColumnName() {
        return com.install4j.build.Messages2.message("variables.compiler.overrides.name.column", "Media file");
    }

    @Override
    protected String getValueColumnName() {
        // Uses the same message key as the "Variable value" label in PlatformOverridePanel, so the
        // column title matches the label and the help text.
        return com.install4j.build.Messages2.messageRef("variables.compiler.value.label");
    }
}
