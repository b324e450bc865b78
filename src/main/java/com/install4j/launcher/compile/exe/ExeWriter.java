/*
 * Reads the whole executable into a byte array, finds the resource section through the resource
 * entry of the data directories, and parses its three-level tree (type, name, language) into
 * nested sorted maps. The configured changes are applied to those maps, and a new section is
 * serialized from them. The section headers and the optional-header fields are patched, and the
 * headers, the new section and its padding are written back. The setters only record requests and
 * nothing touches the file before write(); a null field leaves that part unchanged.
 */
package com.install4j.launcher.compile.exe;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Changes a Windows executable (PE file) in place: replaces the icon, adds bitmaps, the version
 * information and the manifest to its resources, and sets the subsystem (console or GUI). The
 * resources are rebuilt in the resource section if it is the last section, else in a new last
 * section. The file ends after that section.
 */
public class ExeWriter {
    /**
     * Standard Windows resource type IDs; they are the keys of the outer resource map.
     */
    private static final int RT_BITMAP = 2;
    private static final int RT_ICON = 3;
    private static final int RT_RCDATA = 10;
    private static final int RT_GROUP_ICON = 14;
    private static final int RT_VERSION = 16;
    private static final int RT_MANIFEST = 24;
    /**
     * Language given to a new resource name that has no language yet: 0x0409, US English.
     */
    private static final int DEFAULT_LANGUAGE = 0x0409;
    /** RCDATA resource that holds the wait-for-exit flag (one byte, 0 or 1). */
    public static final int WAIT_FOR_EXIT_ID = 101;

    /**
     * Values of the optional header's Subsystem field.
     */
    private static final int SUBSYSTEM_GUI = 2;
    private static final int SUBSYSTEM_CONSOLE = 3;
    /**
     * Index of the resource table among the data directories; each directory is 8 bytes (RVA,
     * size), so it sits 16 bytes in.
     */
    private static final int RESOURCE_DIRECTORY_INDEX = 2;

    private final RandomAccessFile raf;
    private File iconFile;
    /**
     * TreeMap, so bitmaps are added in ascending ID order and a repeated ID keeps only the last
     * file.
     */
    private final Map<Integer, File> images = new TreeMap<>();
    private ExeInfo versionInfo;
    private byte[] manifest;
    /**
     * Boxed so that null means the subsystem or the flag resource is left as it is.
     */
    private Boolean console;
    private Boolean waitForExit;

    public ExeWriter(RandomAccessFile raf) {
        this.raf = raf;
    }

    public void setIcon(File iconFile) {
        this.iconFile = iconFile;
    }

    public void addImage(File imageFile, int id) {
        images.put(id, imageFile);
    }

    public void setVersionInfo(ExeInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setManifest(byte[] manifest) {
        this.manifest = manifest;
    }

    public void setConsole(boolean console) {
        this.console = console;
    }

    public void setWaitForExit(boolean waitForExit) {
        this.waitForExit = waitForExit;
    }

    /**
     * Applies all changes to the file.
     */
    public void write() throws IOException {
        // The whole file is held in memory; the int cast limits it to under 2 GB.
        byte[] file = new byte[(int) raf.length()];
        raf.seek(0);
        raf.readFully(file);

        // The DOS header's field at 0x3C gives the offset of the PE signature; 0x5A4D is "MZ" read
        // little-endian.
        int peOffset = getInt(file, 0x3C);
        if (getShort(file, 0) != 0x5A4D || getInt(file, peOffset) != 0x00004550) {
            throw new IOException("not a PE file");
        }
        int coffHeader = peOffset + 4;
        // NumberOfSections is at +2 and SizeOfOptionalHeader at +16 of the 20-byte COFF header,
        // which the optional header follows.
        int sectionCount = getShort(file, coffHeader + 2);
        int optionalHeaderSize = getShort(file, coffHeader + 16);
        int optionalHeader = coffHeader + 20;
        // Magic 0x20B marks PE32+, whose 64-bit fields push the data directories from offset 96 to
        // 112.
        boolean pe32Plus = getShort(file, optionalHeader) == 0x20B;
        int sectionAlignment = getInt(file, optionalHeader + 32);
        int fileAlignment = getInt(file, optionalHeader + 36);
        int dataDirectories = optionalHeader + (pe32Plus ? 112 : 96);
        int resourceDirectory = dataDirectories + RESOURCE_DIRECTORY_INDEX * 8;
        // Section headers follow the optional header and are 40 bytes each.
        int sectionTable = optionalHeader + optionalHeaderSize;

        int resourceRva = getInt(file, resourceDirectory);
        int rsrcSection = -1;
        // Matches the section whose VirtualAddress (+12) equals the resource RVA exactly; if
        // several match, the last one is kept.
        for (int i = 0; i < sectionCount; i++) {
            int section = sectionTable + i * 40;
            if (getInt(file, section + 12) == resourceRva) {
                rsrcSection = section;
            }
        }
        if (rsrcSection == -1) {
            throw new IOException("the executable has no resource section");
        }
        Map<Integer, Map<Object, Map<Integer, byte[]>>> resources = new TreeMap<>();
        // Parsing starts at the section's PointerToRawData (+20); the section RVA is passed so
        // that data RVAs can be turned into file offsets.
        readDirectory(file, getInt(file, rsrcSection + 20), getInt(file, rsrcSection + 12), 0, 0, null, null, resources);

        // The rebuilt section can change size, so it is written in place only when no section
        // follows it.
        int lastSection = sectionTable + (sectionCount - 1) * 40;
        if (rsrcSection != lastSection) {
            // The rebuilt resources go into a new last section; the old one stays unused.
            int newSection = lastSection + 40;
            int sizeOfHeaders = getInt(file, optionalHeader + 60);
            // The 40 bytes after the last header must be all zero and lie below SizeOfHeaders
            // (optional header +60).
            for (int i = newSection; i < newSection + 40; i++) {
                if (i >= sizeOfHeaders || file[i] != 0) {
                    throw new IOException("no room for another section header in the executable");
                }
            }
            System.arraycopy(".rsrc".getBytes(StandardCharsets.US_ASCII), 0, file, newSection, 5);
            // VirtualAddress = last VirtualAddress + VirtualSize, rounded up; e.g. 0x5000 + 0x1234
            // with alignment 0x1000 gives 0x7000.
            putInt(file, newSection + 12, align(getInt(file, lastSection + 12) + getInt(file, lastSection + 8), sectionAlignment));
            // PointerToRawData is derived the same way from the last section's raw pointer and
            // SizeOfRawData, using FileAlignment.
            putInt(file, newSection + 20, align(getInt(file, lastSection + 20) + getInt(file, lastSection + 16), fileAlignment));
            // Characteristics (+36) are copied from the old resource section.
            putInt(file, newSection + 36, getInt(file, rsrcSection + 36));
            putShort(file, coffHeader + 2, sectionCount + 1);
            putInt(file, resourceDirectory, getInt(file, newSection + 12));
            rsrcSection = newSection;
        }
        int sectionRva = getInt(file, rsrcSection + 12);
        // Read after the possible switch, so it is the offset where the rebuilt section is
        // written.
        int rawPointer = getInt(file, rsrcSection + 20);
        applyChanges(resources);

        byte[] section = buildSection(resources, sectionRva);
        int rawSize = align(section.length, fileAlignment);
        // VirtualSize (+8) is the exact length and SizeOfRawData (+16) is rounded up, e.g. 0x1234
        // bytes with FileAlignment 0x200 give 0x1400.
        putInt(file, rsrcSection + 8, section.length);
        putInt(file, rsrcSection + 16, rawSize);
        putInt(file, resourceDirectory + 4, section.length);
        // SizeOfImage (+56) can end at this section because it is now the last one.
        putInt(file, optionalHeader + 56, align(sectionRva + section.length, sectionAlignment));
        // The checksum is not recomputed; 0 means "not set".
        putInt(file, optionalHeader + 64, 0);
        if (console != null) {
            // Subsystem sits at +68 in both PE32 and PE32+.
            putShort(file, optionalHeader + 68, console ? SUBSYSTEM_CONSOLE : SUBSYSTEM_GUI);
        }

        raf.seek(0);
        // Everything before the section is rewritten; for a new section whose raw pointer lies
        // past the current end, the gap is zero-filled.
        raf.write(file, 0, Math.min(rawPointer, file.length));
        if (rawPointer > file.length) {
            raf.write(new byte[rawPointer - file.length]);
        }
        raf.write(section);
        raf.write(new byte[rawSize - section.length]);
        // The file is cut right after the padded section.
        raf.setLength(rawPointer + (long) rawSize);
    }

    /**
     * Every step edits the same map that write() then serializes; nothing is written here.
     */
    private void applyChanges(Map<Integer, Map<Object, Map<Integer, byte[]>>> resources) throws IOException {
        if (iconFile != null) {
            setIconResources(resources, Files.readAllBytes(iconFile.toPath()));
        }
        for (Map.Entry<Integer, File> image : images.entrySet()) {
            put(resources, RT_BITMAP, image.getKey(), toDib(image.getValue()));
        }
        if (versionInfo != null) {
            replaceType(resources, RT_VERSION, versionInfo.toVersionResource());
        }
        if (manifest != null) {
            replaceType(resources, RT_MANIFEST, manifest);
        }
        if (waitForExit != null) {
            put(resources, RT_RCDATA, WAIT_FOR_EXIT_ID, new byte[] {(byte) (waitForExit ? 1 : 0)});
        }
    }

    /**
     * Replaces all icons with the images of an .ico file and one icon group that refers to them.
     */
    private static void setIconResources(Map<Integer, Map<Object, Map<Integer, byte[]>>> resources, byte[] ico) throws IOException {
        // ICO header: a reserved word, type 1 (icon) at +2 and the image count at +4.
        if (ico.length < 6 || getShort(ico, 2) != 1) {
            throw new IOException("not an icon file");
        }
        // The name of the first existing group (named ones sort first) is reused, else 1; since
        // both types are removed next, the new entries get DEFAULT_LANGUAGE.
        Object groupName = 1;
        Map<Object, Map<Integer, byte[]>> groups = resources.get(RT_GROUP_ICON);
        if (groups != null && !groups.isEmpty()) {
            groupName = groups.keySet().iterator().next();
        }
        resources.remove(RT_ICON);
        resources.remove(RT_GROUP_ICON);

        int count = getShort(ico, 4);
        // Group data is a 6-byte header plus 14 bytes per image; e.g. 2 images give 34 bytes.
        byte[] group = new byte[6 + count * 14];
        putShort(group, 2, 1);
        putShort(group, 4, count);
        for (int i = 0; i < count; i++) {
            int entry = 6 + i * 16;
            // Each 16-byte ICO directory entry holds the image size at +8 and its file offset at
            // +12.
            int size = getInt(ico, entry + 8);
            int offset = getInt(ico, entry + 12);
            byte[] image = new byte[size];
            System.arraycopy(ico, offset, image, 0, size);
            put(resources, RT_ICON, i + 1, image);
            // The first 12 bytes (size, colours, planes, bit count, byte count) carry over; the
            // 4-byte offset becomes a 2-byte ID equal to the RT_ICON name i + 1.
            System.arraycopy(ico, entry, group, 6 + i * 14, 12);
            putShort(group, 6 + i * 14 + 12, i + 1);
        }
        put(resources, RT_GROUP_ICON, groupName, group);
    }

    /**
     * The bitmap without its file header. Images that are not BMP files are converted.
     */
    private static byte[] toDib(File imageFile) throws IOException {
        byte[] data = Files.readAllBytes(imageFile.toPath());
        // Files without the "BM" signature are decoded with ImageIO, drawn onto a 24-bit BGR image
        // and encoded as BMP.
        if (data.length < 2 || data[0] != 'B' || data[1] != 'M') {
            BufferedImage image = ImageIO.read(imageFile);
            if (image == null) {
                throw new IOException("cannot read image " + imageFile);
            }
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            Graphics g = rgb.getGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(rgb, "bmp", out);
            data = out.toByteArray();
        }
        // Drops the 14-byte BITMAPFILEHEADER; an RT_BITMAP resource starts at the info header.
        byte[] dib = new byte[data.length - 14];
        System.arraycopy(data, 14, dib, 0, dib.length);
        return dib;
    }

    /**
     * Replaces all resources of a type with one resource, under the name and language of the first
     * existing one (name 1 if there is none).
     */
    private static void replaceType(Map<Integer, Map<Object, Map<Integer, byte[]>>> resources, int type, byte[] data) {
        // Removing the type drops every name and language of it; "first" follows compareNames
        // order.
        Map<Object, Map<Integer, byte[]>> names = resources.remove(type);
        Object name = 1;
        Integer language = null;
        if (names != null && !names.isEmpty()) {
            Map.Entry<Object, Map<Integer, byte[]>> first = names.entrySet().iterator().next();
            name = first.getKey();
            language = first.getValue().isEmpty() ? null : first.getValue().keySet().iterator().next();
        }
        put(resources, type, name, data);
        // put gave the new entry DEFAULT_LANGUAGE because the type was removed; the original
        // language is restored here.
        if (language != null) {
            resources.get(type).get(name).clear();
            resources.get(type).get(name).put(language, data);
        }
    }

    private static void put(Map<Integer, Map<Object, Map<Integer, byte[]>>> resources, int type, Object name, byte[] data) {
        // Name maps are sorted by compareNames and language maps by ID. The first existing
        // language is kept (else 0x0409) and all others are dropped, so each name ends with
        // exactly one language.
        Map<Integer, byte[]> languages = resources.computeIfAbsent(type, k -> new TreeMap<>(ExeWriter::compareNames)).computeIfAbsent(name, k -> new TreeMap<>());
        int language = languages.isEmpty() ? DEFAULT_LANGUAGE : languages.keySet().iterator().next();
        languages.clear();
        languages.put(language, data);
    }

    /**
     * Named entries come before numbered ones, as the resource directory requires.
     */
    private static int compareNames(Object a, Object b) {
        // Strings compare without case among themselves; numbers compare numerically.
        if (a instanceof String sa) {
            return b instanceof String sb ? sa.compareToIgnoreCase(sb) : -1;
        }
        return b instanceof String ? 1 : Integer.compare((Integer) a, (Integer) b);
    }

    @SuppressWarnings("unchecked")
    private static void readDirectory(byte[] file, int base, int sectionRva, int offset, int level, Integer type, Object name, Map<Integer, Map<Object, Map<Integer, byte[]>>> resources) {
        // A directory table is 16 bytes with the named-entry count at +12 and the ID-entry count
        // at +14, followed by 8-byte entries.
        int dir = base + offset;
        int entries = getShort(file, dir + 12) + getShort(file, dir + 14);
        for (int i = 0; i < entries; i++) {
            int entry = dir + 16 + i * 8;
            int nameField = getInt(file, entry);
            int target = getInt(file, entry + 4);
            Object id;
            // A set high bit makes the name an offset from the section start to a length-prefixed
            // UTF-16LE string; the length counts characters.
            if ((nameField & 0x80000000) != 0) {
                int stringOffset = base + (nameField & 0x7FFFFFFF);
                int length = getShort(file, stringOffset);
                id = new String(file, stringOffset + 2, length * 2, StandardCharsets.UTF_16LE);
            } else {
                id = nameField & 0xFFFF;
            }
            // A set high bit marks a subdirectory: level 0 lists types, 1 names, 2 languages;
            // named types are skipped.
            if ((target & 0x80000000) != 0) {
                int next = target & 0x7FFFFFFF;
                if (level == 0) {
                    if (id instanceof Integer typeId) {
                        readDirectory(file, base, sectionRva, next, 1, typeId, null, resources);
                    }
                } else {
                    readDirectory(file, base, sectionRva, next, 2, type, id, resources);
                }
            } else if (level == 2) {
                int dataEntry = base + target;
                int dataOffset = base + getInt(file, dataEntry) - sectionRva;
                byte[] data = new byte[getInt(file, dataEntry + 4)];
                System.arraycopy(file, dataOffset, data, 0, data.length);
                // The language ID becomes the innermost key.
                resources.computeIfAbsent(type, k -> new TreeMap<>(ExeWriter::compareNames))
                        .computeIfAbsent(name, k -> new TreeMap<>())
                        .put((Integer) id, data);
            }
        }
    }

    /**
     * Lays out the resource section: all directory tables, the name strings, the data entries and
     * the data (each 8-byte aligned).
     */
    private static byte[] buildSection(Map<Integer, Map<Object, Map<Integer, byte[]>>> resources, int sectionRva) {
        // sizes of the directory tables
        int tablesSize = 16 + resources.size() * 8;
        // Example: one type, one name and one language give 24 + 24 + 24 = 72 bytes of tables.
        int dataCount = 0;
        List<String> names = new ArrayList<>();
        for (Map<Object, Map<Integer, byte[]>> typeEntries : resources.values()) {
            tablesSize += 16 + typeEntries.size() * 8;
            for (Map.Entry<Object, Map<Integer, byte[]>> nameEntry : typeEntries.entrySet()) {
                tablesSize += 16 + nameEntry.getValue().size() * 8;
                dataCount += nameEntry.getValue().size();
                if (nameEntry.getKey() instanceof String s) {
                    names.add(s);
                }
            }
        }
        int stringsSize = 0;
        for (String s : names) {
            stringsSize += 2 + s.length() * 2;
        }
        // Data entries are 16 bytes (RVA, size, code page, reserved), 4-aligned; the data itself
        // starts 8-aligned.
        int dataEntriesOffset = align(tablesSize + stringsSize, 4);
        int dataOffset = align(dataEntriesOffset + dataCount * 16, 8);
        int totalSize = dataOffset;
        for (Map<Object, Map<Integer, byte[]>> typeEntries : resources.values()) {
            for (Map<Integer, byte[]> languages : typeEntries.values()) {
                for (byte[] data : languages.values()) {
                    // Each blob is padded to 8 bytes, the last one included.
                    totalSize = align(totalSize + data.length, 8);
                }
            }
        }

        byte[] out = new byte[totalSize];
        // Tables follow in visit order: the root, then for each type its name table, then the
        // language table of each name.
        int tablePos = 16 + resources.size() * 8;
        // Name strings go right after all tables.
        int stringPos = tablesSize;
        int dataEntryPos = dataEntriesOffset;
        int dataPos = dataOffset;
        // All types are integer IDs, so the root has only ID entries; its other header fields stay
        // zero.
        putShort(out, 14, resources.size());
        int rootEntry = 16;
        for (Map.Entry<Integer, Map<Object, Map<Integer, byte[]>>> typeEntry : resources.entrySet()) {
            Map<Object, Map<Integer, byte[]>> typeEntries = typeEntry.getValue();
            putInt(out, rootEntry, typeEntry.getKey());
            // A set high bit marks a subdirectory offset, counted from the section start.
            putInt(out, rootEntry + 4, 0x80000000 | tablePos);
            rootEntry += 8;
            int typeTable = tablePos;
            tablePos += 16 + typeEntries.size() * 8;
            int namedCount = 0;
            int typeEntryPos = typeTable + 16;
            for (Map.Entry<Object, Map<Integer, byte[]>> nameEntry : typeEntries.entrySet()) {
                // compareNames puts strings first, so the named count at +12 and the ID count at
                // +14 match the entry order.
                if (nameEntry.getKey() instanceof String s) {
                    namedCount++;
                    putInt(out, typeEntryPos, 0x80000000 | stringPos);
                    putShort(out, stringPos, s.length());
                    byte[] chars = s.getBytes(StandardCharsets.UTF_16LE);
                    System.arraycopy(chars, 0, out, stringPos + 2, chars.length);
                    stringPos += 2 + chars.length;
                } else {
                    putInt(out, typeEntryPos, (Integer) nameEntry.getKey());
                }
                putInt(out, typeEntryPos + 4, 0x80000000 | tablePos);
                typeEntryPos += 8;
                Map<Integer, byte[]> languages = nameEntry.getValue();
                int languageTable = tablePos;
                tablePos += 16 + languages.size() * 8;
                putShort(out, languageTable + 14, languages.size());
                int languageEntryPos = languageTable + 16;
                for (Map.Entry<Integer, byte[]> language : languages.entrySet()) {
                    putInt(out, languageEntryPos, language.getKey());
                    // No high bit, so this entry points to a data entry, a leaf.
                    putInt(out, languageEntryPos + 4, dataEntryPos);
                    languageEntryPos += 8;
                    byte[] data = language.getValue();
                    // Data entries store an RVA, not a section offset, hence sectionRva is added.
                    putInt(out, dataEntryPos, sectionRva + dataPos);
                    putInt(out, dataEntryPos + 4, data.length);
                    dataEntryPos += 16;
                    System.arraycopy(data, 0, out, dataPos, data.length);
                    dataPos = align(dataPos + data.length, 8);
                }
            }
            putShort(out, typeTable + 12, namedCount);
            putShort(out, typeTable + 14, typeEntries.size() - namedCount);
        }
        return out;
    }

    /**
     * Rounds up to a multiple; e.g. align(13, 8) = 16. An alignment of 0 or 1 leaves the value
     * unchanged.
     */
    private static int align(int value, int alignment) {
        return alignment <= 1 ? value : (value + alignment - 1) / alignment * alignment;
    }

    /**
     * Unsigned little-endian 16-bit read.
     */
    private static int getShort(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    /**
     * Little-endian 32-bit read; values with the top bit set come out negative, which is why
     * callers mask with 0x7FFFFFFF.
     */
    private static int getInt(byte[] b, int off) {
        return getShort(b, off) | getShort(b, off + 2) << 16;
    }

    private static void putShort(byte[] b, int off, int v) {
        ExeInfo.putShort(b, off, v);
    }

    private static void putInt(byte[] b, int off, int v) {
        ExeInfo.putInt(b, off, v);
    }
}
