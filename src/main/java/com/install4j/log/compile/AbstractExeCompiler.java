/*
 * Builds a Windows executable by copying a template binary, chosen by executable mode and
 * architecture, into a temporary file next to the output. ExeWriter then adds the icon, splash
 * images, version info, manifest and console flag. Next, a configuration block and the embedded
 * files are appended after the end of the file. The block starts with a magic number, a
 * compression flag and zero placeholders. The checksum stream is reset after those placeholders,
 * and its size and checksum are written back into them once everything is written. The result is
 * padded to sector size and moved over the output file, with retries.
 */
package com.install4j.log.compile;

import com.welneria.internal.io.BinaryOutputStream;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.progress.DigestKey;
import com.welneria.internal.util.XmlAttributes;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher.Messages2;
import com.install4j.launcher.compile.exe.ExeInfo;
import com.install4j.launcher.compile.exe.ExeWriter;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ConfigStore;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher.settings.FileEntries;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.SplashSettings;
import com.install4j.launcher2.WrapperType;
import com.install4j.settings.config.ClasspathContainer;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.settings.config.VersionInfoResource;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply the builder, the JVM source and every launch flag through the abstract hooks.
 * This class fixes the byte layout and the order of the build steps.
 */
public abstract class AbstractExeCompiler extends AbstractCompiler {

  /**
   * Passed to PathUtil.roundUp so that the finished file length is padded up to a multiple of this
   * size.
   */
  private static final int SECTOR_SIZE = 512;

  /**
   * Template base names chosen by executable mode in getTemplateName; the architecture suffix is
   * appended to the chosen name.
   */
  private static final String LAUNCHER_FILE_NAME = "winln.bin";
  private static final String SERVICE_FILE_NAME = "winsvc.bin";
  private static final String INSTALLER_FILE_NAME = "winins.bin";
  /**
   * Manifest resource names chosen in writeManifest, also followed by the architecture suffix.
   */
  private static final String MANIFEST_NAME = "manifest";
  private static final String DPI_MANIFEST_NAME = "manifest.dpi";
  
  /**
   * Replaced in the manifest text by the XML value of the configured execution level.
   */
  private static final String EXECUTION_LEVEL_PLACEHOLDER = "EXECUTION_LEVEL_TOKEN";

  /**
   * Resource id of the base splash image. Scaled variants count up from it: 125 gets 10001, 150
   * gets 10002 and 200 gets 10004.
   */
  private static final int ICON_RESOURCE_BASE_ID = 10000;

  private final ConfigurableBase config2;
  /**
   * When true, writeManifest treats the target as Java 9 or later whatever the configured minimum
   * version says.
   */
  private final boolean useJavaVersion;

  /**
   * May be set by a caller or left null. writeHeader creates a TreeMap if it is null, then puts
   * the builder resources and the service name into this same map.
   */
  private Map<Integer, String> resources;
  /**
   * Keyed by language code. The TreeMap keeps bundles written in sorted code order; a repeated
   * code replaces the earlier map.
   */
  private Map<String,Map<Integer, String>> bundleResources;


  /**
   * When false, step progress messages are logged. When true, createProgressListener instead
   * reports byte-level progress.
   */
  private boolean silent = false;
  /**
   * Remembered only when createIconFile returned a file, so getIconFile stays null if no icon was
   * embedded.
   */
  private File iconFile;

  protected AbstractExeCompiler(ConfigurableBase config, boolean useJavaVersion, BuildLogger logger) {
    super(logger, ApplicationLauncher2.getCurrent(), config);
    this.config2 = config;
    this.useJavaVersion = useJavaVersion;
  }

  @Override
  public void reset() throws BundleException, InterruptedException {
    if (config2.getExecutableSettings().getWrapperType()==WrapperType.EMBED && config2.getJavaLauncherConfig().isModular()) {
      boolean hasClassPath=!config2.getJavaLauncherConfig().getClasspathConfig().getEntries(false).isEmpty();
      boolean hasModulePath=!config2.getJavaLauncherConfig().getModulePathConfig().getEntries(false).isEmpty();
      if (hasClassPath && hasModulePath) {
        throw new BundleException(Messages2.message("compiler.jarExe.classAndModulePath.message", "The JAR in EXE mode supports only either a class path or a module path"));
      }
      if (config2.getJavaLauncherConfig().getMainMode()==ArtifactMode.CLASSPATH) {
        throw new BundleException(Messages2.message("compiler.jarExe.modulePathNeedsMainModule.message", "The JAR in EXE mode supports a module path only together with a main module"));
      }
    }
    config2.getJavaLauncherConfig().prepare();

    compileToDirectory(getOutputDirectory());
  }

  public void setResources(Map<Integer, String> resources) {
    this.resources = resources;
  }

  public void addBundleResources(LanguageRegistry.LanguageEntry languageEntry, Map<Integer, String> resources) {
    if (bundleResources==null) {
      bundleResources=new TreeMap<String, Map<Integer, String>>();
    }
    bundleResources.put(languageEntry.getCode(), resources);
  }

  public Map<Integer, String> getResources() {
    return resources;
  }

  public Map<String, Map<Integer, String>> getBundleResources() {
    return bundleResources;
  }

  /**
   * The temp directory exists only for this call and is deleted in the finally block, even when
   * compileToFile throws.
   */
  public File compileToDirectory(String outputDir) throws BundleException, InterruptedException {
    createTempDir();
    try {
      // The output name is the executable name plus ".exe".
      File outputFile = new File(new File(outputDir), config2.getExecutableSettings().getExecutableName(true) + ".exe");
      compileToFile(outputFile, tempDir);
      return outputFile;
    } finally {
      deleteTempDir();
    }
  }

  /**
   * The steps must run in order: template copy, ExeWriter resources, then the appended header and
   * files, then the footer patch, padding and the move into place. Every failure, including
   * interruption, ends as a BundleException after the temp file is removed.
   */
  public void compileToFile(File outputFile, File tempDirectory) throws BundleException, InterruptedException {
    super.reset();

    if (!silent) {
      logger.updateProgress(Messages2.message("compiler.progress.preparingDirectories.message", "Preparing directories"), 0.1f);
    }
    // Replaces whatever temp dir was set before, so splash conversion in resolveSplashImage writes
    // into the directory passed here.
    this.tempDir = tempDirectory;
    tempDir.mkdirs();
    checkCanceled();

    String baseName = getTemplateName();

    if (!silent) {
      logger.updateProgress(Messages2.message("compiler.progress.copyingTemplate.message", "Copying template"), 0.2f);
    }
    File tmpFile = null;
    RandomAccessFile raf = null;
    try {
      // Created in the output's own directory, so the later renameTo stays inside one directory.
      tmpFile = File.createTempFile("exe", ".tmp", outputFile.getParentFile());
      
      File resourceDir = ApplicationLauncher2.getCurrent().getResourceDir();
      PathUtil.copyFile(new File(resourceDir, baseName), tmpFile);

      raf = new RandomAccessFile(tmpFile, "rw");

      if (!silent) {
        logger.updateProgress(Messages2.message("compiler.progress.addingResources.message", "Adding resources"), 0.4f);
      }

      writePayload(raf);

      if (!silent) {
        logger.updateProgress(Messages2.message("compiler.progress.addingConfiguration.message", "Adding configuration"), 0.6f);
      }

      // The configuration block starts at the current end of file, after the data ExeWriter
      // produced. Its size and checksum slots sit 8 bytes further on, past the 4-byte magic and
      // the 4-byte flag.
      long embeddedPos = raf.length();
      raf.seek(embeddedPos);

      // The FileOutputStream shares the descriptor, and so the file position, with raf, so
      // appended bytes land at embeddedPos. The buffer means nothing reaches the file until a
      // flush.
      ChecksumStream checksumStream = new ChecksumStream(new BufferedOutputStream(new FileOutputStream(raf.getFD())));
      BinaryOutputStream dos = new BinaryOutputStream(checksumStream);

      writeHeader(dos, checksumStream);

      if (!silent) {
        logger.updateProgress(Messages2.message("compiler.progress.addingFiles.message", "Adding files"), 0.9f);
      }
      writeFiles(dos);
      // Buffered bytes must reach the file before writeFooter seeks back; otherwise they would be
      // written later at the placeholder position.
      dos.flush();
      // fill in the placeholders that follow the magic number and the compression flag
      writeFooter(raf, checksumStream, embeddedPos + 8);

      // Padding happens after the footer patch, so the padding bytes are not counted in the
      // checksummed size.
      padToSectorSize(raf);
      raf.close();

      // Tries to delete an existing output up to 10 times, sleeping 200 ms between tries. It stops
      // early once the delete succeeds or the path is no longer a regular file.
      for (int i=0; i<10; i++) {
        if (!outputFile.delete()) {
          if (outputFile.isFile()) {
            Thread.sleep(200);
          } else {
            break;
          }
        } else {
          break;
        }
      }
      // If the rename fails, the temp file is copied up to 10 times. The failure on the tenth try
      // (i = 9) is rethrown as an IOException after a last 200 ms sleep.
      if (!tmpFile.renameTo(outputFile)) {
        for (int i=0; i<10; i++) {
          try {
            PathUtil.copyFile(tmpFile, outputFile);
            break;
          } catch (Throwable t) {
            Thread.sleep(200);
            if (i>8) {
              throw new IOException(Messages2.message("compiler.copy.failed.message", "Could not copy {0}: {1}", tmpFile.getName(), t), t);
            }
          }
        }
        tmpFile.delete();
      }

      // Reported whatever the silent flag is.
      logger.updateProgress(Messages2.message("compiler.progress.cleaningUp.message", "Cleaning up"), 1f);

    } catch (Throwable e) {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException ignored) {
        }
      }
      if (tmpFile != null) {
        tmpFile.delete();
      }
      throw new BundleException(e);
    }
  }

  /**
   * Example: SERVICE mode gives "winsvc.bin" plus the architecture suffix. GUI and any mode other
   * than SERVICE or INSTALLER fall back to the launcher template.
   */
  @NotNull private String getTemplateName() {
    String baseName;
    ExecutableSettings firstSection = config2.getExecutableSettings();
    ExecutableMode mode = firstSection.getExecutableMode();
    if (mode == ExecutableMode.SERVICE) {
      baseName = SERVICE_FILE_NAME;
    } else if (mode == ExecutableMode.INSTALLER) {
      baseName = INSTALLER_FILE_NAME;
    } else {
      baseName = LAUNCHER_FILE_NAME;
    }
    String serviceSuffix = firstSection.getArchitecture().getSuffix();
    baseName += serviceSuffix;
    return baseName;
  }

  /**
   * Fills the 12 placeholder bytes with a 4-byte size and an 8-byte checksum, both little-endian.
   * A size above the int range is truncated by the cast.
   */
  private void writeFooter(RandomAccessFile raf, ChecksumStream checksumStream, long start) throws IOException {
    raf.seek(start);
    writeLittleEndianInt(raf, (int)checksumStream.getSize());
    writeLittleEndianLong(raf, checksumStream.getChecksum());
  }

  /**
   * Writes the least significant byte first, so 0x0102 becomes 02 01 followed by six zero bytes.
   */
  private static void writeLittleEndianLong(RandomAccessFile raf, long v) throws IOException {
    raf.write((int)(v >>>  0) & 0xFF);
    raf.write((int)(v >>>  8) & 0xFF);
    raf.write((int)(v >>> 16) & 0xFF);
    raf.write((int)(v >>> 24) & 0xFF);
    raf.write((int)(v >>> 32) & 0xFF);
    raf.write((int)(v >>> 40) & 0xFF);
    raf.write((int)(v >>> 48) & 0xFF);
    raf.write((int)(v >>> 56) & 0xFF);
  }

  private static void writeLittleEndianInt(RandomAccessFile raf, int v) throws IOException {
    raf.write((v >>>  0) & 0xFF);
    raf.write((v >>>  8) & 0xFF);
    raf.write((v >>> 16) & 0xFF);
    raf.write((v >>> 24) & 0xFF);
  }

  /**
   * Adds icon, splash images, version info and manifest in that order, checking for cancel between
   * steps. The console and wait flags are set before write() emits everything into raf.
   */
  private void writePayload(RandomAccessFile raf) throws IOException, BundleException, InterruptedException {
    ExeWriter exeWriter = new ExeWriter(raf);
    writeIconFile(exeWriter);
    checkCanceled();
    writeImageSet(exeWriter);
    checkCanceled();
    writeVersionInfo(exeWriter);
    checkCanceled();
    writeManifest(exeWriter);
    checkCanceled();
    // GUI is the only mode forced to no console. INSTALLER defers to isConsoleInstaller, and every
    // other mode, SERVICE included, gets a console.
    if (config2.getExecutableSettings().getExecutableMode()==ExecutableMode.GUI) {
      logger.verbose(Messages2.message("compiler.executableMode.gui.message", "Creating GUI mode application."));
      exeWriter.setConsole(false);
    } else if (config2.getExecutableSettings().getExecutableMode()==ExecutableMode.INSTALLER) {
      exeWriter.setConsole(isConsoleInstaller());
    } else {
      logger.verbose(Messages2.message("compiler.executableMode.console.message", "Creating console mode application."));
      exeWriter.setConsole(true);
    }
    exeWriter.setWaitForExit(isWaitForExit());

    exeWriter.write();
  }

  /**
   * Does nothing when version info is disabled. A blank product name falls back to the parent's
   * full name, and an empty file version falls back to the product version.
   */
  private void writeVersionInfo(ExeWriter exeWriter) throws IOException, BundleException {
    ExecutableSettings executableSettings = config2.getExecutableSettings();
    VersionInfoResource versionInfoResource = executableSettings.getVersionInfo();
    if (versionInfoResource.isEnabled()) {
      ExeInfo exeInfo = new ExeInfo();

      exeInfo.setCompanyName(expandVariables(versionInfoResource.getCompanyName(true)));
      exeInfo.setFileDescription(expandVariables(versionInfoResource.getFileDescription(true)));
      exeInfo.setCopyright(expandVariables(versionInfoResource.getLegalCopyright(true)));
      String p = versionInfoResource.getProductName(true);
      exeInfo.setProductName(expandVariables(!p.trim().isEmpty() ? p : config2.getParentSettings().getFullName(true)));
      // Not passed through expandVariables, unlike the other text fields.
      exeInfo.setOriginalFileName(executableSettings.getExecutableName(true) + ".exe");
      exeInfo.setComments(expandVariables(versionInfoResource.getComments(true)));

      try {
        String version = versionInfoResource.getFileVersion(true);
        if (version.isEmpty()) {
          version = versionInfoResource.getProductVersion(true);
        }
        exeInfo.setFileVersion(version);
        exeInfo.setProductVersion(versionInfoResource.getProductVersion(true));
      } catch (IllegalArgumentException e) {
        throw new BundleException(e);
      }
      exeWriter.setVersionInfo(exeInfo);
    }
  }

  private String expandVariables(final String s) {
    return config2.getResolver().expand(s);
  }

  private void padToSectorSize(RandomAccessFile raf) throws IOException {
    raf.setLength(PathUtil.roundUp(raf.length(), SECTOR_SIZE));
  }

  protected abstract ExeBuilder createExeBuilder(ConfigurableBase configurable,
                                                 ConfigStore jvmSource,
                                                 String jvmLocation,
                                                 String productName,
                                                 com.install4j.compiler.BuildMode buildMode) throws BundleException;

  private void writeHeader(BinaryOutputStream dos, ChecksumStream checksumStream) throws BundleException, IOException {

    ExeBuilder builder = createExeBuilder(config2, getJvmSource(), getJvmLocation(), getProductName(), getBuildMode())
      .setHeadless(isHeadless())
      .setLoggingEnabled(isLoggingEnabled())
      .setSingleInstance(isSingleInstance())
      .setRegistryEnabled(isRegistryEnabled())
      .setIconEmbedded(isIconEmbedded())
      .setUseBundledJre(isUseBundledJre())
      .setRelaunch(isRelaunch())
      .setStartupCheck(isStartupCheck())
      .setRequiresAdmin(requiresAdmin())
      .setProcessPriority(getProcessPriority())
      .setAllowUnicode(isAllowUnicode())
      .setUiHidden(isUiHidden())
      .setDebugMode(isDebugMode())
      .setVersionString(getVersionString());

    // magic number
    dos.writeInt(-387705899);
    // Compression flag at offset 4 of the block. It only records what isCompressed returns;
    // nothing here compresses the data.
    dos.writeInt(isCompressed() ? 1 : 0);
    // placeholders, filled in by writeFooter
    dos.writeInt(0);
    dos.writeLong(0L);
    // Flush first so the magic, flag and placeholders pass through the checksum stream before
    // reset. They are therefore not part of the size and checksum written back later.
    dos.flush();
    checksumStream.reset();


    // Builder properties use writeString, while the resource maps use writeText in
    // writeResourceMap.
    Map<Integer,String> generatedResources = builder.getProperties();

    dos.writeInt(generatedResources.size());
    for (Map.Entry<Integer,String> resource : generatedResources.entrySet()) {
      dos.writeInt(resource.getKey());
      dos.writeString(resource.getValue());
    }

    if (resources==null) {
      resources=new TreeMap<Integer, String>();
    }

    // Builder resources overwrite any caller entry with the same key.
    resources.putAll(builder.getResources());

    // For services, key 20017 carries the expanded service name and overrides any earlier value
    // under that key.
    if (getConfig().getExecutableSettings().getExecutableMode()==ExecutableMode.SERVICE) {
      resources.put(20017, expandVariables(getConfig().getExecutableSettings().getServiceName(true)));
    }

    writeResourceMap(dos, resources);

    if (bundleResources==null) {
      // A zero count keeps the layout the same when no bundles were added.
      dos.writeInt(0);
    } else {
      dos.writeInt(bundleResources.size());
      for (Map.Entry<String, Map<Integer, String>> stringMapEntry : bundleResources.entrySet()) {
        dos.writeString(stringMapEntry.getKey());
        writeResourceMap(dos, stringMapEntry.getValue());
      }
    }
  }

  /**
   * Writes a count and then key/text pairs in map iteration order, which is ascending key order
   * for a TreeMap.
   */
  private void writeResourceMap(BinaryOutputStream dos, Map<Integer, String> resources) throws IOException {
    dos.writeInt(resources.size());
    for (Map.Entry<Integer,String> resource : resources.entrySet()) {
      dos.writeInt(resource.getKey());
      dos.writeText(resource.getValue());
    }
  }

  protected abstract boolean isHeadless();

  protected abstract boolean requiresAdmin();

  protected abstract boolean isSingleInstance();

  protected abstract int getProcessPriority();

  protected abstract boolean isLoggingEnabled();

  protected abstract boolean isRegistryEnabled();

  protected abstract String getProductName();

  protected abstract boolean isCompressed();

  /**
   * When true, forces the DPI manifest template even if the configured DPI awareness would not
   * select it.
   */
  protected abstract boolean isDpiAware();

  protected abstract boolean isIconEmbedded();

  protected abstract boolean isUiHidden();

  protected abstract boolean isAllowUnicode();

  protected abstract boolean isDebugMode();

  protected abstract String getVersionString();

  protected abstract boolean isUseBundledJre();

  protected abstract boolean isRelaunch();

  protected abstract boolean isStartupCheck();

  protected abstract boolean isWaitForExit();

  protected abstract boolean requiresElevation();

  protected abstract boolean isCompatibilityMode();

  protected abstract boolean isConsoleInstaller();

  protected abstract com.install4j.compiler.BuildMode getBuildMode();

  protected abstract ConfigStore getJvmSource();

  protected abstract String getJvmLocation();

  protected abstract boolean shouldStripDependencies();


  /**
   * A null return means no icon is embedded, even when the settings report one.
   */
  protected abstract File createIconFile() throws IOException, BundleException;

  /**
   * Called first in collectResourceFiles, so extra files precede the module and class path
   * archives in the payload.
   */
  protected void addExtraFiles(List<File> resourceFiles) {
  }

  /**
   * Only runs when the splash screen is enabled; a missing or blank image then fails the build
   * through resolveExistingFile.
   */
  private void writeImageSet(ExeWriter exeWriter) throws BundleException, IOException {
    final SplashSettings splashSettings = config2.getSplashSettings();
    if (splashSettings.isEnabled()) {
      final File splashImage = resolveSplashImage(splashSettings.getImageFile(true));

        // the base image gets the first resource id
        exeWriter.addImage(splashImage, ICON_RESOURCE_BASE_ID);

        // scaled variants above 100 in steps of 25 get the following ids
        for (Map.Entry<Integer,File> entry : BundleLocator.findScaledImages(splashImage).entrySet()) {
          int id = entry.getKey();
          // Only scales above 100 that are multiples of 25 are added. Example: 175 maps to 10000 +
          // (175 - 100) / 25 = 10003, while 110 is skipped.
          if (id>100 && id%25==0) {
            exeWriter.addImage(entry.getValue(),  ICON_RESOURCE_BASE_ID+(id-100)/25);
          }
        }
    }
  }

  private void writeIconFile(ExeWriter exeWriter) throws IOException, BundleException {
    if (config2.getExecutableSettings().hasIcon()) {
      File iconFile = createIconFile();
      if (iconFile!=null) {
        exeWriter.setIcon(iconFile);
        this.iconFile = iconFile;
      }
    }
  }

  public File getIconFile() {
    return iconFile;
  }

  public ConfigurableBase getConfig() {
    return config2;
  }


  /**
   * Any read or write failure, including a null image from ImageIO.read, is reported as an invalid
   * image. When an image with alpha goes to BMP, it is first drawn onto a 3-byte BGR image.
   */
  private void convertImage(File inputFile, File outputFile, String formatName) throws BundleException {
    try {
      BufferedImage image = ImageIO.read(inputFile);
      if (image.getColorModel().hasAlpha() && formatName.equalsIgnoreCase("bmp")) {
          BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
          Graphics g = newImage.getGraphics();
          g.drawImage(image, 0, 0, null);
          image = newImage;
      }
      ImageIO.write(image, formatName, outputFile);
    } catch (Exception e) {
      e.printStackTrace();
      throw new BundleException(Messages2.message("compiler.image.invalid.message", "File {0} is not a valid image file.", inputFile));
    }
  }

  private void writeManifest(ExeWriter exeWriter) throws IOException {
    final ExecutableSettings executableSettings = config2.getExecutableSettings();
    final String minVersion = config2.getJavaLauncherConfig().getMinVersion(true);
    // Java 9 or later is assumed unless useJavaVersion is false and the minimum version is empty
    // or starts with "1.". So "1.8" gives false, while "11" gives true.
    final boolean java9 = !useJavaVersion && (minVersion.isEmpty() || minVersion.startsWith("1.")) ? false : true;
    // ALWAYS enables DPI awareness unconditionally; JAVA9_PLUS enables it only when java9 is true.
    final boolean dpiAware = executableSettings.getDpiAwareness()==com.install4j.launcher2.DpiAwareness.ALWAYS || (executableSettings.getDpiAwareness()==com.install4j.launcher2.DpiAwareness.JAVA9_PLUS && java9);
    final String resourceName = ((dpiAware || isDpiAware()) ? DPI_MANIFEST_NAME : MANIFEST_NAME) + executableSettings.getArchitecture().getSuffix();
    InputStream manifestStream = new FileInputStream(new File(ApplicationLauncher2.getCurrent().getResourceDir(), resourceName));
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      PathUtil.copy(manifestStream, bos);
    } finally {
      manifestStream.close();
    }
    String manifestContent = bos.toString(StandardCharsets.UTF_8);
    if (shouldStripDependencies()) {
      // Removes only the first dependency block. (?s) lets the match span line breaks, and the
      // lazy .*? stops at the first closing tag.
      manifestContent=manifestContent.replaceFirst("(?s)<dependency>.*?</dependency>", "");
    }
    manifestContent = manifestContent.replaceAll(EXECUTION_LEVEL_PLACEHOLDER, executableSettings.getExecutionLevel().getXMLValue());
    final boolean windows10 = java9 || requiresElevation();
    // Context-aware values are used only for Java 9 targets or elevated executables, and never in
    // compatibility mode.
    final boolean enableContextAwareness = windows10 && !isCompatibilityMode();
    for (DpiAwareness k : DpiAwareness.values())  {
      manifestContent = k.replaceIn(manifestContent, dpiAware, enableContextAwareness);
    }
    exeWriter.setManifest(manifestContent.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Maps each manifest token to one of three values. resolveValue returns the unaware value when
   * DPI awareness is off, the aware value when context awareness is on, and otherwise the default.
   */
  private enum DpiAwareness {
    DPI1("DPI_AWARE_TOKEN", "false", "true/PM", "true"),
    /**
     * Example: DPI-aware without context awareness writes "System" for this token and "true" for
     * the DPI1 token.
     */
    DPI2("DPI_AWARENESS_TOKEN", "Unaware", "PerMonitorV2, PerMonitor, system", "System")
      ;

    private final String tokenToReplace;
    private final String unawareValue;
    private final String awareValue;
    private final String defaultValue;

    DpiAwareness(String tokenToReplace, String unawareValue, String awareValue, String defaultValue) {
      this.tokenToReplace = tokenToReplace;
      this.unawareValue = unawareValue;
      this.awareValue = awareValue;
      this.defaultValue = defaultValue;
    }

    public String replaceIn(String manifestContent, boolean dpiAware, boolean enableContextAwareness) {
      return manifestContent.replace(tokenToReplace, resolveValue(dpiAware, enableContextAwareness));
    }

    private String resolveValue(boolean dpiAware, boolean enableContextAwareness) {
      if (!dpiAware) {
        return unawareValue;
      } else {
        if (enableContextAwareness) {
          return awareValue;
        } else {
          return defaultValue;
        }
      }
    }
  }

  /**
   * Order here is the order written by writeFiles: extra files, module path archives, class path
   * archives (embedded wrapper only), then embedded attribute entries.
   */
  protected LinkedList<File> collectResourceFiles() {
    LinkedList<File> resourceFiles = new LinkedList<File>();
    final JavaLauncherConfig launcherConfig = config2.getJavaLauncherConfig();
    final ExecutableSettings executableSettings = config2.getExecutableSettings();
    addExtraFiles(resourceFiles);
    final String mediaDir = config2.getParentSettings().getMediaDir(true);
    String configFileDir = mediaDir;
    // A relative media dir is resolved with resolveFile before archive paths are joined to it.
    if (!new File(configFileDir.trim()).isAbsolute()) {
      configFileDir=resolveFile(configFileDir).getPath();
    }
    if (executableSettings.getWrapperType()==WrapperType.EMBED) {
      addPathFiles(resourceFiles, launcherConfig.getModulePathConfig(), configFileDir);
      addPathFiles(resourceFiles, launcherConfig.getClasspathConfig(), configFileDir);
    }
    FileEntries additionalFiles = config2.getAttributes();
    for (FileEntries.Entry entry : additionalFiles.getEmbeddedEntries()) {
      resourceFiles.add(entry.getFile());
    }
    return resourceFiles;
  }

  /**
   * Non-archive entries are skipped. A relative archive path is joined to the config directory; an
   * absolute one is used as is.
   */
  private void addPathFiles(LinkedList<File> resourceFiles, ClasspathContainer classPath, String configFileDir) {
    List<? extends XmlAttributes> archives = classPath.getEntries(true);
    for (XmlAttributes xmlAttributes : archives) {
      if (xmlAttributes instanceof ClasspathContainer.ArchiveEntry) {
        ClasspathContainer.ArchiveEntry archiveEntry = (ClasspathContainer.ArchiveEntry) xmlAttributes;

        File file = new File(archiveEntry.getPath(configFileDir).trim());
        if (!file.isAbsolute()) {
          file = new File(configFileDir, archiveEntry.getPath(configFileDir));
        }

        resourceFiles.add(file);
      }
    }
  }

  /**
   * Each resource file is written as a length and its bytes, followed by the separate file-entry
   * section.
   */
  private void writeFiles(BinaryOutputStream dos) throws IOException {
    final LinkedList<File> resourceFiles = collectResourceFiles();

    DigestKey digestKey = createProgressListener(resourceFiles);

    for (File file : resourceFiles) {
      writeFile(digestKey, dos, file);
    }
    writeFileEntries(dos, digestKey);
  }

  /**
   * The length is taken before copying, so a file that changes size during the build would not
   * match its prefix. Interruption is turned into an InterruptedIOException with the thread's
   * interrupt flag restored.
   */
  private void writeFile(DigestKey digestKey, BinaryOutputStream dos, File file) throws IOException {
    dos.writeLong(file.length());
    try (FileInputStream fis = new FileInputStream(file)) {
      try {
        PathUtil.copyWithProgress(fis, dos, digestKey, true);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw (InterruptedIOException) new InterruptedIOException(e.getMessage()).initCause(e);
      }
    }
  }

  /**
   * Returns null unless silent is true. Then the total covers both the resource files and the file
   * entries, and progress is the running byte count divided by that total.
   */
  private DigestKey createProgressListener(LinkedList<File> resourceFiles) {
    DigestKey digestKey = null;
    if (silent) {
      long totalSize = 0;
      for (File file : resourceFiles) {
        totalSize += file.length();
      }
      List<FileEntries.Entry> fileEntries = config2.getAttributes().getFileEntries();
      for (FileEntries.Entry fileEntry : fileEntries) {
        File file = fileEntry.getFile();
        totalSize += file.length();
      }

      final long finalTotalSize = totalSize;
      digestKey = new DigestKey() {
        private long done = 0;

        @Override
        public void progressPerformed(long numberOfBytes) {
          done += numberOfBytes;
          logger.updateProgress(null, (float) done / finalTotalSize);
        }
      };
    }
    return digestKey;
  }

  /**
   * Writes the magic number, the entry count, every name and length, then every file's contents in
   * the same order. Wrapping the given stream keeps these bytes inside the checksummed data.
   */
  private void writeFileEntries(OutputStream out, DigestKey digestKey) throws IOException {
    List<FileEntries.Entry> fileEntries = config2.getAttributes().getFileEntries();

    DataOutputStream dos=new DataOutputStream(out);
    // magic number
    dos.writeInt(-387705899);
    dos.writeInt(fileEntries.size());

    List<File> files=new ArrayList<File>();
    for (FileEntries.Entry fileEntry : fileEntries) {
      File file = fileEntry.getFile();
      dos.writeUTF(fileEntry.getName());
      dos.writeLong(file.length());
      files.add(file);
    }
    for (File file : files) {
      FileInputStream fis=new FileInputStream(file);
      try {
        PathUtil.copyWithProgress(fis, dos, digestKey, false);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw (InterruptedIOException) new InterruptedIOException(e.getMessage()).initCause(e);
      } finally {
        fis.close();
      }
    }
    dos.flush();
  }


  /**
   * Names ending in "bmp", in any letter case, are converted to a PNG in the temp directory, so
   * the temp directory must already be set.
   */
  private File resolveSplashImage(String originalSplash) throws BundleException {
    File splashImg = resolveExistingFile(originalSplash);
    if (splashImg.getName().toLowerCase(Locale.ROOT).endsWith("bmp")) {
      File tmpSplash = new File(tempDir, PathUtil.replaceExtension(splashImg.getName(), "png"));
      logger.verbose(Messages2.message("compiler.bitmap.converting.message", "Converting Windows bitmap file {0} to PNG image in temporary directory", splashImg));
      convertImage(splashImg, tmpSplash, "png");
      return tmpSplash;
    } else {
      return splashImg;
    }
  }

  /**
   * Rejects a blank path and a path that does not exist, each with its own message.
   */
  private File resolveExistingFile(String splash) throws BundleException {
    if (splash.trim().isEmpty()) {
      throw new BundleException(Messages2.message("compiler.splashScreen.empty.message", "The splash screen image file must not be empty."));
    }
    File res=resolveFile(splash);
    if (!res.exists()) {
      throw new BundleException(Messages2.message("compiler.file.notFound.message", "File {0} cannot be found.", res));
    }

    return res;
  }

  /**
   * A non-null product title is returned as is. Otherwise an embedded wrapper uses "." and others
   * use the executable directory, both placed under the media dir when that is not blank.
   */
  protected String getOutputDirectory() {
    String outFileDirName= ApplicationLauncher2.getCurrent().getProductTitle();
    if (outFileDirName ==null) {
      if (config2.getExecutableSettings().getWrapperType() == WrapperType.EMBED) {
        outFileDirName = ".";
      } else {
        outFileDirName = config2.getExecutableSettings().getExecutableDirectory(true);
      }
      final String mediaDir = config2.getParentSettings().getMediaDir(true);
      if (!mediaDir.trim().isEmpty()) {
        String configFileDir = mediaDir;
        if (!new File(configFileDir.trim()).isAbsolute()) {
          configFileDir=resolveFile(configFileDir).getPath();
        }
        outFileDirName=new File(configFileDir, outFileDirName).getPath();
      }
    }
    return outFileDirName;
  }


  public void setSilent(boolean silent) {
    this.silent = silent;
  }

}
