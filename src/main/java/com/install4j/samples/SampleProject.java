/*
 * Lists the bundled sample projects, each with a localized label, a project file path relative to
 * the samples directory and an HTML description. createCommandLink turns a constant into a
 * clickable link that carries the constant itself and its name. resolve locates the constant's
 * project file under a given samples directory.
 */
package com.install4j.samples;

import com.welneria.internal.gui.commandlink.CommandLink;
import com.welneria.internal.annotations.NonLocalized;

import java.io.File;

import org.jetbrains.annotations.Nls;

import static com.install4j.build.Messages2.html;
import static com.install4j.build.Messages2.message;

public enum SampleProject {
    HELLO_WORLD(message("sample.project.hello.world.label", "Hello World"), "hello/hello.install4j", html("sample.project.hello.world.description", "CLI, GUI and service launchers for a simple application. Includes a background auto-updater.")),
    CUSTOM_CODE(message("sample.project.custom.code.label", "Custom Code"), "customCode/customCode.install4j", html("sample.project.custom.code.description", "Templates for custom actions, screens, form components, screen styles and look and feel handlers.")),
    FORM_SCREEN(message("sample.project.form.screen.label", "Form Screen"), "formScreen/jdkSelection.install4j", html("sample.project.form.screen.description", "Advanced uses of form components, implementing a configurable JDK selection.")),
    MERGED_PROJECTS(message("sample.project.merged.projects.label", "Merged Projects"), "mergedProjects/mergedProjects.install4j", html("sample.project.merged.projects.description", "Composes an installer from merged subprojects.")),
    PROPERTIES(message("sample.project.properties.label", "Properties"), "properties/properties.install4j", html("sample.project.properties.description", "Externalizes installer variables into a properties file."));

    private final String label;
    private final String relativePath;
    @NonLocalized
    private final String description;

    SampleProject(@Nls String label, String relativePath, @NonLocalized @Nls String description) {
        this.label = label;
        this.relativePath = relativePath;
        this.description = description;
    }

    public CommandLink createCommandLink() {
        // The link's component name is the constant name, for example HELLO_WORLD, and the link
        // keeps a reference to this constant.
        return new CommandLink(label, this).withName(name()).withDescription(description);
    }

    public File resolve(File samplesDir) {
        // For example, a samples directory D and FORM_SCREEN give
        // D/formScreen/jdkSelection.install4j; the file is not checked for existence.
        return new File(samplesDir, relativePath);
    }
}
