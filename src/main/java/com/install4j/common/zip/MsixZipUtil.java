/*
 * Locates the end record of a ZIP file's central directory and rewrites the file's tail so that
 * one new stored entry sits between the last local entry and the central directory. read scans
 * backwards from the end of the file for the end record and, when a ZIP64 locator directly
 * precedes it, takes the values from the ZIP64 record instead. writeSignature uses that result to
 * build the new local entry, the old central directory, a new central header, optional ZIP64
 * records and a new end record in memory. It then cuts the file at the old directory offset and
 * writes the buffer there.
 */
package com.install4j.common.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Reads the end of the central directory of a ZIP file and appends the signature entry of an MSIX
 * package after the existing entries.
 */
public class MsixZipUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int ZIP64_EOCD_SIGNATURE = 0x06064b50;
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
    private static final int CENTRAL_HEADER_SIGNATURE = 0x02014b50;
    private static final int EOCD_SIZE = 22;
    private static final int ZIP64_EOCD_SIZE = 56;
    private static final int ZIP64_LOCATOR_SIZE = 20;
    /**
     * Serves both as the mask that reads 32-bit fields as unsigned and as the all-ones marker that
     * tells readers to look in the ZIP64 record.
     */
    private static final long MAX_32 = 0xffffffffL;

    private MsixZipUtil() {
    }

    /**
     * Where the central directory lies and how many entries it has.
     */
    public static class EndOfCentralDirectory {
        private final long offset;
        private final long size;
        private final long entryCount;
        /**
         * True only when the values came from a ZIP64 record, which makes writeSignature write
         * ZIP64 records again.
         */
        private final boolean zip64;

        public EndOfCentralDirectory(long offset, long size, long entryCount, boolean zip64) {
            this.offset = offset;
            this.size = size;
            this.entryCount = entryCount;
            this.zip64 = zip64;
        }

        /**
         * The position of the central directory, which is also the end of the local entries.
         */
        public long getOffset() {
            return offset;
        }

        public long getSize() {
            return size;
        }

        public long getEntryCount() {
            return entryCount;
        }

        public boolean isZip64() {
            return zip64;
        }
    }

    public static EndOfCentralDirectory read(RandomAccessFile file) throws IOException {
        long length = file.length();
        // The end record is 22 bytes plus a comment of at most 65535 bytes, so the window is at
        // most 65557 bytes; a shorter file is searched whole.
        int searchLength = (int)Math.min(length, EOCD_SIZE + 0xffff);
        byte[] tail = new byte[searchLength];
        file.seek(length - searchLength);
        file.readFully(tail);
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        // Starts at the last position where a full 22-byte record fits and moves backwards, so the
        // match nearest the end wins; for a 100-byte file, i starts at 78.
        for (int i = searchLength - EOCD_SIZE; i >= 0; i--) {
            if (buffer.getInt(i) != EOCD_SIGNATURE) {
                continue;
            }
            long eocdPosition = length - searchLength + i;
            // The entry count, directory size and directory offset lie at bytes 10, 12 and 16 and
            // are masked to unsigned, so a count of 0xffff reads as 65535, not -1.
            long entryCount = buffer.getShort(i + 10) & 0xffff;
            long size = buffer.getInt(i + 12) & MAX_32;
            long offset = buffer.getInt(i + 16) & MAX_32;
            // A locator is only looked for when 20 bytes fit before the end record.
            if (eocdPosition >= ZIP64_LOCATOR_SIZE) {
                byte[] locator = new byte[ZIP64_LOCATOR_SIZE];
                file.seek(eocdPosition - ZIP64_LOCATOR_SIZE);
                file.readFully(locator);
                ByteBuffer locatorBuffer = ByteBuffer.wrap(locator).order(ByteOrder.LITTLE_ENDIAN);
                if (locatorBuffer.getInt(0) == ZIP64_LOCATOR_SIGNATURE) {
                    long zip64Position = locatorBuffer.getLong(8);
                    byte[] record = new byte[ZIP64_EOCD_SIZE];
                    file.seek(zip64Position);
                    file.readFully(record);
                    ByteBuffer recordBuffer = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
                    if (recordBuffer.getInt(0) != ZIP64_EOCD_SIGNATURE) {
                        throw new ZipException("invalid ZIP64 end of central directory record");
                    }
                    // The total entry count, size and offset lie at bytes 32, 40 and 48 of the
                    // ZIP64 record; the 32-bit values from the end record are then not used.
                    return new EndOfCentralDirectory(recordBuffer.getLong(48), recordBuffer.getLong(40), recordBuffer.getLong(32), true);
                }
            }
            return new EndOfCentralDirectory(offset, size, entryCount, false);
        }
        throw new ZipException("end of central directory not found");
    }

    /**
     * Appends a stored entry after the local entries and writes the central directory again with
     * the new entry last. The central directory must be the one read from the unchanged file.
     */
    public static void writeSignature(File zipFile, String entryName, byte[] data, EndOfCentralDirectory centralDirectory) throws IOException {
        byte[] name = entryName.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(data);
        int dosTime = dosTime(LocalDateTime.now());
        long localHeaderOffset = centralDirectory.getOffset();
        // ZIP64 is kept once the file has it and is also needed when the new entry starts at or
        // beyond 4 GiB.
        boolean zip64 = centralDirectory.isZip64() || localHeaderOffset >= MAX_32;

        try (RandomAccessFile file = new RandomAccessFile(zipFile, "rw")) {
            byte[] oldCentralDirectory = new byte[(int)centralDirectory.getSize()];
            file.seek(centralDirectory.getOffset());
            file.readFully(oldCentralDirectory);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteBuffer local = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
            // Version 20, no flags and method 0 (stored), so the compressed and uncompressed sizes
            // are both data.length; the local header has no extra field.
            local.putInt(LOCAL_HEADER_SIGNATURE).putShort((short)20).putShort((short)0).putShort((short)0)
                    .putInt(dosTime).putInt((int)crc.getValue()).putInt(data.length).putInt(data.length)
                    .putShort((short)name.length).putShort((short)0);
            out.write(local.array());
            out.write(name);
            out.write(data);

            // The buffer starts at localHeaderOffset; for offset 1000, a 10-byte name and 500
            // bytes of data, the local entry takes 540 bytes and the directory moves to 1540.
            long newCentralDirectoryOffset = localHeaderOffset + out.size();
            out.write(oldCentralDirectory);

            // When the offset does not fit 32 bits, the header stores 0xffffffff there and a
            // 12-byte ZIP64 extra field (id 1, length 8) holds the real offset.
            boolean offsetInExtra = localHeaderOffset >= MAX_32;
            ByteBuffer central = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
            central.putInt(CENTRAL_HEADER_SIGNATURE).putShort((short)(zip64 ? 45 : 20)).putShort((short)(offsetInExtra ? 45 : 20))
                    .putShort((short)0).putShort((short)0).putInt(dosTime).putInt((int)crc.getValue())
                    .putInt(data.length).putInt(data.length).putShort((short)name.length)
                    .putShort((short)(offsetInExtra ? 12 : 0)).putShort((short)0).putShort((short)0).putShort((short)0)
                    .putInt(0).putInt((int)(offsetInExtra ? MAX_32 : localHeaderOffset));
            out.write(central.array());
            out.write(name);
            if (offsetInExtra) {
                ByteBuffer extra = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
                extra.putShort((short)1).putShort((short)8).putLong(localHeaderOffset);
                out.write(extra.array());
            }
            // The old directory grows by exactly the one header written above: 46 bytes, the name
            // and the optional extra field.
            long newCentralDirectorySize = oldCentralDirectory.length + 46 + name.length + (offsetInExtra ? 12 : 0);
            long entryCount = centralDirectory.getEntryCount() + 1;

            if (zip64) {
                long zip64EocdPosition = localHeaderOffset + out.size();
                ByteBuffer record = ByteBuffer.allocate(ZIP64_EOCD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
                // The size field counts the record without its signature and the size field
                // itself, 44 bytes; the locator that follows names disk 0 and one disk in total.
                record.putInt(ZIP64_EOCD_SIGNATURE).putLong(ZIP64_EOCD_SIZE - 12).putShort((short)45).putShort((short)45)
                        .putInt(0).putInt(0).putLong(entryCount).putLong(entryCount)
                        .putLong(newCentralDirectorySize).putLong(newCentralDirectoryOffset);
                out.write(record.array());
                ByteBuffer locator = ByteBuffer.allocate(ZIP64_LOCATOR_SIZE).order(ByteOrder.LITTLE_ENDIAN);
                locator.putInt(ZIP64_LOCATOR_SIGNATURE).putInt(0).putLong(zip64EocdPosition).putInt(1);
                out.write(locator.array());
            }
            ByteBuffer eocd = ByteBuffer.allocate(EOCD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            // With ZIP64 the counts, size and offset are all-ones markers; otherwise the count is
            // narrowed to 16 bits.
            eocd.putInt(EOCD_SIGNATURE).putShort((short)0).putShort((short)0)
                    .putShort((short)(zip64 ? 0xffff : entryCount)).putShort((short)(zip64 ? 0xffff : entryCount))
                    .putInt((int)(zip64 ? MAX_32 : newCentralDirectorySize)).putInt((int)(zip64 ? MAX_32 : newCentralDirectoryOffset))
                    .putShort((short)0);
            out.write(eocd.array());

            // The old directory was read into memory before this truncation, which drops the old
            // directory and end records before the new tail is written.
            file.setLength(localHeaderOffset);
            file.seek(localHeaderOffset);
            file.write(out.toByteArray());
        }
    }

    private static int dosTime(LocalDateTime time) {
        // DOS format packs years since 1980, month and day into the high 16 bits and hour, minute
        // and seconds halved into the low 16 bits; 14:30:45 gives (14<<11)|(30<<5)|22 = 29654.
        int date = ((time.getYear() - 1980) << 9) | (time.getMonthValue() << 5) | time.getDayOfMonth();
        int dayTime = (time.getHour() << 11) | (time.getMinute() << 5) | (time.getSecond() / 2);
        return (date << 16) | dayTime;
    }
}
