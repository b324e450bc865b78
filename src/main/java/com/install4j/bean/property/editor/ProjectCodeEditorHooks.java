/*
 * Connects the code editors to the application's settings: the editor icon mode is saved to and
 * loaded from the shared ConfigDefaults, and each keymap request returns a new JdkConfigConstants.
 * PropertyStringEditor and ScriptEditorFrame both obtain the same instance through getInstance,
 * which creates it on the first call.
 */
package com.install4j.bean.property.editor;

import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.codeeditor.keymap.KeymapFactory;
import com.welneria.internal.util.IconMode;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.editor.JdkConfigConstants;

public class ProjectCodeEditorHooks implements KeymapFactory {

    private static ProjectCodeEditorHooks instance;

    public static ProjectCodeEditorHooks getInstance() {
        if (instance == null) {
            instance = new ProjectCodeEditorHooks();
        }
        return instance;
    }

    private ProjectCodeEditorHooks() {
    }

    @Override
    public void saveSettings(IconMode iconMode) {
        ConfigDefaults.getInstance().setEditorIconMode(iconMode);
    }

    @Override
    public IconMode loadSettings() {
        return ConfigDefaults.getInstance().getEditorIconMode();
    }

    @Override
    public Keymap createKeymap() {
        return new JdkConfigConstants();
    }
}
