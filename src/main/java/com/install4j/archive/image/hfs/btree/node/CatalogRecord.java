package com.install4j.archive.image.hfs.btree.node;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A record in a node of the HFS+ catalog B-tree. Records are ordered by their keys.
 */
public interface CatalogRecord extends Comparable {

    /**
     * The number of bytes writeTo writes.
     */
    int getSize();

    void writeTo(DataOutput out) throws IOException;

    /**
     * The number of bytes writeRecord writes into a node.
     */
    int getRecordSize();

    void writeRecord(DataOutput out) throws IOException;
}
