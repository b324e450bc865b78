package com.install4j.runtime.installer.config;

/**
 * The bitness of the executables of a media file.
 */
public enum Bitness {
    /**
     * Not fixed by the media file.
     */
    UNDEFINED,
    BIT32,
    BIT64
}
