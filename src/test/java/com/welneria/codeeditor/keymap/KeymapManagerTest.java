package com.welneria.codeeditor.keymap;

import com.welneria.internal.TestHooks;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.ShortcutSchema;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KeymapManagerTest {

    @TempDir
    Path dir;

    @Test
    void presetsAndAUserKeymapDerivedFromOneSurviveTheKeymapFile() throws Exception {
        TestHooks.install();
        Keymap keymap = new Keymap() {
            @Override
            protected File getKeymapFile() {
                return dir.resolve(KEYMAPS_FILE_NAME).toFile();
            }
        };
        KeymapManager manager = new KeymapManager(keymap);
        ShortcutSchema eclipse = manager.getShortcutSchema(KeymapPreset.ECLIPSE.getSchemaName());
        assertNotNull(eclipse);
        manager.setActivePreset(KeymapPreset.ECLIPSE);
        assertTrue(Files.readString(dir.resolve("keymaps.xml")).contains("activeMap=\"eclipse\""));

        ShortcutSchema mine = new ShortcutSchema("Mine");
        mine.setParent(eclipse);
        KeyboardShortcut shortcut = new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
        mine.addShortcut(Keymap.DELETE_CURRENT_LINE_ACTION, shortcut);
        manager.addShortcutSchema(mine);
        manager.setActiveShortcutSchemaName("Mine");
        manager.save();

        KeymapManager reloaded = new KeymapManager(keymap);
        assertEquals("Mine", reloaded.getActiveShortcutSchemaName());
        ShortcutSchema read = reloaded.getShortcutSchema("Mine");
        assertEquals(KeymapPreset.ECLIPSE.getSchemaName(), read.getParent().getName());
        assertArrayEquals(new Object[]{shortcut}, read.getLocalShortcuts(Keymap.DELETE_CURRENT_LINE_ACTION));
    }
}
