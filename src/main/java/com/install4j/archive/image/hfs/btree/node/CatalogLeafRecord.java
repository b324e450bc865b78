package com.install4j.archive.image.hfs.btree.node;

import com.install4j.hfs.CatalogKey;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A record of the catalog B-tree: its key (parent id and node name) followed by the record data,
 * a folder, file or thread record in a leaf node or the child node number in an index node.
 */
public class CatalogLeafRecord extends CatalogKey {
    private final int parentId;
    private final byte[] data;

    public CatalogLeafRecord(int parentId, String nodeName, byte[] data) {
        super(nodeName);
        this.parentId = parentId;
        this.data = data;
    }

    @Override
    public int getKeyId() {
        return parentId;
    }

    @Override
    public int getRecordSize() {
        return getSize() + data.length;
    }

    @Override
    public void writeRecord(DataOutput dataOutput) throws IOException {
        writeTo(dataOutput);
        dataOutput.write(data);
    }

    /**
     * The index record that points from the parent level to the node starting with this record.
     */
    public CatalogLeafRecord toIndexRecord(int childNode) {
        return new CatalogLeafRecord(parentId, getNodeName(), new byte[] {(byte)(childNode >>> 24), (byte)(childNode >>> 16), (byte)(childNode >>> 8), (byte)childNode});
    }
}
