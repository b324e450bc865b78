/*
 * Tool bar action that builds a skill specification from localized texts and hands it to a skill
 * install dialog shown over the project frame. The specification holds a name, a one-line
 * description, markdown instructions about project files and the command line compiler, and an
 * empty map as its last argument.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.skill.SkillInstallDialog;
import com.welneria.internal.skill.SkillSpec;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;
import java.util.Collections;

/**
 * Tool bar: installs a skill that tells AI coding agents how to edit and build projects of this
 * product.
 */
public class InstallAiSkillAction extends LocalizedAction {
    private final ProjectFrame frame;

    public InstallAiSkillAction(ProjectFrame frame) {
        super(Messages2.message("project.installAiSkill.action", "Install AI Agent Skill"), AppUi.loadIcon("ai.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.installAiSkill.description", "Install a skill that lets AI agents work with {0,comment:product name} projects", "install4j"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The skill is built anew on each click, so its texts are read from the message bundle at
        // that moment.
        new SkillInstallDialog(frame, createSkill()).setVisible(true);
    }

    private static SkillSpec createSkill() {
        // The third argument fills the {0} placeholder with the product name.
        String description = Messages2.message("project.installAiSkill.skill.description",
                "Edit {0,comment:product name} project files (*.install4j) and build installers with the command line compiler.", "install4j");
        // The default is a Java text block, so its common indentation is stripped and the markdown
        // heading starts at column one.
        String instructions = Messages2.text("project.installAiSkill.skill.instructions", """
                # install4j projects

                - A project is an XML file with the extension .install4j. Keep its structure and IDs when you edit it.
                - Build all media files of a project with `install4jc <project file>`.
                - `install4jc --help` lists the options, for example `-D name=value` to set compiler variables,
                  `--list-media-types` to list the media types, `--media-types=T[,T]` to build only those types
                  and `--test` for a dry run that checks a project without building.
                - Open the project in the install4j IDE to check changes visually.
                """);
        // An empty map is passed as the final argument, so the specification carries no entries
        // there.
        return new SkillSpec("install4j", description, instructions, Collections.emptyMap());
    }
}
