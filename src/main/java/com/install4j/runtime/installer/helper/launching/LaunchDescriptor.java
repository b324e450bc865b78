/*
 * Holds the executable, arguments and optional working directory that
 * LaunchHelper.launchApplication turns into a process; the builder methods return the same
 * instance, so calls can be chained.
 */
package com.install4j.runtime.installer.helper.launching;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An executable to start with {@link LaunchHelper}, with its arguments and working directory.
 */
public class LaunchDescriptor {

    private final File executable;
    /**
     * Each call to arguments appends to this list in order, so calling it twice keeps both sets of
     * arguments.
     */
    private final List<String> arguments = new ArrayList<>();
    private File workingDirectory;

    public LaunchDescriptor(File executable) {
        this.executable = executable;
    }

    public LaunchDescriptor arguments(String... arguments) {
        this.arguments.addAll(Arrays.asList(arguments));
        return this;
    }

    public LaunchDescriptor workingDirectory(@Nullable File workingDirectory) {
        this.workingDirectory = workingDirectory;
        return this;
    }

    public File getExecutable() {
        return executable;
    }

    /**
     * Callers get a read-only view, so changes must go through arguments.
     */
    public List<String> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    @Nullable
    public File getWorkingDirectory() {
        return workingDirectory;
    }
}
