package com.install4j.compiler.bundle;

/**
 * The platforms whose media are code signed, each with its own signing key store.
 */
public enum SigningPlatform {
    WINDOWS,
    MACOS
}
