/*
 * Builds the Finder window styling of a DMG as a .DS_Store file and adds it to an HFS+ volume. The
 * constructor records the top-level entries that carry icon positions. When custom styling has a
 * background image, write adds it under .background and builds an alias record to it. It then
 * collects one record per positioned item plus the window-level records, sorts them and lays them
 * out in a fixed-size buffer. write reads the volume's root names, so it must run after all other
 * top-level items are added.
 */
package com.install4j.archive.dmg.styling;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;
import com.install4j.archive.dmg.writer.DmgArchive;
import com.install4j.archive.image.hfs.HfsVolumeWriter;
import com.install4j.compiler.macos.BuildContext;
import com.install4j.config.macos.DmgStylingMode;
import com.install4j.config.macos.FileSourceBase;
import com.install4j.config.macos.IconLocation;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.config.macos.TopLevelFiles;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Decides on and writes the .DS_Store file that styles the Finder window of a DMG image: window
 * bounds, icon size, icon positions and the background image, which is copied into the hidden
 * folder .background of the image. The file is a buddy-allocated B-tree with a single leaf node.
 */
public class DsStoreWriter {
    public static final String DS_STORE_NAME = ".DS_Store";
    private static final String BACKGROUND_DIR = ".background";

    private final MacosCommonSettings settings;
    @Nullable
    private final File backgroundImage;
    /**
     * Keyed by the entry name as it appears in the volume root, in the order of the top-level
     * entries.
     */
    private final Map<String, IconLocation> iconLocations = new LinkedHashMap<>();

    public DsStoreWriter(MacosCommonSettings settings, TopLevelFiles topLevelFiles, @Nullable File backgroundImage) {
        this.settings = settings;
        this.backgroundImage = backgroundImage;
        for (FileSourceBase entry : topLevelFiles.getEntries()) {
            // Entries whose icon location is switched off get the bundle position if their name
            // ends in .app, and no position otherwise.
            if (entry instanceof IconLocation iconLocation && iconLocation.isUseIconLocation()) {
                iconLocations.put(entry.getName(true), iconLocation);
            }
        }
    }

    /**
     * A styling .DS_Store is only generated when the media file does not bring its own top-level .DS_Store.
     */
    public static boolean shouldWrite(DmgArchive archive, boolean signBundles, BuildContext buildContext) {
        return !archive.hasEntry(DS_STORE_NAME);
    }

    /**
     * Adds the background image and the .DS_Store to the volume. Default styling uses the default
     * values of the settings, custom styling the configured ones.
     */
    public void write(HfsVolumeWriter volume, long time) throws IOException {
        boolean custom = settings.getDmgStylingMode() == DmgStylingMode.CUSTOM;
        List<Object[]> records = new ArrayList<>();
        byte[] alias = null;
        if (custom && backgroundImage != null) {
            // The alias refers to the ids returned for the folder and the image, so it can only be
            // built after both are added.
            int dirId = volume.addDirectory(BACKGROUND_DIR, 0755, time);
            int imageId = volume.addFile(BACKGROUND_DIR + "/" + backgroundImage.getName(), 0644, backgroundImage, time);
            alias = alias(volume, dirId, imageId, backgroundImage.getName());
        }
        for (String name : volume.getRootNames()) {
            IconLocation location = iconLocations.get(name);
            // A configured location wins over the bundle position; names with neither get no Iloc
            // record.
            if (location != null || name.endsWith(".app")) {
                ByteBuffer iloc = ByteBuffer.allocate(16);
                iloc.putInt(location != null ? location.getIconX() : custom ? settings.getBundleX() : MacosCommonSettings.DEFAULT_BUNDLE_X);
                iloc.putInt(location != null ? location.getIconY() : custom ? settings.getBundleY() : MacosCommonSettings.DEFAULT_BUNDLE_Y);
                // The record value is 16 bytes: x and y, then -1 as an int and as a short, with
                // the last two bytes left zero.
                iloc.putInt(-1).putShort((short)-1);
                records.add(new Object[] {name, "Iloc", "blob", iloc.array()});
            }
        }
        NSDictionary windowSettings = new NSDictionary();
        // Produces a string such as "{{100, 120}, {640, 480}}" from the origin and the size.
        windowSettings.put("WindowBounds", "{{" + (custom ? settings.getWindowX() : MacosCommonSettings.DEFAULT_WINDOW_X) + ", " + (custom ? settings.getWindowY() : MacosCommonSettings.DEFAULT_WINDOW_Y) + "}, {"
                + (custom ? settings.getWindowWidth() : MacosCommonSettings.DEFAULT_WINDOW_WIDTH) + ", " + (custom ? settings.getWindowHeight() : MacosCommonSettings.DEFAULT_WINDOW_HEIGHT) + "}}");
        for (String flag : new String[] {"ShowSidebar", "ShowToolbar", "ShowStatusBar", "ShowPathbar", "ShowTabView", "ContainerShowSidebar", "PreviewPaneVisibility"}) {
            windowSettings.put(flag, false);
        }
        records.add(new Object[] {".", "bwsp", "blob", BinaryPropertyListWriter.writeToArray(windowSettings)});
        NSDictionary iconView = new NSDictionary();
        iconView.put("viewOptionsVersion", 1);
        iconView.put("iconSize", (double)(custom ? settings.getIconSize() : MacosCommonSettings.DEFAULT_ICON_SIZE));
        iconView.put("gridSpacing", 100.0);
        iconView.put("textSize", 12.0);
        iconView.put("labelOnBottom", true);
        iconView.put("showItemInfo", false);
        iconView.put("showIconPreview", true);
        iconView.put("arrangeBy", "none");
        iconView.put("gridOffsetX", 0.0);
        iconView.put("gridOffsetY", 0.0);
        iconView.put("backgroundColorRed", 1.0);
        iconView.put("backgroundColorGreen", 1.0);
        iconView.put("backgroundColorBlue", 1.0);
        // background type 2: picture, 1: color
        iconView.put("backgroundType", alias != null ? 2 : 1);
        if (alias != null) {
            iconView.put("backgroundImageAlias", alias);
        }
        records.add(new Object[] {".", "icvp", "blob", BinaryPropertyListWriter.writeToArray(iconView)});
        records.add(new Object[] {".", "vSrn", "long", new byte[] {0, 0, 0, 1}});
        records.add(new Object[] {".", "vstl", "type", "icnv".getBytes(StandardCharsets.US_ASCII)});
        // Records are ordered by item name ignoring case, then by record code, and are written
        // into the single leaf in this order.
        records.sort(Comparator.comparing((Object[] r) -> (String)r[0], String.CASE_INSENSITIVE_ORDER).thenComparing(r -> (String)r[1]));

        // offsets in the file are counted from byte 4; block 0 is the allocator's root block,
        // block 1 the header of the DSDB B-tree and block 2 its only (leaf) node
        ByteBuffer file = ByteBuffer.allocate(4 + 0x2000);
        // The first 0x800 is the offset of the allocator root block written at 4 + 0x800; bytes
        // not written anywhere in the buffer stay zero.
        file.putInt(1).put("Bud1".getBytes(StandardCharsets.US_ASCII)).putInt(0x800).putInt(0x800).putInt(0x800);
        file.position(4 + 0x20);
        // The B-tree header begins with 2, the number of the leaf block, and carries
        // records.size(), which must equal the count written in the leaf.
        file.putInt(2).putInt(0).putInt(records.size()).putInt(1).putInt(0x1000);
        file.position(4 + 0x800);
        // The root block lists three addresses, built on offsets 0x800, 0x20 and 0x1000, the
        // places where the root, the B-tree header and the leaf are written.
        file.putInt(3).putInt(0).putInt(0x800 | 11).putInt(0x20 | 5).putInt(0x1000 | 12);
        // Skips the two leading ints and 256 four-byte address slots, of which only the first
        // three were written.
        file.position(4 + 0x800 + 8 + 256 * 4);
        // One named entry, DSDB with its length byte 4, referring to block 1, the B-tree header.
        file.putInt(1).put((byte)4).put("DSDB".getBytes(StandardCharsets.US_ASCII)).putInt(1);
        // 32 empty free lists follow (zeros)
        file.position(4 + 0x1000);
        // The leaf starts with 0 and the record count, then the sorted records; they must fit in
        // the 0x1000 bytes left in the buffer, or ByteBuffer throws BufferOverflowException.
        file.putInt(0).putInt(records.size());
        for (Object[] record : records) {
            String name = (String)record[0];
            // A name is stored as its length in UTF-16 units followed by big-endian UTF-16,
            // ByteBuffer's default order; the code and the type follow as four ASCII bytes each.
            file.putInt(name.length());
            for (char c : name.toCharArray()) {
                file.putChar(c);
            }
            file.put(((String)record[1]).getBytes(StandardCharsets.US_ASCII)).put(((String)record[2]).getBytes(StandardCharsets.US_ASCII));
            byte[] value = (byte[])record[3];
            // Only blob values carry a length prefix; "long" and "type" values are exactly four
            // bytes, so the vSrn record for "." takes 4 + 2 + 4 + 4 + 4 = 18 bytes.
            if (record[2].equals("blob")) {
                file.putInt(value.length);
            }
            file.put(value);
        }
        // The whole 0x2004-byte buffer is added, including its unused zero bytes.
        volume.addFile(DS_STORE_NAME, 0644, file.array(), time);
    }

    /**
     * A version 2 alias record of the background image, found by the volume name and creation
     * date, the folder and file ids and the paths.
     */
    private static byte[] alias(HfsVolumeWriter volume, int dirId, int fileId, String fileName) {
        String volumeName = volume.getVolumeName();
        ByteBuffer alias = ByteBuffer.allocate(1024);
        // Bytes 4 and 5 hold the record length, filled in at the end; the 2 after them is the
        // version named in the javadoc.
        alias.putInt(0).putShort((short)0).putShort((short)2).putShort((short)0);
        // Each name field has a fixed width, so the fields after it sit at fixed offsets whatever
        // the name length.
        putPascal(alias, volumeName, 28);
        // file system 'H+', disk type 5: ejectable
        alias.putInt(volume.getCreateDate()).put("H+".getBytes(StandardCharsets.US_ASCII)).putShort((short)5).putInt(dirId);
        putPascal(alias, fileName, 64);
        alias.putInt(fileId).putInt(volume.getCreateDate()).putInt(0).putInt(0).putShort((short)-1).putShort((short)-1).putInt(0).putShort((short)0);
        // Ten bytes are skipped and stay zero before the tagged fields begin.
        alias.position(alias.position() + 10);
        putTag(alias, 0, BACKGROUND_DIR.getBytes(StandardCharsets.ISO_8859_1));
        putTag(alias, 1, ByteBuffer.allocate(4).putInt(dirId).array());
        // The path runs from the volume name, separated by colons, for example
        // "MyApp:.background:bg.png".
        putTag(alias, 2, (volumeName + ":" + BACKGROUND_DIR + ":" + fileName).getBytes(StandardCharsets.ISO_8859_1));
        putTag(alias, 14, unicode(fileName));
        putTag(alias, 15, unicode(volumeName));
        putTag(alias, 18, ("/" + BACKGROUND_DIR + "/" + fileName).getBytes(StandardCharsets.UTF_8));
        putTag(alias, 19, ("/Volumes/" + volumeName).getBytes(StandardCharsets.UTF_8));
        // A -1 tag with length 0 ends the tag list.
        alias.putShort((short)-1).putShort((short)0);
        // The record length is the number of bytes written so far, stored at offset 4; only that
        // many bytes of the 1024-byte buffer are copied out.
        alias.putShort(4, (short)alias.position());
        byte[] bytes = new byte[alias.position()];
        alias.get(0, bytes);
        return bytes;
    }

    /**
     * Writes a length byte and at most fieldSize - 1 bytes of the ISO-8859-1 text, then zeros up
     * to fieldSize bytes in total: "App" in a 28-byte field takes 1 + 3 + 24 bytes. Longer text is
     * cut, and characters outside Latin-1 become '?'.
     */
    private static void putPascal(ByteBuffer buffer, String s, int fieldSize) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        int length = Math.min(bytes.length, fieldSize - 1);
        buffer.put((byte)length).put(bytes, 0, length).position(buffer.position() + fieldSize - 1 - length);
    }

    /**
     * Writes the tag and the length as shorts, then the data, plus one zero byte when the length
     * is odd: ".background" with 11 bytes takes 4 + 11 + 1.
     */
    private static void putTag(ByteBuffer buffer, int tag, byte[] data) {
        buffer.putShort((short)tag).putShort((short)data.length).put(data);
        if (data.length % 2 != 0) {
            buffer.put((byte)0);
        }
    }

    /**
     * Writes the length in characters followed by big-endian UTF-16 characters, so "bg.png" gives
     * 2 + 12 bytes.
     */
    private static byte[] unicode(String s) {
        ByteBuffer buffer = ByteBuffer.allocate(2 + 2 * s.length()).putShort((short)s.length());
        for (char c : s.toCharArray()) {
            buffer.putChar(c);
        }
        return buffer.array();
    }
}
