package com.install4j.compiler.archive;

import com.install4j.compiler.bundle.FileEntry;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.runtime.installer.config.Bitness;

import org.jdom2.JDOMException;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

/**
 * What CustomCodeBundler hands the custom code of a media file to: the collected custom
 * directory before it is zipped into user.jar, each custom code jar and the paths of media archives
 * that are installed and reused as custom code. The media compiler that owns the bundler supplies it
 * ({@link com.install4j.compiler.AbstractMediaCompiler} for installer media).
 * Not to be confused with com.install4j.archive.ArchiveWriter, which writes archive files.
 */
public interface ArchiveWriter {

    void processCustomDirectory(FileEntry copyContext, File customDir, boolean updateOnly, Bitness bitness) throws IOException, JDOMException, BundleException;

    void processJar(JarFile jar, BuildLogger logger, File jarFile) throws IOException, JDOMException;

    void addInstalledArchive(String archivePath);
}
