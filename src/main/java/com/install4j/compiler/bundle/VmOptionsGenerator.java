/*
 * Produces a launcher's VM options file in the copy context. If a file with that name is already
 * present, it is rewritten with the requested line endings while keeping its timestamp, and
 * configured generation is dropped with a warning. Otherwise the template or the configured
 * content is written to a temporary file and added as a generated, hidden entry whose uninstall
 * mode comes from compiler variables. writeVmOptions returns true only when it generated a new
 * file.
 */
package com.install4j.compiler.bundle;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.files.FileUninstallMode;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.launcher.VmOptions;
import com.install4j.config.launcher.VmOptionsFileMode;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VmOptionsGenerator {
  private final BuildLogger log;
  private final File outputDir;
  @NotNull
  private final AbstractInstallerCompiler compiler;

  public VmOptionsGenerator(AbstractInstallerCompiler compiler) {
    this.log = compiler.getLogger();
    this.outputDir = compiler.getOutputFile();
    this.compiler = compiler;
  }

  public boolean writeVmOptions(FileEntry copyContext, Launcher launcher, String vmOptionsOutputFileName, boolean crlfForVmOptions) throws BundleException, IOException {
    boolean adapted = false;
    VmOptions vmOptions = launcher.getVmOptions();
    if (adaptExistingVmOptions(copyContext, vmOptionsOutputFileName, crlfForVmOptions)) {
      // The warning appears only when some generation mode was configured; an existing file with
      // mode NONE is adapted quietly.
      if (vmOptions.getMode() != VmOptionsFileMode.NONE) {
        log.warning(CompilerMessages.message("vmOptions.fileExists.warning", "\"{0,comment:VM options file name}\" already exists, it will not be generated as specified in the launcher wizard.", vmOptionsOutputFileName),
                    "vmOptionsFileExists");
      }
    } else {
      // Modes other than TEMPLATE and CONTENT, such as NONE, write nothing and return false.
      switch (vmOptions.getMode()) {
        case TEMPLATE:
          String vmOptionsTemplate = getTemplateText();
          writeGeneratedOptions(copyContext, vmOptionsOutputFileName, vmOptionsTemplate, crlfForVmOptions, launcher);
          adapted = true;
          break;
        case CONTENT:
          String vmOptionsContent = vmOptions.getContent(true);
          writeGeneratedOptions(copyContext, vmOptionsOutputFileName, vmOptionsContent, crlfForVmOptions, launcher);
          adapted = true;
          break;
      }
    }
    return adapted;
  }

  private String getTemplateText() {
    return """
                # Enter one VM parameter per line
                # For example, to adjust the maximum memory usage to 512 MB, uncomment the following line:
                # -Xmx512m
                # To include another file, uncomment the following line:
                # -include-options [path to other .vmoption file]
                """;
  }

  private void writeGeneratedOptions(FileEntry copyContext, String vmOptionsOutputFileName, String vmOptionsTemplate, boolean crlfForVmOptions, Launcher launcher) throws BundleException, IOException {
    log.info(CompilerMessages.message("vmOptions.generating.info", "Generating VM options file {0,comment:VM options file name}.", LogMarkup.bold(vmOptionsOutputFileName)));
    File vmoptions = File.createTempFile("gen", ".vmoptions", outputDir);
    // String.split drops trailing empty strings, so the text's final newline adds no blank line;
    // writeLines then ends every kept line itself.
    writeLines(vmoptions, Arrays.asList(vmOptionsTemplate.split("\n")), crlfForVmOptions);
    copyContext
        .addFile(vmOptionsOutputFileName, vmoptions, null, true)
        .setSource(buildVmOptionsEntry(launcher, launcher.getVmOptions()));
  }

  @NotNull
  private com.install4j.config.files.FileEntry buildVmOptionsEntry(Launcher launcher, VmOptions vmOptions) {
    com.install4j.config.files.FileEntry designerEntry = new com.install4j.config.files.FileEntry(vmOptions.getProject(), vmOptions.getEntryName());
    designerEntry.setGenerated(true);
    designerEntry.setFileMode(vmOptions.getFileMode());
    MediaCompiler mediaCompiler = compiler.getConfigContext();
    // The launcher-specific variable "vmoptionsUninstallMode.<displayed id>" wins. Without it, the
    // global "vmoptionsUninstallMode" is used, and without that, the index of
    // IF_CREATED_BUT_NOT_FOR_UPDATE.
    designerEntry.setUninstallMode(FileUninstallMode.findByIndex(mediaCompiler.getIntVariable("vmoptionsUninstallMode." + launcher.getDisplayedId(),
                                                                           mediaCompiler.getIntVariable("vmoptionsUninstallMode", FileUninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE.getIndex()))));
    designerEntry.setHidden(true);
    return designerEntry;
  }

  /**
   * A directory with that name does not count and gives false. The existing file is read line by
   * line and rewritten into a temporary file with uniform endings, since readLine accepts "\n",
   * "\r" and "\r\n". The entry is then pointed at the new file, which keeps the original's
   * last-modified time.
   */
  public boolean adaptExistingVmOptions(FileEntry copyContext, String optionsFileName, boolean crlf) throws BundleException, IOException {
    FileEntry vmopts = copyContext.getEntry(optionsFileName);
    if (vmopts != null && vmopts.isFile()) {
      log.info(CompilerMessages.message("vmOptions.adapting.info", "Adapting VM options file {0,comment:VM options file name} for cross-platform use.", LogMarkup.bold(optionsFileName)));
      long vmOptionsTimestamp = vmopts.getFile().lastModified();
      List<String> vmOptionsList = readLines(vmopts.getFile());
      File adaptedFile = File.createTempFile("adapt", ".vmoptions", outputDir);
      writeLines(adaptedFile, vmOptionsList, crlf);
      adaptedFile.setLastModified(vmOptionsTimestamp);
      vmopts.setFile(adaptedFile);
      return true;
    }
    return false;
  }

  private List<String> readLines(File vmOptionsFile) throws BundleException {
    List<String> vmOptionsList = new ArrayList<>();
    // With no charset given, both this reader and the PrintWriter in writeLines use the platform
    // default charset.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(vmOptionsFile)))) {
      String line;
      while ((line = reader.readLine()) != null) {
        vmOptionsList.add(line);
      }
    } catch (IOException e) {
      throw new BundleException(CompilerMessages.message("vmOptions.readError.message", "Error reading VM options file {0,comment:VM options file}", vmOptionsFile), e);
    }
    return vmOptionsList;
  }

  /**
   * Every line, including the last, gets "\n", or "\r\n" when crlf is set.
   */
  private void writeLines(File target, List<String> list, boolean crlf) throws BundleException {
    try (PrintWriter writer = new PrintWriter(new FileOutputStream(target))) {
      for (String key : list) {
        writer.write(key);
        if (crlf) {
          writer.write('\r');
        }
        writer.write('\n');
      }
      // PrintWriter swallows write errors, so checkError is polled and turned into an IOException.
      // That exception, like a failure to open the file, is rethrown as a BundleException.
      if (writer.checkError()) {
        throw new IOException("Error writing " + target);
      }
    } catch (IOException e) {
      throw new BundleException(CompilerMessages.message("vmOptions.writeError.message", "Error writing VM options file {0,comment:VM options file}", target), e);
    }
  }

}
