/*
 * A 600 by 400 list dialog for picking one system message to override. Entries are drawn by
 * MessageListRenderer, so each key shows in bold. PropertiesEditor fills it with "key=value" lines
 * and reads back the single selected item.
 */
package com.install4j.editor.properties;

import java.awt.Window;
import com.welneria.internal.gui.GuiUtil;
import com.welneria.internal.gui.ListSelectionDialog;
import com.install4j.build.Messages2;

public class MessageSelectionDialog extends ListSelectionDialog<String> {
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 400;

    public MessageSelectionDialog(Window parent) {
        super(parent, null, Messages2.message("editor.messageSelection.title", "Select System Message To Override"), Messages2.message("editor.messageSelection.systemMessages.label", "System messages:"), DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        GuiUtil.setRenderer(getList(), new MessageListRenderer());
    }

    @Override
    protected boolean allowsMultipleSelection() {
        // Single selection matters because the caller reads one item with getSelectedItem and
        // inserts exactly one line.
        return false;
    }
}
