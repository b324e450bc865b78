package com.welneria.codeeditor.keymap;

import com.install4j.api.Util;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * The predefined keymaps of the code editor. Each is stored in the keymap file under its id and
 * registered with the schema manager under its schema name.
 */
public enum KeymapPreset {
    INTELLIJ("intellij", EditorConfigMessages.message("keymap.preset.intellij", "IntelliJ IDEA")),
    INTELLIJ_MACOS("intellijMacOs", EditorConfigMessages.message("keymap.preset.intellij.macos", "IntelliJ IDEA (macOS)")),
    ECLIPSE("eclipse", EditorConfigMessages.message("keymap.preset.eclipse", "Eclipse")),
    VS_CODE("vsCode", EditorConfigMessages.message("keymap.preset.vscode", "Visual Studio Code"));

    /**
     * The presets offered in the first-run chooser. The macOS variant of IntelliJ is only offered
     * on macOS, where it is available.
     */
    public static final List<KeymapPreset> SELECTABLE_PRESETS = List.of(values()).stream()
        .filter(KeymapPreset::isAvailable).toList();

    private final String id;
    private final String schemaName;

    KeymapPreset(String id, @Nls String schemaName) {
        this.id = id;
        this.schemaName = schemaName;
    }

    public String getId() {
        return id;
    }

    @Nls
    public String getSchemaName() {
        return schemaName;
    }

    /**
     * The macOS IntelliJ keymap exists only on macOS; all others everywhere.
     */
    public boolean isAvailable() {
        return this != INTELLIJ_MACOS || Util.isMacOS();
    }

    @Nullable
    public static KeymapPreset fromId(@Nullable String id) {
        for (KeymapPreset preset : values()) {
            if (preset.id.equals(id)) {
                return preset;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return schemaName;
    }
}
