/*
 * Represents one node of the image's directory tree and lays it out and writes it in several
 * passes that share the fields location, offset and index. assignOffsets gives each directory a
 * start sector and the byte length of its record extent, and assignFileOffsets then places file
 * data after all directories. writeTree writes the directory records with the same sector padding,
 * writeContents streams file data in the same tree order, and writeNumbered writes path table
 * records. Children are kept sorted by compareWith, so every pass visits them in the same order.
 */
package com.install4j.iso;

import com.welneria.internal.io.PathUtil;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.launcher.LogMarkup;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

import static com.install4j.iso.IsoWriter.SECTOR_SIZE;

public class IsoEntry implements Comparable {
    /**
     * 33 fixed bytes plus a one-byte name, the size of the "." and ".." records.
     */
    private static final int HEADER_LENGTH = 34;

    private int index;

    /**
     * NONE_MODE and FILE_MODE are written as the single name byte of the self and parent records,
     * and SPECIAL_MODE writes the entry's real name.
     */
    public static final int NONE_MODE = 0;
    public static final int FILE_MODE = 1;
    public static final int SPECIAL_MODE = 2;

	public static final int FLAG_DIRECTORY = 0x02;

    private String name;
    private int flags = 0;
    private int location;
    /**
     * For a directory this is the byte length of its record extent; for a file it is the source
     * size.
     */
    private long offset;
    private IsoEntry parent;
    /**
     * A TreeSet drops a child that compares equal to one already present, so two names with the
     * same sort key cannot both be stored.
     */
    private SortedSet<IsoEntry> children = new TreeSet<IsoEntry>();
    private FileArchiveEntry source;

    public IsoEntry(boolean directory, IsoEntry parent, FileArchiveEntry source) {
        super();
        if (source != null)
            name = source.getName();

        if (directory)
        	flags |= FLAG_DIRECTORY;

        // The root becomes its own parent, so its ".." record and its path table parent index
        // refer to the root.
        if (parent == null)
            parent = this;

        this.parent = parent;
        this.source = source;
    }

    public void writeHeader(IsoDataOutput out, int mode) throws IOException {
		int entrySize = HEADER_LENGTH;

        // In this mode the 34 counts the 33 fixed bytes plus the zero byte written after the name.
        if (mode == SPECIAL_MODE)
            entrySize = getEntrySize();

        out.writeByte(entrySize);
        out.writeByte(0);               // attributes
        out.writeIntBoth(location);
        out.writeIntBoth((int) offset);
        // The recorded date is the time the header is written.
        out.writeDateBinary(new Date());
        out.writeByte(flags);
        out.writeByte(0);               // file unit size
        out.writeByte(0);               // interleave
        out.writeShortBoth(1);          // volume sequence number

        if (mode == SPECIAL_MODE) {
            // The length byte counts UTF-16 bytes, twice the char count.
            out.writeByte(name.length() * 2);
            out.writeChars(name);
            out.writeZeros(1);
        }
        else {
            out.writeByte(1);
            out.writeByte(mode);
        }
    }

    public void writeEntry(IsoDataOutput out, boolean littleEndian) throws IOException {
    	if (!isDirectory())
    		return;

		// Only the root has no name, and it gets a one-byte name written as a single zero.
		int nameSize = name == null ? 1 : 2 * name.length();

        out.write(nameSize);                      // directory name size
		out.write(0);

        if (littleEndian) {
            out.writeIntLE(location);
            out.writeShortLE(parent.getIndex());
        }
        else {
            out.writeInt(location);
            out.writeShort(parent.getIndex());
        }

        if (name == null)
        	out.write(0);
        else
        	out.writeChars(name);

        // An odd name size gets one padding byte so the next record starts on an even byte.
        if (nameSize % 2 == 1)
        	out.writeZeros(1);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Collection<IsoEntry> getChildren() {
        return children;
    }

    public ArchiveEntry getSource() {
        return source;
    }

    /**
     * Mirrors writeEntry: 8 fixed bytes plus the name plus padding, so the root takes 10 bytes,
     * "lib" takes 14 and files take 0.
     */
    public int getRecordSize() {
		int nameSize = name == null ? 1 : 2 * name.length();

        int size = 0;
        if (isDirectory()) {
            size = 8 + nameSize;
			if (nameSize % 2 == 1)
				size += 1;
        }

        return size;
    }

    public int getEntrySize() {
        // header + name
        return HEADER_LENGTH + 2 * name.length();
    }

    /**
     * Gives the path table size by summing the record sizes of this entry and every entry below
     * it.
     */
    public int getTotalSize() {
        int size = getRecordSize();
        for (IsoEntry child : children)
            size += child.getTotalSize();
        return size;
    }

    /**
     * Only directories match, so a file's parent directory must be added before the file.
     */
    public IsoEntry findChild(String name) {
        for (IsoEntry child : children) {
            if (child.matchesName(name))
                return child;
        }

        throw new IllegalArgumentException(ArchiveMessages.message("iso.directory.missing", "Directory {0,comment:directory name} must be added before any contained file.", new Object[]{name}));
    }

    private boolean isDirectory() {
		return (flags & FLAG_DIRECTORY) > 0;
    }

    private boolean matchesName(String name) {
        return isDirectory() && source.getName().equals(name);
    }

    /**
     * Starts after the "." and ".." records (68 bytes) and moves any child record that would cross
     * a sector boundary to the next sector. With offset 2040 and a 54-byte record, 2094/2048
     * exceeds 2040/2048, so offset becomes 2048 and then 2102, which rounds to 4096, two sectors.
     * Child directories follow depth-first, and the result is the next free sector.
     */
    public int assignOffsets(int position) {
        location = position;
        offset = HEADER_LENGTH * 2;
        for (IsoEntry entry : children) {
            if ((offset + entry.getEntrySize()) / SECTOR_SIZE > offset / SECTOR_SIZE) {
				offset = PathUtil.roundUp(offset, SECTOR_SIZE);
            }
            offset += entry.getEntrySize();
        }

		offset = PathUtil.roundUp(offset, SECTOR_SIZE);
        int childLocation = position + (int) (offset / SECTOR_SIZE);
        for (IsoEntry entry : children) {
            if (entry.isDirectory()) {
                childLocation = entry.assignOffsets(childLocation);
            }
        }

        return childLocation;
    }

    /**
     * Gives files sectors in tree order, each taking its size rounded up to whole sectors; 5000
     * bytes take 3. The result is the next free sector.
     */
    public int assignFileOffsets(int location) {
        if (isDirectory()) {
            for (IsoEntry entry : children)
                location = entry.assignFileOffsets(location);
        }
        else {
            this.location = location;
            if (source.getSize() > Integer.MAX_VALUE) {
                throw new RuntimeException(ArchiveMessages.message("iso.file.too.long", "File {0,comment:archive file name} too long.", new Object[]{source.getPath()}));
            }

            offset = source.getSize();
			long sectors = PathUtil.roundUp(offset, SECTOR_SIZE) / SECTOR_SIZE;
            location += (int) sectors;
        }

        return location;
    }

    /**
     * Must repeat assignOffsets' boundary rule exactly, or the extents would not land at their
     * assigned sectors.
     */
    public void writeTree(IsoDataOutput out) throws IOException {
        int start = out.size();
        writeHeader(out, NONE_MODE);
        parent.writeHeader(out, FILE_MODE);
        // Sizes are measured from the stream's byte count at the start of this extent.
        int totalOffset = out.size() - start;
        
        for (IsoEntry child : children) {
            int childOffset = totalOffset + child.getEntrySize();
            if ((childOffset) / SECTOR_SIZE > (totalOffset) / SECTOR_SIZE) {
				out.writeZeros(PathUtil.roundUpInt(totalOffset, SECTOR_SIZE) - totalOffset);
            }
            child.writeHeader(out, SPECIAL_MODE);
            totalOffset = out.size() - start;
        }

		out.writeZeros(PathUtil.roundUpInt(totalOffset, SECTOR_SIZE) - totalOffset);

        // Child directories are written depth-first in the order assignOffsets gave them
        // locations.
        for (IsoEntry child : children) {
            if (child.isDirectory())
                child.writeTree(out);
        }
    }

    public void writeContents(IsoDataOutput out, IsoWriter isoWriter) throws IOException, InterruptedException {
        if (isDirectory()) {
            for (IsoEntry child : children)
                child.writeContents(out, isoWriter);
        }
        else {
            isoWriter.verbose(ArchiveMessages.messageRef("archive.writing", new Object[]{LogMarkup.bold(source.getPath())}));
            FileInputStream in = new FileInputStream(source.getFile());
            try {
                // The read starts at the position given by getPackedSize.
                skipTo(in, source.getPackedSize());

                PathUtil.copyStream(in, out, isoWriter.getProgressCallback(), false, source.getSize());
            }
            finally {
                in.close();
            }

            // pad the file data to the next sector boundary
            long amountToWrite = PathUtil.roundUp(offset, SECTOR_SIZE) - offset;
            out.writeZeros((int) amountToWrite);
        }
    }

    /**
     * Loops because skip may skip fewer bytes than asked, and stops once skip returns no progress;
     * a short total throws.
     */
    private void skipTo(FileInputStream in, long toProcess) throws IOException {
        long pos = 0;
        while (pos < toProcess) {
            long processed = in.skip(toProcess - pos);
            if (processed > 0)
                pos += processed;
            else
                break;
        }
        if (pos < toProcess)
            throw new IOException(ArchiveMessages.message("iso.seek.failed", "could not seek pos {0,comment:file position}", new Object[]{toProcess}));
    }

    /**
     * Numbers directories level by level, as ISO 9660 orders the path table. The parent is
     * numbered before its children, so writeEntry can read the parent's index.
     */
    public int writeNumbered(IsoDataOutput out, boolean littleEndian, int index) throws IOException {
        List<IsoEntry> level = List.of(this);
        while (!level.isEmpty()) {
            List<IsoEntry> nextLevel = new ArrayList<>();
            for (IsoEntry entry : level) {
                // Returns the next unused index once all levels are numbered.
                entry.index = index++;
                entry.writeEntry(out, littleEndian);
                for (IsoEntry child : entry.children) {
                    if (child.isDirectory()) {
                        nextLevel.add(child);
                    }
                }
            }
            level = nextLevel;
        }

        return index;
    }

    /**
     * Sorts by the text before the last dot and then by the text after it, a name without a dot
     * counting as all prefix; "a" sorts before "a.txt", and "a.z" before "ab".
     */
    public int compareWith(@NotNull IsoEntry other) {
        int result = getParentPath().compareTo(other.getParentPath());
        if (result == 0) {
            return getShortName().compareTo(other.getShortName());
        }

        return result;
    }

    private String getShortName() {
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex != -1)
            return name.substring(dotIndex + 1);
        return "";
    }

    private String getParentPath() {
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex != -1)
            return name.substring(0, dotIndex);
        return name;
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return compareWith((IsoEntry) o);
    }
}
