/*
 * Serializes one node of a file tree into a BomWriter as a single record: a header with type,
 * mode, modification time, size, inode and optional link target, then the node's tree index and
 * the header end position, then the parent's index and the name. Nodes form a tree through parent
 * and children. sortChildren must set each node's index before write, because write emits both its
 * own index and its parent's. After write, getRange returns the stream span from just after the
 * two index fields to the end of the name.
 */
package com.install4j.archive.bom.format;

import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class BomFileEntry {
    private static final int TYPE_FILE = 1;
    private static final int TYPE_DIRECTORY = 2;
    private static final int TYPE_SYMLINK = 3;

    private final BomFileEntry parent;
    private final List<BomFileEntry> children = new ArrayList<>();
    private final ArchiveEntry archiveEntry;
    private final long inode;
    private int index;
    private int startOffset;
    private int endOffset;
    /**
     * Stream position right after the entry header. writeEntryHeader sets it and writeHeaderFields
     * writes it, so the header must be written first.
     */
    private int nameEnd;

    public BomFileEntry(BomFileEntry parent, ArchiveEntry archiveEntry, long inode) {
        this.parent = parent;
        this.archiveEntry = archiveEntry;
        this.inode = inode;
    }

    public void addChild(BomFileEntry child) {
        children.add(child);
    }

    public void write(BomWriter out) throws IOException {
        writeEntryHeader(out);
        writeHeaderFields(out);
        writeNameEntry(out);
    }

    private void writeHeaderFields(BomWriter out) throws IOException {
        out.writeOffset(index);
        out.writeOffset(nameEnd);
        startOffset = out.position();
    }

    private void writeNameEntry(BomWriter out) throws IOException {
        out.writeOffset(parent == null ? 0L : parent.index);
        out.writeOffset(archiveEntry.getName());
        endOffset = out.position();
    }

    private void writeEntryHeader(BomWriter out) throws IOException {
        int type;
        int mode;

        if (archiveEntry instanceof SymlinkArchiveEntry) {
            type = TYPE_SYMLINK;
            mode = 0xa000;
        } else if (((FileArchiveEntry) archiveEntry).getFile().isDirectory()) {
            type = TYPE_DIRECTORY;
            mode = 0x4000;
        } else {
            type = TYPE_FILE;
            mode = 0x8000;
        }

        out.write(type);
        out.write(1);
        out.writeShort(3);
        out.writeShort(mode | archiveEntry.getMode());
        out.writeOffset(0L);
        out.writeOffset(0L);
        // Milliseconds become whole seconds, e.g. 1500 becomes 1.
        out.writeOffset(archiveEntry.getLastModified() / 1000L);
        out.writeOffset(archiveEntry.getSize());
        out.write(1);
        out.writeOffset(inode);
        if (archiveEntry instanceof SymlinkArchiveEntry) {
            byte[] bytes = ((SymlinkArchiveEntry) archiveEntry).getLinkTarget().getBytes(StandardCharsets.UTF_8);
            // The length counts the terminating NUL: target "lib" writes 4, then the three bytes
            // and a 0.
            out.writeOffset(bytes.length + 1);
            out.write(bytes);
            out.write(0);
        } else {
            out.writeOffset(0L);
        }
        nameEnd = out.position();
    }


    public BomRange.Range getRange() {
        return new BomRange.Range(startOffset, endOffset);
    }

    @Override
    public String toString() {
        return "BomFileEntry{" +
                "archiveEntry=" + archiveEntry +
                '}';
    }

    /**
     * Stores the index given by the caller and returns the children sorted by name, so the caller
     * can number them in that order.
     */
    public List<BomFileEntry> sortChildren(int index) {
        this.index = index;
        children.sort(Comparator.comparing(c -> c.archiveEntry.getName()));
        return children;
    }
}
