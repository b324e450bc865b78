/*
 * Builds the bytes of a Windows version resource from text fields and two parsed version numbers.
 * The version setters parse before storing, so the string and the number stay in step.
 * toVersionResource nests blocks: string entries inside a string table inside StringFileInfo, and
 * a Translation value inside VarFileInfo. Both become children of a root block whose value is the
 * 52-byte fixed info. All integers are written little-endian.
 */
package com.install4j.launcher.compile.exe;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version information of a Windows executable, written as its VS_VERSIONINFO resource
 * (U.S. English, Unicode code page).
 */
public class ExeInfo {
    private static final String STRING_TABLE_KEY = "040904B0";
    /**
     * putInt writes the low half first, so the two halves land in the same order as they appear in
     * STRING_TABLE_KEY.
     */
    private static final int TRANSLATION = 0x04B00409;

    private String companyName = "";
    private String fileDescription = "";
    private String copyright = "";
    private String productName = "";
    private String originalFileName = "";
    private String comments = "";
    /**
     * These defaults match the zero fields below, so an unset version is consistent in both the
     * string and the fixed info.
     */
    private String fileVersion = "0.0.0.0";
    private String productVersion = "0.0.0.0";
    private long fileVersionNumber;
    private long productVersionNumber;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * @throws IllegalArgumentException if the version is not up to four numbers from 0 to 65535
     *                                  separated by dots
     */
    public void setFileVersion(String fileVersion) {
        // Parsing comes first, so an invalid version throws before either field changes.
        this.fileVersionNumber = parseVersion(fileVersion);
        this.fileVersion = fileVersion;
    }

    /**
     * @throws IllegalArgumentException if the version is not up to four numbers from 0 to 65535
     *                                  separated by dots
     */
    public void setProductVersion(String productVersion) {
        this.productVersionNumber = parseVersion(productVersion);
        this.productVersion = productVersion;
    }

    /**
     * "1.2.3" gives 0x0001000200030000.
     */
    static long parseVersion(String version) {
        // split drops trailing empty strings, so "1.2." parses like "1.2". An empty part, as in ""
        // or "1..2", fails in parseInt and becomes an IllegalArgumentException.
        String[] parts = version.trim().split("\\.");
        if (parts.length > 4) {
            throw new IllegalArgumentException("Invalid version " + version + ": more than four components");
        }
        long result = 0;
        // Missing parts count as zero, and every part takes 16 bits: "1.2" gives 1<<48 | 2<<32.
        for (int i = 0; i < 4; i++) {
            int value = 0;
            if (i < parts.length) {
                try {
                    value = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid version " + version, e);
                }
                // Keeping each value within 16 bits stops the shift-or below from mixing
                // neighbouring parts.
                if (value < 0 || value > 0xFFFF) {
                    throw new IllegalArgumentException("Invalid version " + version + ": " + value + " is out of range");
                }
            }
            result = (result << 16) | value;
        }
        return result;
    }

    /**
     * The VS_VERSIONINFO structure.
     */
    public byte[] toVersionResource() {
        // A LinkedHashMap keeps insertion order, so entries are written in this order.
        // InternalName and OriginalFilename share one value.
        Map<String, String> strings = new LinkedHashMap<>();
        strings.put("CompanyName", companyName);
        strings.put("FileDescription", fileDescription);
        strings.put("FileVersion", fileVersion);
        strings.put("InternalName", originalFileName);
        strings.put("LegalCopyright", copyright);
        strings.put("OriginalFilename", originalFileName);
        strings.put("ProductName", productName);
        strings.put("ProductVersion", productVersion);
        strings.put("Comments", comments);

        ByteArrayOutputStream stringEntries = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : strings.entrySet()) {
            // A null passed to a setter is written as an empty string.
            String value = entry.getValue() == null ? "" : entry.getValue();
            byte[] valueBytes = utf16z(value);
            // Type 1 marks text. The value length counts UTF-16 characters including the
            // terminator, so "Acme" gives 5.
            stringEntries.writeBytes(block(entry.getKey(), valueBytes, value.length() + 1, 1, new byte[0]));
        }
        // These container blocks have no value, so their value length is 0.
        byte[] stringTable = block(STRING_TABLE_KEY, new byte[0], 0, 1, stringEntries.toByteArray());
        byte[] stringFileInfo = block("StringFileInfo", new byte[0], 0, 1, stringTable);

        byte[] translation = new byte[4];
        putInt(translation, 0, TRANSLATION);
        // Type 0 marks binary data, and its value length is counted in bytes.
        byte[] var = block("Translation", translation, 4, 0, new byte[0]);
        byte[] varFileInfo = block("VarFileInfo", new byte[0], 0, 1, var);

        ByteArrayOutputStream children = new ByteArrayOutputStream();
        children.writeBytes(stringFileInfo);
        children.writeBytes(varFileInfo);
        byte[] fixed = fixedFileInfo();
        // Here the value length is the fixed info's byte count, 52.
        return block("VS_VERSION_INFO", fixed, fixed.length, 0, children.toByteArray());
    }

    private byte[] fixedFileInfo() {
        byte[] fixed = new byte[52];
        putInt(fixed, 0, 0xFEEF04BD);
        putInt(fixed, 4, 0x00010000);
        // The high word pair goes at 8 and the low pair at 12: "1.2.3" gives 0x00010002 and then
        // 0x00030000.
        putInt(fixed, 8, (int) (fileVersionNumber >>> 32));
        putInt(fixed, 12, (int) fileVersionNumber);
        putInt(fixed, 16, (int) (productVersionNumber >>> 32));
        putInt(fixed, 20, (int) productVersionNumber);
        putInt(fixed, 24, 0x3F);
        // file flags 0, OS VOS_NT_WINDOWS32, type VFT_APP, no subtype, no date
        putInt(fixed, 32, 0x00040004);
        putInt(fixed, 36, 1);
        return fixed;
    }

    /**
     * One version resource block: length, value length, type, key, padding, value, padding,
     * children. The returned bytes are padded to a multiple of 4, so the next sibling is aligned.
     */
    private static byte[] block(String key, byte[] value, int valueLength, int type, byte[] children) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Six zero bytes reserve the header, which is filled in once the length is known.
        out.writeBytes(new byte[6]);
        out.writeBytes(utf16z(key));
        // This padding aligns the value to a 4-byte boundary within the block.
        pad(out);
        out.writeBytes(value);
        pad(out);
        out.writeBytes(children);
        // The length covers the header, key, value, inner padding and the children, whose own
        // trailing padding is included.
        int length = out.size();
        // the padding after the block is not part of its length
        pad(out);
        byte[] result = out.toByteArray();
        putShort(result, 0, length);
        putShort(result, 2, valueLength);
        putShort(result, 4, type);
        return result;
    }

    private static void pad(ByteArrayOutputStream out) {
        // Alignment is measured from the block's own start. It still holds inside the parent,
        // because every child begins at a multiple of 4.
        while (out.size() % 4 != 0) {
            out.write(0);
        }
    }

    private static byte[] utf16z(String s) {
        // The appended NUL makes the terminator part of the bytes, two bytes per character.
        return (s + '\0').getBytes(StandardCharsets.UTF_16LE);
    }

    static void putShort(byte[] b, int off, int v) {
        // Only the low 16 bits are kept, low byte first: 0x1234 is written as 0x34, then 0x12.
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
    }

    static void putInt(byte[] b, int off, int v) {
        putShort(b, off, v);
        putShort(b, off + 2, v >>> 16);
    }
}
