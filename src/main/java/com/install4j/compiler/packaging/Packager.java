package com.install4j.compiler.packaging;

import com.install4j.compiler.AbstractInstallerCompiler;

/**
 * Packages the compiled files of one media file.
 */
public interface Packager {
    AbstractInstallerCompiler getCompiler();
}
