/*
 * Builds the macOS parts of a media build: launchers, app bundles, DMG top-level content and
 * code-signing hooks. buildLauncher turns a launcher configuration into either a signed app bundle
 * (GUI mode) or a script-based executable, added to the compiler's cache together with its
 * vmoptions file. addTopLevelEntries fills an ArchiveSink with files, symlinks and extracted tar
 * contents, and for DMG archives it can attach a .DS_Store writer. Signing is driven by project
 * variables read through MediaCompiler: createSigningRequest builds a CodeSigner, createDmgSigner
 * adapts it to a DigestSigner, and createSigningHandler returns an archive entry processor. The
 * filter factories decide which archive entries that processor signs or searches.
 */
package com.install4j.compiler.macos;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import com.welneria.internal.io.DigestingOutputStream;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.LinePrintWriter;
import com.welneria.internal.util.ArgumentSplitter;
import com.google.common.primitives.UnsignedLongs;
import com.install4j.Install4JApplication;
import com.install4j.JavaInstallation;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.TarUtils;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.dmg.DigestSigner;
import com.install4j.archive.dmg.styling.DsStoreWriter;
import com.install4j.archive.dmg.writer.DmgArchive;
import com.install4j.archive.dmg.writer.DmgFileEntry;
import com.install4j.api.context.DefaultUnattendedProgressInterface;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.config.macos.FileSourceBase;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.bundle.FileListUtil;
import com.install4j.compiler.bundle.FileStager;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.compiler.bundle.UnixModes;
import com.install4j.compiler.bundle.VmOptionsGenerator;
import com.install4j.compiler.macos.icon.IconUtils;
import com.install4j.compiler.unix.LauncherScriptWriter;
import com.install4j.config.InstallerType;
import com.install4j.launcher2.VariableResolver;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.macos.ArchiveType;
import com.install4j.config.macos.DmgStylingMode;
import com.install4j.config.macos.ExtractedArchiveEntry;
import com.install4j.config.macos.MacosArchitecture;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.config.macos.SourceFileMedia;
import com.install4j.config.macos.SymlinkEntry;
import com.install4j.config.macos.TopLevelFile;
import com.install4j.config.macos.TopLevelFiles;
import com.install4j.runtime.beans.actions.files.ExtractTarFileAction;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.platform.macos.MachoHelper;
import com.install4j.runtime.installer.platform.win32.Common;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningException;
import com.install4j.signing.TimestampClient;
import com.install4j.signing.codesign.CodeSigner;
import com.install4j.signing.mac.MacSigningIdentity;
import com.install4j.signing.codesign.SigningResources;
import com.install4j.signing.codesign.format.directory.CodeDirectoryVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.install4j.compiler.CompilerMessages.message;
import static com.install4j.compiler.CompilerMessages.messageRef;

/**
 * Utility holding only static members; the only shared state is the static date formatter and the
 * random generator.
 */
public class MacBundler {
  private static final String CERTS_DIR_NAME = "certs";
  public static final String PLATFORM_DIR = "macos";
  public static final String MACOS_DIR = "macos";
  public static final String MACOSX_DIR = "macosx";
  public static final String ASSETS_CAR_FILE = "Assets.car";
  public static final String EMPTY_PATH = "";
  public static final String EMPTY_STRING = "";
  public static final String ISO_EXTENSION = "iso";
  /**
   * Shared formatter behind formatDate and getBuildDate; the same static instance serves every
   * call.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(EMPTY_STRING, Locale.ROOT);
  public static final String EMBEDDED_PROFILE_NAME = "embedded.provisionprofile";
  /**
   * Sixteen zero bytes, compared with a file's first 16 bytes in createArchiveEntry to decide
   * whether the entry is marked sparse.
   */
  private static final byte[] EMPTY_BYTES = new byte[16];

  /**
   * Source of the DMG volume id in getVolumeId whenever no configured id is used.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Produces the launcher file for one launcher and registers it with the compiler cache. GUI
   * launchers become an app bundle, which is signed when an identity is given or ad-hoc signing is
   * enabled; in that case the bundle directory is returned. Other modes yield a single executable,
   * from either LauncherScriptWriter (with macLauncherScripts) or ScriptLauncherBuilder. Its
   * vmoptions path is added to vmoptionsFiles only when VmOptionsGenerator reports that it wrote
   * one. Any IOException surfaces as a BundleException.
   */
  @NotNull
  public static File buildLauncher(final Launcher launcher, final BuildContext buildContext, MacSigningIdentity signIdentity, List<String> vmoptionsFiles, Map<String, String> launcherMap) throws BundleException {
    final ExecutableSettings exSettings = launcher.getExecutableConfig().getExecutableSettings();
    AbstractInstallerCompiler compiler = buildContext.getCompiler();
    MediaCompiler configContext = compiler.getConfigContext();
    boolean adHoc = isAdhocSigning(configContext);
    try {
      FileEntry cache = compiler.getCache();

      String executablePath = LauncherFiles.buildExecutablePath(launcher, compiler);
      // Derived sidecar path, e.g. executable path 'bin/app' gives 'bin/app.vmoptions'; the GUI
      // branch rebuilds the same value inline.
      String vmOptionsPath = executablePath + ".vmoptions";
      if (exSettings.getExecutableMode() == ExecutableMode.GUI) {
        String executableName;
        String vmoptionsName;
        if (launcher.isUseCustomMacosExecutableName()) {
          executableName = launcher.getCustomMacosExecutableName(true);
          vmoptionsName = launcher.getCustomMacosExecutableName(true) + ".vmoptions";
          // With a custom macOS executable name, the caller's launcherMap records one resolved
          // launcher path against another; the two resolvePath calls differ only in their last
          // flag.
          launcherMap.put(launcher.resolvePath(true, compiler, false, true), launcher.resolvePath(true, compiler, false, false));
        } else {
          executableName = exSettings.getExecutableName(true);
          vmoptionsName = exSettings.getVmOptionsName(true, false);
        }
        AppBundle appBundle = createAppBundle(executableName, vmoptionsName, launcher, buildContext, cache, false, LauncherType.LAUNCHER);
        // Signing runs on the finished bundle, so createAppBundle must already have populated it.
        signLauncher(appBundle, signIdentity, adHoc);
        // Adapts the vmoptions file already present in the cache instead of writing a new one, so
        // nothing is added to vmoptionsFiles on this branch.
        new VmOptionsGenerator(compiler).adaptExistingVmOptions(compiler.getCache(), executablePath + ".vmoptions", false);
        return appBundle.getBundleDir();
      } else {
        File executableFile;
        FileEntry executableEntry;
        if (configContext.getBooleanVariable("macLauncherScripts", false)) {
          executableFile = new LauncherScriptWriter(launcher, compiler).write(compiler.getOutputFile());
          // The .command wrapper is written only for console launchers with
          // macGenerateCommandFiles set. It changes into its own directory and then runs the
          // executable by bare file name, so both files must sit in the same directory.
          if (exSettings.getExecutableMode() == ExecutableMode.CONSOLE && configContext.getBooleanVariable("macGenerateCommandFiles", false)) {
            String commandPath = executablePath + ".command";
            // A temporary file in the output directory holds the wrapper text until the cache
            // entry refers to it.
            File commandFile = File.createTempFile("mac", ".command", compiler.getOutputFile());
            try (LinePrintWriter printWriter = new LinePrintWriter(new FileWriter(commandFile))) {
              printWriter.println("cd \"`dirname \"$0\"`\"");
              printWriter.println("./" + new File(executablePath).getName());
            }
            FileEntry commandEntry = cache.addExecutableFile(commandPath, commandFile, null, true);
            commandEntry.setSource(new com.install4j.config.files.FileEntry(configContext.getProjectConfig(), launcher.getUnixMode()));
          }
        } else {
          executableFile = new ScriptLauncherBuilder(launcher, buildContext).build(signIdentity, adHoc);
        }
        executableEntry = cache.addExecutableFile(executablePath, executableFile, null, true);
        // The source entry carries the launcher's unix mode from the project configuration.
        executableEntry.setSource(new com.install4j.config.files.FileEntry(configContext.getProjectConfig(), launcher.getUnixMode()));
        if (new VmOptionsGenerator(compiler).writeVmOptions(compiler.getCache(), launcher, vmOptionsPath, false)) {
          vmoptionsFiles.add(vmOptionsPath);
        }

        return executableFile;
      }
    } catch (IOException e) {
      throw new BundleException(e);
    }
  }

  /**
   * Signing is skipped only when there is no identity and ad-hoc signing is off; a null identity
   * with adHoc set gives an ad-hoc signature. The provisioning profile is added before sign, so it
   * is among the sealed resources.
   */
  private static void signLauncher(AppBundle appBundle, MacSigningIdentity signIdentity, boolean adHoc) throws BundleException, IOException {
    if (signIdentity != null || adHoc) {
      BuildLogger buildLogger = appBundle.getBuildContext().getLogger();
      buildLogger.info(signIdentity == null
          ? message("macos.signing.launcher.adhoc.info", "Signing launcher (adhoc)", new Object[0])
          : message("macos.signing.launcher.info", "Signing launcher", new Object[0]));
      SigningResources resources = createSignResources(appBundle);
      addProvisioningProfile(appBundle, resources);
      appBundle.sign(signIdentity, resources, false);
    }
  }

  /**
   * Embeds the file named by macProvisionProfile as embedded.provisionprofile in the bundle
   * contents and registers it as a V2-only signing resource. An empty variable skips this step,
   * and a path that does not resolve to a regular file aborts the build with a BundleException.
   */
  private static void addProvisioningProfile(AppBundle appBundle, SigningResources resources) throws BundleException, IOException {
    MediaCompiler configContext = appBundle.getBuildContext().getMediaCompiler();

    String provisioningProfile = configContext.getVariable("macProvisionProfile", EMPTY_STRING);
    if (!provisioningProfile.isEmpty()) {
      File profileFile = BundleLocator.resolveFile(provisioningProfile, configContext.getProjectConfig());
      if (!profileFile.isFile()) {
        throw new BundleException(message("macos.provisioningProfile.notFound.message", "Provisioning Profile {0,comment:provisioning profile file} not found.", new Object[]{profileFile}));
      }
      appBundle.getContents().addFile(EMBEDDED_PROFILE_NAME, profileFile);
      resources.add(profileFile, EMBEDDED_PROFILE_NAME, SigningResources.Placement.V2);
    }
  }

  /**
   * Creates and populates an AppBundle. In single-executable mode the bundle goes directly into
   * targetDir; otherwise LauncherFiles derives the location from the launcher. populate receives
   * both that location and the compiler's whole cache. Afterwards every image variant of the
   * launcher is added to a directory under targetDir, and the directory chosen depends on the
   * mode.
   */
  public static AppBundle createAppBundle(String executableName, String vmoptionsName, Launcher launcher, BuildContext buildContext, FileEntry targetDir, boolean singleExecutable, LauncherType launcherType) throws IOException, BundleException {
    AppBundle appBundle = new AppBundle(executableName, vmoptionsName, AppBundle.getOptions(singleExecutable), launcher, buildContext, launcherType);
    AbstractInstallerCompiler compiler = buildContext.getCompiler();
    FileEntry cache = singleExecutable ? targetDir : LauncherFiles.resolveExecutableFile(launcher, compiler, targetDir);
    appBundle.populate(cache, compiler.getCache());
    FileEntry imagesDir = singleExecutable ? targetDir.addDirectory(appBundle.getStartTime() + EMPTY_PATH) : targetDir.addDirectory(EMPTY_PATH);
    LauncherFiles.forEachImageVariant(launcher, true, imagesDir::addFile);
    return appBundle;
  }

  /**
   * Adds the application icon under dirEntry and returns the new entry. A non-blank custom ICNS
   * path takes precedence over icon images; images are merged into a temporary .icns through
   * setIconFile. A custom icon is stored under the application's executable directory, named after
   * the variable-expanded and sanitized executable name plus '.icns', and a matching Assets.car is
   * added beside it when found. Without a custom icon the default AppBundle icon is added as
   * app.icns.
   */
  static FileEntry addAppIcon(ApplicationConfig applicationConfig, FileEntry dirEntry, BuildContext buildContext) throws IOException {
    CustomApplication customApplication = (CustomApplication)applicationConfig.getOrInstantiateBean();
    File iconFile = null;
    if (customApplication.isUseCustomIcon()) {
      if (!applicationConfig.getCustomIcnsFile(true).trim().isEmpty()) {
        iconFile = BundleLocator.resolveFile(applicationConfig.getCustomIcnsFile(true), applicationConfig);
      } else {
        List<File> files = FileListUtil.toCanonicalFiles(customApplication.getCustomIconImageFiles(), applicationConfig);
        if (!files.isEmpty()) {
          iconFile = File.createTempFile("gen", ".icns", buildContext.getOutputDir());
          setIconFile(iconFile, files, buildContext);
        }
      }
    }
    dirEntry = dirEntry.addDirectory(EMPTY_PATH);
    if (iconFile != null) {
      VariableResolver variables = buildContext.getMediaCompiler().getProjectConfig().getVariables();
      String executableName = variables.expand(customApplication.getExecutableName());
      executableName = com.install4j.runtime.util.StringUtil.sanitizeFileName(executableName);
      FileEntry entry = dirEntry.addDirectory(customApplication.getUsedExecutableDirectory()).addFile(executableName + ".icns", iconFile);
      File assetsCarFile = findAssetsCar(iconFile);
      if (assetsCarFile != null) {
        dirEntry.addFile(ASSETS_CAR_FILE, assetsCarFile);
      }
      return entry;
    } else {
      return dirEntry.addFile("app.icns", AppBundle.getDefaultIcon());
    }
  }

  /**
   * Checks two candidate locations in order and returns the first that exists, or null. The second
   * candidate is Assets.car in the icon's parent directory.
   */
  @Nullable
  public static File findAssetsCar(File iconFile) {
    String path = iconFile.getPath();
    int dotIndex = path.lastIndexOf(".");
    if (dotIndex > -1) {
      File assetFile = new File(path.substring(0, dotIndex) + "");
      if (assetFile.exists()) return assetFile;
    }
    File assetFile = new File(iconFile.getParentFile(), ASSETS_CAR_FILE);
    if (assetFile.exists()) return assetFile;
    return null;
  }

  /**
   * The certs directory inside the macOS resource directory.
   */
  public static File getCertsDir() {
    return new File(MediaCompiler.getResourceFile(PLATFORM_DIR), CERTS_DIR_NAME);
  }

  /**
   * Collects what the code signer seals for a bundle: the Resources directory under both
   * placements and, when the bundle contains vmoptions.txt, that file as a V2-only resource.
   * Digests come from the Mach-O variant of getDigests, so macDigestMacho takes precedence when
   * set.
   */
  static SigningResources createSignResources(AppBundle appBundle) throws IOException {
    SigningResources signResources = new SigningResources(appBundle.getContents(), appBundle.getBuildContext().getOutputDir(),
        getDigests(appBundle.getBuildContext(), true));
    signResources.add(appBundle.getResourcesDir(), "Resources", SigningResources.Placement.BOTH);
    FileEntry vmoptionsEntry = appBundle.getContents().getEntry("vmoptions.txt");
    if (vmoptionsEntry != null) {
      signResources.add(vmoptionsEntry.getFile(), "vmoptions.txt", SigningResources.Placement.V2);
    }
    return signResources;
  }

  /**
   * Adds each configured top-level entry to the archive in configuration order. Regular files
   * become file entries with their configured mode, while directories and other paths only log
   * warnings. Symlinks get mode 0777, and extracted archives are unpacked through
   * addTopLevelArchive.
   */
  static void addTopLevelEntries(TopLevelFiles topLevelFiles, BuildContext buildContext, ArchiveSink archive, ArchiveType archiveType, boolean signBundles) throws IOException, InterruptedException {
    BuildLogger buildLogger = buildContext.getLogger();
    for (FileSourceBase topLevelEntry : topLevelFiles.getEntries()) {
      if (topLevelEntry instanceof TopLevelFile topLevelFile) {
        File file = getTopLevelFile(topLevelFile);
        BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        if (attr.isRegularFile()) {
          archive.addEntry(createArchiveEntry(topLevelFile.getName(true), UnixModes.parse(topLevelFile.getEffectiveMode()), file));
        } else if (attr.isDirectory()) {
          buildLogger.warning(message("macos.topLevelFile.isDirectory.warning", "Top level file {0,comment:file path} is a directory.", new Object[]{file}), "macosTopLevelFileIsDirectory");
        } else {
          buildLogger.warning(message("macos.topLevelFile.missing.warning", "Top level file {0,comment:file path} does not exist.", new Object[]{file}), "macosMissingTopLevelFile");
        }
      } else if (topLevelEntry instanceof SymlinkEntry symlinkEntry) {
        archive.addEntry(new SymlinkArchiveEntry(topLevelEntry.getName(true), 0777, symlinkEntry.getTarget(true)));
      } else if (topLevelEntry instanceof ExtractedArchiveEntry) {
        addTopLevelArchive((ExtractedArchiveEntry) topLevelEntry, buildContext, archive);
      }
    }
    // A .DS_Store writer is attached only for DMG output, when styling is not NONE and
    // DsStoreWriter.shouldWrite agrees.
    if (archiveType == ArchiveType.DMG && archive instanceof DmgArchive) {
      DmgArchive dmgArchive = (DmgArchive) archive;
      DmgStylingMode dmgStyling = buildContext.getMacosSettings().getDmgStylingMode();
      if (dmgStyling != DmgStylingMode.NONE && DsStoreWriter.shouldWrite(dmgArchive, signBundles, buildContext)) {
        buildLogger.verbose(message("macos.dmg.dsStore.adding.verbose", "Adding .DS_Store for DMG styling", new Object[0]));
        MacosCommonSettings settings = buildContext.getMacosSettings();
        // A background image is resolved only for CUSTOM styling with the background option
        // enabled; otherwise the writer receives null.
        File backgroundImage = dmgStyling == DmgStylingMode.CUSTOM && settings.isUseBackgroundImage()
            ? BundleLocator.resolveFile(settings.getBackgroundImageFile(true), buildContext.getMediaCompiler().getProjectConfig()) : null;
        dmgArchive.setDsStore(new DsStoreWriter(settings, topLevelFiles, backgroundImage));
      }
    }
  }

  /**
   * Builds a DMG file entry and marks it sparse when the file is a regular file longer than 16
   * bytes whose first 16 bytes all equal zero. For example, a 4096-byte file starting with 16 zero
   * bytes is sparse, while a file of exactly 16 bytes is never examined.
   */
  @NotNull
  private static FileArchiveEntry createArchiveEntry(String dmgPath, int unixMode, File file) throws IOException {
    DmgFileEntry archiveEntry = new DmgFileEntry(dmgPath, unixMode, file);
    if (file.isFile() && file.length() > 16) {
      try (InputStream stream = Files.newInputStream(file.toPath())) {
        byte[] header = stream.readNBytes(16);
        if (Arrays.equals(header, EMPTY_BYTES)) {
          archiveEntry.setSparse(true);
        }
      }
    }
    return archiveEntry;
  }

  /**
   * Unpacks an archive top-level entry into a fresh temporary directory and adds its contents to
   * the archive. The extraction callback records symlinks as symlink entries and other entries as
   * files under the temporary directory. AppleDouble names are skipped by returning null. The
   * recorded entries reach the archive only after extraction has finished. A missing archive file
   * only logs a warning.
   */
  private static void addTopLevelArchive(ExtractedArchiveEntry extractedArchiveEntry, BuildContext buildContext, ArchiveSink archive) throws IOException, InterruptedException {
    BuildLogger buildLogger = buildContext.getLogger();
    File file = getTopLevelFile(extractedArchiveEntry);
    if (file.exists()) {
      buildLogger.info(message("macos.topLevelArchive.extracting.info", "Extracting archive {0,comment:archive file} with DMG top-level files", new Object[]{LogMarkup.bold(file.getPath())}));
      // A unique temporary file name is reused for the directory: the file is deleted and a
      // directory of the same name is created.
      File tempDir = File.createTempFile("extractedArchive", "", buildContext.getOutputDir());
      tempDir.delete();
      tempDir.mkdir();
      List<ArchiveEntry> archiveEntries = new ArrayList<>();
      ExtractTarFileAction.extractTarFile(file, tempDir, new DefaultUnattendedProgressInterface(), false, false,
          entry -> {
            String name = entry.getName();
            // skip AppleDouble metadata files
            if (name.contains("/._")) return null;
            if (entry.isSymbolicLink()) {
              archiveEntries.add(new SymlinkArchiveEntry(name, entry.getMode(), entry.getLinkName()));
            } else {
              archiveEntries.add(createArchiveEntry(name, entry.getMode(), new File(tempDir, name)));
            }
            return name;
          },
          (s, t) -> {
          }, false);
      // Entries are handed to the sink in the order the tar listed them.
      for (ArchiveEntry fileArchiveEntry : archiveEntries) {
        buildLogger.verbose(message("macos.topLevelFile.adding.verbose", "Adding top-level file {0,comment:archive entry name}", new Object[]{LogMarkup.bold(fileArchiveEntry.getPath())}));
        archive.addEntry(fileArchiveEntry);
      }
    } else {
      buildLogger.warning(message("macos.topLevelArchive.missing.warning", "Top level archive {0,comment:archive file} does not exist.", new Object[]{file}), "macosMissingTopLevelArchive");
    }
  }

  /**
   * Resolves an entry's source path relative to that same entry's configuration.
   */
  @NotNull
  private static File getTopLevelFile(SourceFileMedia extractedArchiveEntry) {
    return BundleLocator.resolveFile(extractedArchiveEntry.getSourcePath(true), extractedArchiveEntry);
  }

  /**
   * Reads only the first two bytes. A short or empty file yields -1 from read and therefore false,
   * and any IOException also gives false.
   */
  private static boolean isGzipFile(File archiveFile) {
    try {
      try (InputStream is = Files.newInputStream(archiveFile.toPath())) {
        int b1 = is.read();
        int b2 = is.read();
        // gzip magic bytes 0x1f 0x8b
        return b1 == 0x1f && b2 == 0x8b;
      }
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Parses the configured volume id as an unsigned hexadecimal long; for example, 'ff' gives 255
   * and 'ffffffffffffffff' gives -1 as a signed long. The configured id is used only when some
   * top-level entry supplies a .DS_Store. Otherwise, and also after a parse failure has been
   * logged as a warning, a random id is returned.
   */
  static long getVolumeId(BuildContext buildContext) {
    if (hasDsStoreEntry(buildContext)) {
      String volumeIdString = buildContext.getMediaCompiler().getProjectConfig().getGeneralConfig().getMacVolumeId(true);
      try {
        return UnsignedLongs.parseUnsignedLong(volumeIdString, 16);
      } catch (NumberFormatException e) {
        buildContext.getLogger().warning(message("macos.volumeId.notParsable.warning", "Volume id {0,comment:volume id} cannot be parsed.", new Object[]{volumeIdString}),
            "volumeIdNotParsable");
      }
    }
    return RANDOM.nextLong();
  }

  /**
   * True if any top-level entry is itself named .DS_Store, or is an extracted archive whose tar
   * listing contains an entry named exactly .DS_Store. Archives are scanned entry by entry until
   * the first match. Gzip compression is detected from the file header rather than the extension.
   */
  private static boolean hasDsStoreEntry(BuildContext buildContext) {
    return buildContext.getMacosSettings().getTopLevelFiles().getEntries().stream().anyMatch(
        topLevelEntry -> {
          if (topLevelEntry instanceof ExtractedArchiveEntry) {
            File file = getTopLevelFile((ExtractedArchiveEntry) topLevelEntry);
            if (file.isFile()) {
              try (BufferedInputStream is = new BufferedInputStream(new FileInputStream(file))) {
                TarArchiveInputStream tis = new TarArchiveInputStream(isGzipFile(file) ? new GZIPInputStream(is) : is);
                for (TarArchiveEntry e = tis.getNextEntry(); e != null; e = tis.getNextEntry()) {
                  if (e.getName().equals(".DS_Store")) return true;
                }
              } catch (Exception e) {
                // unreadable archives count as having no .DS_Store
              }
            }
          } else {
            return topLevelEntry.getName(true).equals(".DS_Store");
          }
          return false;
        });
  }

  /**
   * Returns null when there is no identity. Otherwise it builds a DMG CodeSigner and adapts it to
   * DigestSigner. wrap installs a MessageDigest of the signer's algorithm around the output
   * stream, and sign signs the accumulated digest together with the given size. wrap must be
   * called before sign, because the digest field stays null until then.
   */
  @Nullable
  public static DigestSigner createDmgSigner(MacSigningIdentity signIdentity, String dmgVolumeName, final BuildContext buildContext) throws BundleException {
    if (signIdentity == null) {
      return null;
    }

    try {
      final CodeSigner signer = createSigningRequest(signIdentity, buildContext, false, null, true);
      signer.setVolumeName(dmgVolumeName);
      return new DigestSigner() {
        // Created in wrap and consumed in sign; a second call to wrap replaces it.
        private MessageDigest digest = null;

        @Override
        public byte[] sign(long size) throws IOException {
          try {
            buildContext.getLogger().info(message("macos.signing.dmg.info", "Signing DMG", new Object[0]));
            // digest() completes the hash and resets the MessageDigest, so each wrapped stream
            // yields one signature value.
            return signer.signDigest(size, digest.digest());
          } catch (SigningException e) {
            throw new IOException(e);
          }
        }

        @Override
        public OutputStream wrap(OutputStream os) throws IOException {
          try {
            digest = MessageDigest.getInstance(signer.getDigestAlgorithm().getAlgorithmName());
            return new DigestingOutputStream(os, digest);
          } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
          }
        }

        @Override
        public String getName() {
          return signer.getSignerName();
        }
      };
    } catch (SigningException e) {
      throw new BundleException(e);
    }
  }


  /**
   * Creates a CodeSigner configured from project variables. macSignatureDigest selects the
   * signature digest, defaulting to the SHA2 display name. Digest list, timestamp client,
   * notarization flag, team id, code directory version and split extra signing options are passed
   * to the constructor. The setters that follow apply optional flags. When their variables are
   * absent, two of them keep the signer's own value or the macOS settings' usability.
   */
  public static CodeSigner createSigningRequest(@Nullable MacSigningIdentity signingIdentity, BuildContext buildContext, boolean verbose, @Nullable String dmgVolumeName, boolean dmg) throws SigningException, BundleException {
    MediaCompiler configContext = buildContext.getMediaCompiler();
    String digestString = configContext.getVariable("macSignatureDigest", DigestAlgorithm.SHA2.getDisplayName());
    DigestAlgorithm digest = DigestAlgorithm.fromName(digestString);
    CodeSigner codeSigner = new CodeSigner(signingIdentity, getDigests(buildContext, verbose), digest, getTimestampClient(configContext),
        isPrepareNotarization(configContext), buildContext.getMacosSettings().isUsable(), getTeamId(configContext), dmgVolumeName,
            CodeDirectoryVersion.parse(configContext.getVariable("macCodeDirectoryVersion", null)),
            dmg, buildContext.getCompiler().getLogger(),
            ArgumentSplitter.split(configContext.getProjectConfig().getInstallerGui().getSigningOptions()), configContext::getVariable);
    codeSigner.setEnhancedRequirements(configContext.getBooleanVariable("macEnhancedRequirements", false));
    codeSigner.setForceAgileHashes(configContext.getBooleanVariable("macForceAgileHashes", false));
    codeSigner.setEntitlementsForLibraries(configContext.getBooleanVariable("macEntitlementsForLibraries", codeSigner.isEntitlementsForLibraries()));
    codeSigner.setSignEmbeddedInfoPlist(configContext.getBooleanVariable("macSignEmbeddedInfoPlist", buildContext.getMacosSettings().isUsable()));

    return codeSigner;
  }

  static String getTeamId(MediaCompiler configContext) {
    return configContext.getVariable("macTeamId", null);
  }

  /**
   * Consulted by createSigningHandler to restrict the allowed signer for binaries; off by default.
   */
  static boolean isRestrictJre(MediaCompiler configContext) {
    return configContext.getBooleanVariable("macRestrictJre", false);
  }

  /**
   * Defaults to true; when false, createSigningHandler returns no processor at all.
   */
  public static boolean isPrepareNotarization(MediaCompiler configContext) {
    return configContext.getBooleanVariable("prepareNotarization", true);
  }

  /**
   * Defaults to true, so launchers are signed ad hoc when no identity is configured.
   */
  static boolean isAdhocSigning(MediaCompiler configContext) {
    return configContext.getBooleanVariable("macSignAdhoc", true);
  }

  /**
   * Timestamping is on by default, using macTimestampUrl or the built-in default URL. The request
   * timeout value is 1 in GUI mode and 3 otherwise. With macTimestamp off, a client without a URL
   * is returned.
   */
  static TimestampClient getTimestampClient(MediaCompiler configContext) {
    if (configContext.getBooleanVariable("macTimestamp", true)) {
      int requestTimeoutSecs = Install4JApplication.getInstance().isGuiMode() ? 1 : 3;
      String timestampUrl = configContext.getVariable("macTimestampUrl", "http://timestamp.apple.com/ts01");
      return new TimestampClient(timestampUrl, configContext, requestTimeoutSecs);
    } else {
      return new TimestampClient(null, 1, 3);
    }
  }

  /**
   * For Mach-O files macDigestMacho overrides macDigest, which itself defaults to the SHA2 display
   * name. For example, with macDigest set and macDigestMacho unset, both kinds use macDigest. The
   * resulting string is turned into a list by DigestAlgorithm.parseList.
   */
  public static List<DigestAlgorithm> getDigests(BuildContext buildContext, boolean machoFile) {
    String digestStr = buildContext.getMediaCompiler().getVariable("macDigest", DigestAlgorithm.SHA2.getDisplayName());
    if (machoFile) {
      digestStr = buildContext.getMediaCompiler().getVariable("macDigestMacho", digestStr);
    }
    return DigestAlgorithm.parseList(digestStr);
  }

  /**
   * Resolves a path below the macOS resource directory of MediaCompiler.
   */
  public static File getMacDir(@NotNull String filePath) {
    return MediaCompiler.getResourceFile(PLATFORM_DIR + "/" + filePath);
  }

  public static File getMacRootDir() {
    return getMacDir("");
  }

  /**
   * One library file for each index 0 and 1, in that order; Common maps each index to its file
   * name.
   */
  public static List<File> getLibraryFiles() {
    List<File> libraryFiles = new ArrayList<>();
    for (int arch = 0; arch < 2; arch++) {
      libraryFiles.add(MacBundler.getMacDir(Common.getMacLibraryFilename(arch)));
    }
    return libraryFiles;
  }

  /**
   * Returns the mapper unchanged unless the runtime bundle's name starts with 'macos-'. For such
   * bundles it scans the gzip tar for Contents/Home/bin/java to choose the prefix. It then wraps
   * the mapper so that only names strictly under that prefix survive, with the prefix removed. For
   * example, 'Contents/Home/lib/libjli.dylib' becomes 'lib/libjli.dylib', while the bare prefix or
   * a name outside it maps to null. Read errors become a BundleException.
   */
  public static TarUtils.NameMapper wrapBundleResolver(final TarUtils.NameMapper nameMapper, final JavaInstallation jreBundle) throws BundleException {
    if (jreBundle.getName().startsWith("macos-")) {
      boolean nestedJre = true;
      String prefix;
      try {
        try (TarArchiveInputStream tarInput = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(jreBundle.getFile()))))) {
          for (TarArchiveEntry entry = tarInput.getNextEntry(); entry != null; entry = tarInput.getNextEntry()) {
            if (entry.getName().equals("Contents/Home/bin/java")) {
              nestedJre = false;
              break;
            }
          }
        }
        // without a java binary directly in Contents/Home the runtime sits in a nested jre directory
        prefix = nestedJre ? "Contents/Home/jre/" : "Contents/Home/";
      } catch (IOException e) {
        throw new BundleException(message("macos.jreBundle.readError.message", "macOS JRE bundle could not be read: {0,comment:error message}", new Object[]{e}), e);
      }

      final String finalPrefix = prefix;
      final int prefixLength = finalPrefix.length();
      return name -> {
        String result = nameMapper.check(name);
        // The length check rejects a name equal to the prefix itself, which would otherwise map to
        // an empty name.
        if (result != null && result.length() > prefixLength && result.startsWith(finalPrefix)) {
          return result.substring(prefixLength);
        } else {
          return null;
        }
      };
    } else {
      return nameMapper;
    }
  }

  /**
   * Used by signWithDylibs to choose Mach-O candidates. The tests are plain string checks, so
   * 'libfoo.dylib.1' matches through '.dylib.'.
   */
  static Predicate<FileArchiveEntry> dylibFilter() {
    return entry -> {
      String name = entry.getPath();
      // native libraries or files with any executable bit set
      return name.endsWith(".dylib") || name.contains(".dylib.") || name.endsWith(".jnilib")
          || (entry.getMode() & 0111) != 0;
    };
  }

  /**
   * Accepts entries whose canonical file is not in notSignedFiles and that match the
   * additional-binary patterns outside excluded directories. The patterns are read once, when the
   * predicate is built.
   */
  static Predicate<FileArchiveEntry> notExcludedFilter(MediaCompiler configContext, @Nullable String entryPrefix, Set<File> notSignedFiles) {
    List<String> signPatterns = configContext.getProjectConfig().getGeneralConfig().getCodeSigning().getMacAdditionalBinaries(true);
    return entry -> !notSignedFiles.contains(PathUtil.canonical(entry.getFile()))
        && matchesFilter(configContext, entryPrefix, signPatterns, entry);
  }

  /**
   * Same exclusion rule as notExcludedFilter, but matched against the searched-JAR patterns and
   * without a notSignedFiles check.
   */
  static Predicate<FileArchiveEntry> includedFilter(MediaCompiler configContext, @Nullable String entryPrefix) {
    List<String> includePatterns = configContext.getProjectConfig().getGeneralConfig().getCodeSigning().getMacSearchedJars();
    return entry -> matchesFilter(configContext, entryPrefix, includePatterns, entry);
  }

  /**
   * The exclusion test runs first, and only entries that pass it are matched against the patterns
   * through FileStager.
   */
  static boolean matchesFilter(MediaCompiler configContext, @Nullable String entryPrefix, List<String> patterns, FileArchiveEntry entry) {
    return !isExcludedEntry(configContext, entryPrefix, entry)
        && FileStager.matchesAnyPattern(patterns, entry);
  }

  /**
   * Tells whether an entry lies in an excluded directory relative to entryPrefix. A null prefix or
   * an empty pattern list means nothing is excluded. A non-empty prefix gets a trailing slash, and
   * entries outside it are not excluded. Example: prefix 'app', entry 'app/lib/a.dylib' and
   * pattern 'lib' leave 'lib/a.dylib', which is excluded.
   */
  private static boolean isExcludedEntry(MediaCompiler configContext, @Nullable String entryPrefix, FileArchiveEntry entry) {
    List<String> excludePatterns = configContext.getProjectConfig().getGeneralConfig().getCodeSigning().getMacExcludedDirs();
    if (entryPrefix == null || excludePatterns.isEmpty()) return false;

    if (!entryPrefix.isEmpty() && !entryPrefix.endsWith("/")) {
      entryPrefix += "/";
    }
    String entryName = entry.getPath();
    if (!entryName.startsWith(entryPrefix)) {
      return false;
    }
    // Internal .i4j_external_ and .i4j_fileset_ names lose their first path segment before the
    // prefix is cut off; with an empty prefix, '.i4j_external_1/lib/a' becomes 'lib/a'.
    if (entryName.startsWith(".i4j_external_") || entryName.startsWith(".i4j_fileset_")) {
      int index = entryName.indexOf('/');
      if (index > -1) {
        entryName = entryName.substring(index + 1);
      }
    }
    entryName = entryName.substring(entryPrefix.length());
    for (String excludePattern : excludePatterns) {
      // This is a pure string prefix test, so pattern 'lib' also matches 'library/x', and
      // Windows-style patterns such as 'lib\\x' are compared as 'lib/x'.
      if (entryName.startsWith(excludePattern.replace('\\', '/'))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Signing processor for archive content: fileFilter selects nested archives to search, and
   * bundleFilter selects Mach-O candidates. Returns null when signing does not apply.
   */
  @Nullable
  static ArchiveWriter.EntryProcessor signArchives(final BuildContext buildContext, Predicate<FileArchiveEntry> fileFilter, Predicate<FileArchiveEntry> bundleFilter) throws BundleException {
    return createSigningHandler(buildContext, fileFilter, bundleFilter, false);
  }

  /**
   * Variant that signs only native binaries chosen by dylibFilter and never searches nested
   * archives. Because binaries is true, the signer restriction applies when macRestrictJre is set.
   */
  @Nullable
  static ArchiveWriter.EntryProcessor signWithDylibs(BuildContext buildContext) throws BundleException {
    return createSigningHandler(buildContext, entry -> false, dylibFilter(), true);
  }

  /**
   * Returns null unless notarization preparation is enabled and an identity is configured. The
   * processor only handles entries backed by a regular file. A non-.class entry accepted by
   * bundleEntry is signed if it is Mach-O and otherwise left alone; it never reaches the archive
   * branch. Other entries accepted by fileFilter are searched by ArchiveSigner, and a signed
   * result replaces the file.
   */
  @Nullable
  private static ArchiveWriter.EntryProcessor createSigningHandler(BuildContext buildContext, Predicate<FileArchiveEntry> fileFilter, Predicate<FileArchiveEntry> bundleEntry, boolean binaries) throws BundleException {
    ArchiveWriter.EntryProcessor entryHandler = null;
    MediaCompiler configContext = buildContext.getMediaCompiler();
    if (isPrepareNotarization(configContext)) {
      AbstractInstallerCompiler compiler = buildContext.getCompiler();
      BuildLogger buildLogger = compiler.getLogger();
      MacSigningIdentity signIdentity = configContext.getSigningIdentity(buildContext.getMacosSettings(), buildLogger);
      if (signIdentity != null) {
        entryHandler = (entry, unresolvedFile) -> {
          String entryPath = entry.getPath();
          // Every failure is logged dimmed before it leaves. IO and runtime exceptions are
          // rethrown unchanged, while SigningException and BundleException are wrapped in a
          // RuntimeException.
          try {
            if (entry.getFile() != null && entry.getFile().isFile()) {
              if (!entryPath.endsWith(".class") && bundleEntry.test(entry)) {
                if (MachoHelper.isAnyMacho(entry.getFile().toPath())) {
                  File unsignedFile = entry.getFile();
                  // The signer works on the file returned by FileStager.prepareForSigning.
                  // Afterwards the original and that file are registered as a pair through
                  // addCopiedSbomFile.
                  File toBeSigned = FileStager.prepareForSigning(compiler, entry, compiler.hasSbom());
                  buildLogger.info(message("macos.signing.entry.info", "Signing {0,comment:file to be signed}", new Object[]{entryPath}));
                  // A fresh CodeSigner is built for each entry, so the identifier and allowed
                  // signer set here apply to this entry only.
                  CodeSigner signingRequest = createSigningRequest(signIdentity, buildContext, true, null, false);
                  signingRequest.setIdentifier(entry.getName(), AppBundle.getSigningFlags(buildContext));
                  if (binaries && isRestrictJre(configContext)) {
                    signingRequest.setAllowedSigner(signingRequest.getSignerName());
                  }
                  signingRequest.sign(toBeSigned);
                  compiler.addCopiedSbomFile(unsignedFile, toBeSigned);
                }
              } else if (fileFilter.test(entry)) {
                FileArchiveEntry targetEntry = entry;
                File originalFile = null;
                // When the compiler's file map knows the unresolved file, the search uses the
                // mapped original through a new targetEntry, leaving entry untouched until the
                // end.
                if (unresolvedFile != null && compiler.getFileMap() != null) {
                  originalFile = compiler.getFileMap().get(unresolvedFile);
                  if (originalFile != null) {
                    targetEntry = new FileArchiveEntry(entry.getPath(), entry.getMode(), originalFile);
                  }
                }
                if (ArchiveSigner.SUPPORTED.isSupported(targetEntry.getFile())) {
                  buildLogger.info(message("macos.signing.searchingBinaries.info", "Searching {0,comment:archive file} for binaries", new Object[]{entryPath}));
                  CodeSigner signingRequest = createSigningRequest(signIdentity, buildContext, true, null, false);
                  File selfFile = targetEntry.getFile();
                  ArchiveSigner archiveSigner = new ArchiveSigner(selfFile, compiler, bundleEntry, fileFilter, signingRequest);
                  File signedFile = archiveSigner.sign();
                  if (signedFile != null) {
                    compiler.addCopiedSbomFile(selfFile, signedFile);
                    targetEntry.setFile(signedFile);
                    if (originalFile != null) {
                      // For a mapped original, the signed file is passed to the pack200 packer
                      // together with the original. A non-null result becomes the entry's file;
                      // otherwise the signed file is used. Without a mapped original, targetEntry
                      // is entry itself, so the setFile above has already updated it.
                      File signedResourceFile = compiler.getConfigContext().getPack200Packer().packFileInDir(targetEntry.getFile(), originalFile, compiler.getOutputFile(), buildLogger);
                      if (signedResourceFile != null) {
                        entry.setFile(signedResourceFile);
                      } else {
                        entry.setFile(targetEntry.getFile());
                      }
                    }
                  }
                }
              }
            }
          } catch (IOException | RuntimeException e) {
            buildLogger.info(LogMarkup.dim(message("signing.entryFailed.info", "Error signing {0,comment:archive file}", new Object[]{entryPath})));
            throw e;
          } catch (SigningException | BundleException e) {
            buildLogger.info(LogMarkup.dim(messageRef("signing.entryFailed.info", new Object[]{entryPath})));
            throw new RuntimeException(e);
          }
        };
      }
    }
    return entryHandler;
  }

  public static String getInstallerType(MediaCompiler configContext) {
    return configContext.getVariable("macInstallerType", EMPTY_STRING);
  }

  /**
   * The macArch variable, parsed with MacosArchitecture.fromName, overrides the architecture from
   * the macOS media settings.
   */
  @NotNull
  public static MacosArchitecture getArchitecture(BuildContext buildContext) {
    MacosArchitecture defaultArchitecture = buildContext.getMacosSettings().getArchitecture();
    return buildContext.getMediaCompiler().getEnumVariable("macArch", defaultArchitecture, MacosArchitecture::fromName);
  }

  /**
   * Only logs a warning; the build continues for add-on installers.
   */
  public static void warnAddOnInstaller(AbstractInstallerCompiler compiler) {
    if (compiler.getConfigContext().getProjectConfig().getInstallerGui().getInstallerType() == InstallerType.ADD_ON) {
      compiler.getLogger().warning(message("macos.singleBundle.addOnInstaller.warning", "macOS single bundle media files cannot be used for add-on installers.\n" +
          "Please use a macOS folder installer for creating add-on installers for both single bundle and folder targets.", new Object[0]), "macosSingleBundleNoAddOnInstaller");
    }
  }

  /**
   * Writes the images into iconFile through IconUtils, then warns when the tallest image in the
   * result is under 128 pixels. For example, images 32 and 64 pixels high produce a warning naming
   * 64.
   */
  public static void setIconFile(File iconFile, List<File> resolvedFiles, BuildContext buildContext) throws IOException {
    IconUtils.addImages(iconFile, resolvedFiles);
    int height = IconUtils.getBiggestHeight(iconFile);
    if (height < 128) {
      buildContext.getLogger().warning(message("macos.icon.tooSmall.warning", "The biggest icon for installer is {0,comment:icon height in pixels} pixels high under macOS.\n" +
          "Please add at least a 128x128 format in the icon configuration.", new Object[]{height}), "macosAddLargerIcon");
    }
  }

  public static void warnNoIconImages(BuildContext buildContext) {
    buildContext.getLogger().warning(message("macos.icon.noImages.warning", "Icon images list is empty for installer. Using standard icon.\n" +
        "Please add at least one icons image or use an ICNS file.", new Object[0]), "macosNoIconImages");
  }

  /**
   * Defaults to true when applePartitionMap is unset.
   */
  public static boolean usePartitionMap(MediaCompiler configContext) {
    return configContext.getBooleanVariable("applePartitionMap", true);
  }

  /**
   * Formats the media compiler's start time, so every call during one build yields the same
   * string.
   */
  public static String getBuildDate(BuildContext buildContext) {
    return formatDate(new Date(buildContext.getMediaCompiler().getStartTime()));
  }

  static String formatDate(Date date) {
    return DATE_FORMAT.format(date);
  }

  /**
   * Returns true only when the launcher's splash screen is enabled and not prevented. Prevention
   * applies only when the compiler's owner is MacosCommonSettings. Then it applies either to SWT
   * launchers without macSwtSplash or whenever macPreventSplash is set.
   */
  public static boolean isSplashSkipped(AbstractInstallerCompiler compiler, Launcher launcher2) {
    boolean preventSplash = compiler.getOwner() instanceof MacosCommonSettings
        && (launcher2.isSwtApp() && !compiler.getConfigContext().getBooleanVariable("macSwtSplash", false)
            || compiler.getConfigContext().getBooleanVariable("macPreventSplash", false));
    return launcher2.getExecutableConfig().getSplashSettings().isEnabled() && !preventSplash;
  }

}
