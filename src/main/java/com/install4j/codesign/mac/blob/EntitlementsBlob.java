/*
 * Wraps entitlements as an XML property list: a dictionary is rendered to XML and encoded as
 * UTF-8, or given bytes are kept as they are without copying, and those bytes form the payload.
 */
package com.install4j.codesign.mac.blob;

import com.dd.plist.NSDictionary;

import java.nio.charset.StandardCharsets;

/**
 * The entitlements of a signature as an XML property list.
 */
public class EntitlementsBlob extends Blob {
    private final byte[] payload;

    public EntitlementsBlob(NSDictionary entitlements) {
        this(entitlements.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
    }

    public EntitlementsBlob(byte[] plist) {
        super(0xfade7171);
        this.payload = plist;
    }

    @Override
    protected byte[] getPayload() {
        return payload;
    }
}
