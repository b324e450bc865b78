/*
 * Fixed set of eight groupings for variables, each with a localized label. toString returns that
 * label, and SimpleVariable's VariableCategory constructor stores exactly this string. A category
 * set through that path is therefore the display text rather than the constant name.
 */
package com.install4j.config.i;

import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum VariableCategory {
    SYSTEM(ConfigMessages.formatMessage("variable.category.system", "System variables", new Object[0])),
    MACHINE_SPECIFIC(ConfigMessages.formatMessage("variable.category.machine.specific", "Machine-specific variables", new Object[0])),
    PROJECT_SPECIFIC(ConfigMessages.formatMessage("variable.category.project.specific", "Project-specific variables", new Object[0])),
    MEDIA_SPECIFIC(ConfigMessages.formatMessage("variable.category.media.specific", "Media-specific variables", new Object[0])),
    PLATFORM_SPECIFIC(ConfigMessages.formatMessage("variable.category.platform.specific", "Platform-specific variables", new Object[0])),
    CROSS_PLATFORM(ConfigMessages.formatMessage("variable.category.cross.platform", "Cross-platform variables", new Object[0])),
    SOURCE_AND_TARGET(ConfigMessages.formatMessage("variable.category.source.and.target", "Source and Target", new Object[0])),
    APPLICATION_STATE(ConfigMessages.formatMessage("variable.category.application.state", "Installer application state", new Object[0]));

    private final String displayName;

    VariableCategory(@Nls String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
