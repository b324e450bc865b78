/*
 * Turns -q and -V arguments into flags and a variable map, then run picks the matching entry of
 * the update descriptor, streams its installer into a .part file while hashing it, checks checksum
 * and size, and renames the file to its final name. parseArguments must fill the map before run,
 * which reads nothing else from the arguments.
 */
package com.install4j.runtime.installer;

import com.welneria.internal.j.InstallerUpdater;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/**
 * The updater application of an installation, started by its launcher (bin/updater). It reads the
 * update descriptor given by the variable "updatesUrl", and downloads the installer of the entry
 * with the version given by "newVersion" and the file name given by "updateFileName" (without it,
 * the first entry of that version for this platform) into the directory given by "updateDownloadDir".
 * Variables are passed as "-Vname=value" or "-V name=value"; "-q" runs it without user interface.
 * The exit code is 0 after a successful download and 1 otherwise.
 */
public class Application {
    private final Map<String, String> variables = new HashMap<>();
    private boolean unattended;

    public static void main(String[] args) {
        Application application = new Application();
        application.parseArguments(args);
        int exitCode;
        try {
            File file = application.run();
            System.out.println("Downloaded " + file);
            exitCode = 0;
        } catch (Exception e) {
            System.err.println("Update failed: " + e.getMessage());
            exitCode = 1;
        }
        System.exit(exitCode);
    }

    void parseArguments(String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-q")) {
                unattended = true;
            } else if (arg.equals("-V") && i + 1 < args.length) {
                addVariable(args[++i]);
            } else if (arg.startsWith("-V")) {
                addVariable(arg.substring(2));
            }
        }
    }

    /**
     * Splits at the first '=', so "a=b=c" stores a as "b=c"; an assignment without '=' or with an
     * empty name is dropped, an empty value is kept, and a repeated name overwrites the earlier
     * value.
     */
    private void addVariable(String assignment) {
        int index = assignment.indexOf('=');
        if (index > 0) {
            variables.put(assignment.substring(0, index), assignment.substring(index + 1));
        }
    }

    public String getVariable(String name) {
        return variables.get(name);
    }

    public boolean isUnattended() {
        return unattended;
    }

    /**
     * Downloads the installer of the requested version and returns the downloaded file.
     */
    File run() throws IOException {
        String updatesUrl = require("updatesUrl");
        String version = require("newVersion");
        String fileName = variables.get("updateFileName");
        File downloadDir = new File(require(InstallerUpdater.DOWNLOAD_DIR_VARIABLE));
        UpdateDescriptorImpl descriptor = InstallerUpdater.readDescriptor(updatesUrl);
        UpdateDescriptorEntryImpl entry = null;
        for (UpdateDescriptorEntryImpl candidate : descriptor.getEntryList()) {
            // The first entry wins: it must match the version exactly and, when updateFileName is
            // set, that file name; otherwise the platform check decides.
            if (version.equals(candidate.getNewVersion()) && (fileName == null ? isForThisPlatform(candidate) : fileName.equals(candidate.getFileName()))) {
                entry = candidate;
                break;
            }
        }
        if (entry == null) {
            throw new IOException("The update descriptor has no media file for version " + version);
        }
        if (!downloadDir.isDirectory() && !downloadDir.mkdirs()) {
            throw new IOException("Cannot create " + downloadDir);
        }
        URL url = InstallerUpdater.getDownloadUrl(updatesUrl, descriptor, entry);
        File target = new File(downloadDir, entry.getFileName());
        // Writing to a .part file first means the target name appears only after both checks below
        // have passed.
        File partFile = new File(downloadDir, entry.getFileName() + ".part");
        MessageDigest digest = newDigest();
        try (InputStream in = url.openStream(); OutputStream out = Files.newOutputStream(partFile.toPath())) {
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                // Hashing each chunk as it is written avoids reading the file a second time.
                digest.update(buffer, 0, count);
            }
        }
        String sha256 = entry.getSha256Sum();
        // A missing or empty sum skips the check; equalsIgnoreCase accepts upper-case hex in the
        // descriptor, while HexFormat produces lower case.
        if (sha256 != null && !sha256.isEmpty() && !sha256.equalsIgnoreCase(HexFormat.of().formatHex(digest.digest()))) {
            Files.deleteIfExists(partFile.toPath());
            throw new IOException("The checksum of " + url + " does not match the update descriptor");
        }
        // A size of zero or less in the entry skips this check.
        if (entry.getFileSize() > 0 && partFile.length() != entry.getFileSize()) {
            Files.deleteIfExists(partFile.toPath());
            throw new IOException("The size of " + url + " does not match the update descriptor");
        }
        // REPLACE_EXISTING lets a rerun overwrite an earlier download of the same file.
        Files.move(partFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    private static boolean isForThisPlatform(UpdateDescriptorEntryImpl entry) {
        String os = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT);
        // Both flags must agree with the OS name, so on Linux an entry matches only if it is
        // neither a Windows nor a macOS entry.
        return entry.isWindows() == os.startsWith("windows") && entry.isMacos() == os.startsWith("mac");
    }

    /**
     * Treats an empty value like a missing one, so "-VnewVersion=" fails here.
     */
    private String require(String name) throws IOException {
        String value = variables.get(name);
        if (value == null || value.isEmpty()) {
            throw new IOException("The variable " + name + " is not set");
        }
        return value;
    }

    private static MessageDigest newDigest() throws IOException {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
