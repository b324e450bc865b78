/*
 * Collects archive entries into an IsoEntry tree, splitting large files into span entries, and
 * writes the whole image in complete. Every directory must be added before anything inside it, and
 * complete runs once after all entries are added. complete first assigns sectors to directory
 * extents, then to file data, then to two path tables, and writes the system area, volume
 * descriptors, directory records, file contents and the little-endian and big-endian path tables
 * in that order.
 */
package com.install4j.iso;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.progress.DigestKey;
import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.launcher.BuildLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class IsoWriter extends ArchiveWriter {
    private IsoDataOutput out;
    private IsoEntry root = new IsoEntry(true, null, null);
    public static final int SECTOR_SIZE = 2048;

    private String volumeName;

    /**
     * The most bytes one stored piece of a file may hold.
     */
    private static final long SPAN_LIMIT = 2136997887L;

    public IsoWriter(OutputStream out, String volumeName, ProgressMapper progressConverter, ArchiveSink.CancelCheck cancelCheck, BuildLogger log) {
        super(progressConverter, cancelCheck, log);
        this.volumeName = volumeName;
        this.out = new IsoDataOutput(new BufferedOutputStream(out));
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // The 62-char limit keeps a wide name within the one-byte length field.
        if (entry.getName().length() > 62)
			throw new IllegalArgumentException(ArchiveMessages.message("iso.file.name.too.long", "file name {0,comment:archive file name} too long. Maximum is 62 characters.", new Object[]{entry.getPath()}));

        entry.trimTrailingSlashes();

        if (super.addEntry(entry)) {
            FileArchiveEntry faEntry = (FileArchiveEntry) entry;
            IsoEntry parent = getParentEntry(faEntry);
            boolean directory = faEntry.getFile().isDirectory();
            IsoEntry childEntry = new IsoEntry(directory, parent, faEntry);
            parent.getChildren().add(childEntry);

            if (!directory) {
                if (faEntry.getPackedSize() == 0) {
                    // Split into span files
                    long fileLen = faEntry.getFile().length();
                    // Counts the extra pieces after the first; a file of 2 limits plus 5 bytes
                    // needs 2, one of exactly 2 limits needs 1, and one of exactly one limit needs
                    // none.
                    int numberOfSpanFiles = (int)(fileLen / (SPAN_LIMIT)) - (fileLen % SPAN_LIMIT == 0 ? 1 : 0);
                    if (numberOfSpanFiles > 0) {
                        verbose(ArchiveMessages.message("iso.creating.span.files", "Creating {0,comment:number of span files} span file(s) for {1,comment:archive file name}", new Object[]{numberOfSpanFiles, entry.getPath()}));
                        // The original entry keeps the first SPAN_LIMIT bytes.
                        faEntry.setStoredSize(SPAN_LIMIT);
                        long offset = SPAN_LIMIT;
                        for (int i = 0; i < numberOfSpanFiles; i++) {
                            // The pieces are named path.0, path.1 and so on, each carrying its
                            // byte offset and length, and are added through addEntry.
                            FileArchiveEntry spanEntry = new FileArchiveEntry(faEntry.getPath() + "." + i, faEntry.getMode(), faEntry.getFile(), offset, Math.min(fileLen - offset, SPAN_LIMIT));
                            addEntry(spanEntry);
                            offset += SPAN_LIMIT;
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }

    private IsoEntry getParentEntry(ArchiveEntry faEntry) {
        IsoEntry e = root;

        // Walks every path component but the last, so "a/b/c" resolves directory a and then b.
        StringTokenizer st = new StringTokenizer(faEntry.getPath(), "/", false);
        while (st.hasMoreTokens()) {
            String pathName = st.nextToken();
            if (st.hasMoreTokens())
                e = e.findChild(pathName);
        }

        return e;
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        int SYSTEM_AREA_SIZE = 0x10;

        // The root extent starts at sector 20: the 16-sector system area plus four sectors, and
        // everything written before writeTree must fill exactly that.
        int startingVolumeSectors = 4 + SYSTEM_AREA_SIZE;
        verbose(ArchiveMessages.message("iso.preparing.dmg", "Preparing DMG", new Object[0]));
        // Directories must be placed first, because file locations start at the sector this call
        // returns.
        int volumeSectors = root.assignOffsets(startingVolumeSectors);
        volumeSectors = root.assignFileOffsets(volumeSectors);

        int directoryTableSizeBytes = root.getTotalSize();
        int directoryTableSizeSectors = PathUtil.roundUpInt(directoryTableSizeBytes, SECTOR_SIZE) / SECTOR_SIZE;

        // The little-endian table follows the file data, and the big-endian table follows it after
        // the same rounded sector count.
        int lpathStart = volumeSectors;
        int mpathStart = lpathStart + directoryTableSizeSectors;
        volumeSectors = volumeSectors + 2 * directoryTableSizeSectors;

        // system area
        out.writeZeros(SYSTEM_AREA_SIZE * SECTOR_SIZE);

        // volume descriptors
        new PrimaryVolumeDescriptor(volumeName, volumeSectors, directoryTableSizeBytes, lpathStart, mpathStart, root).write(out);
        new SupplementaryVolumeDescriptor(volumeName, volumeSectors, directoryTableSizeBytes, lpathStart, mpathStart, root).write(out);
        new VolumeTerminator().write(out);

        // directory table
        out.writeZeros(SECTOR_SIZE);

        // Writes directory records, then file data, matching the sector order assigned above.
        root.writeTree(out);
        root.writeContents(out, this);

        // path tables, each padded to whole sectors
        root.writeNumbered(out, true, 1);
        out.writeZeros(directoryTableSizeSectors * SECTOR_SIZE - directoryTableSizeBytes);

        root.writeNumbered(out, false, 1);
        out.writeZeros(directoryTableSizeSectors * SECTOR_SIZE - directoryTableSizeBytes);

        out.close();
    }

    /**
     * Passes copied byte counts to addBytes to report progress.
     */
    public DigestKey getProgressCallback() {
        return this::addBytes;
    }
}
