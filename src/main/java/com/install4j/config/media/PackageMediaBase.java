/*
 * Holds the settings shared by package-manager media and moves them to and from an XML element.
 * Every setter fires a property change with the old and new value before storing, so listeners see
 * the field's previous content as the old value. saveToElement writes the inherited state, then
 * seven attributes, then the four script fragments; loadFromElement reads them back in that same
 * order, using the current field values as fallback arguments. The platform is always UNIX, and
 * the default install directory sits under /opt.
 */
package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.config.launcher.ContentFragment;
import com.install4j.runtime.installer.MediaPlatformType;

import org.jdom2.Element;

/**
 * Shared settings for package-manager media: four lifecycle script fragments, the dependency and
 * replacement lists, the 64-bit flag, and the setup type with its two application ids. Subclasses
 * add their own fields by calling super first in saveToElement and loadFromElement.
 */
@XsdComplexType
abstract public class PackageMediaBase extends MediaSettingsBase implements Require64BitMedia {

    /**
     * The four script keys serve only as fragment names in writeFragment and readFragment; the
     * other keys below double as property-change names and attribute names.
     */
    @XsdDoc("Shell fragment executed by the package manager before installation.")
    public static final String preInstallScriptKey = "preInstallScript";
    @XsdDoc("Shell fragment executed by the package manager after installation.")
    public static final String postInstallScriptKey = "postInstallScript";
    @XsdDoc("Shell fragment executed by the package manager before uninstallation.")
    public static final String preUninstallScriptKey = "preUninstallScript";
    @XsdDoc("Shell fragment executed by the package manager after uninstallation.")
    public static final String postUninstallScriptKey = "postUninstallScript";
    @XsdDoc("When true, files marked with overwriteMode=\"never\" are written as package-manager config files (so user edits survive upgrades).")
    public static final String overwriteNeverAsConfigFilesKey = "overwriteNeverAsConfigFiles";
    @XsdDoc("Comma-separated package dependency expression in the target package manager's syntax (e.g. 'java-21-openjdk, libstdc++').")
    public static final String dependenciesKey = "dependencies";
    @XsdDoc("Comma-separated list of packages this package replaces or conflicts with.")
    public static final String replacedPackagesKey = "replacedPackages";

    /**
     * Initial value of require64BitVm and the default passed when it is saved.
     */
    private static final boolean defaultFlag = false;
    private boolean require64BitVm = defaultFlag;
    private ContentFragment preInstallScript;
    private ContentFragment postInstallScript;
    private ContentFragment preUninstallScript;
    private ContentFragment postUninstallScript;
    /**
     * Initialized with a literal false, and saveToElement also passes a literal false as this
     * attribute's default, so the two must be changed together.
     */
    private boolean overwriteNeverAsConfigFiles = false;
    /**
     * Initial value of dependencies and replacedPackages, and the default passed for both when
     * saving.
     */
    private static final String emptyDefault = "";
    private String dependencies = emptyDefault;
    private String replacedPackages = emptyDefault;

    @XsdDoc("How the install4j installer integrates with the package manager's lifecycle.")
    public static final String setupTypeKey = "setupType";
    @XsdDoc("Id of the installer application invoked from the post-install script when setupType=\"apps\".")
    public static final String postInstallAppIdKey = "postInstallAppId";
    @XsdDoc("Id of the installer application invoked from the pre-uninstall script.")
    public static final String preUninstallAppIdKey = "preUninstallAppId";
    /**
     * A separate constant for the two application ids, used both as their initial value and as
     * their save default.
     */
    private static final String emptyDefaultOther = "";

    /**
     * DEFAULT is both the starting setup type and the default passed to writeAttribute.
     */
    private static final SetupType defaultSetupType = SetupType.DEFAULT;
    private SetupType setupType = defaultSetupType;
    private String postInstallAppId = emptyDefaultOther;
    private String preUninstallAppId = emptyDefaultOther;

    /**
     * The fragments are created after super so that getRoot() is available. They are never
     * reassigned afterwards, so the getters always return the same instances, and edits made
     * through them are what saveToElement persists.
     */
    protected PackageMediaBase(ProjectFile f, String mediaType) {
        super(f, mediaType);
        preInstallScript = new ContentFragment(getRoot());
        postInstallScript = new ContentFragment(getRoot());
        preUninstallScript = new ContentFragment(getRoot());
        postUninstallScript = new ContentFragment(getRoot());
    }

    @Override
    protected String getDefaultInstallDir() {
        // The ${compiler:sys.shortName} placeholder is returned as written; no expansion happens
        // here.
        return "/opt/${compiler:sys.shortName}";
    }

    @Override
    public MediaPlatformType getPlatform() {
        return MediaPlatformType.UNIX;
    }

    /**
     * No fragment has a setter, so changes reach saveToElement only through edits made to the
     * returned object.
     */
    public ContentFragment getPreInstallScript() {
        return preInstallScript;
    }

    public ContentFragment getPostInstallScript() {
        return postInstallScript;
    }

    public ContentFragment getPreUninstallScript() {
        return preUninstallScript;
    }

    public ContentFragment getPostUninstallScript() {
        return postUninstallScript;
    }

    public boolean isOverwriteNeverAsConfigFiles() {
        return overwriteNeverAsConfigFiles;
    }

    public void setOverwriteNeverAsConfigFiles(boolean overwriteNeverAsConfigFiles) {
        firePropertyChange(overwriteNeverAsConfigFilesKey, this.overwriteNeverAsConfigFiles, overwriteNeverAsConfigFiles);
        this.overwriteNeverAsConfigFiles = overwriteNeverAsConfigFiles;
    }

    public String getDependencies(boolean expand) {
        // The expand flag chooses between the raw stored text and the result of expandVariable;
        // the stored field is not changed either way.
        return expandVariable(dependencies, expand);
    }

    public void setDependencies(String dependencies) {
        // The event is fired before the field is updated, so this.dependencies still holds the old
        // value.
        firePropertyChange(dependenciesKey, this.dependencies, dependencies);
        this.dependencies = dependencies;
    }

    public String getReplacedPackages(boolean expand) {
        return expandVariable(replacedPackages, expand);
    }

    public void setReplacedPackages(String replacedPackages) {
        firePropertyChange(replacedPackagesKey, this.replacedPackages, replacedPackages);
        this.replacedPackages = replacedPackages;
    }

    @Override
    public boolean isRequire64BitVm() {
        return require64BitVm;
    }

    @Override
    public void setRequire64BitVm(boolean require64BitVm) {
        // The "require64BitVm" literal is also the element key in saveToElement and loadFromElement, so
        // all three must stay identical.
        firePropertyChange("require64BitVm", this.require64BitVm, require64BitVm);
        this.require64BitVm = require64BitVm;
    }

    public SetupType getSetupType() {
        return setupType;
    }

    public void setSetupType(SetupType setupType) {
        firePropertyChange(setupTypeKey, this.setupType, setupType);
        // Nothing here ties the setup type to the app ids; postInstallAppId keeps its value even
        // when the type is switched away from INSTALLER_APPS.
        this.setupType = setupType;
    }

    public String getPostInstallAppId() {
        return postInstallAppId;
    }

    public void setPostInstallAppId(String postInstallAppId) {
        firePropertyChange(postInstallAppIdKey, this.postInstallAppId, postInstallAppId);
        this.postInstallAppId = postInstallAppId;
    }

    public String getPreUninstallAppId() {
        return preUninstallAppId;
    }

    /**
     * Stores the id as given, and unlike dependencies, neither app id getter takes an expand flag.
     */
    public void setPreUninstallAppId(String preUninstallAppId) {
        firePropertyChange(preUninstallAppIdKey, this.preUninstallAppId, preUninstallAppId);
        this.preUninstallAppId = preUninstallAppId;
    }

    @Override
    protected void saveToElement(Element el) {
        // Superclass state is written first, and the order of the fields here matches loadFromElement.
        super.saveToElement(el);
        // The literal false here mirrors the field initializer above.
        writeAttribute(el, overwriteNeverAsConfigFilesKey, overwriteNeverAsConfigFiles, false);
        writeAttribute(el, dependenciesKey, dependencies, emptyDefault);
        writeAttribute(el, replacedPackagesKey, replacedPackages, emptyDefault);
        writeAttribute(el, "require64BitVm", require64BitVm, defaultFlag);
        writeAttribute(el, setupTypeKey, setupType, defaultSetupType);
        writeAttribute(el, postInstallAppIdKey, postInstallAppId, emptyDefaultOther);
        writeAttribute(el, preUninstallAppIdKey, preUninstallAppId, emptyDefaultOther);
        // Fragments are written after all attributes, each under its own key, and loadFromElement
        // reads them in the same sequence.
        writeFragment(preInstallScript, preInstallScriptKey, el);
        writeFragment(postInstallScript, postInstallScriptKey, el);
        writeFragment(preUninstallScript, preUninstallScriptKey, el);
        writeFragment(postUninstallScript, postUninstallScriptKey, el);
    }

    @Override
    protected void loadFromElement(Element el) {
        super.loadFromElement(el);
        // Each read receives the current field as its third argument; on a freshly constructed
        // object that is the initial default, such as false here or DEFAULT for setupType.
        overwriteNeverAsConfigFiles = readAttribute(el, overwriteNeverAsConfigFilesKey, overwriteNeverAsConfigFiles);
        dependencies = readAttribute(el, dependenciesKey, dependencies);
        replacedPackages = readAttribute(el, replacedPackagesKey, replacedPackages);
        require64BitVm = readAttribute(el, "require64BitVm", require64BitVm);
        setupType = readAttribute(el, setupTypeKey, setupType);
        postInstallAppId = readAttribute(el, postInstallAppIdKey, postInstallAppId);
        preUninstallAppId = readAttribute(el, preUninstallAppIdKey, preUninstallAppId);
        // No new fragment is assigned here; readFragment is given the existing instances created
        // in the constructor.
        readFragment(preInstallScript, preInstallScriptKey, el);
        readFragment(postInstallScript, postInstallScriptKey, el);
        readFragment(preUninstallScript, preUninstallScriptKey, el);
        readFragment(postUninstallScript, postUninstallScriptKey, el);
    }
}
