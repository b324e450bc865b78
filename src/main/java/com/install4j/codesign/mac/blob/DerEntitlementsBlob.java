/*
 * Encodes a property list dictionary once, at construction, into the DER structure described on
 * the class and returns those bytes as the blob payload, so later changes to the dictionary do not
 * reach the payload. toDer recurses through nested dictionaries, arrays, numbers and other values;
 * the protected constructor lets a subclass reuse the encoding under another magic, as
 * LaunchConstraintBlob does.
 */
package com.install4j.codesign.mac.blob;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entitlements of a signature in DER form: [APPLICATION 16] IMPLICIT SEQUENCE { version 1,
 * [16] IMPLICIT SET OF { key, value } }.
 */
public class DerEntitlementsBlob extends Blob {
    private final NSDictionary entitlements;
    private final byte[] payload;

    public DerEntitlementsBlob(NSDictionary entitlements) {
        this(0xfade7172, entitlements);
    }

    protected DerEntitlementsBlob(int magic, NSDictionary entitlements) {
        super(magic);
        this.entitlements = entitlements;
        this.payload = encode(entitlements);
    }

    public boolean hasEntitlement(String key) {
        NSObject value = entitlements.get(key);
        // A boolean entry yields its value and any other present entry counts as true; e.g. a key
        // mapped to false gives false, a key mapped to a string gives true, and a missing key
        // gives false.
        return value instanceof NSNumber number && number.type() == NSNumber.BOOLEAN ? number.boolValue() : value != null;
    }

    static byte[] encode(NSDictionary dictionary) {
        ASN1EncodableVector root = new ASN1EncodableVector();
        root.add(new ASN1Integer(1));
        root.add(toDer(dictionary));
        try {
            // Passing false makes the tag implicit, so the application tag replaces the SEQUENCE
            // tag.
            return new DERTaggedObject(false, BERTags.APPLICATION, 16, new DERSequence(root)).getEncoded("DER");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static ASN1Encodable toDer(NSObject value) {
        if (value instanceof NSDictionary dictionary) {
            // Keys are sorted so that the encoding is stable.
            ASN1EncodableVector entries = new ASN1EncodableVector();
            for (Map.Entry<String, NSObject> entry : new TreeMap<>(dictionary.getHashMap()).entrySet()) {
                entries.add(new DERSequence(new ASN1Encodable[]{new DERUTF8String(entry.getKey()), toDer(entry.getValue())}));
            }
            // The context tag replaces the SET tag; each entry is a SEQUENCE of the UTF-8 key and
            // its encoded value.
            return new DERTaggedObject(false, BERTags.CONTEXT_SPECIFIC, 16, new DERSet(entries));
        } else if (value instanceof NSArray array) {
            // Array items keep their order.
            ASN1EncodableVector items = new ASN1EncodableVector();
            for (NSObject item : array.getArray()) {
                items.add(toDer(item));
            }
            return new DERSequence(items);
        } else if (value instanceof NSNumber number) {
            if (number.type() == NSNumber.BOOLEAN) {
                return ASN1Boolean.getInstance(number.boolValue());
            }
            // Non-boolean numbers become INTEGERs via longValue, so a fractional value loses its
            // fraction.
            return new ASN1Integer(number.longValue());
        } else {
            // Any other value, such as a string, is written as the UTF-8 text of its Java object.
            return new DERUTF8String(String.valueOf(value.toJavaObject()));
        }
    }

    @Override
    protected byte[] getPayload() {
        return payload;
    }
}
