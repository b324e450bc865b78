/*
 * Prepares archive entries for signing: it matches entry paths against wildcard patterns, and it
 * makes sure an entry's file lives under the compiler output directory, copying it there to a
 * temporary file and repointing the entry when it does not.
 */
package com.install4j.compiler.bundle;

import com.welneria.internal.io.PathUtil;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.f.wildcard.WildcardMatcher;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FileStager {
  /**
   * Returns true at the first matching pattern; an empty pattern list gives false.
   */
  public static boolean matchesAnyPattern(List<String> patterns, FileArchiveEntry fileArchiveEntry) {
    String entrypath = fileArchiveEntry.getPath();
    for (String pattern : patterns) {
      if (WildcardMatcher.matches(pattern, entrypath)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public static File ensureInDirectory(AbstractInstallerCompiler buildCompilerContext, FileArchiveEntry fileArchiveEntry) throws IOException {
    // Copies only when the file is outside the output directory; otherwise the entry's own file is
    // returned unchanged.
    return prepareForSigning(buildCompilerContext, fileArchiveEntry, false);
  }

  @NotNull
  public static File prepareForSigning(AbstractInstallerCompiler buildCompilerContext, FileArchiveEntry fileArchiveEntry, boolean alwaysCopy) throws IOException {
    File source = fileArchiveEntry.getFile();
    File targetDir = buildCompilerContext.getOutputFile();
    // Path.startsWith compares whole name elements, so "/out2/a" does not count as inside "/out".
    if (alwaysCopy || !source.getCanonicalFile().toPath().startsWith(targetDir.getCanonicalFile().toPath())) {
      // The temporary name keeps the source's extension: "tool.exe" gives a name ending in ".exe",
      // and "README" one ending in ".bin".
      File tmpFile = File.createTempFile("sign", extensionOf(source.getName(), ".bin"), targetDir);
      PathUtil.copyFile(source, tmpFile);
      fileArchiveEntry.setFile(tmpFile);
      source = tmpFile;
    }
    return source;
  }

  // returns the extension including the dot, or the default if the name has none
  private static String extensionOf(String fileName, String defaultExtension) {
    // Uses the last dot, so "a.tar.gz" gives ".gz", and ".hidden" gives the whole name.
    int lastIndexOf = fileName.lastIndexOf('.');
    if (lastIndexOf > -1) {
      return fileName.substring(lastIndexOf);
    }
    return defaultExtension;
  }
}
