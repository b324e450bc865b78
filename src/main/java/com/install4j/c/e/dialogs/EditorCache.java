/*
 * Caches code editor dialogs so each kind is built at most once per window. Entries are keyed by
 * the window active at request time, then by EditorType, and a dialog is created only on first
 * request. Being a WeakHashMap, the outer map does not by itself keep a window alive; clearCache
 * empties everything.
 */
package com.install4j.c.e.dialogs;

import com.welneria.codeeditor.editor.CodeEditorDialog;
import com.welneria.internal.gui.AppWindows;
import com.install4j.variables.i18n.I18nEditDialog;
import com.install4j.bean.property.editor.HtmlTextEditor;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.bean.property.editor.PropertyStringEditor;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class EditorCache {

    // one editor per type and window
    private static WeakHashMap<Window, Map<EditorType, CodeEditorDialog>> editorCache = new WeakHashMap<>();

    public static CodeEditorDialog getEditor(TextEditorOwner component, EditorType editorType) {
        // The key is the active window, not the window of the owner component passed in.
        Map<EditorType, CodeEditorDialog> windowEditorCache = editorCache.computeIfAbsent(AppWindows.getActiveWindow(),
                k -> new HashMap<>());
        // Only the first owner passed for a type and window is used to build the dialog; later
        // callers get that same dialog back.
        return windowEditorCache.computeIfAbsent(editorType, k -> createEditor(component, k));
    }

    /**
     * Drops all cached editors, for example when another project is loaded.
     */
    public static void clearCache() {
        editorCache.clear();
    }

    private static CodeEditorDialog createEditor(TextEditorOwner component, EditorType editorType) {
        // The switch covers every EditorType constant, so adding a constant requires a case here
        // to compile.
        return switch (editorType) {
            case TEXT -> new PropertyStringEditor(component);
            case HTML -> new HtmlTextEditor(component);
            case I18N -> new I18nEditDialog(component);
        };
    }

    public static enum EditorType {
        TEXT,
        HTML,
        I18N;
    }
}
