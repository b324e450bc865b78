package com.install4j.api.context;

/**
 * Options for installing a single file.
 */
public class FileOptions {

    private final long fileTime;
    private final String mode;
    private final OverwriteMode overwriteMode;
    private final boolean shared;
    private final UninstallMode uninstallMode;

    /**
     * Options with the given modification time, overwriting only older files and uninstalling files that were
     * created.
     */
    public FileOptions(long fileTime) {
        this(fileTime, null, OverwriteMode.IF_NEWER_OTHERWISE_ASK, false, UninstallMode.IF_CREATED);
    }

    public FileOptions(long fileTime, OverwriteMode overwriteMode, UninstallMode uninstallMode) {
        this(fileTime, null, overwriteMode, false, uninstallMode);
    }

    /**
     * @param fileTime      the modification time of the installed file, or -1 to keep the time of the source file
     * @param mode          the Unix mode such as "644", or null for the default mode
     * @param overwriteMode what happens if the file exists
     * @param shared        whether the file is a shared file on Windows
     * @param uninstallMode when the file is deleted on uninstallation
     */
    public FileOptions(long fileTime, String mode, OverwriteMode overwriteMode, boolean shared, UninstallMode uninstallMode) {
        this.fileTime = fileTime;
        this.mode = mode;
        this.overwriteMode = overwriteMode;
        this.shared = shared;
        this.uninstallMode = uninstallMode;
    }

    public long getFileTime() {
        return fileTime;
    }

    public String getMode() {
        return mode;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public boolean isShared() {
        return shared;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }
}
