/*
 * Configures the Windows installer medium on top of MacosMediaBase, holding the integrity check,
 * the MSI options, the target architecture, the installer's DPI mode and the silent-launcher flag.
 * Each setter fires a property change with the old and new value before storing it. The same
 * private key strings name both those events and the saved attributes. saveToElement writes the
 * inherited state, then seven attributes with their default constants, then the architecture
 * without a default, and loadFromElement reads them back in that order. The nested DpiMode enum
 * pairs each DPI awareness level with its XML string and numeric value.
 */
package com.install4j.config.media;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.WindowsArchitecture;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.windows.WindowsInstallerCompiler;
import com.install4j.config.jrebundle.DefaultJreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.runtime.installer.MediaPlatformType;
import com.install4j.runtime.installer.config.MsiScope;

import java.util.Map;

import org.jdom2.Element;

@XsdComplexType
public class WindowsInstallerMedia extends MacosMediaBase implements ArchitectureMedia {

    @XsdElementName
    @XsdDoc("Windows installer media set: produces a self-extracting .exe (or .msi when msi=true). → doc/concepts/mediaFiles.md (Windows installer)")
    public static final String typeName = "windows";

    /**
     * These keys are used both as property-change names and as element names in saveToElement and
     * loadFromElement.
     */
    @XsdDoc("When true, the installer verifies the embedded archive integrity at startup before extracting any files.")
    private static final String verifyIntegrityKey = "verifyIntegrity";
    @XsdDoc("When true, an .msi installer is generated instead of a self-extracting .exe.")
    private static final String msiKey = "msi";

    @XsdDoc("Installation scope of the generated MSI (per-machine writes to HKLM for all users; per-user writes to HKCU).")
    private static final String msiScopeKey = "msiScope";
    @XsdDoc("How the MSI ProductId is generated.")
    private static final String msiProductIdTypeKey = "msiProductIdType";
    @XsdDoc("Fixed MSI ProductId GUID; used when msiProductIdType=\"custom\".")
    private static final String msiCustomProductIdKey = "msiCustomProductId";
    @XsdDoc("DPI awareness of the installer process.")
    private static final String dpiModeKey = "installerDpiMode";
    @XsdDoc("When true, the installer executable shows no window while it unpacks itself.")
    private static final String silentLauncherKey = "silentLauncher";

    /**
     * These constants are the defaults passed to writeAttribute in saveToElement, and most fields
     * also start from them.
     */
    private static final boolean defaultVerifyIntegrity = true;
    private static final boolean defaultMsi = false;
    private static final MsiScope defaultMsiScope = MsiScope.PER_MACHINE;
    private static final MsiProductIdType defaultProductIdType = MsiProductIdType.BUILD;
    private static final String defaultCustomProductId = "";
    /**
     * PER_MONITOR, whose int value is 2, is the default DPI mode.
     */
    private static final DpiMode defaultDpiMode = DpiMode.PER_MONITOR;
    private static final boolean defaultSilentLauncher = false;
    private static final String displayName = "Windows";

    /**
     * verifyIntegrity and msi start from literals rather than from defaultVerifyIntegrity and
     * defaultMsi, so a changed default must also be changed here.
     */
    private boolean verifyIntegrity = true;
    private boolean msi = false;
    private MsiScope msiScope = defaultMsiScope;
    private MsiProductIdType msiProductIdType = defaultProductIdType;
    private String msiCustomProductId = defaultCustomProductId;
    /**
     * Starts at X86_64; there is no matching default constant, and saveToElement passes none for
     * it.
     */
    private WindowsArchitecture architecture = WindowsArchitecture.X86_64;
    private DpiMode dpiMode = defaultDpiMode;
    private boolean silentLauncher = defaultSilentLauncher;

    public WindowsInstallerMedia(ProjectFile p) {
        super(p, typeName);
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler compiler) {
        // Each call returns a new WindowsInstallerCompiler bound to this media object and the
        // given compiler.
        return new WindowsInstallerCompiler(this, compiler);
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
    public JreBundleConfig createConfigModel() {
        return new DefaultJreBundleConfig(getRoot());
    }

    @Override
    public boolean hasInstallerWrapper() {
        return false;
    }

    public boolean isVerifyIntegrity() {
        return verifyIntegrity;
    }

    public void setVerifyIntegrity(boolean verifyIntegrity) {
        firePropertyChange(verifyIntegrityKey, this.verifyIntegrity, verifyIntegrity);
        this.verifyIntegrity = verifyIntegrity;
    }

    public boolean isMsi() {
        return msi;
    }

    public void setMsi(boolean msi) {
        firePropertyChange(msiKey, this.msi, msi);
        this.msi = msi;
    }

    public MsiScope getMsiScope() {
        return msiScope;
    }

    public void setMsiScope(MsiScope scope) {
        // The current msiScope is read as the old value before the parameter replaces it.
        firePropertyChange(msiScopeKey, msiScope, scope);
        msiScope = scope;
    }

    public MsiProductIdType getMsiProductIdType() {
        return msiProductIdType;
    }

    public void setMsiProductIdType(MsiProductIdType msiProductIdType) {
        firePropertyChange(msiProductIdTypeKey, this.msiProductIdType, msiProductIdType);
        this.msiProductIdType = msiProductIdType;
    }

    public String getMsiCustomProductId(boolean expandVariables) {
        // With expandVariables true the stored id is passed through expandVariable; the field
        // itself is left untouched.
        return expandVariable(msiCustomProductId, expandVariables);
    }

    public void setMsiCustomProductId(String msiCustomProductId) {
        // Any string is stored, whatever the current product ID type is.
        firePropertyChange(msiCustomProductIdKey, this.msiCustomProductId, msiCustomProductId);
        this.msiCustomProductId = msiCustomProductId;
    }

    @Override
    public WindowsArchitecture getArchitecture() {
        return architecture;
    }

    @Override
    public void setArchitecture(WindowsArchitecture architecture) {
        firePropertyChange("architecture", this.architecture, architecture);
        this.architecture = architecture;
    }

    /**
     * The DPI mode of the installer process, keyed by its attribute name.
     */
    public Map.Entry<String, DpiMode> getDpiSetting() {
        // Map.entry rejects null keys and values, so this throws NullPointerException if dpiMode
        // was set to null.
        return Map.entry(dpiModeKey, dpiMode);
    }

    public void setDpiMode(DpiMode dpiMode) {
        // The event name is dpiModeKey, "installerDpiMode", which is also the key returned by
        // getDpiSetting.
        firePropertyChange(dpiModeKey, this.dpiMode, dpiMode);
        this.dpiMode = dpiMode;
    }

    public boolean getSilentLauncher() {
        return silentLauncher;
    }

    public void setSilentLauncher(boolean silentLauncher) {
        firePropertyChange(silentLauncherKey, this.silentLauncher, silentLauncher);
        this.silentLauncher = silentLauncher;
    }

    @Override
    protected void saveToElement(Element el) {
        super.saveToElement(el);
        // Each attribute passes its default constant; for example, defaultVerifyIntegrity is true
        // and defaultMsiScope is PER_MACHINE.
        writeAttribute(el, verifyIntegrityKey, verifyIntegrity, defaultVerifyIntegrity);
        writeAttribute(el, msiKey, msi, defaultMsi);
        writeAttribute(el, msiScopeKey, msiScope, defaultMsiScope);
        writeAttribute(el, msiProductIdTypeKey, msiProductIdType, defaultProductIdType);
        writeAttribute(el, msiCustomProductIdKey, msiCustomProductId, defaultCustomProductId);
        writeAttribute(el, dpiModeKey, dpiMode, defaultDpiMode);
        writeAttribute(el, silentLauncherKey, silentLauncher, defaultSilentLauncher);
        // Architecture is written last and, unlike the attributes above, without a default
        // argument.
        writeAttribute(el, "architecture", (XMLEnum) architecture);
    }

    @Override
    protected void loadFromElement(Element el) {
        // Super first, then the fields in the order saveToElement wrote them. Every read except
        // architecture is given the current value.
        super.loadFromElement(el);
        verifyIntegrity = readAttribute(el, verifyIntegrityKey, verifyIntegrity);
        msi = readAttribute(el, msiKey, msi);
        msiScope = readAttribute(el, msiScopeKey, msiScope);
        msiProductIdType = readAttribute(el, msiProductIdTypeKey, msiProductIdType);
        msiCustomProductId = readAttribute(el, msiCustomProductIdKey, msiCustomProductId);
        dpiMode = readAttribute(el, dpiModeKey, dpiMode);
        silentLauncher = readAttribute(el, silentLauncherKey, silentLauncher);
        // readArchitecture gets no current value, so the architecture comes only from what it
        // reads from the element.
        architecture = readArchitecture(el);
    }

    /**
     * DPI awareness of the installer process; the int value is the Windows PROCESS_DPI_AWARENESS
     * value handed to the installer executable and the MSI.
     */
    public enum DpiMode implements XMLEnum {
        UNAWARE("unaware", 0),
        SYSTEM("system", 1),
        PER_MONITOR("perMonitor", 2);

        private final String xmlValue;
        private final int intValue;

        /**
         * Each level keeps the string used in XML and an int; for example, PER_MONITOR maps to
         * "perMonitor" and 2.
         */
        DpiMode(String xmlValue, int intValue) {
            this.xmlValue = xmlValue;
            this.intValue = intValue;
        }

        /**
         * Returns 0, 1 or 2 for UNAWARE, SYSTEM and PER_MONITOR respectively.
         */
        public int getIntValue() {
            return intValue;
        }

        @Override
        public String getXMLValue() {
            return xmlValue;
        }

        @Override
        public Enum[] getXMLEnums() {
            // All three levels, in declaration order.
            return values();
        }
    }

}
