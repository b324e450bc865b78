package com.install4j.codesign.mac.blob;

/**
 * The special slots of a code directory. The same numbers index the blobs of the embedded
 * signature super-blob.
 */
public enum BlobType {
    INFO(1),
    REQUIERMENTS(2),
    RESOURCE_DIR(3),
    APPLICATION(4),
    ENTITLEMENTS(5),
    ENTITLEMENTS_DER(7),
    LAUNCH_CONSTRAINT_SELF(8),
    LAUNCH_CONSTRAINT_PARENT(9),
    LAUNCH_CONSTRAINT_RESPONSIBLE(10),
    LIBRARY_CONSTRAINT(11);

    private final int slot;

    BlobType(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
