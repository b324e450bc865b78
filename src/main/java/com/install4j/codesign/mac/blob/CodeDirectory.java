/*
 * Builds a code directory blob for one hash kind: callers set the code bytes and code limit,
 * flags, exec segment and special-slot hashes, and write then lays out the 88-byte header, the
 * identifier and optional team ID strings, the special-slot hashes and one hash per code page.
 * Special-slot data is hashed at once when set, while code pages are hashed only when the blob is
 * written, so later changes to the code buffer's contents are picked up. getPayload and getSize go
 * through the same write, so the size always matches the bytes produced.
 */
package com.install4j.codesign.mac.blob;

import com.install4j.codesign.HashKind;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A code directory: hashes of the special slots and of every code page, for one hash kind.
 */
public class CodeDirectory extends Blob {

    /**
     * The code directory versions that can be written, with the features they bring.
     */
    public enum CodeSignFeatures {
        /**
         * TEAM_ID and EXEC_SEGMENT differ only in the version number written; DER_ENTITLEMENTS
         * keeps the EXEC_SEGMENT version and adds the flag read by requiresDerEntitlements.
         */
        TEAM_ID(0x20200, false),
        EXEC_SEGMENT(0x20400, false),
        DER_ENTITLEMENTS(0x20400, true);

        private final int version;
        private final boolean derEntitlements;

        CodeSignFeatures(int version, boolean derEntitlements) {
            this.version = version;
            this.derEntitlements = derEntitlements;
        }

        public int getVersion() {
            return version;
        }

        /**
         * A null feature set counts as not needing DER entitlements.
         */
        public static boolean requiresDerEntitlements(CodeSignFeatures features) {
            return features != null && features.derEntitlements;
        }
    }

    private final String identifier;
    private final String teamId;
    private final CodeSignFeatures features;
    private final int pageSizeLog2;
    private final HashKind hashKind;
    /**
     * Slot number to hash; the sorted map gives the highest occupied slot as its last key.
     */
    private final Map<Integer, byte[]> specialSlots = new TreeMap<>();
    private ByteBuffer code = ByteBuffer.allocate(0);
    /**
     * Negative means the code limit is the length of the code buffer.
     */
    private long codeLimit = -1;
    private int flags;
    private long execSegBase;
    private long execSegLimit;
    private long execSegFlags;

    /**
     * @param pageSizeLog2 12 for 4096-byte pages, 0 for hashing the code as a single page
     */
    public CodeDirectory(String identifier, String teamId, CodeSignFeatures features, int pageSizeLog2, HashKind hashKind) {
        super(0xfade0c02);
        this.identifier = identifier;
        this.teamId = teamId;
        // A null feature set falls back to EXEC_SEGMENT.
        this.features = features == null ? CodeSignFeatures.EXEC_SEGMENT : features;
        this.pageSizeLog2 = pageSizeLog2;
        this.hashKind = hashKind;
    }

    public HashKind getHashKind() {
        return hashKind;
    }

    public int getPageSize() {
        // Log2 0 gives Integer.MAX_VALUE, so any code forms a single page and gets a single hash.
        return pageSizeLog2 == 0 ? Integer.MAX_VALUE : 1 << pageSizeLog2;
    }

    public void setCodeLimit(long codeLimit) {
        this.codeLimit = codeLimit;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setExecSegment(long base, long limit, long flags) {
        this.execSegBase = base;
        this.execSegLimit = limit;
        this.execSegFlags = flags;
    }

    /**
     * Hashes the buffer from its start to its limit as code.
     */
    public void setCode(ByteBuffer code) {
        this.code = code;
    }

    /**
     * Hashes the data as code that ends at the given limit.
     */
    public void setCodeData(long codeLimit, byte[] data) {
        this.codeLimit = codeLimit;
        this.code = ByteBuffer.wrap(data);
    }

    public void setSpecialSlot(BlobType type, ByteBuffer data) {
        ByteBuffer copy = data.duplicate();
        // The slot data is read from index 0 to the limit whatever the buffer's current position,
        // the caller's position is left untouched, and setting a slot again replaces its hash.
        copy.position(0);
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        specialSlots.put(type.getSlot(), hash(bytes, 0, bytes.length));
    }

    private byte[] hash(byte[] bytes, int offset, int length) {
        try {
            // A new digest is created per call, so each page hash starts from a fresh state.
            MessageDigest digest = MessageDigest.getInstance(hashKind.getDigestAlgorithm());
            digest.update(bytes, offset, length);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected byte[] getPayload() {
        // The payload is the written blob minus its 8-byte magic and length, so it reflects the
        // current code and slots.
        byte[] bytes = getBytes();
        return java.util.Arrays.copyOfRange(bytes, 8, bytes.length);
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        ByteBuffer source = code.duplicate();
        // As in setSpecialSlot, the code is taken from index 0 up to the buffer's limit.
        source.position(0);
        byte[] codeBytes = new byte[source.limit()];
        source.get(codeBytes);
        // Only bytes below both the code limit and the buffer end are hashed; e.g. a limit of 5000
        // on a 10000-byte buffer hashes 5000 bytes, while the header records the limit itself.
        long limit = codeLimit < 0 ? codeBytes.length : codeLimit;
        int hashedLength = (int)Math.min(limit, codeBytes.length);

        int pageSize = getPageSize();
        // Ceiling division done in long because the page size can be Integer.MAX_VALUE; e.g. 10000
        // bytes with 4096-byte pages gives (10000 + 4095) / 4096 = 3 slots, and no code gives 0
        // slots.
        int codeSlots = hashedLength == 0 ? 0 : (int)((hashedLength + (long)pageSize - 1) / pageSize);
        // The count is the highest occupied slot, not the number of hashes: with slots 2 and 5 set
        // it is 5, and slots 1, 3 and 4 are written as zeros.
        int specialSlotCount = specialSlots.isEmpty() ? 0 : ((TreeMap<Integer, byte[]>)specialSlots).lastKey();
        int hashSize = hashKind.getHashLength();

        byte[] identBytes = (identifier == null ? "" : identifier).getBytes(StandardCharsets.UTF_8);
        byte[] teamBytes = teamId == null || teamId.isEmpty() ? null : teamId.getBytes(StandardCharsets.UTF_8);
        int headerSize = 88;
        int identOffset = headerSize;
        int teamOffset = teamBytes == null ? 0 : identOffset + identBytes.length + 1;
        // Hashes start after the header, the NUL-terminated identifier, the optional
        // NUL-terminated team ID and the special slots; e.g. identifier "app", no team, 5 special
        // slots and 32-byte hashes give 88 + 4 + 160 = 252, so special slot n lies at 252 - n *
        // 32.
        int hashOffset = identOffset + identBytes.length + 1 + (teamBytes == null ? 0 : teamBytes.length + 1) + specialSlotCount * hashSize;
        int length = hashOffset + codeSlots * hashSize;

        ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
        DataOutputStream cd = new DataOutputStream(bos);
        cd.writeInt(getMagic());
        cd.writeInt(length);
        cd.writeInt(features.getVersion());
        cd.writeInt(flags);
        cd.writeInt(hashOffset);
        cd.writeInt(identOffset);
        cd.writeInt(specialSlotCount);
        cd.writeInt(codeSlots);
        // Limits that do not fit in 32 unsigned bits go to the 64-bit field below and leave this
        // one 0; otherwise the 64-bit field is 0.
        cd.writeInt(limit > 0xffffffffL ? 0 : (int)limit);
        cd.writeByte(hashSize);
        cd.writeByte(hashKind.getHashType());
        cd.writeByte(0); // platform
        cd.writeByte(pageSizeLog2);
        cd.writeInt(0); // spare
        cd.writeInt(0); // scatter offset
        cd.writeInt(teamOffset);
        cd.writeInt(0); // spare
        cd.writeLong(limit > 0xffffffffL ? limit : 0);
        cd.writeLong(execSegBase);
        cd.writeLong(execSegLimit);
        cd.writeLong(execSegFlags);
        cd.write(identBytes);
        cd.writeByte(0);
        if (teamBytes != null) {
            cd.write(teamBytes);
            cd.writeByte(0);
        }
        // Special slots are stored in reverse order in front of the code hashes; unused slots are zero.
        for (int slot = specialSlotCount; slot >= 1; slot--) {
            byte[] slotHash = specialSlots.get(slot);
            cd.write(slotHash == null ? new byte[hashSize] : slotHash);
        }
        for (int i = 0; i < codeSlots; i++) {
            // The last page is cut at the hashed length; e.g. the third of three 4096-byte pages
            // over 10000 bytes covers 8192 to 10000, 1808 bytes.
            int start = (int)Math.min((long)i * pageSize, hashedLength);
            int end = (int)Math.min((long)start + pageSize, hashedLength);
            cd.write(hash(codeBytes, start, end - start));
        }
        cd.flush();
        out.write(bos.toByteArray());
    }
}
