/*
 * Holds the JRE bundle settings of one media set on top of the project-wide JreBundle data:
 * whether and how a JRE is included, the path of a pre-created archive, the target platform, the
 * pack200 flag and whether the JDK release is overridden. Each setter fires a property change with
 * the old and new values before it stores the new one. readExtraElements and writeExtraElements
 * move the same six attributes between the object and its XML element, after the superclass has
 * handled its own. Getters that take a compile flag pass the stored text through variable or path
 * expansion.
 */
package com.install4j.config.jrebundle;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.JreBundle;
import com.install4j.jdk.spi.CommonPlatforms;
import com.install4j.launcher2.ProjectFile;

import java.io.File;

import org.jdom2.Element;

@XsdComplexType
public class JreBundleConfig extends JreBundle {
    @XsdElementName
    @XsdDoc("Per-media-set JRE bundle, overriding the project-wide <jreBundles> default. → doc/concepts/jreBundles.md")
    private static final String ELEMENT_NAME = "jreBundle";

    @XsdDoc("Legacy pack200 compression for the bundled JRE's jar files. Pack200 was removed from the JDK in Java 14; modern projects leave this off.")
    public static final String PACK200_KEY = "usePack200";
    @XsdDoc("When true, this media set uses its own jdkProviderId/release instead of the project-wide default.")
    public static final String OVERRIDE_JDK_RELEASE_KEY = "overrideJdkRelease";
    @XsdDoc("How the JRE is included in this media set.")
    public static final String BUNDLE_SOURCE_KEY = "jreBundleSource";
    @XsdDoc("Path to a pre-created JRE archive (.tar.gz). Used only when jreBundleSource=\"preCreated\". → doc/concepts/jreBundles.md")
    public static final String INCLUDED_JRE_KEY = "includedJre";
    @XsdDoc("When true, the includedJre path is taken verbatim. When false, the path is resolved via the install4j JRE registry against jdkProviderId/release.")
    public static final String MANUAL_ENTRY_KEY = "manualJreEntry";
    @XsdDoc("Target platform identifier (e.g. \"linux-amd64\", \"windows-amd64\", \"macos-amd64\", \"macos-aarch64\"). The bundled JRE must match this platform.")
    public static final String PLATFORM_KEY = "platform";

    /**
     * Initial field values; writeExtraElements passes each one as the default for its attribute,
     * and a new object keeps them until readExtraElements replaces them.
     */
    private static final boolean DEFAULT_FLAG = false;
    private static final JreBundleSource DEFAULT_SOURCE = JreBundleSource.GENERATED;
    private static final String DEFAULT_INCLUDED_JRE = "";
    private static final boolean DEFAULT_OVERRIDE_FLAG = false;

    private static final String DEFAULT_PLATFORM = CommonPlatforms.LINUX_AMD64;

    /**
     * The initial pack200 setting comes from createModuleSelection(), which is also the default
     * passed when this attribute is written.
     */
    private boolean usePack200 = createModuleSelection();
    private boolean overrideJdkRelease = DEFAULT_OVERRIDE_FLAG;
    private JreBundleSource bundleSource = DEFAULT_SOURCE;
    private String includedJre = DEFAULT_INCLUDED_JRE;
    private boolean manualJreEntry = DEFAULT_FLAG;
    private String platform = DEFAULT_PLATFORM;

    public JreBundleConfig(ProjectFile projectFile) {
        super(projectFile, ELEMENT_NAME);
    }

    public boolean getUsePack200() {
        return usePack200;
    }

    public void setUsePack200(boolean usePack200) {
        // The notification is sent before the field changes, with the old value first and the
        // requested value second; every setter in this class uses the same order.
        firePropertyChange(PACK200_KEY, this.usePack200, usePack200);
        this.usePack200 = usePack200;
    }

    public boolean getOverrideJdkRelease() {
        return overrideJdkRelease;
    }

    public void setOverrideJdkRelease(boolean overrideDefaultRelease) {
        firePropertyChange(OVERRIDE_JDK_RELEASE_KEY, this.overrideJdkRelease, overrideDefaultRelease);
        this.overrideJdkRelease = overrideDefaultRelease;
    }

    public JreBundleSource getBundleSource() {
        return bundleSource;
    }

    public void setBundleSource(JreBundleSource bundleSource) {
        firePropertyChange(BUNDLE_SOURCE_KEY, this.bundleSource, bundleSource);
        this.bundleSource = bundleSource;
    }

    /**
     * With compile set, a trailing .tar.gz is removed after expansion so the path takes the
     * registry's platform-string form: "jres/linux-amd64-17.tar.gz" yields "jres/linux-amd64-17".
     * The match is case-sensitive, and a value that is exactly ".tar.gz" is left unchanged.
     */
    public String getIncludedJre(boolean compile) {
        String path = expandPath(includedJre, compile);
        if (compile && path.endsWith(JreArchiveRegistry.ARCHIVE_SUFFIX) && path.length() > JreArchiveRegistry.ARCHIVE_SUFFIX.length()) {
            path = path.substring(0, path.length() - JreArchiveRegistry.ARCHIVE_SUFFIX.length());
        }
        return path;
    }

    public void setIncludedJre(String path) {
        firePropertyChange(INCLUDED_JRE_KEY, this.includedJre, path);
        this.includedJre = path;
    }

    public boolean getManualJreEntry() {
        return manualJreEntry;
    }

    public void setManualJreEntry(boolean manualJreEntry) {
        firePropertyChange(MANUAL_ENTRY_KEY, this.manualJreEntry, manualJreEntry);
        this.manualJreEntry = manualJreEntry;
    }

    public String getPlatform(boolean compile) {
        return expandVariable(platform, compile);
    }

    public void setPlatform(String platform) {
        firePropertyChange(PLATFORM_KEY, this.platform, platform);
        this.platform = platform;
    }

    public boolean isBundleIncluded() {
        // NONE never includes a bundle and GENERATED always does; PRE_CREATED counts only when the
        // raw, unexpanded includedJre is not blank after trimming.
        return switch (bundleSource) {
            case NONE -> false;
            case PRE_CREATED -> !includedJre.trim().isEmpty();
            case GENERATED -> true;
        };
    }

    @Override
    public void updateFilePaths(File oldProjectDir, File newProjectDir) {
        super.updateFilePaths(oldProjectDir, newProjectDir);
        // Only a manually entered includedJre is passed through Install4JConfig.resolvePath for
        // the new project directory; other values stay as they are stored.
        if (manualJreEntry) {
            includedJre = Install4JConfig.resolvePath(includedJre, oldProjectDir, newProjectDir);
        }
    }

    /**
     * Returns overrideJdkRelease, so the superclass's provider-choice support follows that flag.
     */
    @Override
    protected boolean supportsProviderChoice() {
        return overrideJdkRelease;
    }

    @Override
    protected void writeExtraElements(Element parentElement) {
        super.writeExtraElements(parentElement);
        writeAttribute(parentElement, PACK200_KEY, usePack200, createModuleSelection());
        writeAttribute(parentElement, OVERRIDE_JDK_RELEASE_KEY, overrideJdkRelease, DEFAULT_OVERRIDE_FLAG);
        writeAttribute(parentElement, BUNDLE_SOURCE_KEY, bundleSource, DEFAULT_SOURCE);
        writeAttribute(parentElement, INCLUDED_JRE_KEY, includedJre, DEFAULT_INCLUDED_JRE);
        writeAttribute(parentElement, MANUAL_ENTRY_KEY, manualJreEntry, DEFAULT_FLAG);
        writeAttribute(parentElement, PLATFORM_KEY, platform, DEFAULT_PLATFORM);
    }

    @Override
    protected void readExtraElements(Element parentElement) {
        super.readExtraElements(parentElement);
        // Each current field value serves as the fallback, so an attribute missing from the
        // element leaves its field unchanged, which on a new object is the initial default.
        usePack200 = readAttribute(parentElement, PACK200_KEY, usePack200);
        overrideJdkRelease = readAttribute(parentElement, OVERRIDE_JDK_RELEASE_KEY, overrideJdkRelease);
        bundleSource = readAttribute(parentElement, BUNDLE_SOURCE_KEY, bundleSource);
        includedJre = readAttribute(parentElement, INCLUDED_JRE_KEY, includedJre);
        manualJreEntry = readAttribute(parentElement, MANUAL_ENTRY_KEY, manualJreEntry);
        platform = readAttribute(parentElement, PLATFORM_KEY, platform);
    }

    /**
     * Returns false here; because the method is protected and overridable, a subclass can change
     * both the initial value and the written default of usePack200.
     */
    protected boolean createModuleSelection() {
        return false;
    }
}
