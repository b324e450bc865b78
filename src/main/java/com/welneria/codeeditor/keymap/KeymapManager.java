/*
 * Keeps the code editor's keymaps: built-in presets created from the default editor shortcut
 * schema, plus user keymaps loaded from and saved to an XML file given by the Keymap settings. The
 * constructor registers every available preset first and then loads the file, so saved keymaps can
 * find their parent presets by name. Saving writes only editable keymaps and only their own
 * shortcuts, because presets are non-editable and rebuilt from code each time. An active preset is
 * stored under its preset id rather than its schema name, and reading maps the id back.
 */
package com.welneria.codeeditor.keymap;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.util.JdomUtil;
import com.install4j.api.Util;
import com.jidesoft.editor.action.EditorShortcutSchema;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.MouseShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jetbrains.annotations.Nullable;

/**
 * Manages the keymap set of the code editor
 */
public class KeymapManager extends ShortcutSchemaManager {

    /**
     * Element and attribute names of the keymap file; renaming any of them leaves existing files
     * unreadable under the new name. KEYSTROKE_ATTR holds a mouse shortcut, while the three
     * numbered attributes hold keyboard keystrokes.
     */
    private static final String KEYMAPS_TAG = "keymaps";
    private static final String ACTIVE_MAP_ATTR = "activeMap";
    private static final String KEYMAP_TAG = "keymap";
    private static final String ACTION_TAG = "action";
    private static final String KEYBOARD_SHORTCUT_TAG = "keyboardShortcut";
    private static final String MOUSE_SHORTCUT_TAG = "mouseShortcut";
    private static final String KEYSTROKE_ATTR = "keystroke";
    private static final String FIRST_KEYSTROKE_ATTR = "firstKeystroke";
    private static final String SECOND_KEYSTROKE_ATTR = "secondKeystroke";
    private static final String THIRD_KEYSTROKE_ATTR = "thirdKeystroke";
    private static final String NAME_ATTR = "name";
    private static final String PARENT_ATTR = "parent";
    private static final String CONTEXT_ATTR = "context";
    private static final String ID_ATTR = "id";

    /**
     * Supplies the file location and per-preset adjustments. It is used in the constructor, so it
     * must be ready before construction.
     */
    private final Keymap settings;

    /**
     * Creates a new keymap manager
     *
     * @param settings The keymap settings
     */
    public KeymapManager(Keymap settings) {
        this.settings = settings;
        for (KeymapPreset preset : KeymapPreset.values()) {
            if (preset.isAvailable()) {
                addPresetSchema(preset);
            }
        }
        load();
    }

    /**
     * Save the keymaps
     */
    public void save() {
        // Failures are reported in a message dialog over the active window and not rethrown, so
        // callers such as setActivePreset continue normally.
        try {
            JdomUtil.write(buildDocument(), keymapFile());
        } catch (IOException e) {
            InstallerApplication2.getInstance().showMessage(AppWindows.getActiveWindow(),
                EditorMessages.message("error.saving.keymap.alert", "Error saving keymaps"),
                EditorMessages.message("error.saving.keymap.message", "There was en error while saving the keymaps.\n\nThe error message was: {0}",
                    e.getMessage()), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void load() {
        File keymapFile = keymapFile();
        // With no file, only the presets exist. A read or parse error is printed and the file is
        // copied aside, so no saved keymap is loaded but its content survives the next save.
        if (keymapFile.exists()) {
            try {
                Document doc = JdomUtil.read(keymapFile);
                readKeymaps(doc);
            } catch (IOException | JDOMException e) {
                e.printStackTrace();
                try {
                    // The backup path appends .bak to the whole file name, for example keymaps.xml
                    // becomes keymaps.xml.bak, replacing any older backup.
                    Files.copy(keymapFile.toPath(), new File(keymapFile.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException copyError) {
                    copyError.printStackTrace();
                }
            }
        }
    }

    private Document buildDocument() {
        Element rootTag = new Element(KEYMAPS_TAG);
        String activeName = getActiveShortcutSchemaName();
        if (activeName != null) {
            // A preset's schema name is replaced by its id through resolveKeymapName, and
            // readKeymaps turns it back with KeymapPreset.fromId. Without an active schema the
            // attribute is omitted.
            rootTag.setAttribute(ACTIVE_MAP_ATTR, resolveKeymapName(activeName));
        }
        Document document = new Document(rootTag);
        for (ShortcutSchema keymap : this.getShortcutSchemas()) {
            if (keymap.isEditable()) {
                Element keymapTag = new Element(KEYMAP_TAG);
                rootTag.addContent(keymapTag);
                keymapTag.setAttribute(NAME_ATTR, keymap.getName());
                if (keymap.getParent() != null) {
                    keymapTag.setAttribute(PARENT_ATTR, keymap.getParent().getName());
                }
                // Only shortcuts set locally on this keymap are written. Each action becomes an
                // action element with one child per shortcut, and an action with no shortcuts gets
                // an empty element.
                for (String actionId : (List<String>) keymap.getLocalShortcutKeys()) {
                    Shortcut[] shortcuts = keymap.getLocalShortcuts(actionId);
                    Element actionTag = new Element(ACTION_TAG);
                    keymapTag.addContent(actionTag);
                    actionTag.setAttribute(ID_ATTR, actionId);

                    for (Shortcut shortcut : shortcuts) {
                        // Anything that is not a MouseShortcut is tagged as a keyboard shortcut.
                        writeShortcut(actionTag, shortcut, shortcut instanceof MouseShortcut ? MOUSE_SHORTCUT_TAG : KEYBOARD_SHORTCUT_TAG);
                    }
                }
            }
        }

        return document;
    }

    /**
     * Maps the schema name of a predefined keymap to the identifier that is stored in the keymap file
     *
     * @param keymapName The keymap name
     * @return The stored identifier, or the name itself if it is not a predefined keymap
     */
    private String resolveKeymapName(String keymapName) {
        for (KeymapPreset preset : KeymapPreset.values()) {
            if (preset.getSchemaName().equals(keymapName)) {
                return preset.getId();
            }
        }

        return keymapName;
    }

    /**
     * Name and context are written only when set. A keyboard shortcut keeps at most three
     * keystrokes, in the numbered attributes; a keystroke past the third is not written. A
     * shortcut of neither subtype gets only name and context.
     */
    private static void writeShortcut(Element parentTag, Shortcut shortcut, String tagName) {
        Element shortcutTag = new Element(tagName);
        parentTag.addContent(shortcutTag);
        if (shortcut.getName() != null) {
            shortcutTag.setAttribute(NAME_ATTR, shortcut.getName());
        }
        if (shortcut.getContext() != null) {
            shortcutTag.setAttribute(CONTEXT_ATTR, shortcut.getContext());
        }

        if (shortcut instanceof KeyboardShortcut) {
            KeyboardShortcut ks = (KeyboardShortcut) shortcut;
            KeyStroke[] keyStrokes = ks.getKeyStrokes();
            if (keyStrokes.length > 0) {
                shortcutTag.setAttribute(FIRST_KEYSTROKE_ATTR, KeyboardShortcut.getKeyStrokeString(keyStrokes[0]));
            }
            if (keyStrokes.length > 1) {
                shortcutTag.setAttribute(SECOND_KEYSTROKE_ATTR, KeyboardShortcut.getKeyStrokeString(keyStrokes[1]));
            }
            if (keyStrokes.length > 2) {
                shortcutTag.setAttribute(THIRD_KEYSTROKE_ATTR, KeyboardShortcut.getKeyStrokeString(keyStrokes[2]));
            }
        } else if (shortcut instanceof MouseShortcut) {
            MouseShortcut ms = (MouseShortcut) shortcut;
            shortcutTag.setAttribute(KEYSTROKE_ATTR, MouseShortcut.getMouseShortcutString(ms));
        }

    }

    /**
     * Each keymap element becomes a new schema registered with addShortcutSchema. A keymap without
     * a parent attribute, or whose parent name is not registered, is skipped entirely along with
     * its actions. Keymaps are added in document order, so a parent must already be registered,
     * either as a preset or as an earlier keymap in the file.
     */
    private void readKeymaps(Document document) {
        Element rootTag = document.getRootElement();

        for (Element keymapTag : rootTag.getChildren(KEYMAP_TAG)) {
            ShortcutSchema keymap = new ShortcutSchema(keymapTag.getAttributeValue(NAME_ATTR));
            String parentName = keymapTag.getAttributeValue(PARENT_ATTR);
            if (parentName == null) {
                continue;
            }
            ShortcutSchema parent = getShortcutSchema(parentName);
            if (parent == null) {
                continue;
            }
            keymap.setParent(parent);

            for (Element actionTag : keymapTag.getChildren(ACTION_TAG)) {
                String id = actionTag.getAttributeValue(ID_ATTR);
                List shortcutTags = actionTag.getChildren();
                if (shortcutTags.isEmpty()) {
                    keymap.addShortcut(id, null);
                }
                List<Shortcut> shortcuts = new ArrayList<>();
                for (Object shortcutList : shortcutTags) {
                    Element shortcutTag = (Element) shortcutList;
                    // Shortcuts that readShortcut cannot build are left out of the list. This
                    // covers unknown element names and mouse shortcuts without their keystroke
                    // attribute.
                    Shortcut shortcut = readShortcut(shortcutTag);
                    if (shortcut != null) {
                        shortcuts.add(shortcut);
                    }
                }
                keymap.setShortcuts(id, shortcuts);
            }

            addShortcutSchema(keymap);
        }
        String activeSchemaName = rootTag.getAttributeValue(ACTIVE_MAP_ATTR);
        KeymapPreset resolvedPreset = KeymapPreset.fromId(activeSchemaName);
        // A stored preset id maps back to that preset's schema name. Any other value, such as a
        // custom keymap's name, is used as is.
        setActiveShortcutSchemaName(resolvedPreset != null ? resolvedPreset.getSchemaName() : activeSchemaName);
    }

    @Nullable
    private static Shortcut readShortcut(Element shortcutTag) {
        Shortcut shortcut = null;
        // The element name selects the shortcut type, and any other name yields null.
        switch (shortcutTag.getName()) {

            case KEYBOARD_SHORTCUT_TAG:
                KeyboardShortcut keyboardshortcut = new KeyboardShortcut();
                // Attributes are read in order and missing ones are skipped, so a tag with only
                // secondKeystroke yields a one-keystroke shortcut.
                readKeyStroke(keyboardshortcut, shortcutTag, FIRST_KEYSTROKE_ATTR);
                readKeyStroke(keyboardshortcut, shortcutTag, SECOND_KEYSTROKE_ATTR);
                readKeyStroke(keyboardshortcut, shortcutTag, THIRD_KEYSTROKE_ATTR);
                String context = shortcutTag.getAttributeValue(CONTEXT_ATTR);
                if (context != null) {
                    keyboardshortcut.setContext(context);
                }
                shortcut = keyboardshortcut;
                break;

            case MOUSE_SHORTCUT_TAG:
                String mouseString = shortcutTag.getAttributeValue(KEYSTROKE_ATTR);
                // Without the keystroke attribute, no mouse shortcut is created and null is
                // returned.
                if (mouseString != null) {
                    MouseShortcut ms = MouseShortcut.parse(mouseString);
                    context = shortcutTag.getAttributeValue(CONTEXT_ATTR);
                    if (context != null) {
                        ms.setContext(context);
                    }
                    shortcut = ms;
                }
                break;
        }
        return shortcut;
    }

    private static void readKeyStroke(KeyboardShortcut keyboardshortcut, Element shortcutTag, String attributeName) {
        // An absent attribute adds nothing, which lets a shortcut carry one to three keystrokes.
        String keystrokeString = shortcutTag.getAttributeValue(attributeName);
        if (keystrokeString != null) {
            KeyStroke keyStroke = KeyboardShortcut.parseKeyStroke(keystrokeString);
            keyboardshortcut.addKeyStroke(keyStroke);
        }
    }

    private File keymapFile() {
        return settings.getKeymapFile();
    }

    /**
     * Add the preset schema from the editor shortcut schema
     *
     * @param preset The preset
     */
    private void addPresetSchema(KeymapPreset preset) {
        // Every preset starts from a fresh default editor schema. On macOS, each keyboard shortcut
        // that has a non-null macOS conversion is replaced by it, and the others stay. The schema
        // is then named, made read-only and passed to settings.applyScheme for preset-specific
        // changes before it is registered.
        ShortcutSchema presetSchema = new EditorShortcutSchema();
        if (Util.isMacOS()) {
            for (String id : (List<String>) presetSchema.getShortcutKeys()) {
                Shortcut[] shortcuts = presetSchema.getShortcuts(id);
                for (Shortcut sc : shortcuts) {
                    if (sc instanceof KeyboardShortcut) {
                        Shortcut macSc = ((KeyboardShortcut) sc).convertToMacOSX();
                        if (macSc != null) {
                            presetSchema.removeShortcut(id, sc);
                            presetSchema.addShortcut(id, macSc);
                        }
                    }
                }
            }
        }

        presetSchema.setName(preset.getSchemaName());
        presetSchema.setEditable(false);
        settings.applyScheme(presetSchema, preset);

        addShortcutSchema(presetSchema);
    }

    /**
     * Make the specified preset the active keymap
     *
     * @param preset The preset
     */
    public void setActivePreset(KeymapPreset preset) {
        // The choice is persisted at once by save(), which rewrites the whole keymap file.
        setActiveShortcutSchemaName(preset.getSchemaName());
        save();
    }
}
