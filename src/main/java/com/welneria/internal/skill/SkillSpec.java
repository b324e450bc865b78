package com.welneria.internal.skill;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A skill for AI agents: a name (also the name of its directory), a description that tells the
 * agent when to use it, the instructions of its main file and further files by relative path.
 */
public class SkillSpec {
    public static final String MAIN_FILE_NAME = "SKILL.md";

    private final String name;
    private final String description;
    private final String instructions;
    private final Map<String, String> resources;

    /**
     * @param resources further files of the skill: paths relative to the skill directory, with
     *                  '/' as separator, and their text
     */
    public SkillSpec(@NotNull String name, @NotNull String description, @NotNull String instructions, @NotNull Map<String, String> resources) {
        if (!name.matches("[a-z0-9][a-z0-9-]*")) {
            throw new IllegalArgumentException("Invalid skill name " + name);
        }
        this.name = name;
        this.description = description;
        this.instructions = instructions;
        this.resources = Collections.unmodifiableMap(new LinkedHashMap<>(resources));
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * The description, also shown in the install dialog (may contain HTML).
     */
    @NotNull
    public String getDescription() {
        return description;
    }

    @NotNull
    public String getInstructions() {
        return instructions;
    }

    /**
     * All files of the skill by relative path: the main file with its front matter (name and
     * description) followed by the further files.
     */
    @NotNull
    public Map<String, String> getFiles() {
        Map<String, String> files = new LinkedHashMap<>();
        files.put(MAIN_FILE_NAME, "---\nname: " + name + "\ndescription: " + toPlainText(description) + "\n---\n\n" + instructions);
        files.putAll(resources);
        return files;
    }

    private static String toPlainText(String html) {
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }
}
