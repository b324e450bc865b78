/*
 * Reads manifests and passes each entry whose attributes switch on an enabled key to the
 * subclass's scanEntry. scan calls reset, then reads each bundled resource path in order, then
 * extension manifests: in dev mode every META-INF/extensions.mf on the class path, otherwise the
 * main manifest and extensions.mf of each .jar in the extensions directory. A missing bundled
 * resource is fatal; an unreadable extension jar is logged and skipped.
 */
package com.install4j.bean.selector.scan;

import com.install4j.Install4JApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public abstract class ManifestScanner {
    /**
     * System property that, when true, makes extension scanning print each manifest and entry it
     * visits.
     */
    private static final String LOG_PROPERTY = "install4j.logExtensions";
    public static final String MANIFEST_PATH = "META-INF/extensions.mf";
    private String[] resourcePaths;
    private String[] enabledKeys;

    public ManifestScanner(String[] resourcePaths, String[] enabledKeys) {
        this.resourcePaths = resourcePaths;
        this.enabledKeys = enabledKeys;
    }

    protected abstract boolean scanEntry(Map.Entry<String, Attributes> e, boolean verbose);
    protected abstract void reset();

    public void scan() {
        // reset comes first so duplicate tracking covers a single scan; with the sets these
        // subclasses keep, a second scan would otherwise reject every entry as a duplicate.
        reset();

        for (String resourcePath : resourcePaths) {
            scanResource(resourcePath);
        }

        scanExtensions();
    }

    private void scanResource(String resourcePath) {
        // Resolved through Class.getResourceAsStream on the runtime subclass, so a path without a
        // leading slash is looked up in that subclass's package.
        InputStream in =getClass().getResourceAsStream(resourcePath);
        if (in == null) {
            throw new RuntimeException(resourcePath + " not found.");
        }
        try (InputStream stream = in) {
            Manifest manifest = new Manifest(stream);
            scanManifest(manifest, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void scanExtensions() {
        Install4JApplication application = Install4JApplication.getInstance();
        // Without an application instance only the bundled resources are scanned; extensions are
        // skipped silently.
        if (application == null) {
            return;
        }

        boolean verbose = Boolean.getBoolean(LOG_PROPERTY);

        if (application.isDevMode()) {
            try {
                // getResources yields every match on the class path, so each jar or directory
                // contributing an extensions.mf is scanned in turn.
                Enumeration<URL> e = getClass().getClassLoader().getResources(MANIFEST_PATH);

                while (e.hasMoreElements()) {
                    URL url = e.nextElement();

                    if (verbose)
                        System.err.println("Scanning extensions manifest " + url);

                    try (InputStream in = url.openStream()) {
                        scanManifest(new Manifest(in), verbose);
                    }
                }
            } catch (IOException e) {
                // In dev mode a read failure aborts the whole scan, unlike the jar branch below,
                // which logs and continues.
                throw new RuntimeException(e);
            }
        } else {
            File dir = application.getExtensionsDir();
            String[] files = dir.list();
            // list returns null when the path is not a readable directory, and then no extensions
            // are scanned.
            if (files == null) return;

            for (String fileName : files) {
                // Locale.ROOT keeps the lower-casing locale-independent, so "X.JAR" matches ".jar"
                // under any default locale.
                if (fileName.toLowerCase(Locale.ROOT).endsWith(".jar")) {
                    File jarFile = new File(dir, fileName);
                    if (!jarFile.isDirectory()) {
                        try (JarFile jar = new JarFile(jarFile, false)) {
                            if (verbose) {
                                System.err.println("Scanning " + jar.getName() + " for extensions:");
                                System.err.println("Scanning manifest");
                            }
                            // A jar can contribute its main manifest and then its extensions.mf,
                            // and both pass through the same enabled-key filter.
                            Manifest manifest = jar.getManifest();
                            if (manifest != null) {
                                scanManifest(manifest, verbose);
                            }
                            ZipEntry extensionEntry = jar.getEntry(MANIFEST_PATH);
                            if (extensionEntry != null) {
                                if (verbose)
                                    System.err.println("Scanning " + MANIFEST_PATH);
                                Manifest extensions;
                                try (InputStream in = jar.getInputStream(extensionEntry)) {
                                    extensions = new Manifest(in);
                                }
                                scanManifest(extensions, verbose);
                            } else {
                                if (verbose) {
                                    System.err.println(MANIFEST_PATH + " does not exist");
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void scanManifest(Manifest manifest, boolean verbose) {
        boolean found = false;

        // getEntries holds only the named per-entry sections, so main attributes are never
        // checked.
        for (Map.Entry<String, Attributes> e : manifest.getEntries().entrySet()) {
            if (isEnabled(e)) {
                // The non-short-circuit |= keeps scanning every enabled entry after one has been
                // accepted.
                found |= scanEntry(e, verbose);
            }
        }

        if (verbose && !found) {
            System.err.println("No extension entries found.");
        }
    }

    private boolean isEnabled(Map.Entry<String, Attributes> e) {
        // An entry is enabled if any listed key has the value "true" in any case; with keys
        // {"A","B"}, A: false and B: TRUE enables it, while a missing key or "yes" does not.
        for (String enabledKey : enabledKeys) {
            String value = e.getValue().getValue(enabledKey);
            if (value!=null && value.equalsIgnoreCase("true")) {
                return true;
            }
        }
        return false;
    }

}
