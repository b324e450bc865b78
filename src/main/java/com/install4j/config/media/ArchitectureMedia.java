package com.install4j.config.media;

import com.install4j.launcher2.WindowsArchitecture;

/**
 * A Windows media file built for one processor architecture.
 */
public interface ArchitectureMedia {
    WindowsArchitecture getArchitecture();

    void setArchitecture(WindowsArchitecture architecture);
}
