package com.install4j.compiler.tasks;

import com.install4j.compiler.PlatformMediaCompiler;
import com.install4j.compiler.bundle.FileEntry;

/**
 * Writes the distribution tree of a Unix or macOS archive. Launchers carry their mode as
 * permissions attribute (e.g. "755"); other entries keep the mode of their source file.
 */
public class UnixCompilerTask extends CompilerTask {
    public UnixCompilerTask(PlatformMediaCompiler compiler) {
        super(compiler);
    }

    @Override
    protected int getMode(FileEntry entry, int defaultMode) {
        if (entry.getAttributes() instanceof FileEntry.Permissions permissions && permissions.getMode() != null && !permissions.getMode().isEmpty()) {
            return Integer.parseInt(permissions.getMode(), 8);
        }
        return super.getMode(entry, defaultMode);
    }
}
