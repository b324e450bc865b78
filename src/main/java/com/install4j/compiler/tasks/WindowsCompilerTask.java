package com.install4j.compiler.tasks;

import com.install4j.compiler.PlatformMediaCompiler;
import com.install4j.compiler.bundle.FileEntry;

import java.util.Locale;

/**
 * Writes the distribution tree of a Windows archive. Unix modes of the project do not apply on
 * Windows: executables and libraries are stored executable, all other files with the default mode.
 */
public class WindowsCompilerTask extends CompilerTask {
    public WindowsCompilerTask(PlatformMediaCompiler compiler) {
        super(compiler);
    }

    @Override
    protected int getMode(FileEntry entry, int defaultMode) {
        if (defaultMode == DIRECTORY_MODE) {
            return DIRECTORY_MODE;
        }
        String name = entry.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".exe") || name.endsWith(".dll") || name.endsWith(".bat") || name.endsWith(".cmd") ? 0755 : FILE_MODE;
    }
}
