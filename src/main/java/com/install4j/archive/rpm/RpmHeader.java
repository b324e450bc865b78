package com.install4j.archive.rpm;

import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.rpm.tags.HeaderTag;
import com.install4j.archive.rpm.tags.IntTag;
import com.install4j.archive.rpm.tags.ShortArrayTag;
import com.install4j.archive.rpm.tags.StringArrayTag;
import com.install4j.archive.rpm.tags.StringTag;
import com.welneria.internal.io.ChecksumUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Collects the tags of the main RPM header. Each setter adds one more tag, and the file table tags
 * are added from the archive entries just before writing.
 */
class RpmHeader extends RpmTable {
    private static final int IMMUTABLE_TAG = 63;
    private static final int NAME_TAG = 1000;
    private static final int VERSION_TAG = 1001;
    private static final int RELEASE_TAG = 1002;
    private static final int TAG_1003 = 1003;
    private static final int SUMMARY_TAG = 1004;
    private static final int DESCRIPTION_TAG = 1005;
    private static final int TAG_1006 = 1006;
    private static final int TAG_1007 = 1007;
    private static final int TAG_1008 = 1008;
    private static final int SIZE_TAG = 1009;
    private static final int TAG_1010 = 1010;
    private static final int VENDOR_TAG = 1011;
    private static final int TAG_1012 = 1012;
    private static final int TAG_1013 = 1013;
    private static final int LICENSE_TAG = 1014;
    private static final int TAG_1015 = 1015;
    private static final int GROUP_TAG = 1016;
    private static final int TAG_1017 = 1017;
    private static final int TAG_1018 = 1018;
    private static final int TAG_1019 = 1019;
    private static final int URL_TAG = 1020;
    private static final int TAG_1021 = 1021;   // os
    private static final int TAG_1022 = 1022;   // arch
    private static final int TAG_1023 = 1023;
    private static final int TAG_1024 = 1024;
    private static final int TAG_1025 = 1025;
    private static final int TAG_1026 = 1026;
    private static final int TAG_1027 = 1027;
    private static final int TAG_1028 = 1028;
    private static final int TAG_1029 = 1029;
    private static final int TAG_1030 = 1030;
    private static final int TAG_1031 = 1031;
    private static final int TAG_1032 = 1032;
    private static final int TAG_1033 = 1033;
    private static final int TAG_1034 = 1034;
    private static final int TAG_1035 = 1035;
    private static final int TAG_1036 = 1036;
    private static final int TAG_1037 = 1037;
    private static final int TAG_1039 = 1039;
    private static final int TAG_1040 = 1040;
    private static final int TAG_1044 = 1044;
    private static final int TAG_1045 = 1045;
    private static final int TAG_1046 = 1046;
    private static final int TAG_1047 = 1047;
    private static final int TAG_1048 = 1048;
    private static final int TAG_1049 = 1049;
    private static final int TAG_1050 = 1050;
    private static final int TAG_1064 = 1064;
    private static final int TAG_1090 = 1090;
    private static final int TAG_1095 = 1095;
    private static final int TAG_1096 = 1096;
    private static final int TAG_1097 = 1097;
    private static final int TAG_1098 = 1098;
    private static final int TAG_1112 = 1112;
    private static final int TAG_1113 = 1113;
    private static final int TAG_1114 = 1114;
    private static final int TAG_1115 = 1115;
    private static final int TAG_1116 = 1116;
    private static final int TAG_1117 = 1117;
    private static final int TAG_1118 = 1118;
    private static final int TAG_1124 = 1124;
    private static final int TAG_1125 = 1125;
    private static final int TAG_1126 = 1126;
    private static final int TAG_1152 = 1152;
    private static final int TAG_5011 = 5011;
    private static final int TAG_5092 = 5092;
    private static final int TAG_5093 = 5093;
    public static final int TYPE_256 = 256;
    public static final int TYPE_269 = 269;
    public static final int TYPE_273 = 273;
    private static final short MODE_FILE = -32768;
    private static final short MODE_SYMLINK = -24576;
    private static final short MODE_DIRECTORY = 16384;
    private static final int FLAG_1 = 1;
    private static final int FLAG_2 = 2;
    private static final int FLAG_4 = 4;
    private static final int FLAG_8 = 8;
    private static final int FLAG_16 = 16;
    private static final int FLAG_32 = 32;
    private static final int FLAG_64 = 64;
    private static final int FLAG_128 = 128;
    private static final int FLAG_256 = 256;
    private static final int FLAG_512 = 512;

    private final String name;
    private final String version;
    private final boolean sha256Digests;
    private final StringArrayTag digestTag;
    private List<String> obsoletes;

    public RpmHeader(String name, String version, String release, String os, String arch, boolean sha256Digests) {
        this.name = name;
        this.version = version;
        this.sha256Digests = sha256Digests;

        addTag(new StringTag(NAME_TAG, name));
        addTag(new StringTag(VERSION_TAG, version));
        addTag(new StringTag(RELEASE_TAG, release));
        addTag(new StringTag(TAG_1021, os));
        addTag(new StringTag(TAG_1022, arch));
        addTag(new IntTag(TAG_1006, (int)(new Date().getTime() / 1000L)));
        addTag(new StringTag(TAG_1044, "(none)"));
        addTag(new StringTag(TAG_1124, "cpio"));
        addTag(new StringTag(TAG_1125, "gzip"));
        addTag(new StringTag(TAG_1126, ""));
        addTag(new StringTag(GROUP_TAG, "unsorted"));

        if (sha256Digests) {
            addTag(new IntTag(TAG_5011, 8));
        }
        // The initial value has 64 characters, the length of a hex SHA-256 digest. setSignature
        // later swaps in the real digest and the header is written again over the same bytes, so
        // its length must not change.
        digestTag = new StringArrayTag(TAG_5092, "1234567890123456789012345678901234567890123456789012345678901234");
        addTag(digestTag);

        addTag(new IntTag(TAG_5093, 8));
    }

    @Override
    protected void layOutDataStore() {
        // The offset being 0 means this has not run yet, so the extra tags and the leading tag are
        // added only once.
        if (this.offset == 0) {
            // The package's own name comes first, so in addStringArrayTags only it receives the
            // version.
            List<String> names = new ArrayList<>(Collections.singletonList(name));
            if (obsoletes != null) {
                names.addAll(obsoletes);
                addStringArrayTags(obsoletes, version, TAG_1090, TAG_1115, TAG_1114);
            }

            addStringArrayTags(names, version, TAG_1047, TAG_1113, TAG_1112);

            super.layOutDataStore();
            byte[] data = new byte[16];
            HeaderTag startTag = new HeaderTag(IMMUTABLE_TAG, data);
            // Each index entry takes 16 bytes, and the +1 counts the tag being added. With 40 tags
            // the offset is -656, which points back over the whole index.
            startTag.setOffset(-((tags.size() + 1)* 16));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                startTag.write(new DataOutputStream(buf));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            HeaderTag realTag = new HeaderTag(63, buf.toByteArray());
            this.offset = realTag.advance(this.offset);
            addTag(realTag);
        }
    }

    /**
     * Fills parallel arrays indexed by the entry's position in the sorted entry set, so every
     * array entry for one file sits at the same index.
     */
    private void writeFileTable(RpmArchive rpmArchive, boolean compress) throws IOException {
        SortedSet<ArchiveEntry> entries = rpmArchive.getEntries();
        int size = entries.size();
        long installedSize = 0;
        String[] baseNames = new String[size];
        int[] dirIndexes = new int[size];
        String[] digests = new String[size];
        short[] modes = new short[size];
        int[] mtimes = new int[size];
        int[] sizes = new int[size];
        String[] linkTargets = new String[size];
        int[] flags = new int[size];
        Map<String, Integer> dirMap = new HashMap<>();
        int dirIndex = 0;
        int entryIndex = 0;
        for (ArchiveEntry entry : entries) {
            baseNames[entryIndex] = baseName(entry.getPath());
            String dirName = dirName(entry.getPath());
            Integer index = dirMap.get(dirName);
            if (index == null) {
                // Directory indices are given in first-seen order, so a directory that is already
                // known reuses its index.
                index = dirIndex++;
                dirMap.put(dirName, index);
            }
            dirIndexes[entryIndex] = index;
            if (entry instanceof FileArchiveEntry) {
                FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) entry;
                File file = fileArchiveEntry.getFile();
                if (file.isDirectory()) {
                    modes[entryIndex] = (short) (0x4000 | fileArchiveEntry.getMode());
                } else {
                    // The constant is sign-extended so the cast to short keeps the 0x8000
                    // file-type bit.
                    modes[entryIndex] = (short) (0xffff8000 | fileArchiveEntry.getMode());
                }
                mtimes[entryIndex] = (int) (rpmArchive.getLastModified(file) / 1000L);
                long fileSize = file.length();
                // The sizes are stored as int, so a file over Integer.MAX_VALUE bytes is refused
                // instead of wrapping around.
                if (fileSize > Integer.MAX_VALUE) {
                    throw new IOException(ArchiveMessages.message("rpm.file.too.large", "files larger than 2 GB not supported for RPM creation: {0,comment:archive file name}",  entry.getPath()));
                }
                sizes[entryIndex] = (int) fileSize;
                linkTargets[entryIndex] = "";
                try {
                    if (sha256Digests) {
                        digests[entryIndex] = ChecksumUtil.calculate(file, false, true).getSha256();
                    } else {
                        digests[entryIndex] = ChecksumUtil.calculate(file, true, false).getMd5();
                    }
                } catch (IOException e) {
                    // If the digest cannot be computed, the entry gets an empty digest and the
                    // package is still built.
                    digests[entryIndex] = "";
                }
                // A flag value of 17 is set only when compressing and the entry is marked
                // overwrite; otherwise the flag is 0.
                flags[entryIndex] = compress && ((FileArchiveEntry) entry).isOverwrite() ? 17 : 0;
            } else {
                SymlinkArchiveEntry symlinkArchiveEntry = (SymlinkArchiveEntry)entry;
                modes[entryIndex] = (short) (0xffffa000 | symlinkArchiveEntry.getMode());
                mtimes[entryIndex] = (int) (new Date().getTime() / 1000L);
                // A symlink's size is the length of its target in chars, and that value also adds
                // to the installed size.
                sizes[entryIndex] = symlinkArchiveEntry.getLinkTarget().length();
                linkTargets[entryIndex] = symlinkArchiveEntry.getLinkTarget();
                digests[entryIndex] = "";
            }
            installedSize += sizes[entryIndex];
            entryIndex++;
        }
        String[] dirs = new String[dirMap.size()];
        // This inverts dirMap so that dirs[i] is the directory whose index is i.
        for (Map.Entry<String, Integer> entry : dirMap.entrySet()) {
            dirs[entry.getValue()] = entry.getKey();
        }

        addTag(new StringArrayTag(TAG_1117, baseNames));
        addTag(new IntTag(TAG_1116, dirIndexes));
        addTag(new StringArrayTag(TAG_1035, digests));
        addTag(new ShortArrayTag(TAG_1030, modes));
        addTag(new IntTag(TAG_1034, mtimes));
        addTag(new IntTag(TAG_1028, sizes));
        addTag(new StringArrayTag(TAG_1036, linkTargets));
        addTag(new IntTag(TAG_1037, flags));
        addTag(new StringArrayTag(TAG_1118, dirs));

        // The total is kept as a long so the check can see a sum above the int range before the
        // cast.
        if (installedSize > Integer.MAX_VALUE) {
            throw new IOException(ArchiveMessages.message("rpm.installed.size.too.large", "RPM packages with an installed size larger than 2 GB are not supported"));
        }
        addTag(new IntTag(SIZE_TAG, (int) installedSize));
    }

    /**
     * Per-entry tags with constant values are added here, all sized to the entry count: modes 0,
     * mtimes -1, ids "root". The file table follows.
     */
    public void writeHeaderTags(RpmArchive rpmArchive, boolean compress) throws IOException {
        int size = rpmArchive.getEntries().size();
        String[] empty = new String[size];
        String[] ids = new String[size];
        short[] modes = new short[size];
        int[] zero = new int[size];
        int[] mtimes = new int[size];
        for (int i = 0; i < size; i++) {
            empty[i] = "";
            mtimes[i] = -1;
            ids[i] = "root";
        }
        addTag(new IntTag(TAG_1045, mtimes));
        addTag(new ShortArrayTag(TAG_1033, modes));
        addTag(new IntTag(TAG_1095, zero));
        addTag(new IntTag(TAG_1096, zero));
        addTag(new StringArrayTag(TAG_1097, empty));
        addTag(new StringArrayTag(TAG_1039, ids));
        addTag(new StringArrayTag(TAG_1040, ids));
        writeFileTable(rpmArchive, compress);
    }

    public void setGroup(String group) {
        addTag(new StringTag(GROUP_TAG, group));
    }

    public void setVendor(String vendor) {
        addTag(new StringTag(VENDOR_TAG, vendor));
    }

    public void setDescription(String description) {
        addTag(new StringTag(DESCRIPTION_TAG, description));
    }

    public void setLicense(String license) {
        addTag(new StringTag(LICENSE_TAG, license));
    }

    public void setSummary(String summary) {
        addTag(new StringTag(SUMMARY_TAG, summary));
    }

    public void setUrl(String url) {
        addTag(new StringTag(URL_TAG, url));
    }

    public void setRelocationPrefix(String prefix) {
        // Only one trailing slash is removed: "/opt/app/" becomes "/opt/app".
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        addTag(new StringArrayTag(TAG_1098, prefix));
    }

    public void setPostInstallScript(String script) {
        // A null or blank script adds no tag at all.
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(TAG_1024, script));
        }
    }

    public void setPostTransactionScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(TAG_1152, script));
        }
    }

    public void setPreUninstallScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(TAG_1025, script));
        }
    }

    public void setPostUninstallScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(TAG_1026, script));
        }
    }

    public void setPreInstallScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(TAG_1023, script));
        }
    }

    public void setRequires(String[] requires) {
        addStringArrayTags(Arrays.asList(requires), "", TAG_1049, TAG_1050, TAG_1048);
    }

    /**
     * Nothing is added for null or empty input. Otherwise the index array puts firstValue in slot
     * 0 and "" in every other slot, and every flag is 0.
     */
    private void addStringArrayTags(Collection<String> uniqueValues, String firstValue, int tag, int indexTag, int flagTag) {
        if (uniqueValues != null && !uniqueValues.isEmpty()) {
            addTag(new StringArrayTag(tag, uniqueValues.toArray(new String[0])));
            String[] indices = new String[uniqueValues.size()];
            Arrays.fill(indices, "");
            indices[0] = firstValue;
            addTag(new StringArrayTag(indexTag, indices));
            int[] flags = new int[uniqueValues.size()];
            addTag(new IntTag(flagTag, flags));
        }
    }

    public void setObsoletes(String[] obsoletes) {
        this.obsoletes = obsoletes == null ? null : Arrays.asList(obsoletes);
    }

    public void setSignature(byte[] signature) {
        digestTag.setValue(toHex(signature));
    }


    private static String baseName(String path) {
        int i = path.lastIndexOf("/");
        if (i < 0) {
            return path;
        } else {
            return path.substring(i + 1);
        }
    }

    /**
     * The trailing slash is kept: "usr/bin/foo" gives "usr/bin/". A path with no slash gives "".
     */
    private static String dirName(String path) {
        int i = path.lastIndexOf("/");
        if (i < 0) {
            return "";
        } else {
            return path.substring(0, i + 1);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, so 0x0f becomes "0f" and -1 becomes "ff".
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte d : data) {
            String h = Integer.toString((d & 0xff), 16);
            if (h.length() == 1) {
                sb.append('0');
            }
            sb.append(h);
        }
        return sb.toString();
    }
}
