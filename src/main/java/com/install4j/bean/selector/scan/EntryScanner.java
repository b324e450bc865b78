/*
 * Manifest scanner that passes each enabled entry to an EntryHandler without loading anything,
 * skipping with a message any entry name already seen since the last reset.
 */
package com.install4j.bean.selector.scan;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;

public class EntryScanner extends ManifestScanner {

    private EntryHandler handler;
    private Set<String> seenKeys = new HashSet<String>();

    public EntryScanner(String[] resourcePaths, String[] enabledKeys, EntryHandler handler) {
        super(resourcePaths, enabledKeys);
        this.handler = handler;
    }

    @Override
    protected boolean scanEntry(Map.Entry<String, Attributes> e, boolean verbose) {
        String name = e.getKey();

        if (verbose) {
            System.err.println("Found entry " + name);
        }

        // Because seenKeys lasts across manifests within one scan, the first manifest to list a
        // name wins and later copies are never handed over.
        if (seenKeys.contains(name)) {
            System.err.println("duplicate entry " + name);
            return false;
        }

        seenKeys.add(name);

        return handler.accept(e);
    }

    @Override
    protected void reset() {
        seenKeys.clear();
    }

}
