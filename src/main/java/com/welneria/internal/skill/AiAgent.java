package com.welneria.internal.skill;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An AI agent that skills can be installed for. Each agent reads skills from a directory below the
 * user's home directory and, if it supports that, from a directory below a project.
 */
public enum AiAgent {
    CLAUDE_CODE("Claude Code", ".claude/skills", ".claude/skills");

    private final String displayName;
    private final String globalPath;
    private final String projectPath;

    /**
     * @param globalPath  the skills directory relative to the home directory
     * @param projectPath the skills directory relative to a project directory, or null if the
     *                    agent has no project skills
     */
    AiAgent(String displayName, String globalPath, @Nullable String projectPath) {
        this.displayName = displayName;
        this.globalPath = globalPath;
        this.projectPath = projectPath;
    }

    public static List<AiAgent> getAll() {
        return Arrays.asList(values());
    }

    public boolean supportsProjectInstallation() {
        return projectPath != null;
    }

    public SkillInstaller createInstaller(@NotNull SkillSpec skill) {
        return new SkillInstaller(this, skill);
    }

    /**
     * The directory that holds the skills of this agent for the given scope.
     */
    @NotNull
    public File getSkillsDirectory(@NotNull InstallScope scope, @Nullable File projectDir) {
        if (scope == InstallScope.PROJECT) {
            if (projectPath == null) {
                throw new IllegalArgumentException(displayName + " does not support project installation");
            }
            if (projectDir == null) {
                throw new IllegalArgumentException("No project directory");
            }
            return new File(projectDir, projectPath);
        }
        return new File(System.getProperty("user.home"), globalPath);
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Writes the files of a skill into the skills directory of an agent.
     */
    public static class SkillInstaller {
        private final AiAgent agent;
        private final SkillSpec skill;

        SkillInstaller(AiAgent agent, SkillSpec skill) {
            this.agent = agent;
            this.skill = skill;
        }

        /**
         * Installs the skill and returns its directory. Files of an earlier installation of the
         * skill are replaced.
         */
        @NotNull
        public File install(@NotNull InstallScope scope, @Nullable File projectDir) throws IOException {
            File skillDir = new File(agent.getSkillsDirectory(scope, projectDir), skill.getName());
            for (Map.Entry<String, String> entry : skill.getFiles().entrySet()) {
                File file = new File(skillDir, entry.getKey().replace('/', File.separatorChar));
                if (!file.getCanonicalPath().startsWith(skillDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid skill file " + entry.getKey());
                }
                Files.createDirectories(file.getParentFile().toPath());
                Files.writeString(file.toPath(), entry.getValue(), StandardCharsets.UTF_8);
            }
            return skillDir;
        }
    }
}
