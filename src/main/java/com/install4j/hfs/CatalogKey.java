/*
 * Models a catalog B-tree key made of a key id and a node name, and its byte size, serialized form
 * and sort order. The name is stored in Unicode decomposed form (NFD) and may be at most 255 chars
 * after decomposition. Keys sort by key id first and then by name through HfsStringOrder. The
 * CatalogRecord size and write methods delegate to getSize and writeTo, so a key can be written as
 * a record itself.
 */
package com.install4j.hfs;

import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.image.hfs.HfsStringOrder;
import com.install4j.archive.image.hfs.HfsStrings;
import com.install4j.archive.image.hfs.btree.node.CatalogRecord;

import java.io.DataOutput;
import java.io.IOException;
import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

public abstract class CatalogKey implements CatalogRecord {
    private final String nodeName;

    abstract public int getKeyId();

    protected CatalogKey(String nodeName) {
        // Normalizing before the length check makes the limit count decomposed chars, so a
        // precomposed "é" counts as two.
        this.nodeName = Normalizer.normalize(nodeName, Normalizer.Form.NFD);
        if (this.nodeName.length() > 255) {
            throw new IllegalArgumentException(ArchiveMessages.message("hfs.name.too.long", "exceeded maximum node name length 255 < {0,comment:actual node name length}: {1,comment:node name}", new Object[]{this.nodeName.length(), nodeName}));
        }
    }

    @Override
    public int getSize() {
        // key length (16 bit), key id (32 bit), node name
        return 2 + 4 + HfsStrings.getUnicodeSize(nodeName);
    }

    @Override
    public void writeTo(DataOutput dataOutputStream) throws IOException {
        // The length field excludes its own 2 bytes, so it holds 4 plus the encoded name size.
        dataOutputStream.writeShort(getSize() - 2);
        dataOutputStream.writeInt(getKeyId());
        HfsStrings.writeUnicode(dataOutputStream, nodeName);
    }

    @Override
    public int getRecordSize() {
        return getSize();
    }

    @Override
    public void writeRecord(DataOutput dataOutput) throws IOException {
        writeTo(dataOutput);
    }

    public String getNodeName() {
        return nodeName;
    }

    @Override
    public String toString() {
        return "CatalogKey{" +
                "keyId=" + getKeyId() +
                "; nodeName='" + nodeName + '\'' +
                '}';
    }

    public int compareKeys(@NotNull CatalogRecord other) {
        CatalogKey otherKey = (CatalogKey) other;
        // The key id decides first, and names are compared only between keys with equal ids.
        int parentIdDiff = getKeyId() - otherKey.getKeyId();
        if (parentIdDiff != 0) {
            return parentIdDiff;
        }

        return HfsStringOrder.compare(nodeName, otherKey.nodeName);
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return compareKeys((CatalogRecord) o);
    }
}
