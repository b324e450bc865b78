package com.install4j.codesign;

import com.welneria.internal.io.DigestingOutputStream;
import com.welneria.internal.io.PathUtil;
import com.exe4j.runtime.util.NullOutputStream;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.msi.FileSystemUtil;
import com.install4j.msi.ProgressInputStream;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.TimestampClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.jetbrains.annotations.NotNull;

public class MsiSigner {
    private final CmsSigner signer;
    
    private com.welneria.internal.io.progress.DigestKey progressListener;

    public MsiSigner(SigningKey settings, DigestAlgorithm digestAlgorithm, boolean option, TimestampClient timestampClient, @NotNull BuildLogger logger, boolean extraOption) throws SigningException {
        this.signer = new CmsSigner(settings, digestAlgorithm, option, timestampClient, logger, extraOption);
    }

    public void sign(File file, String signatureInfo, boolean rewriteWholeFile, BuildLogger logger, com.welneria.internal.io.progress.DigestKey progressListener) throws IOException, BundleException, SigningException {
        this.progressListener = progressListener;
        if (rewriteWholeFile) {
            try (POIFSFileSystem fileSystem = loadFileSystem(file)) {
                this.digestRoot(fileSystem.getRoot());
                this.addSignature(fileSystem, signatureInfo);
                try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                    fileSystem.writeFilesystem(outputStream);
                }
            }
        } else {
            try (POIFSFileSystem readOnlyFileSystem = new POIFSFileSystem(file, true)) {
                this.digestRoot(readOnlyFileSystem.getRoot());
            }
            try (POIFSFileSystem writableFileSystem = new POIFSFileSystem(file, false)) {
                FileSystemUtil.prepare(writableFileSystem, logger);
                this.addSignature(writableFileSystem, signatureInfo);
                FileSystemUtil.prepare(writableFileSystem, logger);
                writableFileSystem.writeFilesystem();
            }
        }
    }

    private void addSignature(POIFSFileSystem fileSystem, String signatureInfo) throws IOException, BundleException, SigningException {
        byte[] signature = this.signer.computeSignature(true, signatureInfo);
        fileSystem.getRoot().createDocument("\u0005DigitalSignature", new ByteArrayInputStream(signature));
    }

    @NotNull
    private static POIFSFileSystem loadFileSystem(File file) throws IOException {
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
            return new POIFSFileSystem(inputStream);
        }
    }

    private void digestRoot(DirectoryEntry root) throws IOException {
        digestDirectory(root, this.signer.getMessageDigest(), this.progressListener, true);
    }

    static void digestDirectory(DirectoryEntry directory, MessageDigest digest, com.welneria.internal.io.progress.DigestKey progressListener, boolean isRoot) throws IOException {
        List<Entry> entries = getSortedEntries(directory);
        for (Entry entry : entries) {
            if (entry.isDirectoryEntry()) {
                digestDirectory((DirectoryEntry) entry, digest, progressListener, false);
            } else {
                // Existing signatures in the root storage are not part of the digest
                if (isRoot && isSignatureEntry(entry.getName())) continue;
                try (InputStream inputStream = new BufferedInputStream(new ProgressInputStream(new DocumentInputStream((DocumentEntry) entry), progressListener)); DigestingOutputStream outputStream = new DigestingOutputStream(new NullOutputStream(), digest)) {
                    PathUtil.copy(inputStream, outputStream);
                }
            }
        }
        // The storage CLSID of each directory is appended after its entries
        byte[] clsid = new byte[16];
        directory.getStorageClsid().write(clsid, 0);
        digest.update(clsid);
    }

    private static boolean isSignatureEntry(String name) {
        return name.equals("\u0005DigitalSignature") || name.equals("\u0005MsiDigitalSignatureEx");
    }

    private static List<Entry> getSortedEntries(DirectoryEntry directory) {
        ArrayList<Entry> entries = new ArrayList<>();
        Iterator<Entry> iterator = directory.getEntries();
        while (iterator.hasNext()) {
            entries.add(iterator.next());
        }
        // Entries are ordered by the unsigned bytes of their UTF-16LE names
        entries.sort((first, second) -> {
            byte[] firstBytes = first.getName().getBytes(StandardCharsets.UTF_16LE);
            byte[] secondBytes = second.getName().getBytes(StandardCharsets.UTF_16LE);
            int length = Math.min(firstBytes.length, secondBytes.length);
            for (int i = 0; i < length; ++i) {
                int firstByte = Byte.toUnsignedInt(firstBytes[i]);
                int secondByte = Byte.toUnsignedInt(secondBytes[i]);
                if (firstByte > secondByte) return 1;
                if (firstByte < secondByte) return -1;
            }
            return Integer.compare(firstBytes.length, secondBytes.length);
        });
        return entries;
    }
}
