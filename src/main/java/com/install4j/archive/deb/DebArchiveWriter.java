/*
 * Builds a Debian package in two passes over the collected entries. addEntry gives every path a
 * leading slash before the superclass stores it. complete then streams file contents, symlinks and
 * directories into an xz-compressed tar in a temporary file, and gathers md5 sums, /etc conffiles
 * and the regular-file byte total as it goes. From those it builds the gzip control tar in memory,
 * using the text from createControlFile. It then writes the ar container in the order
 * debian-binary, control, data, copying the temporary data file last. The setters for
 * dependencies, extra control fields and maintainer scripts only take effect if called before
 * complete, since they are read only while the control archive is built.
 */
package com.install4j.archive.deb;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.compiler.MediaCompiler;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.commons.compress.archivers.ar.ArArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a Debian binary package: an ar archive with "debian-binary", "control.tar.gz" (control
 * file, md5sums, conffiles and the maintainer scripts) and "data.tar.xz" with the entries. Entries
 * are collected first; complete() writes the data archive to a temporary file, so that the md5 sums
 * and the installed size are known when the control archive is written.
 */
public class DebArchiveWriter extends ArchiveWriter {
    /**
     * Permission bits only; the file type bits (040000, 0100000) are ORed in where entries are
     * written. Directories without permission bits of their own get 0755, and implicit parent
     * directories always do.
     */
    private static final int DIRECTORY_MODE = 0755;
    /**
     * Used for regular files whose entry carries no permission bits, and for the control, md5sums
     * and conffiles files.
     */
    private static final int FILE_MODE = 0644;
    /**
     * Maintainer scripts are stored with 0755 regardless of their content so they are executable.
     */
    private static final int SCRIPT_MODE = 0755;

    private final OutputStream out;
    private final MediaCompiler compiler;
    private final String packageName;
    private final String fullName;
    private final String version;
    private final String revision;
    private final String homepage;
    private final String maintainerEmail;
    private final String description;
    private final String priority;
    private final String architecture;
    /**
     * Given in bytes; createControlFile converts it to the kilobytes of the Installed-Size field.
     */
    private final long installedSize;
    /**
     * When set, regular files below /etc/ are listed in the conffiles member.
     */
    private final boolean useConfigFiles;

    /**
     * Kept non-null and trimmed, so createControlFile can decide on the Depends line by isEmpty
     * alone.
     */
    private String dependencies = "";
    private String additionalControlFileEntries = "";
    /**
     * Maps script name to content in insertion order, which is the order the scripts appear in the
     * control archive; replacing a script's content keeps its position.
     */
    private final Map<String, String> controlScripts = new LinkedHashMap<>();

    /**
     * @param architecture the Debian architecture, "all" for architecture independent packages
     * @param installedSize the installed size in bytes, 0 to use the size of the entries
     */
    public DebArchiveWriter(@NotNull OutputStream out, ProgressMapper progressMapper, @NotNull MediaCompiler compiler, BuildLogger logger, String packageName, String fullName, String version,
                            @Nullable String revision, @Nullable String homepage, @Nullable String maintainerEmail, @Nullable String description, @Nullable String priority, String architecture,
                            long installedSize, boolean useConfigFiles) {
        super(progressMapper, compiler, logger, true);
        this.out = out;
        this.compiler = compiler;
        this.packageName = packageName;
        this.fullName = fullName;
        this.version = version;
        this.revision = revision;
        this.homepage = homepage;
        this.maintainerEmail = maintainerEmail;
        this.description = description;
        this.priority = priority;
        this.architecture = architecture;
        this.installedSize = installedSize;
        this.useConfigFiles = useConfigFiles;
    }

    /**
     * Comma-separated package relations for the "Depends" field.
     */
    public void setDependencies(@Nullable String dependencies) {
        // Both null and whitespace-only values become empty, which leaves the Depends line out.
        this.dependencies = dependencies == null ? "" : dependencies.trim();
    }

    /**
     * Further control file lines ("Field: value"), appended as they are.
     */
    public void setAdditionalControlFileEntries(@Nullable String additionalControlFileEntries) {
        // Trailing line breaks are trimmed here and one newline is appended when the entries are
        // written, so the control file ends with exactly one.
        this.additionalControlFileEntries = additionalControlFileEntries == null ? "" : additionalControlFileEntries.trim();
    }

    /**
     * A maintainer script such as "preinst", "postinst", "prerm" or "postrm". Empty scripts are left out.
     */
    public void setControlScript(@NotNull String name, @Nullable String content) {
        // Only null or empty content removes a script; whitespace-only content is still written.
        if (content == null || content.isEmpty()) {
            controlScripts.remove(name);
        } else {
            controlScripts.put(name, content);
        }
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        entry.trimTrailingSlashes();
        // writeData needs the leading slash: it forms the tar name as "." + path and the md5sums
        // path by dropping the first character, so "usr/bin/tool" becomes "/usr/bin/tool", then
        // "./usr/bin/tool" and "usr/bin/tool".
        if (!entry.getPath().startsWith("/")) {
            entry.setPath("/" + entry.getPath());
        }
        return super.addEntry(entry);
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();
        // The data tar goes to a temporary file because the control archive, which precedes it in
        // the ar file, needs the md5 sums and size gathered while writing the data, and the ar
        // header of the data member needs its length up front.
        File dataFile = File.createTempFile("i4jdeb", ".tar.xz");
        try {
            Map<String, String> md5Sums = new LinkedHashMap<>();
            TreeSet<String> conffiles = new TreeSet<>();
            long dataSize;
            // The try block closes the xz and file streams before dataFile.length() is read, so
            // that length covers the whole compressed tar.
            try (TarArchiveOutputStream tarOut = new TarArchiveOutputStream(new XZCompressorOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile))), StandardCharsets.UTF_8.name())) {
                // GNU long-name entries let paths longer than the 100-character tar name field
                // through, and POSIX big-number mode lets files of 8 GiB or more be recorded
                // instead of failing.
                tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
                tarOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
                dataSize = writeData(tarOut, md5Sums, conffiles);
                tarOut.finish();
            }

            // One timestamp in seconds for all ar members, taken from the fixed last-modified time
            // when set, otherwise from the compiler start time.
            long mtime = getMtimeSeconds();
            try (ArArchiveOutputStream arOut = new ArArchiveOutputStream(out)) {
                putArMember(arOut, "debian-binary", "2.0\n".getBytes(StandardCharsets.US_ASCII), mtime);
                // An explicit installed size wins; with 0 the summed length of the regular files
                // written to the data tar is used.
                putArMember(arOut, "control.tar.gz", createControlArchive(md5Sums, conffiles, installedSize > 0 ? installedSize : dataSize), mtime);
                // The data member is written here rather than through putArMember, so the file is
                // streamed instead of being loaded into a byte array; its length comes from the
                // closed temporary file.
                arOut.putArchiveEntry(new ArArchiveEntry("data.tar.xz", dataFile.length(), 0, 0, 0100644, mtime));
                try (InputStream in = new BufferedInputStream(new FileInputStream(dataFile))) {
                    in.transferTo(arOut);
                }
                arOut.closeArchiveEntry();
                arOut.finish();
            }
        } finally {
            // Runs on success and on failure, so the temporary file is removed either way; the
            // return value of delete is not checked.
            dataFile.delete();
        }
    }

    /**
     * Writes the entries in getEntries order and returns the byte total of regular files only;
     * directories and symlinks add nothing. md5Sums is filled in the same order, and conffiles
     * receives full paths.
     */
    private long writeData(TarArchiveOutputStream tarOut, Map<String, String> md5Sums, TreeSet<String> conffiles) throws IOException {
        MessageDigest md5 = createMd5();
        TreeSet<String> writtenDirectories = new TreeSet<>();
        long size = 0;
        for (ArchiveEntry entry : getEntries()) {
            checkCanceled();
            String path = entry.getPath();
            // The root itself is not written as an entry; the parents of other entries are created
            // by writeParentDirectories.
            if (path.equals("/")) {
                continue;
            }
            // Parents are written first, so every entry's directories precede it in the tar even
            // when the entries did not list them.
            writeParentDirectories(tarOut, path, writtenDirectories);
            // Anything that is neither a symlink nor a file entry pointing to a non-directory
            // falls through to the directory branch, including file entries whose file is null or
            // a directory.
            File file = entry instanceof FileArchiveEntry ? ((FileArchiveEntry)entry).getFile() : null;
            if (entry instanceof SymlinkArchiveEntry) {
                TarArchiveEntry tarEntry = new TarArchiveEntry("." + path, TarArchiveEntry.LF_SYMLINK);
                tarEntry.setLinkName(((SymlinkArchiveEntry)entry).getLinkTarget());
                // 0120000 is the symlink type bit, combined with full permissions, which Linux
                // ignores for links.
                tarEntry.setMode(0120777);
                tarEntry.setModTime(getTime(entry, null));
                setOwner(tarEntry);
                tarOut.putArchiveEntry(tarEntry);
                tarOut.closeArchiveEntry();
            } else if (file != null && !file.isDirectory()) {
                TarArchiveEntry tarEntry = new TarArchiveEntry("." + path);
                // Uses the entry's permission bits, or 0644 if it has none, under the regular file
                // type: mode 0100755 gives 0100755, and mode 0 gives 0100644.
                tarEntry.setMode(0100000 | modeOr(entry.getMode(), FILE_MODE));
                // The header size is taken from file.length() before copying; if the copy writes a
                // different number of bytes, the tar stream fails with an IOException.
                tarEntry.setSize(file.length());
                tarEntry.setModTime(getTime(entry, file));
                setOwner(tarEntry);
                listener.verbose(ArchiveMessages.messageRef("archive.adding", LogMarkup.bold(path)));
                tarOut.putArchiveEntry(tarEntry);
                // One digest object serves all files, so it is reset before each copy.
                md5.reset();
                try (InputStream in = new DigestInputStream(wrapWithDigest(new BufferedInputStream(new FileInputStream(file))), md5)) {
                    in.transferTo(countingOutput(tarOut));
                }
                tarOut.closeArchiveEntry();
                emitDigest((FileArchiveEntry)entry);
                // md5sums lists paths without the leading slash, while conffiles keeps it.
                md5Sums.put(path.substring(1), toHex(md5.digest()));
                // Only regular files qualify; a symlink or directory under /etc/ is never a
                // conffile.
                if (useConfigFiles && path.startsWith("/etc/")) {
                    conffiles.add(path);
                }
                size += file.length();
            } else {
                // Explicit directories take their own permissions, or 0755 if they have none. If
                // an earlier parent pass already wrote this path, writeDirectory skips it and this
                // mode and time are not used.
                writeDirectory(tarOut, path, modeOr(entry.getMode(), DIRECTORY_MODE), getTime(entry, file), writtenDirectories);
            }
        }
        return size;
    }

    /**
     * Writes every ancestor of path from the top down, but never path itself: "/usr/share/doc/x"
     * yields "/usr", "/usr/share" and "/usr/share/doc", because each search from the previous
     * slash plus one finds the next separator until indexOf returns -1.
     */
    private void writeParentDirectories(TarArchiveOutputStream tarOut, String path, TreeSet<String> writtenDirectories) throws IOException {
        int index = path.indexOf('/', 1);
        while (index > 0) {
            // Implicit directories have no entry of their own, so they get 0755 and the fixed time
            // or the build start time.
            writeDirectory(tarOut, path.substring(0, index), DIRECTORY_MODE, getFixedLastModified() != 0 ? getFixedLastModified() : compiler.getStartTime(), writtenDirectories);
            index = path.indexOf('/', index + 1);
        }
    }

    /**
     * writtenDirectories makes each path a one-time write: the first call for a path wins, and
     * later calls for it write nothing, whatever mode or time they pass.
     */
    private static void writeDirectory(TarArchiveOutputStream tarOut, String path, int mode, long time, TreeSet<String> writtenDirectories) throws IOException {
        if (writtenDirectories.add(path)) {
            // The trailing slash marks the tar entry as a directory; the empty path gives "./".
            TarArchiveEntry tarEntry = new TarArchiveEntry("." + path + "/");
            tarEntry.setMode(040000 | mode);
            tarEntry.setModTime(time);
            setOwner(tarEntry);
            tarOut.putArchiveEntry(tarEntry);
            tarOut.closeArchiveEntry();
        }
    }

    private byte[] createControlArchive(Map<String, String> md5Sums, TreeSet<String> conffiles, long dataSize) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Multiplying the seconds by 1000 drops the milliseconds, so the control archive times
        // match the whole-second ar mtime.
        long time = getMtimeSeconds() * 1000L;
        try (TarArchiveOutputStream tarOut = new TarArchiveOutputStream(new GzipCompressorOutputStream(buffer), StandardCharsets.UTF_8.name())) {
            tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
            // Uses a fresh set, since the root "./" is the only directory in the control archive.
            writeDirectory(tarOut, "", DIRECTORY_MODE, time, new TreeSet<>());
            putTarFile(tarOut, "./control", createControlFile(dataSize), FILE_MODE, time);
            StringBuilder md5Text = new StringBuilder();
            // One line per regular file in data tar order, with two spaces between sum and path.
            md5Sums.forEach((path, sum) -> md5Text.append(sum).append("  ").append(path).append('\n'));
            putTarFile(tarOut, "./md5sums", md5Text.toString(), FILE_MODE, time);
            if (!conffiles.isEmpty()) {
                // The TreeSet gives sorted paths, and a newline follows the last one.
                putTarFile(tarOut, "./conffiles", String.join("\n", conffiles) + "\n", FILE_MODE, time);
            }
            for (Map.Entry<String, String> script : controlScripts.entrySet()) {
                putTarFile(tarOut, "./" + script.getKey(), script.getValue(), SCRIPT_MODE, time);
            }
            tarOut.finish();
        }
        return buffer.toByteArray();
    }

    /**
     * dataSize is in bytes. Package, Version, Architecture, Installed-Size and Description are
     * always written; the other fields are left out when null or empty.
     */
    String createControlFile(long dataSize) {
        StringBuilder control = new StringBuilder();
        control.append("Package: ").append(packageName).append('\n');
        control.append("Version: ").append(version);
        if (revision != null && !revision.isEmpty()) {
            // Version "1.2" with revision "3" gives "Version: 1.2-3".
            control.append('-').append(revision);
        }
        control.append('\n');
        control.append("Architecture: ").append(architecture == null || architecture.isEmpty() ? "all" : architecture).append('\n');
        if (maintainerEmail != null && !maintainerEmail.isEmpty()) {
            control.append("Maintainer: ").append(maintainerEmail).append('\n');
        }
        // Rounds up to whole kilobytes: 1 byte gives 1, 1024 gives 1, 1025 gives 2, and 0 gives 0.
        control.append("Installed-Size: ").append((dataSize + 1023) / 1024).append('\n');
        if (!dependencies.isEmpty()) {
            control.append("Depends: ").append(dependencies).append('\n');
        }
        if (priority != null && !priority.isEmpty()) {
            control.append("Priority: ").append(priority).append('\n');
        }
        if (homepage != null && !homepage.isEmpty()) {
            control.append("Homepage: ").append(homepage).append('\n');
        }
        // The synopsis is the full name; the description follows as extended description,
        // where each line starts with a blank and empty lines are written as " .".
        control.append("Description: ").append(fullName).append('\n');
        if (description != null && !description.trim().isEmpty()) {
            // Splitting on "\r?\n" handles both CRLF and LF text; only the emptiness check trims,
            // so non-empty lines keep their own indentation.
            for (String line : description.trim().split("\r?\n")) {
                control.append(' ').append(line.trim().isEmpty() ? "." : line).append('\n');
            }
        }
        if (!additionalControlFileEntries.isEmpty()) {
            control.append(additionalControlFileEntries).append('\n');
        }
        return control.toString();
    }

    private static void putTarFile(TarArchiveOutputStream tarOut, String name, String content, int mode, long time) throws IOException {
        // The entry size is the UTF-8 byte count, which differs from content.length() for
        // non-ASCII text.
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        TarArchiveEntry tarEntry = new TarArchiveEntry(name);
        tarEntry.setMode(0100000 | mode);
        tarEntry.setSize(bytes.length);
        tarEntry.setModTime(time);
        setOwner(tarEntry);
        tarOut.putArchiveEntry(tarEntry);
        tarOut.write(bytes);
        tarOut.closeArchiveEntry();
    }

    private static void putArMember(ArArchiveOutputStream arOut, String name, byte[] content, long mtime) throws IOException {
        // Every ar member gets owner and group 0 and mode 0100644, and its size is the length of
        // the byte array.
        arOut.putArchiveEntry(new ArArchiveEntry(name, content.length, 0, 0, 0100644, mtime));
        arOut.write(content);
        arOut.closeArchiveEntry();
    }

    private static void setOwner(TarArchiveEntry tarEntry) {
        // All tar entries belong to root by both id and name, independent of the user running the
        // build.
        tarEntry.setIds(0, 0);
        tarEntry.setNames("root", "root");
    }

    private long getTime(ArchiveEntry entry, @Nullable File file) {
        if (file != null) {
            // Regular files take their time from the inherited getLastModified; symlinks and
            // directories use the fixed time or the entry's own time.
            return getLastModified(file);
        }
        return getFixedLastModified() != 0 ? getFixedLastModified() : entry.getLastModified();
    }

    private long getMtimeSeconds() {
        // Converts milliseconds to seconds, truncating.
        return (getFixedLastModified() != 0 ? getFixedLastModified() : compiler.getStartTime()) / 1000L;
    }

    private static int modeOr(int mode, int defaultMode) {
        // Keeps only the 12 permission bits, including setuid, setgid and sticky; type bits in the
        // entry's mode are dropped and re-added by the caller.
        int permissions = mode & 07777;
        return permissions != 0 ? permissions : defaultMode;
    }

    private static MessageDigest createMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
