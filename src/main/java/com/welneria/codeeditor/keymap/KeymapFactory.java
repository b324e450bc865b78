package com.welneria.codeeditor.keymap;

import com.welneria.internal.util.IconMode;

/**
 * Supplies the application's keymap and stores the editor's icon mode.
 */
public interface KeymapFactory {

    /**
     * Creates the keymap that {@link Keymap#initialize(KeymapFactory)} installs as the single
     * instance.
     */
    Keymap createKeymap();

    void saveSettings(IconMode iconMode);

    IconMode loadSettings();
}
