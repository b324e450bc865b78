package com.welneria.internal.gui.recent;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the list of recently opened files and opens one of them again.
 */
public interface RecentProjectsHost {

    /**
     * The recent files, most recent first. Changes to the list are kept by {@link #saveRecentFiles()}.
     */
    List<String> getRecentFiles();

    void saveRecentFiles();

    void openRecentFile(String file, @NotNull Map<String, String> parameters);

    @NotNull
    Map<String, String> getRecentFileParameters(String file);
}
