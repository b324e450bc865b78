/*
 * Collects the files that are sealed as resources of a bundle, each with its path and placement.
 * It sits next to the bundle contents, a temporary directory and a digest list, which are only
 * held and returned. add appends in call order and does not check for repeated paths.
 */
package com.install4j.signing.codesign;

import com.install4j.compiler.bundle.FileEntry;
import com.install4j.signing.DigestAlgorithm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The files of an app bundle that are sealed as resources when the bundle executable is signed.
 */
public class SigningResources {

    /**
     * Whether a resource is sealed only in the version 2 resource rules or in both rule sets.
     */
    public enum Placement {
        V2, BOTH
    }

    public static class Resource {
        private final File file;
        private final String path;
        private final Placement placement;

        Resource(File file, String path, Placement placement) {
            this.file = file;
            this.path = path;
            this.placement = placement;
        }

        public File getFile() {
            return file;
        }

        public String getPath() {
            return path;
        }

        public Placement getPlacement() {
            return placement;
        }
    }

    private final FileEntry contents;
    private final File tempDir;
    private final List<DigestAlgorithm> digests;
    /**
     * Keeps the order of the add calls; the same path can appear more than once.
     */
    private final List<Resource> resources = new ArrayList<>();

    public SigningResources(FileEntry contents, File tempDir, List<DigestAlgorithm> digests) {
        this.contents = contents;
        this.tempDir = tempDir;
        this.digests = digests;
    }

    public void add(File file, String path, Placement placement) {
        resources.add(new Resource(file, path, placement));
    }

    public FileEntry getContents() {
        return contents;
    }

    public File getTempDir() {
        return tempDir;
    }

    public List<DigestAlgorithm> getDigests() {
        return digests;
    }

    public List<Resource> getResources() {
        // This is a read-only view of the live list, not a copy, so resources added later also
        // show up in a view that was already handed out.
        return Collections.unmodifiableList(resources);
    }
}
