/*
 * Builds the RPM main header as a table of tags, extending RpmTable, whose addTag and writeTo it
 * uses. The constructor adds the package identity, build time and payload description. Setters add
 * optional metadata and scripts. writeHeaderTags adds the per-file arrays from the archive's
 * sorted entries, all indexed in the same entry order. The provide and obsolete tags, and the
 * region tag that spans the whole index, are added in layOutDataStore only while offset is 0.
 * RpmArchive serializes the header twice and calls setSignature in between to put the hex SHA-256
 * of the compressed payload into the payload digest tag.
 */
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

class RpmHeader extends RpmTable {
    private static final int IMMUTABLE_TAG = 63;
    private static final int NAME_TAG = 1000;
    private static final int VERSION_TAG = 1001;
    private static final int RELEASE_TAG = 1002;
    private static final int EPOCH_TAG = 1003;
    private static final int SUMMARY_TAG = 1004;
    private static final int DESCRIPTION_TAG = 1005;
    private static final int BUILD_TIME_TAG = 1006;
    private static final int BUILD_HOST_TAG = 1007;
    private static final int INSTALL_TIME_TAG = 1008;
    private static final int SIZE_TAG = 1009;
    private static final int DISTRIBUTION_TAG = 1010;
    private static final int VENDOR_TAG = 1011;
    private static final int GIF_TAG = 1012;
    private static final int XPM_TAG = 1013;
    private static final int LICENSE_TAG = 1014;
    private static final int PACKAGER_TAG = 1015;
    private static final int GROUP_TAG = 1016;
    private static final int CHANGELOG_TAG = 1017;
    private static final int SOURCE_TAG = 1018;
    private static final int PATCH_TAG = 1019;
    private static final int URL_TAG = 1020;
    private static final int OS_TAG = 1021;
    private static final int ARCH_TAG = 1022;
    private static final int PREIN_TAG = 1023;
    private static final int POSTIN_TAG = 1024;
    private static final int PREUN_TAG = 1025;
    private static final int POSTUN_TAG = 1026;
    private static final int OLD_FILENAMES_TAG = 1027;
    private static final int FILE_SIZES_TAG = 1028;
    private static final int FILE_STATES_TAG = 1029;
    private static final int FILE_MODES_TAG = 1030;
    private static final int FILE_UIDS_TAG = 1031;
    private static final int FILE_GIDS_TAG = 1032;
    private static final int FILE_RDEVS_TAG = 1033;
    private static final int FILE_MTIMES_TAG = 1034;
    private static final int FILE_DIGESTS_TAG = 1035;
    private static final int FILE_LINKTOS_TAG = 1036;
    private static final int FILE_FLAGS_TAG = 1037;
    private static final int FILE_USERNAME_TAG = 1039;
    private static final int FILE_GROUPNAME_TAG = 1040;
    private static final int SOURCE_RPM_TAG = 1044;
    private static final int FILE_VERIFY_FLAGS_TAG = 1045;
    private static final int ARCHIVE_SIZE_TAG = 1046;
    private static final int PROVIDE_NAME_TAG = 1047;
    private static final int REQUIRE_FLAGS_TAG = 1048;
    private static final int REQUIRE_NAME_TAG = 1049;
    private static final int REQUIRE_VERSION_TAG = 1050;
    private static final int RPM_VERSION_TAG = 1064;
    private static final int OBSOLETE_NAME_TAG = 1090;
    private static final int FILE_DEVICES_TAG = 1095;
    private static final int FILE_INODES_TAG = 1096;
    private static final int FILE_LANGS_TAG = 1097;
    private static final int PREFIXES_TAG = 1098;
    private static final int PROVIDE_FLAGS_TAG = 1112;
    private static final int PROVIDE_VERSION_TAG = 1113;
    private static final int OBSOLETE_FLAGS_TAG = 1114;
    private static final int OBSOLETE_VERSION_TAG = 1115;
    private static final int DIR_INDEXES_TAG = 1116;
    private static final int BASENAMES_TAG = 1117;
    private static final int DIRNAMES_TAG = 1118;
    private static final int PAYLOAD_FORMAT_TAG = 1124;
    private static final int PAYLOAD_COMPRESSOR_TAG = 1125;
    private static final int PAYLOAD_FLAGS_TAG = 1126;
    private static final int POSTTRANS_TAG = 1152;
    private static final int FILE_DIGEST_ALGO_TAG = 5011;
    private static final int PAYLOAD_DIGEST_TAG = 5092;
    private static final int PAYLOAD_DIGEST_ALGO_TAG = 5093;
    public static final int SIGNATURE_BASE_TAG = 256;
    public static final int SHA1_HEADER_TAG = 269;
    public static final int SHA256_HEADER_TAG = 273;
    /**
     * These are stored as sign-extended shorts, because the type bits 0x8000 and 0xa000 exceed
     * Short.MAX_VALUE.
     */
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
    /**
     * Kept so setSignature can update its value after the tag is already in the table.
     */
    private final StringArrayTag digestTag;
    /**
     * Only stored here; the obsolete tags and the extra provide names are created from it in
     * layOutDataStore.
     */
    private List<String> obsoletes;

    public RpmHeader(String name, String version, String release, String os, String arch, boolean sha256Digests) {
        this.name = name;
        this.version = version;
        this.sha256Digests = sha256Digests;

        addTag(new StringTag(NAME_TAG, name));
        addTag(new StringTag(VERSION_TAG, version));
        addTag(new StringTag(RELEASE_TAG, release));
        addTag(new StringTag(OS_TAG, os));
        addTag(new StringTag(ARCH_TAG, arch));
        // Build time in whole seconds since the epoch, narrowed to int.
        addTag(new IntTag(BUILD_TIME_TAG, (int)(new Date().getTime() / 1000L)));
        addTag(new StringTag(SOURCE_RPM_TAG, "(none)"));
        addTag(new StringTag(PAYLOAD_FORMAT_TAG, "cpio"));
        addTag(new StringTag(PAYLOAD_COMPRESSOR_TAG, "gzip"));
        addTag(new StringTag(PAYLOAD_FLAGS_TAG, ""));
        addTag(new StringTag(GROUP_TAG, "unsorted"));

        if (sha256Digests) {
            addTag(new IntTag(FILE_DIGEST_ALGO_TAG, 8));
        }
        // The initial value has 64 characters, as many as toHex yields for the 32-byte SHA-256
        // digest later passed to setSignature, so the value's length stays the same when it is
        // replaced.
        digestTag = new StringArrayTag(PAYLOAD_DIGEST_TAG, "1234567890123456789012345678901234567890123456789012345678901234");
        addTag(digestTag);

        addTag(new IntTag(PAYLOAD_DIGEST_ALGO_TAG, 8));
    }

    @Override
    protected void layOutDataStore() {
        // The block runs only while offset is 0 and ends by setting offset from realTag.advance,
        // so a later layout with a nonzero offset does not add these tags a second time.
        if (this.offset == 0) {
            // The package name is always provided, and each obsolete name is provided too. For
            // example, name app with obsoletes [old] gives provides [app, old] and obsoletes
            // [old], with the version only on the first element of each.
            List<String> names = new ArrayList<>(Collections.singletonList(name));
            if (obsoletes != null) {
                names.addAll(obsoletes);
                addStringArrayTags(obsoletes, version, OBSOLETE_NAME_TAG, OBSOLETE_VERSION_TAG, OBSOLETE_FLAGS_TAG);
            }

            addStringArrayTags(names, version, PROVIDE_NAME_TAG, PROVIDE_VERSION_TAG, PROVIDE_FLAGS_TAG);

            // The region tag is built after the base layout so that tags.size() counts every other
            // tag.
            super.layOutDataStore();
            byte[] data = new byte[16];
            HeaderTag startTag = new HeaderTag(IMMUTABLE_TAG, data);
            // A negative offset over all index entries at 16 bytes each, counting the region tag
            // itself: with 40 tags already present it is -(41 * 16) = -656.
            startTag.setOffset(-((tags.size() + 1)* 16));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                startTag.write(new DataOutputStream(buf));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // The serialized 16-byte entry becomes the data of the region tag itself, which is
            // appended last.
            HeaderTag realTag = new HeaderTag(63, buf.toByteArray());
            this.offset = realTag.advance(this.offset);
            addTag(realTag);
        }
    }

    /**
     * Arrays are filled in the iteration order of the sorted entry set, so index i of every array
     * refers to the same entry, including the constant arrays from writeHeaderTags.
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
            // Paths are split at the last slash: /opt/app/run gives base run and directory
            // /opt/app/ with its slash kept, and a path without a slash gets directory "".
            baseNames[entryIndex] = baseName(entry.getPath());
            String dirName = dirName(entry.getPath());
            Integer index = dirMap.get(dirName);
            // Directories are numbered in first-seen order. dirs is rebuilt from the map below so
            // that dirs[index] is that directory.
            if (index == null) {
                index = dirIndex++;
                dirMap.put(dirName, index);
            }
            dirIndexes[entryIndex] = index;
            // Any entry that is not a FileArchiveEntry is cast to SymlinkArchiveEntry.
            if (entry instanceof FileArchiveEntry) {
                FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) entry;
                File file = fileArchiveEntry.getFile();
                if (file.isDirectory()) {
                    modes[entryIndex] = (short) (0x4000 | fileArchiveEntry.getMode());
                } else {
                    // The cast keeps the low 16 bits, the type bits 0x8000 ORed with the
                    // permission bits. For example, mode 0644 gives 0x81a4, stored as a negative
                    // short.
                    modes[entryIndex] = (short) (0xffff8000 | fileArchiveEntry.getMode());
                }
                mtimes[entryIndex] = (int) (rpmArchive.getLastModified(file) / 1000L);
                long fileSize = file.length();
                // File sizes are stored as int, so a single file over Integer.MAX_VALUE bytes
                // aborts the build.
                if (fileSize > Integer.MAX_VALUE) {
                    throw new IOException(ArchiveMessages.message("rpm.file.too.large", "files larger than 2 GB not supported for RPM creation: {0,comment:archive file name}",  entry.getPath()));
                }
                sizes[entryIndex] = (int) fileSize;
                linkTargets[entryIndex] = "";
                try {
                    if (sha256Digests) {
                        // File digests are hex SHA-256 or MD5, chosen by the constructor flag. If
                        // reading the file fails, the digest is left empty and the build
                        // continues.
                        digests[entryIndex] = ChecksumUtil.calculate(file, false, true).getSha256();
                    } else {
                        digests[entryIndex] = ChecksumUtil.calculate(file, true, false).getMd5();
                    }
                } catch (IOException e) {
                    digests[entryIndex] = "";
                }
                flags[entryIndex] = compress && ((FileArchiveEntry) entry).isOverwrite() ? 17 : 0;
            } else {
                SymlinkArchiveEntry symlinkArchiveEntry = (SymlinkArchiveEntry)entry;
                modes[entryIndex] = (short) (0xffffa000 | symlinkArchiveEntry.getMode());
                // Symlinks get the current time, the length of their target string as size, and no
                // digest.
                mtimes[entryIndex] = (int) (new Date().getTime() / 1000L);
                sizes[entryIndex] = symlinkArchiveEntry.getLinkTarget().length();
                linkTargets[entryIndex] = symlinkArchiveEntry.getLinkTarget();
                digests[entryIndex] = "";
            }
            // The installed size sums the stored sizes, symlink target lengths included. It is
            // kept in a long so the check below can catch totals beyond int range.
            installedSize += sizes[entryIndex];
            entryIndex++;
        }
        String[] dirs = new String[dirMap.size()];
        for (Map.Entry<String, Integer> entry : dirMap.entrySet()) {
            dirs[entry.getValue()] = entry.getKey();
        }

        addTag(new StringArrayTag(BASENAMES_TAG, baseNames));
        addTag(new IntTag(DIR_INDEXES_TAG, dirIndexes));
        addTag(new StringArrayTag(FILE_DIGESTS_TAG, digests));
        addTag(new ShortArrayTag(FILE_MODES_TAG, modes));
        addTag(new IntTag(FILE_MTIMES_TAG, mtimes));
        addTag(new IntTag(FILE_SIZES_TAG, sizes));
        addTag(new StringArrayTag(FILE_LINKTOS_TAG, linkTargets));
        addTag(new IntTag(FILE_FLAGS_TAG, flags));
        addTag(new StringArrayTag(DIRNAMES_TAG, dirs));

        // The sum is checked as a long before it is narrowed to int for SIZE_TAG.
        if (installedSize > Integer.MAX_VALUE) {
            throw new IOException(ArchiveMessages.message("rpm.installed.size.too.large", "RPM packages with an installed size larger than 2 GB are not supported"));
        }
        addTag(new IntTag(SIZE_TAG, (int) installedSize));
    }

    /**
     * Per-entry tags with constant values are added here, all sized to the entry count: rdevs 0,
     * verify flags -1, ids "root". The file table follows.
     */
    public void writeHeaderTags(RpmArchive rpmArchive, boolean compress) throws IOException {
        int size = rpmArchive.getEntries().size();
        String[] empty = new String[size];
        String[] ids = new String[size];
        short[] rdevs = new short[size];
        // The rdev, device and inode arrays stay all zero from Java's default initialization, and
        // the same zero array serves both the device and inode tags.
        int[] zero = new int[size];
        int[] verifyFlags = new int[size];
        for (int i = 0; i < size; i++) {
            empty[i] = "";
            verifyFlags[i] = -1;
            ids[i] = "root";
        }
        addTag(new IntTag(FILE_VERIFY_FLAGS_TAG, verifyFlags));
        addTag(new ShortArrayTag(FILE_RDEVS_TAG, rdevs));
        addTag(new IntTag(FILE_DEVICES_TAG, zero));
        addTag(new IntTag(FILE_INODES_TAG, zero));
        addTag(new StringArrayTag(FILE_LANGS_TAG, empty));
        addTag(new StringArrayTag(FILE_USERNAME_TAG, ids));
        addTag(new StringArrayTag(FILE_GROUPNAME_TAG, ids));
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
        // Drops one trailing slash, so /opt/app/ becomes /opt/app and / becomes the empty string.
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        addTag(new StringArrayTag(PREFIXES_TAG, prefix));
    }

    public void setPostInstallScript(String script) {
        // A null or whitespace-only script adds no tag, so the header gets no such script entry.
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(POSTIN_TAG, script));
        }
    }

    public void setPostTransactionScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(POSTTRANS_TAG, script));
        }
    }

    public void setPreUninstallScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(PREUN_TAG, script));
        }
    }

    public void setPostUninstallScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(POSTUN_TAG, script));
        }
    }

    public void setPreInstallScript(String script) {
        if (script != null && !script.trim().isEmpty()) {
            addTag(new StringTag(PREIN_TAG, script));
        }
    }

    public void setRequires(String[] requires) {
        // Requirements carry no version: firstValue is "", so every version entry is empty and
        // every flag is 0.
        addStringArrayTags(Arrays.asList(requires), "", REQUIRE_NAME_TAG, REQUIRE_VERSION_TAG, REQUIRE_FLAGS_TAG);
    }

    /**
     * Adds three parallel tags of equal length: names, versions with firstValue at index 0 and ""
     * elsewhere, and flags that are all 0. Null or empty input adds nothing. For example, [a, b]
     * with firstValue 1.0 gives versions [1.0, ""].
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
        // Replaces the value of the tag already added in the constructor with the lowercase hex
        // form of the digest.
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

    private static String dirName(String path) {
        int i = path.lastIndexOf("/");
        if (i < 0) {
            return "";
        } else {
            return path.substring(0, i + 1);
        }
    }

    /**
     * Writes two lowercase hex digits per byte, padding a single digit with 0, so the bytes 0x0a
     * and 0xff give 0aff.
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
