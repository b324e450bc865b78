/*
 * Builds a macOS .app bundle on disk and mirrors it in a FileEntry tree, then hashes its resources
 * and signs its main executable. populate creates Contents with MacOS and Resources in a new
 * temporary directory below the build's output directory, writes Info.plist and copies the default
 * icon when that file exists. populate must run before sign and the getters, because it sets
 * bundleDir, resourcesDir and contents. sign first writes _CodeSignature/CodeResources from the
 * collected resources and hands it and Info.plist to the code signer before it signs
 * MacOS/<executable name>.
 */
package com.install4j.compiler.macos;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.config.launcher.Launcher;
import com.install4j.log.compile.BundleException;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningException;
import com.install4j.signing.codesign.CodeSigner;
import com.install4j.signing.codesign.SigningResources;
import com.install4j.signing.mac.MacSigningIdentity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * A macOS application bundle: {@code <name>.app/Contents} with {@code Info.plist}, {@code MacOS} and {@code Resources}.
 */
public class AppBundle {
    /** Code signing flag for the hardened runtime. */
    private static final int FLAG_RUNTIME = 0x10000;

    public enum Option {
        SINGLE_EXECUTABLE
    }

    private final String executableName;
    private final String vmoptionsName;
    /**
     * Stored but not read anywhere in this class.
     */
    private final Set<Option> options;
    private final Launcher launcher;
    private final BuildContext buildContext;
    private final LauncherType launcherType;
    /**
     * Set once, when the bundle object is constructed.
     */
    private final long startTime = System.currentTimeMillis();

    private File bundleDir;
    private File resourcesDir;
    private FileEntry contents;

    public AppBundle(String executableName, String vmoptionsName, Set<Option> options, Launcher launcher, BuildContext buildContext, LauncherType launcherType) {
        this.executableName = executableName;
        this.vmoptionsName = vmoptionsName;
        this.options = options;
        this.launcher = launcher;
        this.buildContext = buildContext;
        this.launcherType = launcherType;
    }

    @NotNull
    public static Set<Option> getOptions(boolean singleExecutable) {
        return singleExecutable ? EnumSet.of(Option.SINGLE_EXECUTABLE) : EnumSet.noneOf(Option.class);
    }

    /**
     * The hardened runtime flag is set only when the build prepares notarization; otherwise no
     * flags are passed.
     */
    public static int getSigningFlags(BuildContext buildContext) {
        return MacBundler.isPrepareNotarization(buildContext.getMediaCompiler()) ? FLAG_RUNTIME : 0;
    }

    @NotNull
    public static File getDefaultIcon() {
        return new File(MediaCompiler.getResourceFile(MacBundler.PLATFORM_DIR), "app.icns");
    }

    /**
     * Creates the bundle layout in the output directory and adds it below {@code targetEntry}.
     */
    public void populate(FileEntry targetEntry, FileEntry cache) throws IOException {
        // A unique temporary name, so several bundles in one output directory do not collide; the
        // tree entries below use "<name>.app" instead of that name.
        bundleDir = Files.createTempDirectory(buildContext.getOutputDir().toPath(), "bundle").toFile();
        File contentsDir = new File(bundleDir, "Contents");
        File macosDir = new File(contentsDir, "MacOS");
        resourcesDir = new File(contentsDir, "Resources");
        // mkdirs also creates Contents; false from either call means the directory was not newly
        // created, and the build stops.
        if (!macosDir.mkdirs() || !resourcesDir.mkdirs()) {
            throw new IOException("Could not create " + contentsDir);
        }
        File infoPlist = new File(contentsDir, "Info.plist");
        writeInfoPlist(infoPlist);

        // Contents is kept because sign and writeCodeResources look up and add entries below it.
        contents = targetEntry.getOrAddDirectory(executableName + ".app", bundleDir, null).getOrAddDirectory("Contents", contentsDir, null);
        contents.addFile("Info.plist", infoPlist);
        contents.getOrAddDirectory("MacOS", macosDir, null);
        FileEntry resources = contents.getOrAddDirectory("Resources", resourcesDir, null);
        File icon = getDefaultIcon();
        // Without the default icon file nothing is copied, although Info.plist still names
        // app.icns as the icon.
        if (icon.isFile()) {
            File bundleIcon = new File(resourcesDir, "app.icns");
            Files.copy(icon.toPath(), bundleIcon.toPath());
            resources.addFile("app.icns", bundleIcon);
        }
    }

    private void writeInfoPlist(File infoPlist) throws IOException {
        NSDictionary dict = new NSDictionary();
        dict.put("CFBundleExecutable", executableName);
        dict.put("CFBundleName", executableName);
        // without a custom identifier: the application ID and the launcher ID
        dict.put("CFBundleIdentifier", launcher.isCustomMacBundleIdentifier() ? launcher.getMacBundleIdentifier(true)
                : buildContext.getCompiler().getConfig().getGeneralConfig().getApplicationId(true) + "." + launcher.getId());
        dict.put("CFBundlePackageType", "APPL");
        dict.put("CFBundleIconFile", "app.icns");
        dict.put("CFBundleInfoDictionaryVersion", "6.0");
        // A null name, as MacosFolderCompiler passes, leaves the JVMOptionsFile key out.
        if (vmoptionsName != null) {
            dict.put("JVMOptionsFile", vmoptionsName);
        }
        // the launcher's Info.plist fragment: entries of the top-level dictionary, which win
        try {
            // The fragment holds bare key and value elements, so it is wrapped in a dict to parse;
            // putAll then replaces the defaults above, e.g. a CFBundleName in the fragment wins
            // over the executable name.
            dict.putAll((NSDictionary)PropertyListParser.parse(("<plist><dict>" + launcher.getInfoPlist().getContent(true) + "</dict></plist>").getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any parse failure or non-dictionary result becomes an IOException that names the
            // executable.
            throw new IOException("Invalid Info.plist fragment of " + executableName, e);
        }
        PropertyListParser.saveAsXML(dict, infoPlist);
    }

    /**
     * Signs the bundle's main executable and the files collected in {@code resources}.
     */
    public void sign(@Nullable MacSigningIdentity signIdentity, SigningResources resources, boolean verbose) throws BundleException, IOException {
        try {
            CodeSigner signer = MacBundler.createSigningRequest(signIdentity, buildContext, verbose, null, false);
            signer.setIdentifier(executableName, getSigningFlags(buildContext));
            // CodeResources is written before signing so that its file can be given to the signer.
            signer.getDelegate().setResourceDir(writeCodeResources(resources));
            signer.getDelegate().setInfoPlist(contents.getEntry("Info.plist").getFile());
            FileEntry executable = contents.getEntry("MacOS/" + executableName);
            // Without a MacOS/<executable name> file, nothing is signed and no error is raised.
            if (executable != null && executable.isFile()) {
                signer.sign(executable.getFile());
            }
        } catch (SigningException e) {
            throw new BundleException(e);
        }
    }

    /**
     * Writes {@code _CodeSignature/CodeResources} with the hashes of the collected resources and adds it to the bundle.
     */
    private File writeCodeResources(SigningResources resources) throws IOException {
        NSDictionary files = new NSDictionary();
        NSDictionary files2 = new NSDictionary();
        NSDictionary rules = new NSDictionary();
        NSDictionary rules2 = new NSDictionary();
        try {
            for (SigningResources.Resource resource : resources.getResources()) {
                boolean both = resource.getPlacement() == SigningResources.Placement.BOTH;
                // A regex rule per resource with dots escaped: a file "Resources/app.icns" gives
                // "^Resources/app\.icns$", a directory "Resources/app" gives the prefix
                // "^Resources/app/".
                String rule = "^" + resource.getPath().replace(".", "\\.") + (resource.getFile().isDirectory() ? "/" : "$");
                rules2.put(rule, true);
                // rules2 and files2 list every resource; rules and files only those placed BOTH.
                if (both) {
                    rules.put(rule, true);
                }
                try (Stream<Path> walk = Files.walk(resource.getFile().toPath())) {
                    for (Path path : walk.filter(Files::isRegularFile).toList()) {
                        // For a resource that is a single file the relative path is empty, so the
                        // entry name is the resource path itself.
                        String relative = resource.getFile().toPath().relativize(path).toString().replace(File.separatorChar, '/');
                        String name = relative.isEmpty() ? resource.getPath() : resource.getPath() + "/" + relative;
                        byte[] data = Files.readAllBytes(path);
                        NSDictionary hashes = new NSDictionary();
                        for (DigestAlgorithm digest : resources.getDigests()) {
                            // SHA-1 is stored under "hash" and any other digest under "hash2";
                            // each file is read fully into memory.
                            hashes.put(digest == DigestAlgorithm.SHA1 ? "hash" : "hash2", MessageDigest.getInstance(digest.getAlgorithmName()).digest(data));
                        }
                        files2.put(name, hashes);
                        if (both) {
                            // The older files dictionary holds the bare SHA-1 bytes instead of a
                            // dictionary of hashes.
                            files.put(name, MessageDigest.getInstance(DigestAlgorithm.SHA1.getAlgorithmName()).digest(data));
                        }
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        NSDictionary dict = new NSDictionary();
        dict.put("files", files);
        dict.put("files2", files2);
        dict.put("rules", rules);
        dict.put("rules2", rules2);
        File signatureDir = new File(bundleDir, "Contents/_CodeSignature");
        File codeResources = new File(signatureDir, "CodeResources");
        // mkdirs gives false for an existing directory, so this runs once per bundle and a second
        // call throws.
        if (!signatureDir.mkdirs()) {
            throw new IOException("Could not create " + signatureDir);
        }
        PropertyListParser.saveAsXML(dict, codeResources);
        contents.getOrAddDirectory("_CodeSignature", signatureDir, null).addFile("CodeResources", codeResources);
        return codeResources;
    }

    public long getStartTime() {
        return startTime;
    }

    public File getBundleDir() {
        return bundleDir;
    }

    public FileEntry getContents() {
        return contents;
    }

    public File getResourcesDir() {
        return resourcesDir;
    }

    public BuildContext getBuildContext() {
        return buildContext;
    }
}
