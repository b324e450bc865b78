/*
 * Stores every setting of an MSIX package media file and turns them into and out of the project
 * XML; building the package is handed to an MsixCompiler created from this object. Each scalar
 * setting has a field with a default, a getter, and a setter that fires a property change named
 * after its XML attribute before storing. Text that can be expanded has a getter with an expand
 * flag, which goes to expandVariable. saveToElement and loadFromElement first let the superclass
 * handle its part of the element. They then handle the attributes, followed by the associations,
 * services and pathAliases children, each in list order.
 */
package com.install4j.config.media.msix;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.windows.MsixCompiler;
import com.install4j.config.media.ArchitectureMedia;
import com.install4j.config.media.MediaSettingsBase;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.WindowsArchitecture;
import com.install4j.runtime.installer.MediaPlatformType;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * MSIX package media: package identity and version, Store submission, Windows version range, the
 * tile icon, App Installer auto-update, file associations and URL handlers, packaged services and
 * the launchers registered as execution aliases.
 */
@XsdComplexType
public class MsixConfig extends MediaSettingsBase implements ArchitectureMedia {

    /**
     * Serves as both the XML element name and the media type name that the constructor passes to
     * the superclass.
     */
    @XsdElementName
    @XsdDoc("MSIX media set: produces a .msix package, optionally with an App Installer file for hosted updates. → doc/concepts/mediaFiles.md (MSIX)")
    public static final String typeName = "msix";
    /**
     * Fixed label applied by initDisplayName.
     */
    private static final String displayName = "MSIX Package";

    @XsdDoc("Package identity name. Empty means it is derived from the application name.")
    private static final String IDENTITY_NAME_ATTR = "identityName";
    @XsdDoc("Four-part package version. Empty means it is derived from the application version.")
    private static final String PACKAGE_VERSION_ATTR = "packageVersion";
    @XsdDoc("When true, an unsigned package for Microsoft Store submission is built.")
    private static final String CREATE_FOR_STORE_ATTR = "createForStore";
    @XsdDoc("Publisher id (CN=...) assigned by the Microsoft Store.")
    private static final String STORE_PUBLISHER_ID_ATTR = "storePublisherId";
    @XsdDoc("Minimum Windows version (TargetDeviceFamily MinVersion).")
    private static final String MIN_WINDOWS_VERSION_ATTR = "minWindowsVersion";
    @XsdDoc("Highest Windows version the package was tested on (TargetDeviceFamily MaxVersionTested).")
    private static final String MAX_WINDOWS_VERSION_TESTED_ATTR = "maxWindowsVersionTested";
    @XsdDoc("Id of the launcher started when the user signs in. Empty for none.")
    private static final String SIGN_IN_LAUNCHER_ID_ATTR = "signInLauncherId";
    private static final String CUSTOM_ICON_ATTR = "customIcon";
    private static final String ICON_FILE_ATTR = "iconFile";
    private static final String CUSTOM_BACKGROUND_COLOR_ATTR = "customBackgroundColor";
    @XsdDoc("Tile background color as #RRGGBB.")
    private static final String BACKGROUND_COLOR_ATTR = "backgroundColor";
    @XsdDoc("URL of the App Installer file. Empty means no App Installer file is written.")
    private static final String APP_INSTALLER_URL_ATTR = "appInstallerUrl";
    private static final String UPDATE_CHECK_HOURS_ATTR = "updateCheckHours";
    private static final String PROMPT_BEFORE_UPDATE_ATTR = "promptBeforeUpdate";
    private static final String BLOCK_LAUNCH_UNTIL_UPDATED_ATTR = "blockLaunchUntilUpdated";
    private static final String BACKGROUND_UPDATE_CHECKS_ATTR = "backgroundUpdateChecks";
    private static final String FORCE_UPDATE_FROM_ANY_VERSION_ATTR = "forceUpdateFromAnyVersion";
    private static final String ARCHITECTURE_ATTR = "architecture";
    private static final String ASSOCIATIONS_ELEMENT = "associations";
    private static final String SERVICES_ELEMENT = "services";
    @XsdDoc("Ids of the launchers registered as app execution aliases.")
    private static final String PATH_ALIASES_ELEMENT = "pathAliases";

    /**
     * Defaults for the fields that do not start empty or false; saveToElement passes these same
     * constants as default arguments, so the initializers and the writer stay in step.
     */
    private static final String DEFAULT_MIN_WINDOWS_VERSION = "10.0.17763.0";
    private static final String DEFAULT_MAX_WINDOWS_VERSION_TESTED = "10.0.22621.0";
    private static final String DEFAULT_BACKGROUND_COLOR = "#FFFFFF";
    /**
     * Initial update check interval; setUpdateCheckHours stores any int as given, including zero
     * or negative values.
     */
    private static final int DEFAULT_UPDATE_CHECK_HOURS = 24;

    private String identityName = "";
    private String packageVersion = "";
    private boolean createForStore;
    private String storePublisherId = "";
    private String minWindowsVersion = DEFAULT_MIN_WINDOWS_VERSION;
    private String maxWindowsVersionTested = DEFAULT_MAX_WINDOWS_VERSION_TESTED;
    private String signInLauncherId = "";
    /**
     * The flag and the icon path are stored independently, so turning customIcon off keeps
     * iconFile; the same holds for customBackgroundColor and backgroundColor.
     */
    private boolean customIcon;
    private String iconFile = "";
    private boolean customBackgroundColor;
    private String backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private String appInstallerUrl = "";
    private int updateCheckHours = DEFAULT_UPDATE_CHECK_HOURS;
    private boolean promptBeforeUpdate;
    private boolean blockLaunchUntilUpdated;
    /**
     * Unlike the other flags this one starts true, and saveToElement uses true as its default.
     */
    private boolean backgroundUpdateChecks = true;
    private boolean forceUpdateFromAnyVersion;
    /**
     * New packages target X86_64 until setArchitecture is called or a saved value is loaded.
     */
    private WindowsArchitecture architecture = WindowsArchitecture.X86_64;
    /**
     * A mixed list of FileAssociation and UrlHandler entries. Their relative order survives save
     * and load because both kinds are written under one associations element and read back in
     * document order.
     */
    private List<AssociationEntry> associations = new ArrayList<>();
    /**
     * The service and path alias lists have no setters; they change only through the live lists
     * the getters return, which fire no property change.
     */
    private List<ServiceConfig> serviceConfigs = new ArrayList<>();
    private List<String> pathAliasIds = new ArrayList<>();

    public MsixConfig(ProjectFile projectFile) {
        super(projectFile, typeName);
    }

    @Override
    public void initDisplayName() {
        setDisplayName(displayName);
    }

    @Override
    public MediaPlatformType getPlatform() {
        return MediaPlatformType.WINDOWS;
    }

    @Override
    public boolean hasInstallerWrapper() {
        return false;
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler compiler) {
        // Each call builds a new MsixCompiler bound to this configuration and the given media
        // compiler.
        return new MsixCompiler(this, compiler);
    }

    @Override
    public WindowsArchitecture getArchitecture() {
        return architecture;
    }

    @Override
    public void setArchitecture(WindowsArchitecture architecture) {
        firePropertyChange(ARCHITECTURE_ATTR, this.architecture, architecture);
        this.architecture = architecture;
    }

    public String getIdentityName(boolean expand) {
        // Returns the stored text, possibly empty; this getter does not fill in the application
        // name that the schema text mentions.
        return expandVariable(identityName, expand);
    }

    public void setIdentityName(String identityName) {
        firePropertyChange(IDENTITY_NAME_ATTR, this.identityName, identityName);
        this.identityName = identityName;
    }

    public String getPackageVersion(boolean expand) {
        // No four-part format check is made here; the stored text is returned as is or expanded.
        return expandVariable(packageVersion, expand);
    }

    public void setPackageVersion(String packageVersion) {
        firePropertyChange(PACKAGE_VERSION_ATTR, this.packageVersion, packageVersion);
        this.packageVersion = packageVersion;
    }

    public boolean isCreateForStore() {
        return createForStore;
    }

    public void setCreateForStore(boolean createForStore) {
        firePropertyChange(CREATE_FOR_STORE_ATTR, this.createForStore, createForStore);
        this.createForStore = createForStore;
    }

    public String getStorePublisherId(boolean expand) {
        return expandVariable(storePublisherId, expand);
    }

    public void setStorePublisherId(String storePublisherId) {
        firePropertyChange(STORE_PUBLISHER_ID_ATTR, this.storePublisherId, storePublisherId);
        this.storePublisherId = storePublisherId;
    }

    /**
     * The Windows version strings have no expand flag and are returned exactly as stored.
     */
    public String getMinWindowsVersion() {
        return minWindowsVersion;
    }

    public void setMinWindowsVersion(String minWindowsVersion) {
        firePropertyChange(MIN_WINDOWS_VERSION_ATTR, this.minWindowsVersion, minWindowsVersion);
        this.minWindowsVersion = minWindowsVersion;
    }

    public String getMaxWindowsVersionTested() {
        return maxWindowsVersionTested;
    }

    public void setMaxWindowsVersionTested(String maxWindowsVersionTested) {
        firePropertyChange(MAX_WINDOWS_VERSION_TESTED_ATTR, this.maxWindowsVersionTested, maxWindowsVersionTested);
        this.maxWindowsVersionTested = maxWindowsVersionTested;
    }

    public String getSignInLauncherId() {
        return signInLauncherId;
    }

    public void setSignInLauncherId(String signInLauncherId) {
        firePropertyChange(SIGN_IN_LAUNCHER_ID_ATTR, this.signInLauncherId, signInLauncherId);
        this.signInLauncherId = signInLauncherId;
    }

    public boolean isCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(boolean customIcon) {
        firePropertyChange(CUSTOM_ICON_ATTR, this.customIcon, customIcon);
        this.customIcon = customIcon;
    }

    public String getIconFile() {
        return iconFile;
    }

    public void setIconFile(String iconFile) {
        firePropertyChange(ICON_FILE_ATTR, this.iconFile, iconFile);
        this.iconFile = iconFile;
    }

    public boolean isCustomBackgroundColor() {
        return customBackgroundColor;
    }

    public void setCustomBackgroundColor(boolean customBackgroundColor) {
        firePropertyChange(CUSTOM_BACKGROUND_COLOR_ATTR, this.customBackgroundColor, customBackgroundColor);
        this.customBackgroundColor = customBackgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        firePropertyChange(BACKGROUND_COLOR_ATTR, this.backgroundColor, backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    public String getAppInstallerUrl(boolean expand) {
        return expandVariable(appInstallerUrl, expand);
    }

    public void setAppInstallerUrl(String appInstallerUrl) {
        firePropertyChange(APP_INSTALLER_URL_ATTR, this.appInstallerUrl, appInstallerUrl);
        this.appInstallerUrl = appInstallerUrl;
    }

    public int getUpdateCheckHours() {
        return updateCheckHours;
    }

    public void setUpdateCheckHours(int updateCheckHours) {
        firePropertyChange(UPDATE_CHECK_HOURS_ATTR, this.updateCheckHours, updateCheckHours);
        this.updateCheckHours = updateCheckHours;
    }

    public boolean isPromptBeforeUpdate() {
        return promptBeforeUpdate;
    }

    public void setPromptBeforeUpdate(boolean promptBeforeUpdate) {
        firePropertyChange(PROMPT_BEFORE_UPDATE_ATTR, this.promptBeforeUpdate, promptBeforeUpdate);
        this.promptBeforeUpdate = promptBeforeUpdate;
    }

    public boolean isBlockLaunchUntilUpdated() {
        return blockLaunchUntilUpdated;
    }

    public void setBlockLaunchUntilUpdated(boolean blockLaunchUntilUpdated) {
        firePropertyChange(BLOCK_LAUNCH_UNTIL_UPDATED_ATTR, this.blockLaunchUntilUpdated, blockLaunchUntilUpdated);
        this.blockLaunchUntilUpdated = blockLaunchUntilUpdated;
    }

    public boolean isBackgroundUpdateChecks() {
        return backgroundUpdateChecks;
    }

    public void setBackgroundUpdateChecks(boolean backgroundUpdateChecks) {
        firePropertyChange(BACKGROUND_UPDATE_CHECKS_ATTR, this.backgroundUpdateChecks, backgroundUpdateChecks);
        this.backgroundUpdateChecks = backgroundUpdateChecks;
    }

    public boolean isForceUpdateFromAnyVersion() {
        return forceUpdateFromAnyVersion;
    }

    public void setForceUpdateFromAnyVersion(boolean forceUpdateFromAnyVersion) {
        firePropertyChange(FORCE_UPDATE_FROM_ANY_VERSION_ATTR, this.forceUpdateFromAnyVersion, forceUpdateFromAnyVersion);
        this.forceUpdateFromAnyVersion = forceUpdateFromAnyVersion;
    }

    /**
     * File associations and URL handlers in the order they were defined.
     */
    public List<AssociationEntry> getAssociations() {
        // Returns the live list; changes made through it fire no property change.
        return associations;
    }

    public void setAssociations(List<? extends AssociationEntry> associations) {
        // The event carries the caller's list as the new value, but the field then receives a
        // fresh ArrayList copy, so later changes to the caller's list do not reach this object.
        firePropertyChange(ASSOCIATIONS_ELEMENT, this.associations, associations);
        this.associations = new ArrayList<>(associations);
    }

    public List<ServiceConfig> getServiceConfigs() {
        return serviceConfigs;
    }

    public List<String> getPathAliasIds() {
        return pathAliasIds;
    }

    @Override
    protected void saveToElement(Element el) {
        super.saveToElement(el);
        writeAttribute(el, IDENTITY_NAME_ATTR, identityName, "");
        writeAttribute(el, PACKAGE_VERSION_ATTR, packageVersion, "");
        writeAttribute(el, CREATE_FOR_STORE_ATTR, createForStore, false);
        writeAttribute(el, STORE_PUBLISHER_ID_ATTR, storePublisherId, "");
        writeAttribute(el, MIN_WINDOWS_VERSION_ATTR, minWindowsVersion, DEFAULT_MIN_WINDOWS_VERSION);
        writeAttribute(el, MAX_WINDOWS_VERSION_TESTED_ATTR, maxWindowsVersionTested, DEFAULT_MAX_WINDOWS_VERSION_TESTED);
        writeAttribute(el, SIGN_IN_LAUNCHER_ID_ATTR, signInLauncherId, "");
        writeAttribute(el, CUSTOM_ICON_ATTR, customIcon, false);
        writeAttribute(el, ICON_FILE_ATTR, iconFile, "");
        writeAttribute(el, CUSTOM_BACKGROUND_COLOR_ATTR, customBackgroundColor, false);
        writeAttribute(el, BACKGROUND_COLOR_ATTR, backgroundColor, DEFAULT_BACKGROUND_COLOR);
        writeAttribute(el, APP_INSTALLER_URL_ATTR, appInstallerUrl, "");
        writeAttribute(el, UPDATE_CHECK_HOURS_ATTR, updateCheckHours, DEFAULT_UPDATE_CHECK_HOURS);
        writeAttribute(el, PROMPT_BEFORE_UPDATE_ATTR, promptBeforeUpdate, false);
        writeAttribute(el, BLOCK_LAUNCH_UNTIL_UPDATED_ATTR, blockLaunchUntilUpdated, false);
        writeAttribute(el, BACKGROUND_UPDATE_CHECKS_ATTR, backgroundUpdateChecks, true);
        writeAttribute(el, FORCE_UPDATE_FROM_ANY_VERSION_ATTR, forceUpdateFromAnyVersion, false);
        // The cast selects the XMLEnum overload of writeAttribute, and unlike the other attributes
        // no default value is passed.
        writeAttribute(el, ARCHITECTURE_ATTR, (XMLEnum) architecture);

        // Each entry's writeTo appends its own child to this element, so list order becomes XML
        // order.
        Element associationsElement = new Element(ASSOCIATIONS_ELEMENT);
        // The cast to ProjectNode holds for FileAssociation, which extends it; the sealed
        // AssociationEntry admits only FileAssociation and UrlHandler.
        for (AssociationEntry entry : associations) {
            ((com.install4j.launcher2.ProjectNode) entry).writeTo(associationsElement);
        }
        addChildIfNotEmpty(associationsElement, el);
        Element servicesElement = new Element(SERVICES_ELEMENT);
        for (ServiceConfig serviceConfig : serviceConfigs) {
            serviceConfig.writeTo(servicesElement);
        }
        addChildIfNotEmpty(servicesElement, el);
        // pathAliases is written only when there are ids, in the same way as the icon list of
        // FileAssociation.
        if (!pathAliasIds.isEmpty()) {
            writeStringList(el, PATH_ALIASES_ELEMENT, pathAliasIds);
        }
    }

    @Override
    protected void loadFromElement(Element el) {
        // The superclass reads its part first, mirroring the order in saveToElement.
        super.loadFromElement(el);
        // Each read passes the field's current value as the third argument, so before the first
        // load these are the initializer defaults.
        identityName = readAttribute(el, IDENTITY_NAME_ATTR, identityName);
        packageVersion = readAttribute(el, PACKAGE_VERSION_ATTR, packageVersion);
        createForStore = readAttribute(el, CREATE_FOR_STORE_ATTR, createForStore);
        storePublisherId = readAttribute(el, STORE_PUBLISHER_ID_ATTR, storePublisherId);
        minWindowsVersion = readAttribute(el, MIN_WINDOWS_VERSION_ATTR, minWindowsVersion);
        maxWindowsVersionTested = readAttribute(el, MAX_WINDOWS_VERSION_TESTED_ATTR, maxWindowsVersionTested);
        signInLauncherId = readAttribute(el, SIGN_IN_LAUNCHER_ID_ATTR, signInLauncherId);
        customIcon = readAttribute(el, CUSTOM_ICON_ATTR, customIcon);
        iconFile = readAttribute(el, ICON_FILE_ATTR, iconFile);
        customBackgroundColor = readAttribute(el, CUSTOM_BACKGROUND_COLOR_ATTR, customBackgroundColor);
        backgroundColor = readAttribute(el, BACKGROUND_COLOR_ATTR, backgroundColor);
        appInstallerUrl = readAttribute(el, APP_INSTALLER_URL_ATTR, appInstallerUrl);
        updateCheckHours = readAttribute(el, UPDATE_CHECK_HOURS_ATTR, updateCheckHours);
        promptBeforeUpdate = readAttribute(el, PROMPT_BEFORE_UPDATE_ATTR, promptBeforeUpdate);
        blockLaunchUntilUpdated = readAttribute(el, BLOCK_LAUNCH_UNTIL_UPDATED_ATTR, blockLaunchUntilUpdated);
        backgroundUpdateChecks = readAttribute(el, BACKGROUND_UPDATE_CHECKS_ATTR, backgroundUpdateChecks);
        forceUpdateFromAnyVersion = readAttribute(el, FORCE_UPDATE_FROM_ANY_VERSION_ATTR, forceUpdateFromAnyVersion);
        // The architecture does not go through readAttribute; the result of readArchitecture
        // replaces the field.
        architecture = readArchitecture(el);

        // Cleared before rebuilding so a second load does not append to the entries from the
        // first.
        associations.clear();
        Element associationsElement = el.getChild(ASSOCIATIONS_ELEMENT);
        if (associationsElement != null) {
            for (Element child : associationsElement.getChildren()) {
                // Elements with an unknown name are dropped.
                com.install4j.launcher2.ProjectNode entry = switch (child.getName()) {
                    // New entries are built with the object returned by getRoot() and are then
                    // filled from the child element itself, not from its parent.
                    case FileAssociation.ELEMENT_NAME -> new FileAssociation(getRoot());
                    case UrlHandler.ELEMENT_NAME -> new UrlHandler(getRoot());
                    default -> null;
                };
                if (entry != null) {
                    entry.readFrom(child);
                    // The cast cannot fail, because only the FileAssociation and UrlHandler
                    // branches reach it and both are permitted implementations of
                    // AssociationEntry.
                    associations.add((AssociationEntry) entry);
                }
            }
        }
        serviceConfigs.clear();
        Element servicesElement = el.getChild(SERVICES_ELEMENT);
        if (servicesElement != null) {
            // Only children named ServiceConfig.ELEMENT_NAME are read and other children of
            // services are ignored; in associations, by contrast, the element name picks the type.
            for (Element child : servicesElement.getChildren(ServiceConfig.ELEMENT_NAME)) {
                // Each service starts as a new instance with an empty second constructor argument
                // before readFrom fills it.
                ServiceConfig serviceConfig = new ServiceConfig(getRoot(), "");
                serviceConfig.readFrom(child);
                serviceConfigs.add(serviceConfig);
            }
        }
        // readList receives the existing pathAliasIds object, so a list returned earlier by
        // getPathAliasIds stays the one in use.
        readList(el, PATH_ALIASES_ELEMENT, pathAliasIds);
    }
}
