package com.install4j.codesign.mac.blob;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.nio.charset.StandardCharsets;

/**
 * A launch constraint (here: on the parent process), a property list dictionary in the same DER
 * form as entitlements.
 */
public class LaunchConstraintBlob extends DerEntitlementsBlob {

    private LaunchConstraintBlob(NSDictionary constraint) {
        super(0xfade8181, constraint);
    }

    /**
     * @param constraint the constraint as property list text
     */
    public static LaunchConstraintBlob parse(String constraint) {
        NSObject root;
        try {
            root = PropertyListParser.parse(constraint.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid launch constraint: " + e.getMessage(), e);
        }
        if (!(root instanceof NSDictionary dictionary)) {
            throw new IllegalArgumentException("The launch constraint must be a dictionary");
        }
        return new LaunchConstraintBlob(dictionary);
    }
}
