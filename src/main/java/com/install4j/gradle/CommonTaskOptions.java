/*
 * Declares three optional Gradle task inputs, two file properties and a string list, which tasks
 * implementing this interface expose for configuration and up-to-date checks.
 */
package com.install4j.gradle;

import java.io.File;

import org.gradle.api.provider.ListProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Optional;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("javadoc")
public interface CommonTaskOptions {

    /**
     * Marked as a plain Input, not InputDirectory, so Gradle compares only the path and never the
     * directory contents; Optional lets it stay unset.
     */
    @Input
    @Optional
    @NotNull
    public Property<File> getInstallDir();

    @Input
    @Optional
    @NotNull
    public Property<File> getAutoProvisioningCacheDir();

    @Input
    @Optional
    @NotNull
    public ListProperty<String> getVmParameters();
}
