/*
 * Gathers everything an installer needs beyond its payload into a copy context: look-and-feel
 * support files, custom code from the project's configured entries, the default messages file and
 * a generated launcher integration XML. Class, file and directory entries are staged in a "custom"
 * directory under the compiler output. Archive entries are placed under "user" in the copy
 * context, and the JARs among them are remembered in jarFiles. addCustomFiles fixes the order:
 * first staging, then the archive writer processes the staged directory and each remembered JAR,
 * and only then is the directory zipped into user.jar. In update-only mode with no selected
 * applications, custom code and look-and-feel files are skipped, but messages and launcher
 * integrations are still added.
 */
package com.install4j.compiler.bundle;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.JdomUtil;
import com.welneria.internal.util.XmlAttributes;
import com.install4j.archive.zip.ZipArchiveBuilder;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.archive.ArchiveWriter;
import com.install4j.compiler.platform.PlatformSupport;
import com.install4j.config.ConfigItem;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.CustomCode;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Architecture;
import com.install4j.config.media.Config;
import com.install4j.config.media.ArchitectureMedia;
import com.install4j.config.media.Require64BitMedia;
import com.install4j.config.macos.MacosArchitecture;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.AbstractCompiler;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.installer.config.laf.LookAndFeelType;
import com.install4j.runtime.launcher.integration.LaunchMode;
import com.install4j.runtime.launcher.integration.LaunchSchedule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

public class CustomCodeBundler {
  /**
   * When true and no applications are selected, addCustomFiles skips custom code. Archive entries
   * that are already in a media archive are then not copied at all.
   */
  private boolean updateOnly;
  /**
   * When true, JAR archive entries are stored with a ".pack" suffix: either the packer output, or
   * the media archive's file when the JAR is already installed.
   */
  private boolean packArchives;
  private MediaCompiler mediaCompiler;
  private AbstractInstallerCompiler compiler;
  private Install4JConfig projectConfig;
  private ArchiveWriter archiveWriter;
  private Bitness bitness;
  /**
   * Canonical JAR files recorded by addArchiveEntry; addCustomFiles passes each one to the archive
   * writer after the custom directory has been processed.
   */
  private List<File> jarFiles = new ArrayList<>();
  private File customDir;

  public CustomCodeBundler(boolean updateOnly, boolean packArchives, Bitness bitness, AbstractInstallerCompiler compiler, ArchiveWriter archiveWriter) {
    this.updateOnly = updateOnly;
    this.packArchives = packArchives;
    this.bitness = bitness;
    this.compiler = compiler;
    this.mediaCompiler = compiler.getConfigContext();
    this.projectConfig = mediaCompiler.getProjectConfig();
    this.archiveWriter = archiveWriter;
    // Created eagerly because zipCustomCode runs whenever reallyAdd holds, even if no entry staged
    // anything here.
    this.customDir = new File(compiler.getOutputFile(), "custom");
    customDir.mkdirs();
  }

  protected final File getCustomDir() {
    return customDir;
  }

  /**
   * An application to start on the first run of the matching launcher; launchInNewProcess is
   * written into its XML element.
   */
  public static class LaunchApplication {
    @NotNull
    private final ApplicationConfig application;
    private final boolean launchInNewProcess;

    public LaunchApplication(@NotNull ApplicationConfig application, boolean launchInNewProcess) {
      this.application = application;
      this.launchInNewProcess = launchInNewProcess;
    }
  }

  public void addCustomFiles(FileEntry copyContext, Map<File, FileEntry> mediaArchivesMap, List<Launcher> selectedLaunchers, List<ApplicationConfig> selectedApps, LaunchApplication launchApp)
      throws IOException, InterruptedException, BundleException {
    // For example, updateOnly=false gives true; updateOnly=true with an empty selectedApps gives
    // false, which skips look-and-feel files, custom code and user.jar.
    boolean reallyAdd = !updateOnly || !selectedApps.isEmpty();
    if (reallyAdd) {
      addLookAndFeelFiles(copyContext);
      addCustomCodeEntries(copyContext, mediaArchivesMap);
    }

    // Messages and launcher integrations are added regardless of reallyAdd.
    addMessages(copyContext);

    addLauncherIntegrations(copyContext, selectedLaunchers, selectedApps, launchApp);

    try {
      // The custom directory is processed before the collected JARs; a JDOMException from either
      // step is rethrown as a BundleException.
      archiveWriter.processCustomDirectory(copyContext, getCustomDir(), updateOnly, bitness);

      for (File jarFile : jarFiles) {
        try (JarFile jar = new JarFile(jarFile)) {
          archiveWriter.processJar(jar, compiler.getLogger(), jarFile);
        }
      }
    } catch (JDOMException e) {
      throw new BundleException(e);
    }

    if (reallyAdd) {
      // Zipping comes last, after the archive writer has seen the staged directory and the JARs.
      zipCustomCode(copyContext);
    }
  }

  /**
   * Launchers that need a reload are left out. The flag starts true when a startup application is
   * given, and it is set by any GUI launcher that checks for updates or by any application with
   * automatic launcher integration. Only then is launchers.xml written; otherwise no file is
   * added.
   */
  private void addLauncherIntegrations(FileEntry copyContext, List<Launcher> selectedLaunchers, List<ApplicationConfig> selectedAutoLaunchApplications,
                                       LaunchApplication launchApplication) throws IOException {
    List<Launcher> launchers = new ArrayList<>();
    List<ApplicationConfig> autoLauncherApps = new ArrayList<>();
    boolean checkUpdateGui = launchApplication != null;
    for (Launcher launcher : selectedLaunchers) {
      if (!launcher.isReloadRequired()) {
        launchers.add(launcher);
        if (isCheckUpdaterGui(launcher)) {
          checkUpdateGui = true;
        }
      }
    }

    for (ApplicationConfig app : selectedAutoLaunchApplications) {
      if (app.isAutomaticLauncherIntegration()) {
        autoLauncherApps.add(app);
        checkUpdateGui = true;
      }
    }

    if (checkUpdateGui) {
      Element root = new Element("launcherIntegrations");
      addLauncherElements(root, launchers, autoLauncherApps, launchApplication);
      // The temporary name in the output directory is random; the copy context always receives it
      // under the fixed name launchers.xml.
      File configFile = File.createTempFile("launchers", ".xml", compiler.getOutputFile());
      try (FileOutputStream fos = new FileOutputStream(configFile)) {
        new XMLOutputter(JdomUtil.createFormat()).output(new Document(root), fos);
      }
      copyContext.addFile("launchers.xml", configFile);
    }

  }

  /**
   * The startup application goes to the launcher whose qualified id equals the architecture
   * owner's launcher id. When the owner is not an Architecture, selectedArchId stays null, the
   * equals test is false, and every GUI launcher gets it. An application is auto-launched for a
   * launcher if it targets all launchers, or if it belongs to the same project and lists that
   * launcher's plain id. A launcher element is written only when it has something to carry.
   */
  private void addLauncherElements(Element launchers, List<Launcher> selectedLaunchers, List<ApplicationConfig> allApps, LaunchApplication launchApplication) throws IOException {
    String selectedArchId = null;
    if (compiler.getOwner() instanceof Architecture) {
      selectedArchId = ((Architecture) compiler.getOwner()).getLauncherId();
    }
    for (Launcher launcher : selectedLaunchers) {
      LaunchApplication startupApplication = null;
      if (launchApplication != null) {
        if (launcherId(launcher).equals(selectedArchId) || (selectedArchId == null && isGuiLauncher(launcher))) {
          startupApplication = launchApplication;
        }
      }
      String launcherId = launcher.getId();
      List<ApplicationConfig> autoLaunchApps = new ArrayList<>();
      for (ApplicationConfig app : allApps) {
        if (app.isAllLaunchers() || (app.getProject() == launcher.getProject() && app.getLauncherIds().contains(launcherId))) {
          autoLaunchApps.add(app);
        }
      }
      if (!autoLaunchApps.isEmpty() || isCheckUpdaterGui(launcher) || startupApplication != null) {
        addLauncher(launchers, launcher, autoLaunchApps, startupApplication);
      }
    }
  }

  private static boolean isCheckUpdaterGui(Launcher launcher) {
    // Update checks are written only for GUI-mode launchers; a console launcher with
    // isCheckUpdater set counts as false here.
    return launcher.isCheckUpdater() && isGuiLauncher(launcher);
  }

  private static boolean isGuiLauncher(Launcher launcher) {
    return launcher.getExecutableConfig().getExecutableSettings().getExecutableMode() == ExecutableMode.GUI;
  }

  /**
   * The update execution mode and the unattended update title are written only when checkUpdater
   * is true. The startup application comes first, always as STARTUP_SYNC with FIRST_RUN, before
   * the auto-launch entries.
   */
  private void addLauncher(Element launchers, Launcher launcher, List<ApplicationConfig> autoLaunchApplications, LaunchApplication startupApplication)
      throws IOException {
    Element launcherElement = new Element("launcher");
    XmlAttributes.setAttribute(launcherElement, "id", launcherId(launcher));
    boolean checkUpdaterGui = isCheckUpdaterGui(launcher);
    XmlAttributes.setAttribute(launcherElement, "checkUpdater", checkUpdaterGui);
    if (checkUpdaterGui) {
      XmlAttributes.setAttribute(launcherElement, "updateExecutionMode", launcher.getUpdateExecutionMode());
      XmlAttributes.setAttribute(launcherElement, "unattendedUpdateTitle", launcher.getUnattendedUpdateTitle(true));
    }

    if (startupApplication != null) {
      addApplication(launcherElement, startupApplication.application, LaunchMode.STARTUP_SYNC, startupApplication.launchInNewProcess, LaunchSchedule.FIRST_RUN);
    }

    for (ApplicationConfig autoLaunchApplication : autoLaunchApplications) {
      // An auto-launch application is skipped only when it has the same qualified id as the
      // startup application and is also scheduled FIRST_RUN, so it is not listed twice for the
      // first run. The same application with another schedule is still written.
      if (startupApplication == null || !launcherId(startupApplication.application).equals(launcherId(autoLaunchApplication))
          || autoLaunchApplication.getLaunchSchedule() != LaunchSchedule.FIRST_RUN) {
        addApplication(launcherElement, autoLaunchApplication, autoLaunchApplication.getLaunchMode(), autoLaunchApplication.isLaunchInNewProcess(), autoLaunchApplication.getLaunchSchedule());
      }
    }

    launchers.addContent(launcherElement);
  }

  private void addApplication(Element launcherElement, ApplicationConfig applicationConfig, LaunchMode launchMode, boolean launchInNewProcess, LaunchSchedule launchSchedule) {
    Element element = new Element("application");
    XmlAttributes.setAttribute(element, "id", launcherId(applicationConfig));
    XmlAttributes.setAttribute(element, "launchMode", launchMode);
    XmlAttributes.setAttribute(element, "launchInNewProcess", launchInNewProcess);
    XmlAttributes.setAttribute(element, "launchSchedule", launchSchedule);
    launcherElement.addContent(element);
  }

  private String launcherId(ConfigItem configItem) {
    return buildLauncherId(projectConfig, configItem);
  }

  /**
   * Items from projectConfig itself keep their plain id. Items from another project are prefixed
   * with that project's full name and a colon, as in "name:id", so ids stay unique across
   * projects. The cast requires getProject to return an Install4JConfig.
   */
  public static String buildLauncherId(Install4JConfig projectConfig, ConfigItem configItem) {
    String launcherId = configItem.getId();
    Install4JConfig configItemRoot = (Install4JConfig) configItem.getProject();
    if (configItemRoot == projectConfig) {
      return launcherId;
    } else {
      String externalProjectName = configItemRoot.getGeneralConfig().getFullName(true);
      return externalProjectName + ":" + launcherId;
    }
  }

  private void addMessages(FileEntry copyContext) throws IOException {
    LanguageRegistry languageRegistry = LanguageRegistry.getInstance();
    // The messages file of the registry's default language is added under the fixed name
    // MessagesDefault.
    File messageFile = languageRegistry.getMessagesFile(languageRegistry.getDefaultLanguage().getCode());
    copyContext.addFile("MessagesDefault", messageFile);
  }

  private void addLookAndFeelFiles(FileEntry copyContext) {
    Config cfgSettings = compiler.getOwner();
    // Only the cross-platform look and feel needs these files: the feature is flagged, the JAR is
    // added, and native libraries are then added by owner type.
    if (cfgSettings.getLookAndFeel().getLookAndFeelType() == LookAndFeelType.CROSS_PLATFORM) {
      compiler.addFeature("flatlaf");
      addFile(MediaCompiler.getInstallerSupportFile("flatlaf.jar"), copyContext);
      // The first matching case wins. ArchitectureMedia owners get the one Windows DLL for their
      // architecture, or none for other architectures. macOS settings get the dylibs for their
      // architecture. Require64BitMedia owners get both Linux libraries, plus universal macOS
      // libraries when macOS is included. Any other owner gets only the JAR.
      switch (cfgSettings) {
        case ArchitectureMedia windowsInstaller -> {
          switch (windowsInstaller.getArchitecture()) {
            case ARM64:
              addFile(MediaCompiler.getInstallerSupportFile("flatlaf-windows-arm64.dll"), copyContext);
              break;
            case X86_64:
              addFile(MediaCompiler.getInstallerSupportFile("flatlaf-windows-x86_64.dll"), copyContext);
              break;
            case X86_32:
              addFile(MediaCompiler.getInstallerSupportFile("flatlaf-windows-x86.dll"), copyContext);
              break;
            default:
              break;
          }
        }
        case MacosCommonSettings macosCommonSettings -> addMacosFlatLafLibs(macosCommonSettings.getArchitecture(), copyContext);
        case Require64BitMedia linuxInstaller -> {
          if (PlatformSupport.isMacosIncluded(mediaCompiler)) {
            addMacosFlatLafLibs(MacosArchitecture.UNIVERSAL, copyContext);
          }
          addFile(MediaCompiler.getInstallerSupportFile("flatlaf-linux-x86_64.so"), copyContext);
          addFile(MediaCompiler.getInstallerSupportFile("flatlaf-linux-arm64.so"), copyContext);
        }
        default -> {
        }
      }
    }
  }

  private void addFile(File installerSupportFile, FileEntry copyContext) {
    // Support files go to the root of the copy context under their own file names.
    copyContext.addFile(installerSupportFile.getName(), installerSupportFile);
  }

  private void addMacosFlatLafLibs(MacosArchitecture macosArchitecture, FileEntry copyContext) {
    // UNIVERSAL matches both checks, so it adds the arm64 and the x86_64 dylib.
    if (macosArchitecture == MacosArchitecture.AARCH64 || macosArchitecture == MacosArchitecture.UNIVERSAL) {
      addFile(MediaCompiler.getInstallerSupportFile("flatlaf-macos-arm64.dylib"), copyContext);
    }
    if (macosArchitecture == MacosArchitecture.AMD64 || macosArchitecture == MacosArchitecture.UNIVERSAL) {
      addFile(MediaCompiler.getInstallerSupportFile("flatlaf-macos-x86_64.dylib"), copyContext);
    }
  }


  private void addCustomCodeEntries(FileEntry copyContext, Map<File, FileEntry> mediaArchivesMap) throws IOException, InterruptedException, BundleException {
    // The list is copied before reversing so the configured list is left unchanged; entries are
    // then processed from last to first.
    List<CustomCodeEntry> roots = new ArrayList<>(projectConfig.getInstallerGui().getCustomCode().getEntries());
    Collections.reverse(roots);
    if (roots.isEmpty()) {
      return;
    }

    BuildLogger log = compiler.getLogger();

    log.info(CompilerMessages.message("customCode.preparingJar.info", "Preparing custom code & resources JAR file:"));
    log.taskFinished("  ");
    try {
      // Entry types not matched by any branch are silently ignored; ScanDirectory, Archive and
      // Resource entries all end in addArchiveEntry.
      for (CustomCodeEntry root : roots) {
        if (root instanceof CustomCode.FileEntry) {
          addFileEntry(root);
        } else if (root instanceof CustomCode.DirectoryEntry) {
          addDirectoryEntry((CustomCode.DirectoryEntry) root);
        } else if (root instanceof CustomCode.ScanDirectoryEntry) {
          addScanDirectoryEntry(copyContext, (CustomCode.ScanDirectoryEntry) root, mediaArchivesMap);
        } else if (root instanceof CustomCode.ArchiveEntry || root instanceof CustomCode.ResourceEntry) {
          addDeclaredEntry(copyContext, root, mediaArchivesMap);
        }
      }
    } finally {
      // The finally block resets the logger even when an entry throws.
      log.reset();
    }
  }

  protected final void zipCustomCode(FileEntry copyContext) throws IOException, InterruptedException {
    BuildLogger logger = compiler.getLogger();

    logger.info(CompilerMessages.message("customCode.zippingJar.info", "Zipping custom code & resources JAR file"));
    File jarFile = new File(compiler.getOutputFile(), "user.jar");
    // Compression comes from the project's general config.
    ZipArchiveBuilder zipBuilder = new ZipArchiveBuilder(jarFile, 8, mediaCompiler.getProjectConfig().getGeneralConfig().getCompression(), mediaCompiler, logger, null);
    // Adds the whole staged tree with paths relative to customDir and '/' separators.
    AbstractCompiler.addDirectory(zipBuilder, customDir, "", true, mediaCompiler, '/');
    zipBuilder.finish();
    copyContext.addFile("user.jar", jarFile);
  }

  private void addFileEntry(CustomCodeEntry entry) throws IOException {
    BuildLogger log = compiler.getLogger();
    log.verbose(CompilerMessages.message("customCode.fileEntry.verbose", "file entry {0,comment:custom code entry}", entry));
    log.taskFinished("  ");
    try {
      // The entry's path is resolved to a canonical file before CustomCode.addClassFile receives
      // it together with customDir.
      CustomCode.addClassFile(resolveEntryFile(entry.getPath("."), entry.getProject()), customDir, log);
    } finally {
      log.reset();
    }
  }


  private void addDirectoryEntry(CustomCode.DirectoryEntry entry) throws IOException {
    compiler.getLogger().verbose(CompilerMessages.message("customCode.directoryEntry.verbose", "directory entry {0,comment:custom code location}", entry.getPath(".")));
    File dir = resolveEntryFile(entry.getPath("."), entry.getProject());
    // The resolved directory's contents are copied straight into the staging directory, merging
    // with what earlier entries placed there.
    PathUtil.copyDirectory(dir, customDir, true);
  }

  private void addScanDirectoryEntry(FileEntry copyContext, CustomCode.ScanDirectoryEntry entry, Map<File, FileEntry> mediaArchivesMap)
      throws IOException,
      InterruptedException,
      BundleException {
    compiler.getLogger().verbose(CompilerMessages.message("customCode.scanDirectoryEntry.verbose", "scan directory entry {0,comment:custom code location}", entry.getPath(".")));
    // Each listed JAR name is joined to the entry's own path and handled as an archive entry; a
    // null listing adds nothing.
    final String[] jarNames = entry.listJarNames();
    if (jarNames != null) {
      for (String nextJar : jarNames) {
        addArchiveEntry(copyContext, new File(entry.getPath("."), nextJar).getPath(), mediaArchivesMap, entry.getProject());
      }
    }
  }

  private void addDeclaredEntry(FileEntry copyContext, CustomCodeEntry entry, Map<File, FileEntry> mediaArchivesMap)
      throws IOException,
      InterruptedException,
      BundleException {
    addArchiveEntry(copyContext, entry.getPath("."), mediaArchivesMap, entry.getProject());
  }

  private void addArchiveEntry(FileEntry copyContext, String path, Map<File, FileEntry> mediaArchivesMap, ProjectFile projectFile)
      throws IOException,
      InterruptedException,
      BundleException {
    BuildLogger logger = compiler.getLogger();

    String fileName = new File(path).getName();
    // Runtime JARs are never copied or recorded; only a warning tagged "runtimeInCustomCode" is
    // logged.
    if (fileName.endsWith(".jar") && (fileName.startsWith("i4jruntime") || fileName.startsWith("exe4jlib") || fileName.startsWith("install4j-runtime-"))) {
      logger.warning(CompilerMessages.message("customCode.runtimeArchiveIgnored.warning",
                                              "Archive entry {0,comment:archive file name} will be ignored. These classes are always available to custom code.", path), "runtimeInCustomCode");
    } else {
      logger.verbose(CompilerMessages.message("customCode.archiveEntry.verbose", "archive entry {0,comment:archive file name}", path));
      logger.taskFinished("  ");

      try {
        // The canonical form also serves as the key into mediaArchivesMap, so lookups depend on
        // that map using canonical files too.
        File baseDir = resolveEntryFile(path, projectFile);
        boolean jar = baseDir.getName().endsWith(".jar");
        if (jar) {
          jarFiles.add(baseDir);
        }

        File fileToCopy = baseDir;
        String targetName = baseDir.getName();
        // For a JAR already in a media archive, update-only mode copies nothing. Otherwise, if the
        // archive is included, the media entry is swapped for a ".i4jlnk" link file. With packing,
        // the media archive's file is reused under "name.jar.pack". A JAR or ZIP path is always
        // registered as an installed archive.
        FileEntry mediaArchive = mediaArchivesMap.get(baseDir);
        if (mediaArchive != null) {
          logger.verbose(CompilerMessages.message("customCode.usingInstalledArchive.verbose", "using installed archive"));
          // reuse existing archive
          if (updateOnly) {
            fileToCopy = null;
          } else {
            if (mediaArchive.isIncluded()) {
              if (packArchives && jar) {
                targetName = targetName + ".pack";
                fileToCopy = mediaArchive.getFile();
              }
              File linkFile = EntryPaths.createLinkFile(1, null, mediaArchive.getFile().lastModified(), compiler.getOutputFile());
              // The link entry is added before remove, because it needs the media entry's parent,
              // name and source.
              mediaArchive.getParent().addFile(mediaArchive.getName() + ".i4jlnk", linkFile).setSource(mediaArchive.getSource());
              mediaArchive.remove();
            }
          }
          if (jar || baseDir.getName().endsWith(".zip")) {
            archiveWriter.addInstalledArchive(mediaArchive.getArchivePath());
          }
        } else if (packArchives && jar) {
          // A null result from the packer falls back to the unpacked JAR under its original name.
          // For example, "app.jar" becomes "user/app.jar.pack" only when packing succeeds.
          fileToCopy = mediaCompiler.getPack200Packer().pack(baseDir, compiler.getLogger());
          if (fileToCopy == null) {
            fileToCopy = baseDir;
          } else {
            targetName = targetName + ".pack";
          }
        }

        if (fileToCopy != null) {
          copyContext.addDirectory("user").addFile(targetName, fileToCopy);
        }
      } finally {
        logger.reset();
      }
    }
  }

  /**
   * Extracts every entry except the manifest into customDir. Entries whose canonical path falls
   * outside that directory, such as "../x", are skipped.
   */
  public static void extractZip(File jarFile, File customDir, BuildLogger log)
      throws IOException {
    try (ZipFile zipFile = new ZipFile(jarFile)) {
    Enumeration<? extends ZipEntry> entries = zipFile.entries();
    File canonicalCustomDir = customDir.getCanonicalFile();
    nextEntry:
    while (entries.hasMoreElements()) {
      ZipEntry entry = entries.nextElement();
      // Backslashes are normalized, so "META-INF\MANIFEST.MF" is skipped too.
      if (entry.getName().replace('\\', '/').equals("META-INF/MANIFEST.MF")) {
        log.verbose(CompilerMessages.message("customCode.ignoringEntry.verbose", "ignoring {0,comment:ZIP entry name}", entry.getName()));
        continue;
      }
      File explode = new File(canonicalCustomDir, entry.getName());
      explode = explode.getCanonicalFile();
      // The appended separator rejects sibling directories such as "custom2" next to "custom", and
      // it rejects an entry that canonicalizes to customDir itself.
      if (explode.getPath().startsWith(canonicalCustomDir.getPath() + File.separator)) {
        if (entry.isDirectory()) {
          log.verbose(CompilerMessages.message("customCode.creatingDirectory.verbose", "creating directory {0,comment:directory path}", explode.getPath()));
          explode.mkdirs();
        } else {
          File parent = explode.getParentFile();
          if (!parent.exists()) {
            log.verbose(CompilerMessages.message("customCode.creatingParentDirectory.verbose", "creating parent directory {0,comment:directory path}", parent.getPath()));
            parent.mkdirs();
          }
          File check = parent;
          // Walks from the parent up to customDir. If any ancestor is missing or is not a
          // directory, for example because an earlier entry wrote a file at that path, this entry
          // is skipped.
          while (!check.equals(canonicalCustomDir)) {
            // check if parent dirs are files too
            if (!check.exists() || !check.isDirectory()) {
              log.verbose(CompilerMessages.message("customCode.excludingCollision.verbose",
                  "Excluding {0,comment:ZIP entry name} since the parent directory collided with a file", entry.getName()));
              continue nextEntry;
            }
            check = check.getParentFile();
          }
          log.verbose(CompilerMessages.message("customCode.extractingEntry.verbose", "extracting {0,comment:target file path}", explode.getPath()));
          try (InputStream entryStream = zipFile.getInputStream(entry)) {
            // An existing directory at the target path is left in place and the conflict is only
            // logged; an existing file is overwritten.
            if (explode.exists() && explode.isDirectory()) {
              log.verbose(CompilerMessages.message("customCode.fileDirectoryConflict.verbose",
                  "Conflict between {0,comment:ZIP entry name} as a file and as a directory from different sources", entry.getName()));
            } else {
              PathUtil.writeToFile(entryStream, explode);
            }
          }
        }
      }
    }
    }
  }

  protected File resolveEntryFile(String arg, ProjectFile projectFile) throws IOException {
    // A subclass may override this; every custom code entry path, including each scanned JAR, is
    // resolved through it.
    return BundleLocator.resolveFile(arg, projectFile).getCanonicalFile();
  }
}
