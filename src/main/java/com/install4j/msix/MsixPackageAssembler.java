/*
 * Builds the package files of an MSIX archive: logo assets made from the configured icon or the
 * first launcher's icons, an AppxManifest.xml with one full-trust application per launcher, and
 * the code integrity catalog when one is given. assemble runs the steps in order and writes the
 * assets and the manifest into the compiler's output directory before adding them as archive
 * entries. Identity values come from MsixPackageInfo, as in AppInstallerFileWriter, so the
 * manifest and the App Installer file match. URL handlers tied to a launcher become protocol or
 * app URI handler extensions of that launcher's application.
 */
package com.install4j.msix;

import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.bundle.LauncherFiles;
import com.install4j.compiler.windows.MsixCompiler;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.msix.MsixConfig;
import com.install4j.config.media.msix.UrlHandler;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds the package files of an MSIX package to its archive: AppxManifest.xml with the package
 * identity and one full-trust application per launcher, the logo assets and, for signed packages,
 * the code integrity catalog.
 */
public class MsixPackageAssembler {
    private static final Namespace FOUNDATION = Namespace.getNamespace("http://schemas.microsoft.com/appx/manifest/foundation/windows10");
    private static final Namespace UAP = Namespace.getNamespace("uap", "http://schemas.microsoft.com/appx/manifest/uap/windows10");
    private static final Namespace UAP3 = Namespace.getNamespace("uap3", "http://schemas.microsoft.com/appx/manifest/uap/windows10/3");
    private static final Namespace RESCAP = Namespace.getNamespace("rescap", "http://schemas.microsoft.com/appx/manifest/foundation/windows10/restrictedcapabilities");
    private static final String ASSETS_DIR = "Assets";
    private static final String STORE_LOGO_NAME = "StoreLogo";

    private final MsixCompiler msixCompiler;
    private final File codeIntegrityFile;
    private final String publisher;

    public MsixPackageAssembler(@NotNull MsixCompiler msixCompiler, @Nullable File codeIntegrityFile, @NotNull String publisher) {
        this.msixCompiler = msixCompiler;
        this.codeIntegrityFile = codeIntegrityFile;
        this.publisher = publisher;
    }

    public void assemble(@NotNull ArchiveWriter archiveWriter, @NotNull AbstractInstallerCompiler compiler) throws IOException, BundleException, InterruptedException {
        MsixConfig config = msixCompiler.getMsixConfig();
        List<Launcher> launchers = msixCompiler.getInstallerConfigurations();
        // The first launcher supplies the default icons and every launcher becomes an application,
        // so an empty list fails before any file is written.
        if (launchers.isEmpty()) {
            throw new BundleException(MsixMessages.message("msix.noLauncher.message", "An MSIX package needs at least one launcher."));
        }

        File assetsDir = new File(compiler.getOutputFile(), "msixAssets");
        writeAssets(config, launchers.getFirst(), assetsDir);
        // listFiles returns null when the directory doesn't exist; then no asset entries are
        // added.
        File[] assetFiles = assetsDir.listFiles();
        if (assetFiles != null) {
            for (File assetFile : assetFiles) {
                archiveWriter.addEntry(new FileArchiveEntry(ASSETS_DIR + "/" + assetFile.getName(), assetFile));
            }
        }

        // Written to disk first because archive entries are built from files.
        File manifestFile = new File(compiler.getOutputFile(), "AppxManifest.xml");
        try (OutputStream out = new FileOutputStream(manifestFile)) {
            new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(new Document(createManifest(config, launchers, compiler)), out);
        }
        archiveWriter.addEntry(new FileArchiveEntry("AppxManifest.xml", manifestFile));
        // Added only when a catalog file was given; it is stored at
        // AppxMetadata/CodeIntegrity.cat.
        if (codeIntegrityFile != null) {
            archiveWriter.addEntry(new FileArchiveEntry("AppxMetadata/CodeIntegrity.cat", codeIntegrityFile));
        }
    }

    /**
     * The logos come from the custom icon of the media file or from the icon images of the first
     * launcher.
     */
    private void writeAssets(MsixConfig config, Launcher firstLauncher, File assetsDir) throws IOException {
        List<File> logoImages = new ArrayList<>();
        // A custom icon counts only when its path is non-empty; otherwise the launcher's icon
        // images are used.
        if (config.isCustomIcon() && config.getIconFile() != null && !config.getIconFile().isEmpty()) {
            logoImages.add(new File(config.getIconFile()));
        } else {
            logoImages.addAll(firstLauncher.getIconImageFiles());
        }
        String backgroundColor = config.isCustomBackgroundColor() ? config.getBackgroundColor() : "transparent";
        AssetGenerator assetGenerator = new AssetGenerator();
        assetGenerator.generateAssets(null, logoImages, backgroundColor, assetsDir);
        if (!logoImages.isEmpty()) {
            // The square logo uses the last image in the list and is skipped when there are none.
            assetGenerator.writeSquareLogo(logoImages.getLast(), assetsDir, backgroundColor);
        }
        // The base name matches the Logo path "Assets\StoreLogo.png" that createManifest writes.
        assetGenerator.generateStoreLogos(logoImages, assetsDir, STORE_LOGO_NAME);
    }

    private Element createManifest(MsixConfig config, List<Launcher> launchers, AbstractInstallerCompiler compiler) throws IOException, BundleException {
        ApplicationConfig general = compiler.getConfig().getGeneralConfig();
        String projectVersion = general.getVersion(true);

        Element root = new Element("Package", FOUNDATION);
        root.addNamespaceDeclaration(UAP);
        root.addNamespaceDeclaration(UAP3);
        root.addNamespaceDeclaration(RESCAP);
        // Lists the prefixes of the three extra namespaces declared above.
        root.setAttribute("IgnorableNamespaces", "uap uap3 rescap");

        Element identity = new Element("Identity", FOUNDATION);
        identity.setAttribute("Name", MsixPackageInfo.getPackageName(config, projectVersion));
        identity.setAttribute("Publisher", publisher);
        identity.setAttribute("Version", MsixPackageInfo.getPackageVersion(config, projectVersion));
        identity.setAttribute("ProcessorArchitecture", MsixPackageInfo.getProcessorArchitecture(config.getArchitecture()));
        root.addContent(identity);

        Element properties = new Element("Properties", FOUNDATION);
        properties.addContent(new Element("DisplayName", FOUNDATION).setText(general.getFullName(true)));
        properties.addContent(new Element("PublisherDisplayName", FOUNDATION).setText(general.getPublisher(true)));
        // Manifest paths use backslashes and are relative to the package root, where the assets
        // sit under Assets.
        properties.addContent(new Element("Logo", FOUNDATION).setText(ASSETS_DIR + "\\" + STORE_LOGO_NAME + ".png"));
        root.addContent(properties);

        Element dependencies = new Element("Dependencies", FOUNDATION);
        Element deviceFamily = new Element("TargetDeviceFamily", FOUNDATION);
        deviceFamily.setAttribute("Name", "Windows.Desktop");
        deviceFamily.setAttribute("MinVersion", config.getMinWindowsVersion());
        deviceFamily.setAttribute("MaxVersionTested", config.getMaxWindowsVersionTested());
        dependencies.addContent(deviceFamily);
        root.addContent(dependencies);

        Element resources = new Element("Resources", FOUNDATION);
        resources.addContent(new Element("Resource", FOUNDATION).setAttribute("Language", "en-us"));
        root.addContent(resources);

        Element applications = new Element("Applications", FOUNDATION);
        for (Launcher launcher : launchers) {
            applications.addContent(createApplication(config, launcher, compiler, general));
        }
        root.addContent(applications);

        Element capabilities = new Element("Capabilities", FOUNDATION);
        // Matches the Windows.FullTrustApplication entry point that createApplication gives every
        // application.
        capabilities.addContent(new Element("Capability", RESCAP).setAttribute("Name", "runFullTrust"));
        root.addContent(capabilities);
        return root;
    }

    private Element createApplication(MsixConfig config, Launcher launcher, AbstractInstallerCompiler compiler, ApplicationConfig general) throws IOException, BundleException {
        // The archive path of the launcher executable with ".exe" added; slashes become
        // backslashes below.
        String executablePath = msixCompiler.getArchivePath(LauncherFiles.buildExecutablePath(launcher, compiler)) + ".exe";
        String displayName = launcher.getMenuName(true);
        // A missing or empty menu name falls back to the product's full name.
        if (displayName == null || displayName.isEmpty()) {
            displayName = general.getFullName(true);
        }

        Element application = new Element("Application", FOUNDATION);
        // Application ids must start with a letter and contain only letters, digits and dots.
        application.setAttribute("Id", "App" + launcher.getId().replaceAll("[^A-Za-z0-9.]", ""));
        application.setAttribute("Executable", executablePath.replace('/', '\\'));
        application.setAttribute("EntryPoint", "Windows.FullTrustApplication");

        Element visualElements = new Element("VisualElements", UAP);
        visualElements.setAttribute("DisplayName", displayName);
        visualElements.setAttribute("Description", displayName);
        visualElements.setAttribute("BackgroundColor", config.isCustomBackgroundColor() ? config.getBackgroundColor() : "transparent");
        visualElements.setAttribute("Square150x150Logo", ASSETS_DIR + "\\Square150x150Logo.png");
        visualElements.setAttribute("Square44x44Logo", ASSETS_DIR + "\\Square44x44Logo.png");
        application.addContent(visualElements);

        Element extensions = new Element("Extensions", FOUNDATION);
        // Only URL handlers bound to this launcher are used. A Protocol target adds a
        // windows.protocol extension with its scheme, a WebLink target adds an appUriHandler with
        // its host, and any other target is skipped.
        for (Object association : config.getAssociations()) {
            if (association instanceof UrlHandler urlHandler && launcher.getId().equals(urlHandler.getLauncherId())) {
                MsixPackageInfo.UriTarget target = MsixPackageInfo.parseUri(urlHandler.getUrlPattern(true));
                if (target instanceof MsixPackageInfo.UriTarget.Protocol protocol) {
                    Element extension = new Element("Extension", UAP).setAttribute("Category", "windows.protocol");
                    extension.addContent(new Element("Protocol", UAP).setAttribute("Name", protocol.scheme()));
                    extensions.addContent(extension);
                } else if (target instanceof MsixPackageInfo.UriTarget.WebLink webLink) {
                    Element extension = new Element("Extension", UAP3).setAttribute("Category", "windows.appUriHandler");
                    Element handler = new Element("AppUriHandler", UAP3);
                    handler.addContent(new Element("Host", UAP3).setAttribute("Name", webLink.host()));
                    extension.addContent(handler);
                    extensions.addContent(extension);
                }
            }
        }
        // An empty Extensions element is left out.
        if (!extensions.getChildren().isEmpty()) {
            application.addContent(extensions);
        }
        return application;
    }
}
