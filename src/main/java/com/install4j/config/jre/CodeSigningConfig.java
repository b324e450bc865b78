/*
 * Holds the code-signing and notarization settings for Windows and macOS as one project node,
 * stored in a single codeSigning child element. Scalar settings live in fields whose setters fire
 * a property-change event before assigning. The PKCS#11, Windows keystore and
 * digest-signing-executable settings are delegated to five sub-config objects created in the
 * constructor. writeTo and readFrom handle the scalars and pattern lists, then let each sub-config
 * write or read itself inside the same element. Listener registration and dispose are forwarded to
 * the sub-configs, and writeReport renders the active settings as an HTML table.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementAs;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.ReportWriter;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

@XsdComplexType
public class CodeSigningConfig extends ProjectNode implements ReportWriter {

    /**
     * writeTo creates the child element under this name and readFrom looks it up by the same
     * constant, so changing it would hide settings already saved under the old name.
     */
    @XsdElementName @XsdDoc("Code-signing settings for Windows .exe and macOS .app/.dmg/.pkg artifacts. → doc/concepts/codeSigning.md")
    private final static String codeSigningElement = "codeSigning";

    @XsdDoc("When true, macOS artifacts are signed during the build. Requires the configured macKeySource to be set up correctly.")
    private final static String macEnabledKey = "macEnabled";
    @XsdDoc("Where the macOS signing key comes from. → doc/concepts/codeSigning.md")
    private final static String macKeySourceKey = "macKeySource";
    @XsdDoc("Path to the .p12 file containing the macOS signing key and certificate chain. Used only when macKeySource=\"pkcs12\".")
    private final static String macPkcs12FileKey = "macPkcs12File";
    @XsdDoc("When true, Windows artifacts are signed during the build.")
    private final static String windowsEnabledKey = "windowsEnabled";
    @XsdDoc("Where the Windows signing key comes from. → doc/concepts/codeSigning.md")
    private final static String windowsKeySourceKey = "windowsKeySource";
    @XsdDoc("Path to the .p12 file containing the Windows signing key and certificate chain. Used only when windowsKeySource=\"pkcs12\".")
    private final static String windowsPkcs12FileKey = "windowsPkcs12File";
    @XsdDoc("Path to a custom signing executable. Used only when windowsKeySource=\"executable\".")
    private final static String windowsExecutableKey = "windowsExecutable";
    @XsdDoc("Directory containing the certificate files used by signtool when windowsKeySource=\"windows\". Empty defaults to the system certificate store.")
    private final static String windowsCertDirKey = "windowsCertDir";
    @XsdDoc("Glob patterns for additional Windows binaries inside the installer payload that should be signed (DLLs, helpers, etc.).")
    private final static String windowsAdditionalBinariesKey = "windowsAdditionalBinaries";
    private final static String windowsKeystoreIdentifierKey = "windowsKeystoreIdentifier";
    private final static String windowsDigestSigningExecutableKey = "windowsDigestSigningExecutable";
    private final static String macDigestSigningExecutableKey = "macDigestSigningExecutable";
    @XsdDoc("Glob patterns for additional macOS binaries inside the bundle that should be signed (.dylib, .so, .jnilib by default).")
    private final static String macAdditionalBinariesKey = "macAdditionalBinaries";
    @XsdDoc("Glob patterns for jars whose embedded native libraries should be searched and individually signed.")
    private final static String macSearchedJarsKey = "macSearchedJars";
    @XsdDoc("Glob patterns for directories within the bundle that should NOT be searched for binaries to sign.")
    private final static String macExcludedDirsKey = "macExcludedDirs";
    @XsdDoc("When true, macOS artifacts are submitted to Apple for notarization after signing. Requires macApiIssuer/macApiKey/macApiPrivateKey. → doc/concepts/codeSigning.md")
    private final static String macNotarizeKey = "macNotarize";
    @XsdDoc("App Store Connect API issuer ID (UUID). Used only when macNotarize=true.")
    private final static String macApiIssuerKey = "macApiIssuer";
    @XsdDoc("App Store Connect API key ID. Used only when macNotarize=true.")
    private final static String macApiKeyName = "macApiKey";
    @XsdDoc("Path to the App Store Connect API private key file (.p8). Used only when macNotarize=true.")
    private final static String macApiPrivateKeyKey = "macApiPrivateKey";

    /**
     * The defaults are both the initial field values and the comparison value handed to
     * writeAttribute and writeListIfChanged. Changing one therefore changes both the fresh-project
     * state and the baseline used when saving.
     */
    private final static boolean defaultMacEnabled = false;
    private final static KeySource defaultMacKeySource = KeySource.PKCS12;
    private final static String defaultMacPkcs12File = "";
    private final static boolean defaultWindowsEnabled = false;
    private final static KeySource defaultWindowsKeySource = KeySource.PKCS12;
    private final static String defaultWindowsPkcs12File = "";
    private final static String defaultWindowsExecutable = "";
    private final static String defaultWindowsCertDir = "";

    /**
     * Arrays.asList and List.of give fixed-size or immutable lists. The mutable fields below copy
     * them into new ArrayLists, so each instance gets its own list instead of sharing these
     * constants.
     */
    private final static List<String> defaultMacAdditionalBinaries =  Arrays.asList("*.dylib", "*.so", "*.jnilib");
    private final static List<String> defaultWindowsAdditionalBinaries =  Collections.emptyList();
    private final static List<String> defaultMacSearchedJars = List.of("*.jar");
    private final static List<String> defaultMacExcludedDirs = Collections.emptyList();

    private final static boolean defaultMacNotarize = false;
    private final static String defaultMacApiIssuer = "";
    private final static String defaultMacApiKey = "";
    private final static String defaultMacApiPrivateKey = "";

    private boolean macEnabled = defaultMacEnabled;
    private KeySource macKeySource = defaultMacKeySource;
    private String macPkcs12File = defaultMacPkcs12File;
    /**
     * The five sub-configs are final and created once in the constructor. Serialization, listener
     * forwarding and dispose all reach them through these references.
     */
    private final MacPkcs11KeyConfig macPkcs11Config;
    @XsdElementAs (macDigestSigningExecutableKey)
    private final DigestSigningExecutableConfig macDigestSigningExecutableConfig;
    // Windows-specific
    private boolean windowsEnabled = defaultWindowsEnabled;
    private KeySource windowsKeySource = defaultWindowsKeySource;
    private String windowsPkcs12File = defaultWindowsPkcs12File;
    private String windowsExecutable = defaultWindowsExecutable;
    private String windowsCertDir = defaultWindowsCertDir;
    private List<String> windowsAdditionalBinaries = new ArrayList<>(defaultWindowsAdditionalBinaries);

    private final WindowsPkcs11KeyConfig windowsPkcs11Config;
    @XsdElementAs (windowsKeystoreIdentifierKey)
    private final WindowsKeystoreConfig windowsKeystoreConfig;
    @XsdElementAs (windowsDigestSigningExecutableKey)
    private final DigestSigningExecutableConfig windowsDigestSigningExecutableConfig;

    private List<String> macAdditionalBinaries = new ArrayList<>(defaultMacAdditionalBinaries);
    private List<String> macSearchedJars = new ArrayList<>(defaultMacSearchedJars);
    private List<String> macExcludedDirs = new ArrayList<>(defaultMacExcludedDirs);

    // macOS Notarization
    private boolean macNotarize = defaultMacNotarize;
    private String macApiIssuer = defaultMacApiIssuer;
    private String macApiKey = defaultMacApiKey;
    private String macApiPrivateKey = defaultMacApiPrivateKey;

    public CodeSigningConfig(ProjectFile projectFile) {
        super(projectFile);
        this.windowsPkcs11Config = new WindowsPkcs11KeyConfig(projectFile);
        this.macPkcs11Config = new MacPkcs11KeyConfig(projectFile);
        this.windowsKeystoreConfig = new WindowsKeystoreConfig(windowsKeystoreIdentifierKey, projectFile);
        this.windowsDigestSigningExecutableConfig = new DigestSigningExecutableConfig(windowsDigestSigningExecutableKey, projectFile);
        this.macDigestSigningExecutableConfig = new DigestSigningExecutableConfig(macDigestSigningExecutableKey, projectFile);
    }

    // macOS getters/setters

    public boolean isMacEnabled() { return macEnabled; }
    /**
     * The event fires while the field still holds the old value, as in every setter here.
     * Listeners must take the new value from the event, not from this object, during notification.
     */
    public void setMacEnabled(boolean macEnabled) { firePropertyChange(macEnabledKey, this.macEnabled, macEnabled);  this.macEnabled = macEnabled; }

    public KeySource getMacKeySource() { return macKeySource; }
    public void setMacKeySource(KeySource macKeySource) { firePropertyChange(macKeySourceKey, this.macKeySource, macKeySource);  this.macKeySource = macKeySource; }

    /**
     * Passes the stored text and the flag to expandPath. Reading never alters the field itself.
     */
    public String getMacPkcs12File(boolean expandVariables) {
        return expandPath(macPkcs12File, expandVariables);
    }

    public void setMacPkcs12File(String macPkcs12File) {
        firePropertyChange(macPkcs12FileKey, this.macPkcs12File, macPkcs12File);
        this.macPkcs12File = macPkcs12File;
    }

    // Windows getters/setters

    public boolean isWindowsEnabled() { return windowsEnabled; }
    public void setWindowsEnabled(boolean windowsEnabled) { firePropertyChange(windowsEnabledKey, this.windowsEnabled, windowsEnabled);  this.windowsEnabled = windowsEnabled; }

    public KeySource getWindowsKeySource() { return windowsKeySource; }
    public void setWindowsKeySource(KeySource windowsKeySource) { firePropertyChange(windowsKeySourceKey, this.windowsKeySource, windowsKeySource);  this.windowsKeySource = windowsKeySource; }

    public String getWindowsPkcs12File(boolean expandVariables) {
        return expandPath(windowsPkcs12File, expandVariables);
    }

    public void setWindowsPkcs12File(String windowsPkcs12File) {
        firePropertyChange(windowsPkcs12FileKey, this.windowsPkcs12File, windowsPkcs12File);
        this.windowsPkcs12File = windowsPkcs12File;
    }

    /**
     * Goes through expandVariable rather than the expandPath used by the PKCS#12 and
     * certificate-directory getters; this is the same helper the notarization API strings use.
     */
    public String getWindowsExecutable(boolean expandVariables) {
        return expandVariable(windowsExecutable, expandVariables);
    }

    public void setWindowsExecutable(String windowsExecutable) {
        firePropertyChange(windowsExecutableKey, this.windowsExecutable, windowsExecutable);
        this.windowsExecutable = windowsExecutable;
    }

    public String getWindowsCertDir(boolean expandVariables) {
        return expandPath(windowsCertDir, expandVariables);
    }

    public void setWindowsCertDir(String windowsCertDir) {
        firePropertyChange(windowsCertDirKey, this.windowsCertDir, windowsCertDir);
        this.windowsCertDir = windowsCertDir;
    }

    /**
     * Typed as SigningKeySource, so callers see only the shared interface and not the
     * platform-specific class. The same holds for the macOS getter below.
     */
    public SigningKeySource getWindowsPkcs11Config() {
        return windowsPkcs11Config;
    }

    public SigningKeySource getMacPkcs11Config() {
        return macPkcs11Config;
    }

    public WindowsKeystoreConfig getWindowsKeystoreConfig() {
        return windowsKeystoreConfig;
    }

    public DigestSigningExecutableConfig getMacDigestSigningExecutableConfig() {
        return macDigestSigningExecutableConfig;
    }

    public DigestSigningExecutableConfig getWindowsDigestSigningExecutableConfig() {
        return windowsDigestSigningExecutableConfig;
    }

    /**
     * Returns expandList's result rather than the field. getMacSearchedJars and
     * getMacExcludedDirs, by contrast, return the stored list itself.
     */
    public List<String> getWindowsAdditionalBinaries(boolean expandVariables) {
        return expandList(windowsAdditionalBinaries, expandVariables);
    }
    /**
     * Keeps a reference to the given list, not a copy, so the caller's list becomes the stored
     * setting.
     */
    public void setWindowsAdditionalBinaries(List<String> windowsAdditionalBinaries) {
        firePropertyChange(windowsAdditionalBinariesKey, this.windowsAdditionalBinaries, windowsAdditionalBinaries);
        this.windowsAdditionalBinaries = windowsAdditionalBinaries;
    }

    public List<String> getMacAdditionalBinaries(boolean expandVariables) {
        return expandList(macAdditionalBinaries, expandVariables);
    }

    public void setMacAdditionalBinaries(List<String> macAdditionalBinaries) {
        firePropertyChange(macAdditionalBinariesKey, this.macAdditionalBinaries, macAdditionalBinaries);
        this.macAdditionalBinaries = macAdditionalBinaries;
    }

    /**
     * Returns the stored list directly, so edits made through it bypass the setter and fire no
     * change event.
     */
    public List<String> getMacSearchedJars() { return macSearchedJars; }
    public void setMacSearchedJars(List<String> macSearchedJars) {
        firePropertyChange(macSearchedJarsKey, this.macSearchedJars, macSearchedJars);
        this.macSearchedJars = macSearchedJars;
    }

    public List<String> getMacExcludedDirs() { return macExcludedDirs; }
    public void setMacExcludedDirs(List<String> macExcludedDirs) {
        firePropertyChange(macExcludedDirsKey, this.macExcludedDirs, macExcludedDirs);
        this.macExcludedDirs = macExcludedDirs;
    }

    // macOS Notarization getters/setters

    public boolean isMacNotarize() { return macNotarize; }
    public void setMacNotarize(boolean macNotarize) {
        firePropertyChange(macNotarizeKey, this.macNotarize, macNotarize);
        this.macNotarize = macNotarize;
    }

    /**
     * With expandVariables false this is the issuer exactly as stored, which is the form the
     * report prints.
     */
    @NotNull
    public String getMacApiIssuer(boolean expandVariables) {
        return expandVariable(macApiIssuer, expandVariables);
    }

    public void setMacApiIssuer(String macApiIssuer) {
        firePropertyChange(macApiIssuerKey, this.macApiIssuer, macApiIssuer);
        this.macApiIssuer = macApiIssuer;
    }

    @NotNull
    public String getMacApiKey(boolean expandVariables) {
        return expandVariable(macApiKey, expandVariables);
    }

    public void setMacApiKey(String macApiKey) {
        firePropertyChange(macApiKeyName, this.macApiKey, macApiKey);
        this.macApiKey = macApiKey;
    }

    @NotNull
    public String getMacApiPrivateKey(boolean expandVariables) {
        return expandVariable(macApiPrivateKey, expandVariables);
    }

    public void setMacApiPrivateKey(String macApiPrivateKey) {
        firePropertyChange(macApiPrivateKeyKey, this.macApiPrivateKey, macApiPrivateKey);
        this.macApiPrivateKey = macApiPrivateKey;
    }

    // Serialization

    @Override
    public void writeTo(Element element) {
        // Builds the element completely before addChild attaches it to the parent. Scalars go
        // first, then each sub-config's own content, then the four pattern lists. Each write also
        // receives the matching default for comparison.
        Element elem = new Element(codeSigningElement);
        writeAttribute(elem, macEnabledKey, macEnabled, defaultMacEnabled);
        writeAttribute(elem, macKeySourceKey, macKeySource, defaultMacKeySource);
        writeAttribute(elem, macPkcs12FileKey, macPkcs12File, defaultMacPkcs12File);
        writeAttribute(elem, windowsEnabledKey, windowsEnabled, defaultWindowsEnabled);
        writeAttribute(elem, windowsKeySourceKey, windowsKeySource, defaultWindowsKeySource);
        writeAttribute(elem, windowsPkcs12FileKey, windowsPkcs12File, defaultWindowsPkcs12File);
        writeAttribute(elem, windowsExecutableKey, windowsExecutable, defaultWindowsExecutable);
        writeAttribute(elem, windowsCertDirKey, windowsCertDir, defaultWindowsCertDir);
        writeAttribute(elem, macNotarizeKey, macNotarize, defaultMacNotarize);
        writeAttribute(elem, macApiIssuerKey, macApiIssuer, defaultMacApiIssuer);
        writeAttribute(elem, macApiKeyName, macApiKey, defaultMacApiKey);
        writeAttribute(elem, macApiPrivateKeyKey, macApiPrivateKey, defaultMacApiPrivateKey);
        windowsPkcs11Config.writeTo(elem);
        macPkcs11Config.writeTo(elem);
        windowsKeystoreConfig.writeTo(elem);
        windowsDigestSigningExecutableConfig.writeTo(elem);
        macDigestSigningExecutableConfig.writeTo(elem);
        writeListIfChanged(elem, windowsAdditionalBinariesKey, windowsAdditionalBinaries, defaultWindowsAdditionalBinaries);
        writeListIfChanged(elem, macAdditionalBinariesKey, macAdditionalBinaries, defaultMacAdditionalBinaries);
        writeListIfChanged(elem, macSearchedJarsKey, macSearchedJars, defaultMacSearchedJars);
        writeListIfChanged(elem, macExcludedDirsKey, macExcludedDirs, defaultMacExcludedDirs);
        addChild(elem, element);
    }

    @Override
    public void readFrom(Element element) {
        // A project without a codeSigning element leaves every setting, sub-configs included, at
        // its current value.
        Element child = element.getChild(codeSigningElement);
        if (child == null) {
            return;
        }

        // Each current field value is the fallback, so an attribute absent from the file keeps
        // what was there, which on a fresh object is the default. Fields are assigned directly, so
        // no change events fire while loading.
        macEnabled = readAttribute(child, macEnabledKey, macEnabled);
        macKeySource = readAttribute(child, macKeySourceKey, macKeySource);
        macPkcs12File = readAttribute(child, macPkcs12FileKey, macPkcs12File);
        windowsEnabled = readAttribute(child, windowsEnabledKey, windowsEnabled);
        windowsKeySource = readAttribute(child, windowsKeySourceKey, windowsKeySource);
        windowsPkcs12File = readAttribute(child, windowsPkcs12FileKey, windowsPkcs12File);
        windowsExecutable = readAttribute(child, windowsExecutableKey, windowsExecutable);
        windowsCertDir = readAttribute(child, windowsCertDirKey, windowsCertDir);
        macNotarize = readAttribute(child, macNotarizeKey, macNotarize);
        macApiIssuer = readAttribute(child, macApiIssuerKey, macApiIssuer);
        macApiKey = readAttribute(child, macApiKeyName, macApiKey);
        macApiPrivateKey = readAttribute(child, macApiPrivateKeyKey, macApiPrivateKey);
        // The list fields themselves are passed to readList rather than being reassigned from a
        // result.
        readList(child, windowsAdditionalBinariesKey, windowsAdditionalBinaries);
        readList(child, macAdditionalBinariesKey, macAdditionalBinaries);
        readList(child, macSearchedJarsKey, macSearchedJars);
        readList(child, macExcludedDirsKey, macExcludedDirs);
        // The sub-configs read from the same codeSigning child that writeTo wrote them into. Each
        // one looks for its own content there.
        windowsKeystoreConfig.readFrom(child);
        windowsDigestSigningExecutableConfig.readFrom(child);
        windowsPkcs11Config.readFrom(child);
        macPkcs11Config.readFrom(child);
        macDigestSigningExecutableConfig.readFrom(child);
    }

    /**
     * Only these three stored paths are re-based from the old to the new project directory. The
     * fields are assigned directly, so no change events fire.
     */
    public void relocatePaths(File orgProjectDirectory, File newProjectDirectory) {
        macPkcs12File = Install4JConfig.resolvePath(macPkcs12File, orgProjectDirectory, newProjectDirectory);
        windowsPkcs12File = Install4JConfig.resolvePath(windowsPkcs12File, orgProjectDirectory, newProjectDirectory);
        macApiPrivateKey = Install4JConfig.resolvePath(macApiPrivateKey, orgProjectDirectory, newProjectDirectory);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);

        windowsPkcs11Config.addPropertyChangeListener(listener);
        macPkcs11Config.addPropertyChangeListener(listener);
        windowsKeystoreConfig.addPropertyChangeListener(listener);
        windowsDigestSigningExecutableConfig.addPropertyChangeListener(listener);
        macDigestSigningExecutableConfig.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // Same fan-out, passing the property name on unchanged to each sub-config.
        super.addPropertyChangeListener(propertyName, listener);

        windowsPkcs11Config.addPropertyChangeListener(propertyName, listener);
        macPkcs11Config.addPropertyChangeListener(propertyName, listener);
        windowsKeystoreConfig.addPropertyChangeListener(propertyName, listener);
        windowsDigestSigningExecutableConfig.addPropertyChangeListener(propertyName, listener);
        macDigestSigningExecutableConfig.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // Undoes the named registration on this node and on each sub-config.
        super.removePropertyChangeListener(propertyName, listener);

        windowsPkcs11Config.removePropertyChangeListener(propertyName, listener);
        macPkcs11Config.removePropertyChangeListener(propertyName, listener);
        windowsKeystoreConfig.removePropertyChangeListener(propertyName, listener);
        windowsDigestSigningExecutableConfig.removePropertyChangeListener(propertyName, listener);
        macDigestSigningExecutableConfig.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Undoes the unnamed registration on this node and on each sub-config.
        super.removePropertyChangeListener(listener);

        windowsPkcs11Config.removePropertyChangeListener(listener);
        macPkcs11Config.removePropertyChangeListener(listener);
        windowsKeystoreConfig.removePropertyChangeListener(listener);
        windowsDigestSigningExecutableConfig.removePropertyChangeListener(listener);
        macDigestSigningExecutableConfig.removePropertyChangeListener(listener);
    }

    @Override
    public void dispose() {
        // Disposes this node first, then each of the five sub-configs.
        super.dispose();

        windowsPkcs11Config.dispose();
        macPkcs11Config.dispose();
        windowsKeystoreConfig.dispose();
        windowsDigestSigningExecutableConfig.dispose();
        macDigestSigningExecutableConfig.dispose();
    }

    @Override
    public void writeReport(PrintWriter out, ProjectFrame frame) {
        List<String[]> data = new ArrayList<>();

        // Windows code signing
        data.add(new String[]{Messages2.messageRef("windowsCodeSigning.sign.label"), HtmlReportExporter.checkboxHtml(windowsEnabled)});
        if (windowsEnabled) {
            data.add(new String[]{ConfigMessages.formatMessage("codeSigning.report.windowsKeySource.label", "Windows key source"), windowsKeySource.toString()});
            // Four of the five KeySource constants have a case here. With EXECUTABLE, only the
            // key-source row is shown.
            switch (windowsKeySource) {
                case PKCS12:
                    data.add(new String[]{ConfigMessages.formatMessage("codeSigning.report.certificateFile.label", "Certificate file"),
                            windowsPkcs12File});
                    break;
                case WINDOWS:
                    data.add(new String[]{Messages2.messageRef("codeSigning.certificateChooser.certificate.label"), windowsKeystoreConfig.toString()});
                    break;
                case PKCS11:
                    data.add(new String[]{Messages2.messageRef("codeSigning.fileChooser.pkcs11Library.label"), windowsPkcs11Config.getLibraryPath(false)});
                    data.add(new String[]{Messages2.messageRef("codeSigning.certificateChooser.certificate.label"), windowsPkcs11Config.getCertificateSettings().toString()});
                    break;
                case DIGEST_SIGNING_EXECUTABLE:
                    data.add(new String[]{Messages2.messageRef("codeSigning.certificateChooser.certificate.label"), windowsDigestSigningExecutableConfig.getExecutablePath(false)});
                    break;
            }
        }

        // macOS code signing
        data.add(new String[]{Messages2.messageRef("macosCodeSigning.sign.label"), HtmlReportExporter.checkboxHtml(macEnabled)});
        if (macEnabled) {
            data.add(new String[]{ConfigMessages.formatMessage("codeSigning.report.macKeySource.label", "macOS key source"), macKeySource.toString()});
            // Cases exist for PKCS12, PKCS11 and the digest-signing executable. Any other source
            // gets only the key-source row.
            switch (macKeySource) {
                case PKCS12:
                    data.add(new String[]{ConfigMessages.formatMessageRef("codeSigning.report.certificateFile.label"), macPkcs12File});
                    break;
                case PKCS11:
                    data.add(new String[]{Messages2.messageRef("codeSigning.fileChooser.pkcs11Library.label"), macPkcs11Config.getLibraryPath(false)});
                    data.add(new String[]{Messages2.messageRef("codeSigning.certificateChooser.certificate.label"), macPkcs11Config.getCertificateSettings().toString()});
                    break;
                case DIGEST_SIGNING_EXECUTABLE:
                    data.add(new String[]{Messages2.messageRef("codeSigning.certificateChooser.certificate.label"), macDigestSigningExecutableConfig.getExecutablePath(false)});
                    break;
            }
            // Patterns are comma-joined; for example, the defaults give "*.dylib,*.so,*.jnilib".
            // An empty list shows the localized none text instead of a blank cell.
            data.add(new String[]{ConfigMessages.formatMessage("codeSigning.report.additionalBinaries.label", "Additional binaries"), macAdditionalBinaries.isEmpty() ? ConfigMessages.formatMessageRef("component.report.none")
                    : String.join(",", macAdditionalBinaries)});
            data.add(new String[]{ConfigMessages.formatMessage("codeSigning.report.searchedJars.label", "Jars to be scanned"), macSearchedJars.isEmpty() ? ConfigMessages.formatMessageRef("component.report.none")
                    : String.join(",", macSearchedJars)
            });
            data.add(new String[]{ConfigMessages.formatMessage("codeSigning.report.excludedDirs.label", "Excluded dirs for scanning"), macExcludedDirs.isEmpty() ? ConfigMessages.formatMessageRef("component.report.none")
                    : String.join(",", macExcludedDirs)
            });
            data.add(new String[]{ConfigMessages.formatMessage("codeSigning.report.notarize.label", "Notarize media files"), HtmlReportExporter.checkboxHtml(macNotarize)});
            // Credential rows appear only when notarization is on, and only inside an enabled
            // macOS section.
            if (macNotarize) {
                data.add(new String[]{Messages2.messageRef("macosCodeSigning.apiIssuer.subject"), macApiIssuer});
                data.add(new String[]{Messages2.messageRef("macosCodeSigning.apiKey.subject"), macApiKey});
                data.add(new String[]{Messages2.messageRef("macosCodeSigning.apiPrivateKey.subject"), macApiPrivateKey});
            }
        }

        HtmlReportExporter.writeTable(out, data);
    }
}
