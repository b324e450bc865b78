/*
 * Builds the App Installer XML with jdom2 and writes it as pretty-printed UTF-8. The root carries
 * the file's own URL and version, MainPackage names the package identity and its download URL, and
 * UpdateSettings holds the update rules from the configuration. Name, version and architecture
 * come from MsixPackageInfo, the same source the manifest uses, so both agree.
 */
package com.install4j.msix;

import com.install4j.config.media.msix.MsixConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the App Installer file (.appinstaller) through which Windows installs the MSIX package
 * from a web server and checks for updates. The package is expected next to the App Installer
 * file on the server.
 */
public class AppInstallerFileWriter {
    private static final Namespace NAMESPACE = Namespace.getNamespace("http://schemas.microsoft.com/appx/appinstaller/2021");

    private final MsixConfig config;
    private final String projectVersion;
    private final String publisher;
    private final String packageFileName;

    public AppInstallerFileWriter(@NotNull MsixConfig config, String projectVersion, @NotNull String publisher, @NotNull String packageFileName) {
        this.config = config;
        this.projectVersion = projectVersion;
        this.publisher = publisher;
        this.packageFileName = packageFileName;
    }

    public void write(@NotNull File file) throws IOException {
        String url = config.getAppInstallerUrl(true);
        // One version string serves both the root element and MainPackage.
        String version = MsixPackageInfo.getPackageVersion(config, projectVersion);

        Element root = new Element("AppInstaller", NAMESPACE);
        root.setAttribute("Version", version);
        root.setAttribute("Uri", url);

        Element mainPackage = new Element("MainPackage", NAMESPACE);
        mainPackage.setAttribute("Name", MsixPackageInfo.getPackageName(config, projectVersion));
        mainPackage.setAttribute("Publisher", publisher);
        mainPackage.setAttribute("Version", version);
        mainPackage.setAttribute("ProcessorArchitecture", MsixPackageInfo.getProcessorArchitecture(config.getArchitecture()));
        // URI.resolve replaces the last path segment, so ".../dl/app.appinstaller" and "app.msix"
        // give ".../dl/app.msix"; if the URL ends in "/", the file name is appended.
        mainPackage.setAttribute("Uri", URI.create(url).resolve(packageFileName).toString());
        root.addContent(mainPackage);

        Element updateSettings = new Element("UpdateSettings", NAMESPACE);
        Element onLaunch = new Element("OnLaunch", NAMESPACE);
        // Booleans are written as "true" or "false".
        onLaunch.setAttribute("HoursBetweenUpdateChecks", String.valueOf(config.getUpdateCheckHours()));
        onLaunch.setAttribute("ShowPrompt", String.valueOf(config.isPromptBeforeUpdate()));
        onLaunch.setAttribute("UpdateBlocksActivation", String.valueOf(config.isBlockLaunchUntilUpdated()));
        updateSettings.addContent(onLaunch);
        // These optional elements are added only when their option is enabled.
        if (config.isBackgroundUpdateChecks()) {
            updateSettings.addContent(new Element("AutomaticBackgroundTask", NAMESPACE));
        }
        if (config.isForceUpdateFromAnyVersion()) {
            updateSettings.addContent(new Element("ForceUpdateFromAnyVersion", NAMESPACE).setText("true"));
        }
        root.addContent(updateSettings);

        // Any existing file is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(new Document(root), out);
        }
    }
}
