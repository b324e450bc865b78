package com.install4j.archive.rpm;

import com.install4j.archive.rpm.tags.HeaderTag;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An RPM header structure: magic, index records sorted by tag and the data store. Used for the
 * signature and for the main header.
 */
abstract class RpmTable {
    private static final byte[] MAGIC = {(byte)0x8e, (byte)0xad, (byte)0xe8, 0x01};
    private static final int INDEX_RECORD_SIZE = 16;

    protected final List<HeaderTag> tags = new ArrayList<>();
    /**
     * The size of the data store once the tags have been laid out, 0 before.
     */
    protected int offset;

    /**
     * A tag with the same number replaces the earlier one.
     */
    protected void addTag(HeaderTag tag) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getTag() == tag.getTag()) {
                tags.set(i, tag);
                return;
            }
        }
        tags.add(tag);
    }

    /**
     * Lays out the data store: the data of the tags follows in the order of the tag numbers, each
     * aligned for its type.
     */
    protected void layOutDataStore() {
        tags.sort(Comparator.comparingInt(HeaderTag::getTag));
        int offset = 0;
        for (HeaderTag tag : tags) {
            offset = tag.advance(offset);
        }
        this.offset = offset;
    }

    /**
     * Adds the region tag that marks all index records as one region. Its data, an index record
     * pointing back over the whole index, comes last in the data store. Call after the layout.
     */
    protected void addRegionTag(int regionTag) {
        HeaderTag trailer = new HeaderTag(regionTag, new byte[INDEX_RECORD_SIZE]);
        trailer.setOffset(-((tags.size() + 1) * INDEX_RECORD_SIZE));
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        try {
            trailer.write(new DataOutputStream(buf));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        HeaderTag tag = new HeaderTag(regionTag, buf.toByteArray());
        offset = tag.advance(offset);
        tags.add(tag);
    }

    /**
     * The number of bytes writeTo writes.
     */
    public int getSize() {
        if (offset == 0) {
            layOutDataStore();
        }
        return MAGIC.length + 4 + 8 + tags.size() * INDEX_RECORD_SIZE + offset;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        if (offset == 0) {
            layOutDataStore();
        }
        DataOutputStream out = new DataOutputStream(outputStream);
        out.write(MAGIC);
        out.writeInt(0);
        out.writeInt(tags.size());
        out.writeInt(offset);

        List<HeaderTag> index = new ArrayList<>(tags);
        index.sort(Comparator.comparingInt(HeaderTag::getTag));
        for (HeaderTag tag : index) {
            tag.write(out);
        }

        List<HeaderTag> data = new ArrayList<>(tags);
        data.sort(Comparator.comparingInt(HeaderTag::getOffset));
        int position = 0;
        for (HeaderTag tag : data) {
            while (position < tag.getOffset()) {
                out.write(0);
                position++;
            }
            byte[] bytes = tag.getData();
            out.write(bytes);
            position += bytes.length;
        }
        while (position < offset) {
            out.write(0);
            position++;
        }
        out.flush();
    }
}
