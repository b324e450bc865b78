package com.install4j.codesign.mac.blob;

/**
 * The requirements set of a signature, embedded as built by {@link CodeRequirements}.
 */
public class RequirementsBlob extends Blob {
    private final byte[] payload;

    /**
     * @param requirements a complete requirements blob (magic and length included)
     */
    public RequirementsBlob(byte[] requirements) {
        super(0xfade0c01);
        this.payload = java.util.Arrays.copyOfRange(requirements, 8, requirements.length);
    }

    @Override
    protected byte[] getPayload() {
        return payload;
    }
}
