package com.install4j.archive.dmg.writer;

import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.dmg.DigestSigner;
import com.welneria.internal.util.ProgressMapper;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the entries of a DMG image. The tree has no writer for the DMG (HFS+/UDIF) format, so
 * {@link #finish2()} stops with an IOException: DMG images can only be created on macOS.
 */
public class DmgArchive implements ArchiveSink {
    private final File outputFile;
    private final String volumeName;
    @Nullable
    private final DigestSigner signer;
    private final List<ArchiveEntry> entries = new ArrayList<>();
    private ProgressMapper progressMapper;

    public DmgArchive(File outputFile, String volumeName, @Nullable DigestSigner signer) {
        this.outputFile = outputFile;
        this.volumeName = volumeName;
        this.signer = signer;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) {
        entries.add(entry);
        return true;
    }

    public boolean hasEntry(String path) {
        for (ArchiveEntry entry : entries) {
            if (entry.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public List<ArchiveEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public String getVolumeName() {
        return volumeName;
    }

    @Override
    public void finish2() throws IOException {
        throw new IOException("DMG images can only be created on macOS (" + outputFile + ")");
    }

    @Override
    public void setProgressMapper(ProgressMapper progressMapper) {
        this.progressMapper = progressMapper;
    }

    @Override
    public long getTotalSize() {
        long size = 0;
        for (ArchiveEntry entry : entries) {
            size += entry.getSize();
        }
        return size;
    }
}
