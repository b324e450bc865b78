/*
 * A toolbar and menu action for the script editor. It supplies the tooltip, icon, toolbar label
 * and a fixed action name, and passes the whole insert-from-gallery step to
 * ScriptEditor.insertPickedText.
 */
package com.install4j.editor.gallery.actions;

import com.welneria.codeeditor.EditorIcons;
import com.welneria.codeeditor.action.EditorAction;
import com.welneria.internal.gui.AppIcon;
import com.install4j.build.Messages2;
import com.install4j.editor.script.ScriptEditor;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class InsertGalleryAction extends EditorAction<ScriptEditor> {
    /**
     * Public so that the gallery dialog's tree renderer can reuse it as the icon for every snippet
     * leaf.
     */
    public static final AppIcon GALLERY_ICON = EditorIcons.loadImage("gallery.svg");

    public InsertGalleryAction(ScriptEditor editor) {
        super(editor);
        putValue(SHORT_DESCRIPTION, Messages2.message("editor.gallery.description", "Insert a code snippet from the code gallery"));
        GALLERY_ICON.attach(this);
        setToolBarText(Messages2.message("editor.gallery.toolbar", "Code#Gallery"));
    }

    @NotNull
    @Override
    @Nls
    protected String getActionName() {
        return "Insert From Code Gallery";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().insertPickedText();
    }
}
