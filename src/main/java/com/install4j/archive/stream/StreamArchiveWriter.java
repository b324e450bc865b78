/*
 * Writes each entry as soon as the superclass accepts it. Every entry gets a 110-byte ASCII header
 * of 13 eight-digit hex fields, then its zero-terminated name, padding, and any body followed by
 * more padding. All output goes through write(), which tracks the byte offset that pad() aligns to
 * four bytes. Inode numbers come in order from a counter kept across calls. Link bodies are the
 * target text, directories have none, and file bodies pass through the superclass's digest and
 * counting wrappers before reaching the stream. complete() ends the archive with the trailer
 * header.
 */
package com.install4j.archive.stream;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.launcher.BuildLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the entries as a cpio archive in the "new ASCII" format (magic 070701) to a stream, as
 * RPM payloads need it. Each entry is written when it is added; complete() writes the trailer and
 * flushes the stream, which stays open.
 */
public class StreamArchiveWriter extends ArchiveWriter {
    private static final String MAGIC = "070701";
    private static final String TRAILER = "TRAILER!!!";
    private static final int TYPE_FILE = 0100000;
    private static final int TYPE_DIRECTORY = 0040000;
    private static final int TYPE_SYMLINK = 0120000;
    /**
     * Keeps the permission, setuid, setgid and sticky bits of an entry's mode. The file type bits
     * are supplied by this writer.
     */
    private static final int PERMISSION_MASK = 07777;

    private final OutputStream out;
    /**
     * Total bytes written to the stream so far. pad() depends on it, so every byte must go through
     * write().
     */
    private long position;
    /**
     * Starts at 1 and grows with every header except the trailer's, which gets 0.
     */
    private int inode = 1;

    public StreamArchiveWriter(OutputStream out, ProgressMapper progressMapper, ArchiveSink.CancelCheck cancelCheck, BuildLogger listener) {
        super(progressMapper, cancelCheck, listener);
        this.out = out;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // When the superclass rejects the entry, nothing is written for it.
        if (!super.addEntry(entry)) {
            return false;
        }
        if (entry instanceof SymlinkArchiveEntry) {
            byte[] target = ((SymlinkArchiveEntry)entry).getLinkTarget().getBytes(StandardCharsets.UTF_8);
            // The size is the byte length of the target, and the target is the body, with no
            // terminating zero.
            writeHeader(entry.getPath(), TYPE_SYMLINK | (entry.getMode() & PERMISSION_MASK), 1, entry.getLastModified(), target.length);
            write(target, 0, target.length);
            pad();
        } else if (entry instanceof FileArchiveEntry) {
            FileArchiveEntry fileEntry = (FileArchiveEntry)entry;
            File file = fileEntry.getFile();
            long lastModified = getLastModified(file);
            if (file.isDirectory()) {
                // Directories get link count 2 and size 0, so the header is followed by no body
                // and no second padding.
                writeHeader(entry.getPath(), TYPE_DIRECTORY | (entry.getMode() & PERMISSION_MASK), 2, lastModified, 0);
            } else {
                long length = file.length();
                // The size field holds eight hex digits, so 0xffffffff (4 GiB minus one) is the
                // largest size it can store.
                if (length > 0xffffffffL) {
                    throw new IOException("file too large for cpio archive: " + entry.getPath());
                }
                writeHeader(entry.getPath(), TYPE_FILE | (entry.getMode() & PERMISSION_MASK), 1, lastModified, length);
                // Routes bytes through this writer's write() so that position stays correct for
                // pad(). The superclass's counting wrapper sits on top.
                OutputStream counting = countingOutput(new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        StreamArchiveWriter.this.write(new byte[] {(byte)b}, 0, 1);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        StreamArchiveWriter.this.write(b, off, len);
                    }
                });
                long copied = 0;
                try (InputStream in = wrapWithDigest(new BufferedInputStream(new FileInputStream(file)))) {
                    byte[] buf = new byte[16 * 1024];
                    int read;
                    // Reads no more than the length recorded in the header, so a file that grew is
                    // cut to that size. A file that shrank ends the loop early, and the check
                    // below catches it.
                    while (copied < length && (read = in.read(buf, 0, (int)Math.min(buf.length, length - copied))) > 0) {
                        counting.write(buf, 0, read);
                        copied += read;
                    }
                }
                // The header has already promised length bytes. A shorter body would shift every
                // following header, so this raises an error.
                if (copied != length) {
                    throw new IOException("file changed while archiving: " + file);
                }
                emitDigest(fileEntry);
                pad();
            }
        } else {
            // Entries that are neither links nor files are written as directories with the entry's
            // own timestamp.
            writeHeader(entry.getPath(), TYPE_DIRECTORY | (entry.getMode() & PERMISSION_MASK), 2, entry.getLastModified(), 0);
        }
        return true;
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();
        // The trailer has mode 0, one link, time 0 and no body. Its inode field is 0 because
        // writeHeader checks for this name.
        writeHeader(TRAILER, 0, 1, 0, 0);
        // The stream is flushed but not closed, so the caller can keep using it.
        out.flush();
    }

    private void writeHeader(String path, int mode, int linkCount, long lastModified, long size) throws IOException {
        checkCanceled();
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        StringBuilder header = new StringBuilder(MAGIC);
        // The first entry gets inode 00000001, the next 00000002, and so on.
        appendHex(header, TRAILER.equals(path) ? 0 : inode++);
        appendHex(header, mode);
        appendHex(header, 0); // uid
        appendHex(header, 0); // gid
        appendHex(header, linkCount);
        // Milliseconds become whole seconds, so 1500 ms gives 00000001.
        appendHex(header, lastModified / 1000L);
        appendHex(header, size);
        appendHex(header, 0); // dev major
        appendHex(header, 0); // dev minor
        appendHex(header, 0); // rdev major
        appendHex(header, 0); // rdev minor
        // The name size counts the terminating zero, so "a/b" gives 00000004.
        appendHex(header, name.length + 1);
        appendHex(header, 0); // check
        byte[] headerBytes = header.toString().getBytes(StandardCharsets.US_ASCII);
        write(headerBytes, 0, headerBytes.length);
        write(name, 0, name.length);
        write(new byte[1], 0, 1);
        // Padding is counted from the start of the stream. A 110-byte header plus "a/b" and its
        // zero, starting at offset 0, ends at 114, so two zero bytes follow.
        pad();
    }

    private static void appendHex(StringBuilder builder, long value) {
        // Masking to the low 32 bits keeps a negative value from printing as 16 digits. The result
        // is then zero-padded to exactly eight upper-case digits, so 255 gives 000000FF.
        String hex = Long.toHexString(value & 0xffffffffL).toUpperCase();
        builder.append("0".repeat(8 - hex.length())).append(hex);
    }

    private void write(byte[] bytes, int off, int len) throws IOException {
        out.write(bytes, off, len);
        position += len;
    }

    private void pad() throws IOException {
        // The outer modulo turns 4 into 0 when the offset is already aligned. Offset 113 gives 3,
        // and offset 116 gives 0.
        int padding = (int)((4 - position % 4) % 4);
        if (padding > 0) {
            write(new byte[padding], 0, padding);
        }
    }
}
