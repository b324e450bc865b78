/*
 * Cell editor that opens a LocalizedFileDialog for the current property and caches dialogs in
 * static maps, first by content type and then per BasePanel. The split by content type matters
 * because a dialog fixes its editor kind from the content type it was built with.
 */
package com.install4j.files.editor.localized;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.beancatalog.BasePanel;
import com.install4j.bean.property.editor.ComboDialogCellEditor;
import com.install4j.bean.property.editor.FileContentSpec;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class LocalizedFileEditorFactory extends ComboDialogCellEditor {
    private static Map<FileContentType, WeakHashMap<BasePanel, LocalizedFileDialog>> dialogCache = new HashMap<>();

    public LocalizedFileEditorFactory(BasePanel owner) {
        super(owner, false);
    }

    // One dialog cache per content type
    @Override
    protected WeakHashMap<BasePanel, LocalizedFileDialog> editorCache() {
        FileContentType contentType = getContentType();
        // The first request for a content type creates its weak map.
        return dialogCache.computeIfAbsent(contentType, k -> new WeakHashMap<>());
    }

    protected LocalizedFileDialog createLocalizedFileDialog() {
        BasePanel basePanel = getOwner();
        // The panel serves as frame provider, table context and modification listener; the null
        // handler makes the dialog create its own PropertyFileChooserHandler.
        return new LocalizedFileDialog(basePanel, basePanel, basePanel, getContentType(), null);
    }

    private FileContentType getContentType() {
        // The property's editor context must be a FileContentSpec.
        FileContentSpec editorSpec = (FileContentSpec) getProperty().getEditorContext();
        return editorSpec.getContentType();
    }

    @Override
    protected BaseDialog createDialog() {
        return createLocalizedFileDialog();
    }
}
