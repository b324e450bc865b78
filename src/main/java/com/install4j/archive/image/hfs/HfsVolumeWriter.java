/*
 * Builds an in-memory tree of folders, files and symbolic links from slash-separated paths, then
 * writes it out as a complete HFS+ image in one pass. The add methods create any missing parent
 * folders and give out catalog ids from 16 upward. write collects the tree depth-first, sizes the
 * allocation bitmap and gives each file a contiguous run of blocks. It then emits, in block order,
 * the header block, bitmap, extents node, catalog nodes, file contents and the alternate header.
 * Call write only after every add, because the counts and next id it records come from those
 * calls.
 */
package com.install4j.archive.image.hfs;

import com.install4j.archive.image.hfs.btree.node.CatalogLeafRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a plain HFS+ volume (TN1150): volume header, allocation file, an empty extents overflow
 * B-tree and the catalog B-tree with folder, file and thread records. Each file and symbolic link
 * is stored in one extent; there is no journal and no attributes file.
 */
public class HfsVolumeWriter {
    public static final int BLOCK_SIZE = 4096;
    /**
     * Equal to BLOCK_SIZE, so each B-tree node fills exactly one block; write counts catalog nodes
     * as blocks.
     */
    private static final int NODE_SIZE = 4096;
    /**
     * HFS+ gives fixed catalog ids to the root folder (2) and to its parent (1); ids below 16 are
     * reserved, which is why nextId starts at 16.
     */
    private static final int ROOT_FOLDER_ID = 2;
    private static final int ROOT_PARENT_ID = 1;
    /**
     * Seconds from 1904-01-01 (the HFS+ epoch) to 1970-01-01.
     */
    private static final long HFS_EPOCH_OFFSET = 2082844800L;

    private final String volumeName;
    private final long createTime;
    private final Node root;
    /**
     * The next unused catalog id, also written as nextCatalogID in the volume header.
     */
    private int nextId = 16;
    private int fileCount;
    private int folderCount;

    public HfsVolumeWriter(String volumeName, long createTime) {
        this.volumeName = volumeName;
        this.createTime = createTime;
        // The root folder is named after the volume and is built directly rather than through add,
        // so neither count includes it.
        root = new Node(ROOT_FOLDER_ID, ROOT_PARENT_ID, volumeName, 040755, createTime, null, null);
    }

    /**
     * The volume's creation date in HFS+ form (seconds since 1904).
     */
    public int getCreateDate() {
        return hfsDate(createTime);
    }

    public String getVolumeName() {
        return volumeName;
    }

    /**
     * If an entry with that name exists, its id is returned and its mode and time are kept, so a
     * folder that getParent already created can be added again. Only the permission bits of mode
     * are used, and 0755 is used when they are zero.
     */
    public int addDirectory(String path, int mode, long time) {
        Node parent = getParent(path);
        String name = getName(path);
        Node node = parent.children.get(name);
        if (node == null) {
            node = add(parent, new Node(nextId++, parent.id, name, 040000 | orDefault(mode, 0755), time, null, null));
        }
        return node.id;
    }

    /**
     * The file's length is read from disk during layout and again during padding in write, so the
     * file must keep its size until write returns.
     */
    public int addFile(String path, int mode, File file, long time) {
        Node parent = getParent(path);
        return add(parent, new Node(nextId++, parent.id, getName(path), 0100000 | orDefault(mode, 0644), time, file, null)).id;
    }

    /**
     * Adds a file with the given content, e.g. a generated .DS_Store.
     */
    public int addFile(String path, int mode, byte[] content, long time) {
        Node parent = getParent(path);
        return add(parent, new Node(nextId++, parent.id, getName(path), 0100000 | orDefault(mode, 0644), time, null, content)).id;
    }

    public int addSymlink(String path, String target, long time) {
        Node parent = getParent(path);
        // The link target is stored as the UTF-8 content; fileRecord recognises the 0120000 type
        // bits and sets the link's Finder type and creator.
        return add(parent, new Node(nextId++, parent.id, getName(path), 0120755, time, null, target.getBytes(StandardCharsets.UTF_8))).id;
    }

    /**
     * The names of the items at the top of the volume.
     */
    public List<String> getRootNames() {
        return new ArrayList<>(root.children.keySet());
    }

    /**
     * Writes the whole volume and returns its size in bytes, a multiple of the block size.
     */
    public long write(OutputStream out) throws IOException {
        List<Node> dataNodes = new ArrayList<>();
        List<Node> allNodes = new ArrayList<>();
        // Pre-order traversal: allNodes begins with root, and dataNodes (every node without a
        // children map) lists files and links in the same order their contents are laid out.
        collect(root, dataNodes, allNodes);

        // Only the node count is needed here; record sizes do not depend on start blocks, so the
        // count matches the rebuild further down.
        int catalogNodes = buildCatalog(allNodes).size();
        int allocationBlocks = 1;
        long dataBlocks = 0;
        for (Node node : dataNodes) {
            dataBlocks += blocks(node.getSize());
        }
        long totalBlocks;
        // The bitmap needs one bit for every block, including its own blocks. With 3 catalog nodes
        // and 100 data blocks the total is 107 blocks, or 14 bytes, which fits in one block. With
        // 40000 data blocks the first pass gives 40007 blocks, needing 5001 bytes (2 blocks), and
        // the second pass, at 40008 blocks, is stable.
        while (true) {
            totalBlocks = 1 + allocationBlocks + 1 + catalogNodes + dataBlocks + 1;
            int needed = (int)blocks((totalBlocks + 7) / 8);
            if (needed <= allocationBlocks) {
                break;
            }
            allocationBlocks = needed;
        }
        // The bitmap starts at block 1, followed by one extents node, then the catalog, then each
        // file's data in turn.
        int extentsStart = 1 + allocationBlocks;
        int catalogStart = extentsStart + 1;
        long block = catalogStart + catalogNodes;
        for (Node node : dataNodes) {
            // An empty file gets this number but uses no blocks; putFork writes 0 as its start.
            node.startBlock = (int)block;
            block += blocks(node.getSize());
        }
        // Built again now that startBlock is set, because each file record holds its data extent.
        List<byte[]> catalog = buildCatalog(allNodes);

        byte[] header = volumeHeader((int)totalBlocks, allocationBlocks, extentsStart, catalogStart, catalogNodes);
        // The first 1024 bytes stay zero, the 512-byte header sits at offset 1024, and zeros fill
        // the rest of block 0.
        out.write(new byte[1024]);
        out.write(header);
        out.write(new byte[BLOCK_SIZE - 1024 - header.length]);
        byte[] bitmap = new byte[allocationBlocks * BLOCK_SIZE];
        // Every block is marked in use, most significant bit first: block 0 is bit 0x80 of byte 0,
        // block 9 is bit 0x40 of byte 1.
        for (long i = 0; i < totalBlocks; i++) {
            bitmap[(int)(i / 8)] |= (byte)(0x80 >>> (i % 8));
        }
        out.write(bitmap);
        // The extents overflow tree is a single header node: depth 0, no root or leaves, key
        // length 10, one node in use.
        out.write(headerNode(0, 0, 0, 0, 0, 10, 1, 0, 2));
        for (byte[] node : catalog) {
            out.write(node);
        }
        for (Node node : dataNodes) {
            if (node.file != null) {
                try (InputStream in = Files.newInputStream(node.file.toPath())) {
                    in.transferTo(out);
                }
            } else {
                out.write(node.content);
            }
            // Pads to whole blocks: 5000 bytes take 2 blocks, so 3192 zeros follow; an empty file
            // writes nothing here.
            out.write(new byte[(int)(blocks(node.getSize()) * BLOCK_SIZE - node.getSize())]);
        }
        // The alternate header lies 1024 bytes before the end, inside the last block counted in
        // totalBlocks.
        out.write(new byte[BLOCK_SIZE - 1024]);
        out.write(header);
        out.write(new byte[1024 - header.length]);
        return totalBlocks * BLOCK_SIZE;
    }

    private void collect(Node node, List<Node> dataNodes, List<Node> allNodes) {
        allNodes.add(node);
        if (node.children == null) {
            dataNodes.add(node);
        } else {
            for (Node child : node.children.values()) {
                collect(child, dataNodes, allNodes);
            }
        }
    }

    private Node add(Node parent, Node node) {
        parent.children.put(node.name, node);
        if (node.children == null) {
            fileCount++;
        } else {
            folderCount++;
        }
        return node;
    }

    /**
     * Walks every segment except the last, creating missing folders with mode 040755 and the
     * volume's createTime; for "a/b/c" it returns b, creating a and b if they are absent.
     */
    private Node getParent(String path) {
        Node node = root;
        String[] segments = trim(path).split("/");
        for (int i = 0; i < segments.length - 1; i++) {
            Node child = node.children.get(segments[i]);
            if (child == null) {
                child = add(node, new Node(nextId++, node.id, segments[i], 040755, createTime, null, null));
            }
            node = child;
        }
        return node;
    }

    private static String getName(String path) {
        String trimmed = trim(path);
        // "/a/b/" trims to "a/b" and gives "b"; a path without a slash is returned whole.
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    private static String trim(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static int orDefault(int mode, int defaultMode) {
        // Keeps the permission and special bits: 0100644 gives 0644, while 0 or a type-only mode
        // gives the default.
        return (mode & 07777) != 0 ? mode & 07777 : defaultMode;
    }

    private static long blocks(long size) {
        // Rounds up: 4096 bytes take 1 block, 4097 take 2, 0 take none.
        return (size + BLOCK_SIZE - 1) / BLOCK_SIZE;
    }

    private static int hfsDate(long millis) {
        // Truncates to whole seconds and shifts the epoch, so millis 0 gives 2082844800; the cast
        // keeps the low 32 bits, which HFS+ reads as unsigned.
        return (int)(millis / 1000 + HFS_EPOCH_OFFSET);
    }

    /**
     * The catalog B-tree: the header node followed by the leaf nodes and the index levels above them.
     */
    private List<byte[]> buildCatalog(List<Node> nodes) {
        List<CatalogLeafRecord> records = new ArrayList<>();
        // Each item gets two records: its folder or file record, keyed by parent id and name, and
        // a thread record, keyed by its own id and an empty name, pointing back to the parent.
        for (Node node : nodes) {
            boolean folder = node.children != null;
            records.add(new CatalogLeafRecord(node.parentId, node.name, folder ? folderRecord(node) : fileRecord(node)));
            // 10 bytes for record type, reserved field, parent id and name length, then 2 bytes
            // per UTF-16 unit, so a 3-unit name gives 16 bytes; types 3 and 4 mark folder and file
            // threads.
            ByteBuffer thread = ByteBuffer.allocate(10 + 2 * nfd(node.name).length());
            thread.putShort((short)(folder ? 3 : 4)).putShort((short)0).putInt(node.parentId).putShort((short)nfd(node.name).length());
            for (char c : nfd(node.name).toCharArray()) {
                thread.putChar(c);
            }
            records.add(new CatalogLeafRecord(node.id, "", thread.array()));
        }
        // Packing and the index records both rely on the records being in key order.
        Collections.sort(records);

        List<byte[]> treeNodes = new ArrayList<>();
        // Slot 0 is held for the header node, which is filled in once the root is known.
        treeNodes.add(null);
        List<CatalogLeafRecord> level = records;
        int height = 1;
        int firstLeaf = 1;
        int lastLeaf = 1;
        while (true) {
            // Each pass packs one level, links its nodes together and takes the first key of each
            // node as an index record for the level above; the first level that fits in one node
            // is the root.
            List<List<CatalogLeafRecord>> packed = pack(level);
            int first = treeNodes.size();
            List<CatalogLeafRecord> parentLevel = new ArrayList<>();
            for (int i = 0; i < packed.size(); i++) {
                int number = first + i;
                // Node numbers are list positions; leaves get kind -1 and index nodes 0; the ends
                // of a level get link 0.
                treeNodes.add(node(packed.get(i), i + 1 < packed.size() ? number + 1 : 0, i > 0 ? number - 1 : 0, height == 1 ? -1 : 0, height));
                parentLevel.add(packed.get(i).getFirst().toIndexRecord(number));
            }
            if (height == 1) {
                lastLeaf = first + packed.size() - 1;
            }
            if (packed.size() == 1) {
                // Example: leaves in nodes 1 to 3 give index node 4 on the second pass, so depth
                // 2, root 4, 5 nodes. 516 is the largest catalog key and 0xCF selects case-folding
                // comparison.
                treeNodes.set(0, headerNode(height, first, records.size(), firstLeaf, lastLeaf, 516, treeNodes.size(), 0xCF, 6));
                return treeNodes;
            }
            level = parentLevel;
            height++;
        }
    }

    private static List<List<CatalogLeafRecord>> pack(List<CatalogLeafRecord> records) {
        List<List<CatalogLeafRecord>> nodes = new ArrayList<>();
        List<CatalogLeafRecord> current = new ArrayList<>();
        // The 14-byte descriptor and the 2-byte free-space offset at the end are always in use;
        // each record adds its size plus a 2-byte offset.
        int used = 14 + 2;
        for (CatalogLeafRecord record : records) {
            // Greedy: a record that does not fit starts a new node, and records stay in order.
            if (used + record.getRecordSize() + 2 > NODE_SIZE) {
                nodes.add(current);
                current = new ArrayList<>();
                used = 14 + 2;
            }
            current.add(record);
            used += record.getRecordSize() + 2;
        }
        nodes.add(current);
        return nodes;
    }

    private static byte[] node(List<CatalogLeafRecord> records, int fLink, int bLink, int kind, int height) {
        ByteBuffer node = ByteBuffer.allocate(NODE_SIZE);
        node.putInt(fLink).putInt(bLink).put((byte)kind).put((byte)height).putShort((short)records.size()).putShort((short)0);
        try {
            for (int i = 0; i < records.size(); i++) {
                // Record offsets run backwards from the end: record 0 at NODE_SIZE - 2, record 1
                // at NODE_SIZE - 4. Absolute puts leave the position on the next free byte.
                node.putShort(NODE_SIZE - 2 * (i + 1), (short)node.position());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                records.get(i).writeRecord(new DataOutputStream(bytes));
                node.put(bytes.toByteArray());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The slot after the last record offset holds where the free space begins.
        node.putShort(NODE_SIZE - 2 * (records.size() + 1), (short)node.position());
        return node.array();
    }

    private static byte[] headerNode(int depth, int rootNode, int leafRecords, int firstLeaf, int lastLeaf, int maxKeyLength, int totalNodes, int keyCompareType, int attributes) {
        ByteBuffer node = ByteBuffer.allocate(NODE_SIZE);
        // Kind 1 is a header node, holding three records: header, user data and map.
        node.putInt(0).putInt(0).put((byte)1).put((byte)0).putShort((short)3).putShort((short)0);
        node.putShort((short)depth).putInt(rootNode).putInt(leafRecords).putInt(firstLeaf).putInt(lastLeaf);
        // The free node count is 0 because every node written is also marked in the map.
        node.putShort((short)NODE_SIZE).putShort((short)maxKeyLength).putInt(totalNodes).putInt(0);
        node.putShort((short)0).putInt(NODE_SIZE).put((byte)0).put((byte)keyCompareType).putInt(attributes);
        // 64 reserved bytes, the 128 byte user data record, then the map record: one bit for each used node
        for (int i = 0; i < totalNodes; i++) {
            // The map starts at byte 248; node 0 is bit 0x80 of that byte, node 9 is bit 0x40 of
            // the next.
            node.put(248 + i / 8, (byte)(node.get(248 + i / 8) | (0x80 >>> (i % 8))));
        }
        // Offsets of the header record (14), the user data record (120), the map (248) and the
        // free space, which starts right after the map.
        node.putShort(NODE_SIZE - 2, (short)14).putShort(NODE_SIZE - 4, (short)120).putShort(NODE_SIZE - 6, (short)248).putShort(NODE_SIZE - 8, (short)(NODE_SIZE - 8));
        return node.array();
    }

    private byte[] folderRecord(Node node) {
        ByteBuffer record = ByteBuffer.allocate(88);
        // Type 1 is a folder record and the valence is its direct child count; the user info,
        // Finder info and encoding bytes stay zero.
        record.putShort((short)1).putShort((short)0).putInt(node.children.size()).putInt(node.id);
        putDatesAndPermissions(record, node);
        return record.array();
    }

    private byte[] fileRecord(Node node) {
        ByteBuffer record = ByteBuffer.allocate(248);
        // flags: kHFSThreadExistsMask
        record.putShort((short)2).putShort((short)2).putInt(0).putInt(node.id);
        putDatesAndPermissions(record, node);
        if ((node.mode & 0170000) == 0120000) {
            // Finder info of a symbolic link: type 'slnk', creator 'rhap'
            record.put(48, "slnkrhap".getBytes(StandardCharsets.US_ASCII));
        }
        // Skips the remaining Finder info and encoding bytes to the data fork at offset 88; the
        // resource fork, from byte 168 to 248, stays zero.
        record.position(88);
        putFork(record, node.getSize(), node.startBlock, (int)blocks(node.getSize()));
        return record.array();
    }

    private void putDatesAndPermissions(ByteBuffer record, Node node) {
        int date = hfsDate(node.time);
        // The creation, content, attribute and access dates all take the item's time; the backup
        // date is 0.
        record.putInt(date).putInt(date).putInt(date).putInt(date).putInt(0);
        // owner and group 99 (unknown), mapped to the user who mounts the image
        record.putInt(99).putInt(99).put((byte)0).put((byte)0).putShort((short)node.mode).putInt(0);
    }

    private static void putFork(ByteBuffer buffer, long logicalSize, int startBlock, int blockCount) {
        // A fork record takes 80 bytes: logical size, clump size, total blocks and eight extents,
        // of which only the first is written.
        int end = buffer.position() + 80;
        // An empty fork gets start block 0, whatever startBlock write gave it.
        buffer.putLong(logicalSize).putInt(0).putInt(blockCount).putInt(blockCount > 0 ? startBlock : 0).putInt(blockCount);
        buffer.position(end);
    }

    private byte[] volumeHeader(int totalBlocks, int allocationBlocks, int extentsStart, int catalogStart, int catalogNodes) {
        ByteBuffer header = ByteBuffer.allocate(512);
        int now = hfsDate(createTime);
        // signature 'H+', version 4, attributes: unmounted cleanly, last mounted by a non-journaled "10.0"
        header.putShort((short)0x482B).putShort((short)4).putInt(1 << 8).putInt(0x31302E30).putInt(0);
        header.putInt(now).putInt(now).putInt(0).putInt(now);
        header.putInt(fileCount).putInt(folderCount);
        // Free blocks is 0 because the bitmap marks every block in use.
        header.putInt(BLOCK_SIZE).putInt(totalBlocks).putInt(0).putInt(0);
        header.putInt(BLOCK_SIZE * 16).putInt(BLOCK_SIZE * 16).putInt(nextId).putInt(1).putLong(1);
        // Leaving the 32 bytes of Finder info zero puts the allocation fork at offset 112.
        header.position(header.position() + 32);
        // The allocation file starts at block 1; the attributes and startup forks stay zero.
        putFork(header, (long)allocationBlocks * BLOCK_SIZE, 1, allocationBlocks);
        putFork(header, NODE_SIZE, extentsStart, 1);
        putFork(header, (long)catalogNodes * NODE_SIZE, catalogStart, catalogNodes);
        return header.array();
    }

    private static String nfd(String name) {
        // Thread records carry the decomposed (NFD) form of the name.
        return Normalizer.normalize(name, Normalizer.Form.NFD);
    }

    private static class Node {
        final int id;
        final int parentId;
        final String name;
        final int mode;
        final long time;
        final File file;
        final byte[] content;
        final Map<String, Node> children;
        int startBlock;

        Node(int id, int parentId, String name, int mode, long time, File file, byte[] content) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.mode = mode;
            this.time = time;
            this.file = file;
            this.content = content;
            // Only folder type bits create a children map; collect, add and buildCatalog tell
            // folders from files by this null check.
            children = (mode & 0170000) == 040000 ? new LinkedHashMap<>() : null;
        }

        long getSize() {
            return file != null ? file.length() : content.length;
        }
    }
}
