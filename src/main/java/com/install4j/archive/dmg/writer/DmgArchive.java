/*
 * Builds an uncompressed DMG from the collected entries. complete adds every entry to an HFS+
 * volume, then lets the optional DsStoreWriter add its styling, and streams the volume to the
 * output while a CRC32 is computed over it. The chunk table, the XML property list and the koly
 * trailer are then written directly after the volume. Their offsets assume that order and that
 * nothing else was written to the output before.
 */
package com.install4j.archive.dmg.writer;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.dmg.DigestSigner;
import com.install4j.archive.dmg.styling.DsStoreWriter;
import com.install4j.archive.image.hfs.HfsVolumeWriter;
import com.install4j.launcher.BuildLogger;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

/**
 * Writes the entries as a DMG image: an HFS+ volume (see {@link HfsVolumeWriter}) in an
 * uncompressed UDIF image, that is the volume as raw chunks, the XML property list with the blkx
 * table of the one partition, and the 512 byte koly trailer.
 */
public class DmgArchive extends ArchiveWriter {
    private static final int SECTOR_SIZE = 512;
    private static final int CHUNK_SECTORS = 2048;

    private final OutputStream out;
    private final String volumeName;
    @Nullable
    private final DigestSigner signer;
    @Nullable
    private DsStoreWriter dsStore;

    public DmgArchive(OutputStream out, String volumeName, @Nullable DigestSigner signer, ArchiveSink.CancelCheck cancelCheck, BuildLogger logger, ProgressMapper progressMapper) {
        super(progressMapper, cancelCheck, logger);
        this.out = out;
        this.volumeName = volumeName;
        this.signer = signer;
    }

    @Override
    protected void addSize(FileArchiveEntry fileEntry) {
        // Directories that only exist in the distribution tree have no source file and no size.
        if (fileEntry.getFile() != null) {
            super.addSize(fileEntry);
        }
    }

    public boolean hasEntry(String path) {
        return findEntry(path) != null;
    }

    public String getVolumeName() {
        return volumeName;
    }

    /**
     * The .DS_Store that styles the Finder window, written when the image is finished.
     */
    public void setDsStore(@Nullable DsStoreWriter dsStore) {
        this.dsStore = dsStore;
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();
        // One time serves directories, symlinks and the volume; regular files keep their own
        // last-modified time.
        long time = getFixedLastModified() != 0 ? getFixedLastModified() : System.currentTimeMillis();
        HfsVolumeWriter volume = new HfsVolumeWriter(volumeName, time);
        for (ArchiveEntry entry : getEntries()) {
            checkCanceled();
            String path = entry.getPath();
            File file = entry instanceof FileArchiveEntry ? ((FileArchiveEntry)entry).getFile() : null;
            if (entry instanceof SymlinkArchiveEntry) {
                volume.addSymlink(path, ((SymlinkArchiveEntry)entry).getLinkTarget(), time);
            } else if (file != null && !file.isDirectory()) {
                volume.addFile(path, entry.getMode(), file, getLastModified(file));
            } else if (!path.replace("/", "").isEmpty()) {
                volume.addDirectory(path, entry.getMode(), time);
            }
        }
        // Runs after all entries, so the root names it positions are complete.
        if (dsStore != null) {
            dsStore.write(volume, time);
        }

        CRC32 crc = new CRC32();
        long size = volume.write(new CheckedOutputStream(out, crc));
        int checksum = (int)crc.getValue();
        // Integer division; the chunk count rounds up, so 5000 sectors give 3 chunks of 2048, 2048
        // and 904 sectors.
        long sectors = size / SECTOR_SIZE;
        int chunks = (int)((sectors + CHUNK_SECTORS - 1) / CHUNK_SECTORS);
        // Allots 200 header bytes, the entry count, and 40 bytes for each chunk entry plus one
        // terminating entry.
        ByteBuffer blkx = ByteBuffer.allocate(204 + 40 * (chunks + 1));
        blkx.put("mish".getBytes(StandardCharsets.US_ASCII)).putInt(1).putLong(0).putLong(sectors).putLong(0).putInt(CHUNK_SECTORS + 8).putInt(0);
        blkx.position(64);
        // Checksum type 2 with 32 bits holds the CRC32 of the volume data.
        blkx.putInt(2).putInt(32).putInt(checksum);
        blkx.position(200);
        blkx.putInt(chunks + 1);
        for (int i = 0; i < chunks; i++) {
            long first = (long)i * CHUNK_SECTORS;
            long count = Math.min(CHUNK_SECTORS, sectors - first);
            // chunk type 1: raw data
            blkx.putInt(1).putInt(0).putLong(first).putLong(count).putLong(first * SECTOR_SIZE).putLong(count * SECTOR_SIZE);
        }
        // The terminating entry starts at the end sector and has zero length.
        blkx.putInt(0xFFFFFFFF).putInt(0).putLong(sectors).putLong(0).putLong(size).putLong(0);

        String name = "whole disk (Apple_HFS : 0)";
        NSDictionary partition = new NSDictionary();
        partition.put("Attributes", "0x0050");
        partition.put("CFName", name);
        partition.put("Data", new NSData(blkx.array()));
        partition.put("ID", "-1");
        partition.put("Name", name);
        NSDictionary resourceFork = new NSDictionary();
        resourceFork.put("blkx", new NSArray(partition));
        NSDictionary plist = new NSDictionary();
        plist.put("resource-fork", resourceFork);
        // The XML is written right after the volume, so its offset in the koly trailer is size.
        byte[] xml = plist.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
        out.write(xml);

        ByteBuffer koly = ByteBuffer.allocate(512);
        // version 4, header size 512, flags 1 (flattened), data fork at 0
        koly.put("koly".getBytes(StandardCharsets.US_ASCII)).putInt(4).putInt(512).putInt(1);
        // The data fork spans the volume bytes from offset 0.
        koly.putLong(0).putLong(0).putLong(size).putLong(0).putLong(0).putInt(1).putInt(1);
        // A random segment id means two builds of the same content do not produce identical
        // images.
        UUID segmentId = UUID.randomUUID();
        koly.putLong(segmentId.getMostSignificantBits()).putLong(segmentId.getLeastSignificantBits());
        koly.putInt(2).putInt(32).putInt(checksum);
        koly.position(216);
        // Offset and length of the XML property list.
        koly.putLong(size).putLong(xml.length);
        koly.position(352);
        CRC32 master = new CRC32();
        // The master checksum is the CRC32 of the single blkx checksum in big-endian bytes.
        master.update(ByteBuffer.allocate(4).putInt(checksum).array());
        koly.putInt(2).putInt(32).putInt((int)master.getValue());
        koly.position(488);
        // The trailer ends with the total sector count.
        koly.putInt(1).putLong(sectors);
        out.write(koly.array());
        out.flush();
    }
}
