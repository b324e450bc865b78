/*
 * Loads a whole Mach-O file into memory as a list of slices, one for a thin file or one per
 * fat_arch entry of a universal file, lets callers replace each slice's buffer, and rewrites the
 * file with save. update ties this together: each slice is wrapped in a MachOWriter, edited by the
 * action and put back, and the file is written once after all slices succeed, so a failing action
 * leaves the file unchanged.
 */
package com.install4j.codesign.mac.macho;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a thin or universal (FAT, big-endian header) Mach-O file into memory. The slices of a
 * universal file can be replaced and the file saved again.
 */
public class MachOReader implements Closeable {

    private static final int FAT_MAGIC = 0xcafebabe;

    private final File file;
    private final boolean universal;
    private final List<MachOSlice> slices = new ArrayList<>();

    public MachOReader(File file) throws IOException {
        this.file = file;
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        // The default big-endian order matches the universal header; anything shorter than 8 bytes
        // or with another magic is treated as thin.
        universal = data.limit() >= 8 && data.getInt(0) == FAT_MAGIC;
        if (universal) {
            int count = data.getInt(4);
            for (int i = 0; i < count; i++) {
                // Each fat_arch entry is 20 bytes after the 8-byte header: CPU type, subtype,
                // offset, size and alignment exponent; e.g. the second entry starts at 28.
                int base = 8 + i * 20;
                int offset = data.getInt(base + 8);
                int size = data.getInt(base + 12);
                byte[] bytes = new byte[size];
                data.get(offset, bytes);
                slices.add(new MachOSlice(data.getInt(base), data.getInt(base + 4), data.getInt(base + 16), ByteBuffer.wrap(bytes)));
            }
        } else {
            // A thin file keeps the whole file buffer with zero CPU fields, which save does not
            // use for thin files.
            slices.add(new MachOSlice(0, 0, 0, data));
        }
    }

    /**
     * Applies the action to every slice of the file and writes the result back.
     */
    public static void update(File file, Action action) throws IOException {
        try (MachOReader reader = new MachOReader(file)) {
            for (MachOSlice slice : reader.getSlices()) {
                MachOWriter writer;
                try {
                    writer = new MachOWriter(slice.getBuffer());
                } catch (IOException e) {
                    // A slice that MachOWriter rejects is reported as a non-Mach-O file.
                    throw new MachOWriter.NotMachOException(file);
                }
                action.update(writer);
                // The writer's buffer ends at its file size, so a grown or shrunk slice keeps its
                // new length.
                slice.setBuffer(writer.getBuffer());
            }
            reader.save();
        }
    }

    public boolean isUniversal() {
        return universal;
    }

    public List<MachOSlice> getSlices() {
        return slices;
    }

    /**
     * Writes the slices back to the file. For a universal file the slices are laid out again,
     * each aligned to its 2^align boundary.
     */
    public void save() throws IOException {
        if (!universal) {
            ByteBuffer buffer = slices.getFirst().getBuffer();
            // getBuffer starts at position 0, so this copies the whole slice.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            Files.write(file.toPath(), bytes);
            return;
        }
        int[] offsets = new int[slices.size()];
        int end = 8 + 20 * slices.size();
        for (int i = 0; i < slices.size(); i++) {
            int alignment = 1 << slices.get(i).align;
            // Each slice starts at the next multiple of its alignment after the previous end; e.g.
            // with exponent 14 the first slice after a two-entry header (end 48) starts at 16384,
            // and if it is 50000 bytes long the next starts at 81920.
            offsets[i] = (end + alignment - 1) / alignment * alignment;
            end = offsets[i] + slices.get(i).getBuffer().remaining();
        }
        ByteBuffer out = ByteBuffer.allocate(end);
        out.putInt(FAT_MAGIC).putInt(slices.size());
        for (int i = 0; i < slices.size(); i++) {
            MachOSlice slice = slices.get(i);
            out.putInt(slice.cpuType).putInt(slice.cpuSubType).putInt(offsets[i]).putInt(slice.getBuffer().remaining()).putInt(slice.align);
        }
        for (int i = 0; i < slices.size(); i++) {
            // Absolute puts leave the gaps between slices as the zeros of the fresh buffer.
            out.put(offsets[i], slices.get(i).getBuffer(), 0, slices.get(i).getBuffer().remaining());
        }
        Files.write(file.toPath(), out.array());
    }

    @Override
    public void close() {
        // the whole file is held in memory, nothing to release
    }

    public interface Action {
        void update(MachOWriter writer) throws IOException;
    }

    /**
     * One architecture of the file with its contents.
     */
    public static class MachOSlice {
        private final int cpuType;
        private final int cpuSubType;
        private final int align;
        private ByteBuffer buffer;

        MachOSlice(int cpuType, int cpuSubType, int align, ByteBuffer buffer) {
            this.cpuType = cpuType;
            this.cpuSubType = cpuSubType;
            this.align = align;
            this.buffer = buffer;
        }

        public ByteBuffer getBuffer() {
            // A duplicate at position 0 lets callers read it without moving the stored buffer's
            // position; the contents are shared.
            return buffer.duplicate().position(0);
        }

        public void setBuffer(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }
}
