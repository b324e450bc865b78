/*
 * Copies one Mach-O slice into a little-endian buffer it owns and splits its load commands into a
 * list of byte arrays that the editing methods work on. Changes to those commands, including the
 * in-place segment and version edits made through le, reach the buffer only when updateHeaders
 * writes the list back, so it must be called after stripSignature, removeSignatureCommand,
 * addLoadCommand, growLinkEdit or setMinimumVersion. Raw data such as a signature is written with
 * seek and write, which grow the file as needed, and getBuffer returns the result up to the
 * current file size.
 */
package com.install4j.codesign.mac.macho;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Edits a thin little-endian Mach-O file (32 or 64 bit) held in memory: load commands, the
 * __LINKEDIT segment, the file size and raw bytes.
 */
public class MachOWriter {

    public static final int MH_MAGIC = 0xfeedface;
    public static final int MH_MAGIC_64 = 0xfeedfacf;
    private static final int MH_EXECUTE = 2;
    private static final int LC_SEGMENT = 0x1;
    private static final int LC_SEGMENT_64 = 0x19;
    private static final int LC_CODE_SIGNATURE = 0x1d;
    private static final int LC_VERSION_MIN_MACOSX = 0x24;
    private static final int LC_BUILD_VERSION = 0x32;
    private static final int CPU_TYPE_ARM64 = 0x0100000c;

    private ByteBuffer buffer;
    /**
     * Logical length of the file; the buffer can be larger after shrinking.
     */
    private int fileSize;
    private final boolean is64;
    private final int headerSize;
    private final List<byte[]> commands = new ArrayList<>();
    /**
     * Size of the command area last written, so updateHeaders knows how far to clear.
     */
    private int oldCommandsSize;
    /**
     * Offset for the next write, set by seek.
     */
    private int position;

    public MachOWriter(ByteBuffer buffer) throws IOException {
        this.fileSize = buffer.limit();
        this.buffer = ByteBuffer.allocate(fileSize).order(ByteOrder.LITTLE_ENDIAN);
        this.buffer.put(0, buffer, 0, fileSize);
        // Files shorter than the 28-byte 32-bit header get magic 0 and are rejected.
        int magic = fileSize < 28 ? 0 : this.buffer.getInt(0);
        if (magic != MH_MAGIC && magic != MH_MAGIC_64) {
            throw new IOException("not a little-endian Mach-O file");
        }
        is64 = magic == MH_MAGIC_64;
        headerSize = is64 ? 32 : 28;
        // ncmds sits at header offset 16 and sizeofcmds at 20; each command carries its own size
        // at offset 4.
        int ncmds = this.buffer.getInt(16);
        oldCommandsSize = this.buffer.getInt(20);
        int offset = headerSize;
        for (int i = 0; i < ncmds; i++) {
            int size = this.buffer.getInt(offset + 4);
            byte[] command = new byte[size];
            this.buffer.get(offset, command);
            commands.add(command);
            offset += size;
        }
    }

    /**
     * Removes an existing LC_CODE_SIGNATURE command together with the signature data at the end
     * of the file, shrinking __LINKEDIT accordingly. Call updateHeaders afterwards.
     */
    public void stripSignature() {
        byte[] command = findCommand(LC_CODE_SIGNATURE);
        if (command == null) {
            return;
        }
        // dataoff of the linkedit_data_command is at offset 8.
        int dataOffset = le(command).getInt(8);
        commands.remove(command);
        // The data is taken to run to the end of the file; e.g. with a file of 100000 bytes and
        // dataoff 90000, __LINKEDIT shrinks by 10000 and the file is cut to 90000. Offsets outside
        // the file only drop the command.
        if (dataOffset > 0 && dataOffset <= fileSize) {
            growLinkEdit(dataOffset - fileSize);
            setFileSize(dataOffset);
        }
    }

    public void removeSignatureCommand() {
        byte[] command = findCommand(LC_CODE_SIGNATURE);
        if (command != null) {
            // Unlike stripSignature, leaves the file size and __LINKEDIT alone.
            commands.remove(command);
        }
    }

    public void addLoadCommand(LinkEditCommand command) {
        commands.add(command.toBytes());
    }

    /**
     * Writes the load commands and their count and size back to the header.
     */
    public void updateHeaders() throws IOException {
        int size = commands.stream().mapToInt(c -> c.length).sum();
        // Commands must end before the first section's data; e.g. a 64-bit header with 3000 bytes
        // of commands needs the first section at 3032 or later.
        if (headerSize + size > firstSectionOffset()) {
            throw new IOException("not enough room for the load commands in the Mach-O header");
        }
        buffer.putInt(16, commands.size());
        buffer.putInt(20, size);
        int offset = headerSize;
        for (byte[] command : commands) {
            buffer.put(offset, command);
            offset += command.length;
        }
        // clear what is left of longer previous commands
        for (int end = headerSize + oldCommandsSize; offset < end; offset++) {
            buffer.put(offset, (byte)0);
        }
        // Recorded so the next call clears only up to what this call wrote.
        oldCommandsSize = size;
    }

    public void setFileSize(int newSize) {
        // A larger size reallocates and copies; within the capacity, the bytes between the old and
        // new size are zeroed, since they may hold data left by an earlier shrink.
        if (newSize > buffer.capacity()) {
            ByteBuffer newBuffer = ByteBuffer.allocate(newSize).order(ByteOrder.LITTLE_ENDIAN);
            newBuffer.put(0, buffer, 0, fileSize);
            buffer = newBuffer;
        } else if (newSize > fileSize) {
            for (int i = fileSize; i < newSize; i++) {
                buffer.put(i, (byte)0);
            }
        }
        // Shrinking only lowers this value; getBuffer then stops at it.
        fileSize = newSize;
    }

    /**
     * Grows (or with a negative value shrinks) the file size of the __LINKEDIT segment; the
     * virtual size is raised to cover it, rounded to the page size.
     */
    public void growLinkEdit(int delta) {
        byte[] command = findSegment("__LINKEDIT");
        if (command == null) {
            return;
        }
        ByteBuffer segment = le(command);
        // The CPU type at header offset 4 picks 16 KiB pages for arm64 and 4 KiB otherwise.
        int pageSize = buffer.getInt(4) == CPU_TYPE_ARM64 ? 0x4000 : 0x1000;
        if (is64) {
            // segment_command_64 holds vmsize at 32 and filesize at 48 (the 32-bit command at 28
            // and 36); the edit goes into the command array and needs updateHeaders. E.g. an arm64
            // filesize of 0x5010 asks for a vmsize of 0x8000, and the vmsize is only ever raised.
            long fileSize = segment.getLong(48) + delta;
            segment.putLong(48, fileSize);
            segment.putLong(32, Math.max(segment.getLong(32), (fileSize + pageSize - 1) / pageSize * pageSize));
        } else {
            int fileSize = segment.getInt(36) + delta;
            segment.putInt(36, fileSize);
            segment.putInt(28, Math.max(segment.getInt(28), (fileSize + pageSize - 1) / pageSize * pageSize));
        }
    }

    /**
     * Raises the SDK version in LC_VERSION_MIN_MACOSX / LC_BUILD_VERSION to at least the given
     * version (encoded xxxx.yy.zz), which the hardened runtime requires.
     */
    public void setMinimumVersion(int version) {
        for (byte[] command : commands) {
            ByteBuffer data = le(command);
            // The sdk field is at 12 in version_min_command and at 16 in build_version_command.
            int sdkOffset = switch (data.getInt(0)) {
                case LC_VERSION_MIN_MACOSX -> 12;
                case LC_BUILD_VERSION -> 16;
                default -> -1;
            };
            // Compared unsigned because the major version fills the top 16 bits; e.g. 10.9.0 is
            // encoded as 0x000A0900. An SDK already at or above the version is kept.
            if (sdkOffset > 0 && Integer.compareUnsigned(data.getInt(sdkOffset), version) < 0) {
                data.putInt(sdkOffset, version);
            }
        }
    }

    public boolean isExecutable() {
        // filetype sits at header offset 12.
        return buffer.getInt(12) == MH_EXECUTE;
    }

    public Optional<Segment> findTextSegment() {
        byte[] command = findSegment("__TEXT");
        if (command == null) {
            return Optional.empty();
        }
        ByteBuffer segment = le(command);
        // fileoff and filesize are at 40 and 48 in the 64-bit command, and at 32 and 36, read
        // unsigned, in the 32-bit one.
        return Optional.of(is64 ? new Segment(segment.getLong(40), segment.getLong(48))
                : new Segment(Integer.toUnsignedLong(segment.getInt(32)), Integer.toUnsignedLong(segment.getInt(36))));
    }

    /**
     * The contents of the __TEXT,__info_plist section, or null if there is none.
     */
    public byte[] getEmbeddedInfoPlist() {
        int[] section = findInfoPlistSection();
        if (section == null) {
            return null;
        }
        byte[] data = new byte[section[1]];
        // The bytes at the section's file offset and size are copied out.
        buffer.get(section[0], data);
        return data;
    }

    /**
     * Overwrites the __TEXT,__info_plist section, which must keep its length.
     */
    public void setEmbeddedInfoPlist(byte[] data) {
        int[] section = findInfoPlistSection();
        // Same-length data can be written in place without moving anything else in the file.
        if (section == null || section[1] != data.length) {
            throw new IllegalArgumentException("embedded plist length mismatch");
        }
        buffer.put(section[0], data);
    }

    public void seek(int position) {
        this.position = position;
    }

    public void write(byte[] data) {
        // Writing past the end grows the file; e.g. seek(1000) and a 500-byte write on a 1200-byte
        // file make it 1500 bytes, with position ending at 1500.
        if (position + data.length > fileSize) {
            setFileSize(position + data.length);
        }
        buffer.put(position, data);
        position += data.length;
    }

    /**
     * The file contents from position 0 to the file size; callers may change position and limit.
     */
    public ByteBuffer getBuffer() {
        // The duplicate shares the contents, so later edits of this writer show through.
        return buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).position(0).limit(fileSize);
    }

    private int[] findInfoPlistSection() {
        byte[] command = findSegment("__TEXT");
        if (command == null) {
            return null;
        }
        ByteBuffer segment = le(command);
        // Sections follow the segment command (72 or 56 bytes) as 80- or 68-byte records, with
        // nsects at 64 or 48; in a record, size is at 40 (64-bit) or 36 and offset at 48 or 40,
        // and the 64-bit size is cast to int.
        int sectionStart = is64 ? 72 : 56;
        int sectionSize = is64 ? 80 : 68;
        int nsects = segment.getInt(is64 ? 64 : 48);
        for (int i = 0; i < nsects; i++) {
            int base = sectionStart + i * sectionSize;
            if (name(command, base).equals("__info_plist")) {
                int size = is64 ? (int)segment.getLong(base + 40) : segment.getInt(base + 36);
                int offset = segment.getInt(base + (is64 ? 48 : 40));
                return new int[]{offset, size};
            }
        }
        return null;
    }

    private int firstSectionOffset() {
        // Starts at the file size, so without sections any command area ending within the file
        // passes; sections with a zero offset are skipped.
        int result = fileSize;
        for (byte[] command : commands) {
            ByteBuffer segment = le(command);
            int type = segment.getInt(0);
            if (type != LC_SEGMENT && type != LC_SEGMENT_64) {
                continue;
            }
            int nsects = segment.getInt(is64 ? 64 : 48);
            for (int i = 0; i < nsects; i++) {
                int offset = segment.getInt((is64 ? 72 + i * 80 + 48 : 56 + i * 68 + 40));
                if (offset > 0) {
                    result = Math.min(result, offset);
                }
            }
        }
        return result;
    }

    private byte[] findSegment(String name) {
        for (byte[] command : commands) {
            int type = le(command).getInt(0);
            // The first segment with that name wins; segment names sit at offset 8 in both command
            // forms.
            if ((type == LC_SEGMENT || type == LC_SEGMENT_64) && name(command, 8).equals(name)) {
                return command;
            }
        }
        return null;
    }

    private byte[] findCommand(int type) {
        for (byte[] command : commands) {
            if (le(command).getInt(0) == type) {
                // Returns the first command of the type; callers remove that same array from the
                // list.
                return command;
            }
        }
        return null;
    }

    private static String name(byte[] data, int offset) {
        int end = offset;
        // Segment and section names are up to 16 bytes, NUL-terminated only when shorter.
        while (end < offset + 16 && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }

    private static ByteBuffer le(byte[] command) {
        // Wraps without copying, so writes through the result change the command array in the
        // list.
        return ByteBuffer.wrap(command).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * File offset and file size of a segment.
     */
    public record Segment(long getFileOffset, long getFileSize) {
    }

    /**
     * Thrown by MachOReader.update when a slice is not a little-endian Mach-O file.
     */
    public static class NotMachOException extends IOException {
        public NotMachOException(File file) {
            super("not a Mach-O file: " + file);
        }
    }
}
