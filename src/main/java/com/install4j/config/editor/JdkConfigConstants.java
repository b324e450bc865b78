package com.install4j.config.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.util.ConfigDirs;
import com.install4j.config.ConfigDefaults;

import java.io.File;

import org.jetbrains.annotations.Nls;

/**
 * The keymap of the code editors in the IDE. Besides the editor actions of the base class it names
 * the project's own editor actions, and it keeps the user's key bindings in the settings
 * directory.
 */
public class JdkConfigConstants extends Keymap {
    /**
     * The name of the action that inserts a code snippet; the same text as the action's own name.
     */
    @Nls
    public static final String INSERT_ITEM_ACTION_NAME = EditorMessages.message("insert.snippet.action", "Insert Snippet");

    @Override
    protected File getKeymapFile() {
        return new File(ConfigDirs.getUserDir(ConfigDefaults.CONFIG_DIR_NAME), KEYMAPS_FILE_NAME);
    }
}
