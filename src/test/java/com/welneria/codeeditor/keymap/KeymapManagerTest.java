/*
 * Tests KeymapManager against a keymap file kept in a JUnit temporary directory. Presets, and a
 * user schema derived from one, must survive saving and reloading. An open code editor must update
 * its menu accelerators when another keymap is chosen. The active schema must decide which action
 * a keystroke maps to. A keymap file that cannot be read must be kept as a backup when the file is
 * next written. Each test installs TestHooks first and builds its Keymap with keymapInDir, so
 * every file access goes to the temporary directory.
 */
package com.welneria.codeeditor.keymap;

import com.welneria.codeeditor.editor.CodeEditorDialog;
import com.welneria.internal.TestHooks;
import com.welneria.internal.util.IconMode;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.ShortcutSchema;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KeymapManagerTest {

    /**
     * JUnit injects a fresh directory for each test, so each test starts without a keymap file.
     */
    @TempDir
    Path dir;

    @Test
    void presetsAndAUserKeymapDerivedFromOneSurviveTheKeymapFile() throws Exception {
        TestHooks.install();
        Keymap keymap = keymapInDir();
        KeymapManager manager = new KeymapManager(keymap);
        // Presets are looked up by their schema names and must be available before any file
        // exists.
        ShortcutSchema eclipse = manager.getShortcutSchema(KeymapPreset.ECLIPSE.getSchemaName());
        assertNotNull(eclipse);
        manager.setActivePreset(KeymapPreset.ECLIPSE);
        // setActivePreset writes the file at once, and its activeMap attribute names the chosen
        // preset.
        assertTrue(Files.readString(dir.resolve("keymaps.xml")).contains("activeMap=\"eclipse\""));

        ShortcutSchema mine = new ShortcutSchema("Mine");
        // With a preset as parent, the user schema holds only the shortcuts it adds itself.
        mine.setParent(eclipse);
        // A two-stroke shortcut: Ctrl+K followed by Ctrl+D.
        KeyboardShortcut shortcut = new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
        mine.addShortcut(Keymap.DELETE_CURRENT_LINE_ACTION, shortcut);
        manager.addShortcutSchema(mine);
        manager.setActiveShortcutSchemaName("Mine");
        manager.save();

        // A second manager on the same Keymap reads the saved file, which checks the active name,
        // the parent link by name and the local shortcut.
        KeymapManager reloaded = new KeymapManager(keymap);
        assertEquals("Mine", reloaded.getActiveShortcutSchemaName());
        ShortcutSchema read = reloaded.getShortcutSchema("Mine");
        assertEquals(KeymapPreset.ECLIPSE.getSchemaName(), read.getParent().getName());
        // getLocalShortcuts returns only the schema's own entries, so the single shortcut added
        // above must come back equal.
        assertArrayEquals(new Object[]{shortcut}, read.getLocalShortcuts(Keymap.DELETE_CURRENT_LINE_ACTION));

        // an open editor takes the keymap chosen under Settings -> Keymap
        Keymap.initialize(new KeymapFactory() {
            @Override
            public Keymap createKeymap() {
                // The editor obtains its keymap through this factory, so it shares the temporary
                // file with the managers above.
                return keymap;
            }

            @Override
            public void saveSettings(IconMode iconMode) {
            }

            @Override
            public IconMode loadSettings() {
                return null;
            }
        });
        AtomicReference<CodeEditorDialog> editor = new AtomicReference<>();
        // The instance initializer calls initDialog on the event thread, so the menu bar exists
        // before menuItem searches it.
        SwingUtilities.invokeAndWait(() -> editor.set(new CodeEditorDialog(null) {
            {
                initDialog();
            }
        }));
        // The active schema is "Mine", whose parent is the ECLIPSE preset, so redo is on Ctrl+Y.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), menuItem(editor.get(), Keymap.REDO_ACTION).getAccelerator());
        // Polls every 100 ms on the event thread and clicks the default button of any showing
        // KeymapSelectionDialog. It still runs while doClick below waits for that dialog.
        Timer keymapAnswer = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof KeymapSelectionDialog keymapDialog && keymapDialog.isShowing()) {
                    // the offered keymap is IntelliJ IDEA
                    keymapDialog.getRootPane().getDefaultButton().doClick();
                }
            }
        });
        keymapAnswer.start();
        try {
            SwingUtilities.invokeAndWait(() -> menuItem(editor.get(), Keymap.KEYMAP_ACTION).doClick());
        } finally {
            // Stopped in finally so that the timer cannot answer dialogs opened by later tests.
            keymapAnswer.stop();
        }
        // The chosen keymap is written to the file.
        assertTrue(Files.readString(dir.resolve("keymaps.xml")).contains("activeMap=\"intellij\""));
        // The already open editor now shows Ctrl+Shift+Z for redo, without being reopened.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
                menuItem(editor.get(), Keymap.REDO_ACTION).getAccelerator());
        SwingUtilities.invokeAndWait(() -> editor.get().dispose());
    }

    @Test
    void vsCodeLeavesTheDigitEightToTypingAndEclipseKeepsQuickSearchOnCtrlJ() {
        TestHooks.install();
        KeymapManager manager = new KeymapManager(keymapInDir());
        DefaultInputHandler handler = new DefaultInputHandler();
        // Changing the manager's active schema after this call changes the handler's lookups, as
        // the two assertions below show.
        handler.setShortcutSchemaManager(manager);
        manager.setActiveShortcutSchemaName(KeymapPreset.VS_CODE.getSchemaName());
        // Under VS_CODE, a plain 8 maps to no action, so the key types the digit.
        assertNull(handler.findActionName(KeyStroke.getKeyStroke(KeyEvent.VK_8, 0)));
        manager.setActiveShortcutSchemaName(KeymapPreset.ECLIPSE.getSchemaName());
        // Under ECLIPSE, Ctrl+J maps to quick search.
        assertEquals(Keymap.QUICK_SEARCH_ACTION, handler.findActionName(KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_DOWN_MASK)));
    }

    @Test
    void aKeymapFileThatCannotBeReadSurvivesTheNextSave() throws Exception {
        TestHooks.install();
        Keymap keymap = keymapInDir();
        // An unterminated document that the manager cannot read.
        String partlyWritten = "<keymaps activeMap=\"Mine\"><keymap name=\"Mine\" parent=\"Eclipse\">";
        Files.writeString(dir.resolve("keymaps.xml"), partlyWritten);
        // Writing the preset replaces the file, so the unreadable content must first be copied
        // unchanged to keymaps.xml.bak.
        new KeymapManager(keymap).setActivePreset(KeymapPreset.ECLIPSE);
        assertEquals(partlyWritten, Files.readString(dir.resolve("keymaps.xml.bak")));
    }

    private Keymap keymapInDir() {
        return new Keymap() {
            @Override
            protected File getKeymapFile() {
                // KEYMAPS_FILE_NAME must equal "keymaps.xml", the name the assertions read.
                return dir.resolve(KEYMAPS_FILE_NAME).toFile();
            }
        };
    }

    /**
     * Searches only the direct items of each top-level menu, matching their text exactly, so items
     * inside submenus are not found. Action names such as REDO_ACTION serve as the menu texts, and
     * a missing item fails with that text.
     */
    private static JMenuItem menuItem(CodeEditorDialog dialog, String text) {
        JMenuBar menuBar = dialog.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            for (Component item : menuBar.getMenu(i).getMenuComponents()) {
                if (item instanceof JMenuItem menuItem && text.equals(menuItem.getText())) {
                    return menuItem;
                }
            }
        }
        throw new AssertionError(text);
    }
}
