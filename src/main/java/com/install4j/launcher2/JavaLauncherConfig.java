/*
 * Holds the Java invocation settings of one launcher: main class and mode, VM parameters and
 * arguments, JRE version bounds and selection flags, runtime bundling, AOT cache options, a JRE
 * search sequence and four owned sub-configurations. Every setter fires a property change before
 * storing, and addChangeListener fans one listener out to this node and its children. An optional
 * override object, when present, supplies the version bounds, the beta and JDK-only flags and the
 * search sequence; those values are then neither written nor read. writeTo and readFrom map the
 * state onto a single "java" child element, and prepare rejects invalid modular setups with a
 * BundleException.
 */
package com.install4j.launcher2;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdDocs;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.log.compile.BundleException;
import com.install4j.runtime.util.VersionCheck;
import com.install4j.launcher.settings.config.ClasspathConfig;
import com.install4j.launcher.settings.config.JavaOptions;
import com.install4j.launcher.settings.config.ModulePathConfig;
import com.install4j.launcher.settings.config.NativeLibraryConfig;

import static com.install4j.launcher.Messages2.message;

import java.beans.PropertyChangeListener;

import org.jdom2.Element;

@XsdComplexType
public class JavaLauncherConfig extends ProjectNode {
  public static final int DEFAULT_JAVA_MAJOR_VERSION = 8;
  /**
   * Version string passed first to VersionCheck.checkCompatible in both effective-version getters,
   * and substituted for a configured minimum that fails that check.
   */
  public static final String DEFAULT_JAVA_VERSION = "1.8";

  /**
   * Each of these string constants serves twice: as the attribute name in writeTo and readFrom,
   * and as the property name in the matching setter's change event.
   */
  @XsdDoc("Fully-qualified main class. When mainMode=\"module\", use \"moduleName/className\" form.")
  public static final String MAIN_CLASS = "mainClass";

  @XsdDocs({
      @XsdDoc(value = "Whether mainClass is invoked from the classpath or the module path. → doc/concepts/launchers.md (Java invocation)",  product = "install4j"),
      @XsdDoc(value = "Whether mainClass is invoked from the classpath or the module path. → doc/wizard.md (Java invocation)",            product = "exe4j"),
  })
  public static final String MAIN_MODE = "mainMode";

  @XsdDocs({
      @XsdDoc(value = "Space-separated VM args passed at launch. → doc/concepts/launchers.md (VM parameters)",  product = "install4j"),
      @XsdDoc(value = "Space-separated VM args passed at launch. → doc/wizard.md (VM parameters)",            product = "exe4j"),
  })
  public static final String VM_PARAMETERS = "vmParameters";

  @XsdDoc("Default arguments forwarded to mainClass; the user can append/override via the command line.")
  public static final String ARGUMENTS = "arguments";

  @XsdDocs({
      @XsdDoc(value = "When true, args of the form -J... on the launcher's command line are forwarded to the JVM. → doc/concepts/launchers.md (VM parameters)",  product = "install4j"),
      @XsdDoc(value = "When true, args of the form -J... on the launcher's command line are forwarded to the JVM. → doc/wizard.md (VM parameters)",            product = "exe4j"),
  })
  public static final String ALLOW_VM_PASSTHROUGH_PARAMETERS = "allowVMPassthroughParameters";

  @XsdDocs({
      @XsdDoc(value = "Minimum JRE version for this launcher (e.g. \"17\"). Empty means no lower bound; the project-level javaMinVersion still applies. → doc/concepts/jreBundles.md",  product = "install4j"),
      @XsdDoc(value = "Minimum JRE version (e.g. \"17\"). Empty means no lower bound. → doc/wizard.md (JRE selection)",                  product = "exe4j"),
  })
  public static final String MIN_VERSION = "minVersion";

  @XsdDocs({
      @XsdDoc(value = "Maximum JRE version for this launcher. Empty means no upper bound. → doc/concepts/jreBundles.md",  product = "install4j"),
      @XsdDoc(value = "Maximum JRE version. Empty means no upper bound. → doc/wizard.md (JRE selection)",                  product = "exe4j"),
  })
  public static final String MAX_VERSION = "maxVersion";

  @XsdDocs({
      @XsdDoc(value = "Path to a preferred JRE; tried first before search-sequence locations.",                                  product = "install4j"),
      @XsdDoc(value = "Path to a preferred JRE; tried first before search-sequence locations. → doc/wizard.md (JRE selection)", product = "exe4j"),
  })
  public static final String PREFERRED_VM = "preferredVM";

  @XsdDoc("Allow non-GA (early-access) builds when matching JREs.")
  public static final String ALLOW_BETA_VM = "allowBetaVM";

  @XsdDoc("Restrict matching to JDKs (skip plain JREs).")
  public static final String JDK_ONLY = "jdkOnly";

  @XsdDocs({
      @XsdDoc(value = "When true, an AOT cache (Project Leyden) is created on the first run with Java 25+ and used on subsequent runs. → doc/concepts/launchers.md (AOT cache)", product = "install4j"),
      @XsdDoc(value = "When true, an AOT cache (Project Leyden) is created on the first run with Java 25+ and used on subsequent runs. → doc/wizard.md (AOT cache)",           product = "exe4j"),
  })
  public static final String AOT_CACHE = "aotCache";

  @XsdDoc("When true, a custom base path for the AOT cache file is used instead of the default per-user cache directory.")
  public static final String USE_AOT_CACHE_PATH = "useAotCachePath";

  @XsdDoc("Optional custom base path for the AOT cache file. Only used when useAotCachePath is true. The actual file name includes a freshness key.")
  public static final String AOT_CACHE_PATH = "aotCachePath";

  @XsdDocs({
      @XsdDoc(value = "When true, the JRE bundle configured for the project is included with this launcher. When false, the launcher relies on a JRE found via the search sequence. → doc/concepts/jreBundles.md",  product = "install4j"),
      @XsdDoc(value = "When true, an explicitly bundled JRE is included in the executable. → doc/wizard.md (JRE selection)",                                                                  product = "exe4j"),
  })
  public static final String BUNDLE_RUNTIME = "bundleRuntime";

  /**
   * Name of the child element that writeTo creates and readFrom looks up under the element it is
   * given.
   */
  @XsdElementName
  @XsdDocs({
      @XsdDoc(value = "Java invocation: main class, classpath, module path, native libraries, JRE selection and VM options. → doc/concepts/launchers.md (Java invocation)", product = "install4j"),
      @XsdDoc(value = "→ doc/wizard.md (Java invocation)",                                                                                                                       product = "exe4j"),
  })
  public static final String JAVA_ELEMENT_NAME = "java";

  /**
   * Serve both as initial field values and as the defaults handed to writeAttribute. Text settings
   * default to empty strings rather than null, and runtime bundling and VM passthrough start
   * enabled.
   */
  private static final String DEFAULT_MAIN_CLASS = "";
  private static final ArtifactMode DEFAULT_MAIN_MODE = ArtifactMode.CLASSPATH;
  private static final String DEFAULT_VM_PARAMETERS = "";
  private static final String DEFAULT_ARGUMENTS = "";
  private static final boolean DEFAULT_ALLOW_VM_PASSTHROUGH_PARAMETERS = true;
  private static final String DEFAULT_PREFERRED_VM = "";
  private static final String DEFAULT_MIN_VERSION = "";
  private static final String DEFAULT_MAX_VERSION = "";
  private static final boolean DEFAULT_ALLOW_BETA_VM = false;
  private static final boolean DEFAULT_JDK_ONLY = false;
  private static final boolean DEFAULT_BUNDLE_RUNTIME = true;
  private static final boolean DEFAULT_AOT_CACHE = false;
  private static final boolean DEFAULT_USE_AOT_CACHE_PATH = false;
  private static final String DEFAULT_AOT_CACHE_PATH = "";

  private String mainClass = DEFAULT_MAIN_CLASS;
  private ArtifactMode mainMode = DEFAULT_MAIN_MODE;
  private String vmParameters = DEFAULT_VM_PARAMETERS;
  private String arguments = DEFAULT_ARGUMENTS;
  private boolean allowVMPassthroughParameters = DEFAULT_ALLOW_VM_PASSTHROUGH_PARAMETERS;
  private String minVersion = DEFAULT_MIN_VERSION;
  private String maxVersion = DEFAULT_MAX_VERSION;
  private String preferredVM = DEFAULT_PREFERRED_VM;
  private boolean allowBetaVM = DEFAULT_ALLOW_BETA_VM;
  private boolean jdkOnly = DEFAULT_JDK_ONLY;
  private boolean bundleRuntime = DEFAULT_BUNDLE_RUNTIME;
  private boolean aotCache = DEFAULT_AOT_CACHE;
  private boolean useAotCachePath = DEFAULT_USE_AOT_CACHE_PATH;
  private String aotCachePath = DEFAULT_AOT_CACHE_PATH;
  /**
   * jreBundle comes from the caller, whereas the four option objects below are created in the
   * constructor from getRoot().
   */
  private final SearchSequence jreBundle;
  private final JavaOptions javaOptions;
  private final ClasspathConfig classpathConfig;
  private final ModulePathConfig modulePathConfig;
  private final NativeLibraryConfig nativeLibraryConfig;

  /**
   * When non-null, the getters return the version bounds, beta and JDK-only flags and search
   * sequence from this object instead of the local fields. The same values are also kept out of
   * writeTo and readFrom. Only the three-argument constructor sets it, and no setter exists.
   */
  private ConfigurableBase.Options overrideOptions;

  /**
   * Leaves overrideOptions null, so every getter falls back to the local fields.
   */
  public JavaLauncherConfig(ProjectFile projectFile, SearchSequence jreBundle) {
    super(projectFile);
    this.jreBundle = jreBundle;
    this.javaOptions = new JavaOptions(getRoot());
    this.classpathConfig = new ClasspathConfig(getRoot());
    this.modulePathConfig = new ModulePathConfig(getRoot());
    this.nativeLibraryConfig = new NativeLibraryConfig(getRoot());
  }

  /**
   * Chains to the two-argument constructor first, so the sub-configurations exist before the
   * override is stored.
   */
  public JavaLauncherConfig(ProjectFile projectFile, SearchSequence jreBundle, ConfigurableBase.Options overrideOptions) {
    this(projectFile, jreBundle);
    this.overrideOptions = overrideOptions;
  }

  /**
   * Attaches the listener to this node, the jreBundle field and all four sub-configurations. It
   * uses the field rather than getJreBundle(), so with an override present it still attaches to
   * the local sequence.
   */
  public void addChangeListener(PropertyChangeListener listener) {
    addPropertyChangeListener(listener);
    this.jreBundle.addPropertyChangeListener(listener);
    this.javaOptions.addPropertyChangeListener(listener);
    this.classpathConfig.addPropertyChangeListener(listener);
    this.modulePathConfig.addPropertyChangeListener(listener);
    this.nativeLibraryConfig.addPropertyChangeListener(listener);
  }

  /**
   * Undoes addChangeListener on the same six objects, in the same order.
   */
  public void removeChangeListener(PropertyChangeListener listener) {
    removePropertyChangeListener(listener);
    this.jreBundle.removePropertyChangeListener(listener);
    this.javaOptions.removePropertyChangeListener(listener);
    this.classpathConfig.removePropertyChangeListener(listener);
    this.modulePathConfig.removePropertyChangeListener(listener);
    this.nativeLibraryConfig.removePropertyChangeListener(listener);
  }

  /**
   * With expand false the stored text is returned as it is; with true it goes through
   * expandVariable. The same pattern applies to VM parameters, arguments, the version bounds and
   * the AOT cache path.
   */
  public String getMainClass(boolean expand) {
    return expandVariable(mainClass, expand);
  }

  /**
   * The event is fired before assignment, with the current field as the old value and the argument
   * as the new value; every setter in this class keeps that order.
   */
  public void setMainClass(String mainClass) {
    firePropertyChange(MAIN_CLASS, this.mainClass, mainClass);
    this.mainClass = mainClass;
  }

  public ArtifactMode getMainMode() {
    return mainMode;
  }

  public void setMainMode(ArtifactMode mainMode) {
    firePropertyChange(MAIN_MODE, this.mainMode, mainMode);
    this.mainMode = mainMode;
  }

  public String getVmParameters(boolean expand) {
    return expandVariable(vmParameters, expand);
  }

  public void setVmParameters(String vmParameters) {
    firePropertyChange(VM_PARAMETERS, this.vmParameters, vmParameters);
    this.vmParameters = vmParameters;
  }

  public String getPreferredVM() {
    return preferredVM;
  }

  public void setPreferredVM(String preferredVM) {
    firePropertyChange(PREFERRED_VM, this.preferredVM, preferredVM);
    this.preferredVM = preferredVM;
  }

  public boolean isBundleRuntime() {
    return bundleRuntime;
  }

  public void setBundleRuntime(boolean bundleRuntime) {
    firePropertyChange(BUNDLE_RUNTIME, this.bundleRuntime, bundleRuntime);
    this.bundleRuntime = bundleRuntime;
  }

  public String getArguments(boolean expand) {
    return expandVariable(arguments, expand);
  }

  public void setArguments(String arguments) {
    firePropertyChange(ARGUMENTS, this.arguments, arguments);
    this.arguments = arguments;
  }

  public boolean isAllowVMPassthroughParameters() {
    return allowVMPassthroughParameters;
  }

  public void setAllowVMPassthroughParameters(boolean b) {
    firePropertyChange(ALLOW_VM_PASSTHROUGH_PARAMETERS, allowVMPassthroughParameters, b);
    allowVMPassthroughParameters = b;
  }

  /**
   * An override wins outright: its minimum is returned without going through expandVariable,
   * whatever the expand flag and the local field hold.
   */
  public String getMinVersion(boolean expand) {
    if (this.overrideOptions != null) {
      return overrideOptions.getJavaMinVersion();
    }
    return expandVariable(minVersion, expand);
  }

  // Falls back to Java 8 when the configured minimum is older, unless the settings are inherited
  public String getEffectiveMinVersion() {
    // In the inherited case the check is skipped entirely, so a forced minimum from the override
    // is returned unchanged. Passing true means a variable in the stored value is expanded before
    // the check.
    String effectiveMinVersion = getMinVersion(true);
    if (!isInherited()) {
      if (!VersionCheck.checkCompatible(DEFAULT_JAVA_VERSION, effectiveMinVersion)) {
        effectiveMinVersion = DEFAULT_JAVA_VERSION;
      }
    }
    return effectiveMinVersion;
  }

  /**
   * A null or blank maximum means no upper bound and is returned unchanged. When not inherited, a
   * non-empty maximum that fails the check against "1.8" is replaced by getEffectiveMinVersion(),
   * so the range collapses onto its lower bound.
   */
  public String getEffectiveMaxVersion() {
    String effectiveMaxVersion = getMaxVersion(true);
    if (!isInherited()) {
      if (effectiveMaxVersion != null && !effectiveMaxVersion.trim().isEmpty() && !VersionCheck.checkCompatible(DEFAULT_JAVA_VERSION, effectiveMaxVersion)) {
        effectiveMaxVersion = getEffectiveMinVersion();
      }
    }
    return effectiveMaxVersion;
  }

  /**
   * Needs both an override and its force flag. An override whose flag is off still supplies the
   * bounds through the getters, but the effective getters then apply the "1.8" check to them.
   */
  public boolean isInherited() {
    return overrideOptions != null && overrideOptions.isForceMinJavaVersion();
  }

  public void setMinVersion(String minVersion) {
    firePropertyChange(MIN_VERSION, this.minVersion, minVersion);
    this.minVersion = minVersion;
  }

  /**
   * Same precedence as getMinVersion: whenever an override exists, its maximum is returned without
   * going through expandVariable.
   */
  public String getMaxVersion(boolean expand) {
    if (this.overrideOptions != null) {
      return overrideOptions.getJavaMaxVersion();
    }
    return expandVariable(maxVersion, expand);
  }

  public void setMaxVersion(String maxVersion) {
    firePropertyChange(MAX_VERSION, this.maxVersion, maxVersion);
    this.maxVersion = maxVersion;
  }

  /**
   * The override also takes precedence here and in isJdkOnly. The setters can still change the
   * local flags, but while an override exists those changes are neither returned nor saved by
   * writeTo.
   */
  public boolean isAllowBetaVM() {
    if (this.overrideOptions != null) {
      return overrideOptions.isAllowBetaVM();
    }
    return allowBetaVM;
  }

  public void setAllowBetaVM(boolean allowBetaVM) {
    firePropertyChange(ALLOW_BETA_VM, this.allowBetaVM, allowBetaVM);
    this.allowBetaVM = allowBetaVM;
  }

  public boolean isJdkOnly() {
    if (this.overrideOptions != null) {
      return overrideOptions.isJdkOnly();
    }
    return jdkOnly;
  }

  public void setJdkOnly(boolean jdkOnly) {
    firePropertyChange(JDK_ONLY, this.jdkOnly, jdkOnly);
    this.jdkOnly = jdkOnly;
  }

  /**
   * The three AOT settings are stored independently; nothing in this class checks them against
   * each other.
   */
  public boolean isAotCache() {
    return aotCache;
  }

  public void setAotCache(boolean aotCache) {
    firePropertyChange(AOT_CACHE, this.aotCache, aotCache);
    this.aotCache = aotCache;
  }

  public boolean isUseAotCachePath() {
    return useAotCachePath;
  }

  public void setUseAotCachePath(boolean useAotCachePath) {
    firePropertyChange(USE_AOT_CACHE_PATH, this.useAotCachePath, useAotCachePath);
    this.useAotCachePath = useAotCachePath;
  }

  public String getAotCachePath(boolean expand) {
    return expandVariable(aotCachePath, expand);
  }

  public void setAotCachePath(String aotCachePath) {
    firePropertyChange(AOT_CACHE_PATH, this.aotCachePath, aotCachePath);
    this.aotCachePath = aotCachePath;
  }

  /**
   * Returns the override's sequence when one exists. writeTo and readFrom only ever touch the
   * local jreBundle, and only when there is no override.
   */
  public SearchSequence getJreBundle() {
    if (this.overrideOptions != null) {
      return overrideOptions.getJreBundle();
    }
    return jreBundle;
  }

  public JavaOptions getJavaOptions() {
    return javaOptions;
  }

  public ClasspathConfig getClasspathConfig() {
    return classpathConfig;
  }

  public ModulePathConfig getModulePathConfig() {
    return modulePathConfig;
  }

  public NativeLibraryConfig getNativeLibraryConfig() {
    return nativeLibraryConfig;
  }

  /**
   * Builds a fresh "java" element and attaches it to element only at the end, after all attributes
   * and children are added. Each attribute is passed together with its default.
   */
  @Override
  public void writeTo(Element element) {
    Element java = new Element(JAVA_ELEMENT_NAME);
    writeAttribute(java, MAIN_CLASS, mainClass, DEFAULT_MAIN_CLASS);
    writeAttribute(java, MAIN_MODE, mainMode, JavaLauncherConfig.DEFAULT_MAIN_MODE);
    writeAttribute(java, VM_PARAMETERS, vmParameters, DEFAULT_VM_PARAMETERS);
    writeAttribute(java, ARGUMENTS, arguments, DEFAULT_ARGUMENTS);
    writeAttribute(java, ALLOW_VM_PASSTHROUGH_PARAMETERS, allowVMPassthroughParameters, DEFAULT_ALLOW_VM_PASSTHROUGH_PARAMETERS);
    writeAttribute(java, PREFERRED_VM, preferredVM, DEFAULT_PREFERRED_VM);
    writeAttribute(java, BUNDLE_RUNTIME, this.bundleRuntime, DEFAULT_BUNDLE_RUNTIME);
    writeAttribute(java, AOT_CACHE, this.aotCache, DEFAULT_AOT_CACHE);
    writeAttribute(java, USE_AOT_CACHE_PATH, this.useAotCachePath, DEFAULT_USE_AOT_CACHE_PATH);
    writeAttribute(java, AOT_CACHE_PATH, this.aotCachePath, DEFAULT_AOT_CACHE_PATH);
    // The version bounds, beta and JDK-only flags and the search sequence are written only without
    // an override, so a launcher using one stores none of them.
    if (overrideOptions == null) {
      writeAttribute(java, MIN_VERSION, minVersion, DEFAULT_MIN_VERSION);
      writeAttribute(java, MAX_VERSION, maxVersion, DEFAULT_MAX_VERSION);
      writeAttribute(java, ALLOW_BETA_VM, allowBetaVM, DEFAULT_ALLOW_BETA_VM);
      writeAttribute(java, JDK_ONLY, jdkOnly, DEFAULT_JDK_ONLY);
      jreBundle.writeTo(java);
    }
    // The sub-configurations are always written, after the attributes and in the same order
    // readFrom reads them.
    javaOptions.writeTo(java);
    classpathConfig.writeTo(java);
    modulePathConfig.writeTo(java);
    nativeLibraryConfig.writeTo(java);
    addChild(java, element);
  }

  /**
   * If element has no "java" child, nothing changes. Each readAttribute call gets the current
   * field as its fallback, so an attribute missing from the XML keeps the value already held,
   * which for a fresh instance is the default.
   */
  @Override
  public void readFrom(Element element) {
    Element java = element.getChild(JAVA_ELEMENT_NAME);
    if (java != null) {
      mainClass = readAttribute(java, MAIN_CLASS, mainClass);
      mainMode = readAttribute(java, MAIN_MODE, mainMode);
      vmParameters = readAttribute(java, VM_PARAMETERS, vmParameters);
      arguments = readAttribute(java, ARGUMENTS, arguments);
      allowVMPassthroughParameters = readAttribute(java, ALLOW_VM_PASSTHROUGH_PARAMETERS, allowVMPassthroughParameters);
      preferredVM = readAttribute(java, PREFERRED_VM, preferredVM);
      bundleRuntime = readAttribute(java, BUNDLE_RUNTIME, bundleRuntime);
      aotCache = readAttribute(java, AOT_CACHE, aotCache);
      // Must be read before useAotCachePath, whose fallback on the next line depends on it. For
      // example, a saved path "  " with no flag gives false, while "cache/app" with no flag gives
      // true.
      aotCachePath = readAttribute(java, AOT_CACHE_PATH, aotCachePath);
      // Without an explicit flag, a non-empty custom path turns the custom path on
      useAotCachePath = readAttribute(java, USE_AOT_CACHE_PATH, !aotCachePath.trim().isEmpty());
      // Mirrors writeTo: with an override present, these fields and the local search sequence keep
      // their current values.
      if (overrideOptions == null) {
        minVersion = readAttribute(java, MIN_VERSION, minVersion);
        maxVersion = readAttribute(java, MAX_VERSION, maxVersion);
        allowBetaVM = readAttribute(java, ALLOW_BETA_VM, allowBetaVM);
        jdkOnly = readAttribute(java, JDK_ONLY, jdkOnly);
        jreBundle.readFrom(java);
      }
      javaOptions.readFrom(java);
      classpathConfig.readFrom(java);
      modulePathConfig.readFrom(java);
      nativeLibraryConfig.readFrom(java);
    }
  }

  /* Module-specific functions and compile validation */

  public boolean isModular() {
    // True if the module path has any entries from getEntries(false), or if the main class runs in
    // MODULE mode; either condition alone is enough.
    return !getModulePathConfig().getEntries(false).isEmpty() || getMainMode() == ArtifactMode.MODULE;
  }

  /**
   * Only modular launchers are checked. The check uses getMinVersion(true) rather than the
   * effective minimum, so the override's value is tested when one exists. A null, empty or "1.x"
   * minimum throws: "1.8" fails, while "9" and "17" pass.
   */
  public void prepare() throws BundleException {
    if (isModular()) {
      String minVersion = getMinVersion(true);
      if (minVersion == null || minVersion.isEmpty() || minVersion.startsWith("1.")) {
        throw new BundleException(message("compiler.modules.javaVersion.message", "Modular launchers require a minimum Java version of 9."));
      }

      // In MODULE mode the expanded main class must contain a slash, as in "app.module/app.Main";
      // a plain "app.Main" throws. A classpath-mode launcher that is modular only through module
      // path entries skips this check.
      if (getMainMode() == ArtifactMode.MODULE) {
        if (!getMainClass(true).contains("/")) {
          throw new BundleException(message("compiler.modules.mainClass.message", "Modular launchers must specify the main class explicitly."));
        }
      }
    }
  }
}
