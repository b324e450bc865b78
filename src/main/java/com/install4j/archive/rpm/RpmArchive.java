/*
 * Builds an RPM package from the collected archive entries in complete(). The payload is first
 * written uncompressed to a temporary file only to measure its size, and the header's per-file
 * tags are filled in. The temp file is then rewritten as the header plus a gzip payload. The
 * SHA-256 of the compressed payload goes into the header, which is rewritten in place so SHA-1 and
 * SHA-256 can be taken over it, followed by an MD5 over the whole temp file. The lead, a signature
 * holding these sizes and digests, and the temp file contents then go to the output stream, which
 * complete() closes. The setters only forward metadata to the shared RpmHeader, so they must be
 * called before complete().
 */
package com.install4j.archive.rpm;

import com.welneria.internal.io.CountingOutputStream;
import com.welneria.internal.io.DigestingOutputStream;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.ProgressMapper;
import com.exe4j.runtime.util.NullOutputStream;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.PackageScriptTarget;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.stream.StreamArchiveWriter;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

public class RpmArchive extends ArchiveWriter implements PackageScriptTarget {
    private DataOutputStream out;
    private String archiveName;
    private RpmHeader header;
    private final boolean compress;
    public static final String DEFAULT_OS = "linux";
    public static final String DEFAULT_ARCH = "i386";


    public RpmArchive(String name, String version, String release, String os, String arch, String archiveName, OutputStream out, boolean compress, boolean sha256Digests, ArchiveSink.CancelCheck cancelCheck, BuildLogger log, ProgressMapper progressMapper) throws IOException {
        super(progressMapper, cancelCheck, log, false);
        this.compress = compress;
        this.archiveName = archiveName;
        // Buffered; only complete() writes to it and closes it.
        this.out = new DataOutputStream(new BufferedOutputStream(out));
        // A null or blank os or arch falls back to linux or i386.
        if (os == null || os.trim().isEmpty()) {
            os = DEFAULT_OS;
        }
        if (arch == null || arch.trim().isEmpty()) {
            arch = DEFAULT_ARCH;
        }
        header = new RpmHeader(name, version, release, os, arch, sha256Digests);
    }

    public void setGroup(String group) {
        header.setGroup(group);
    }

    public void setPrefix(String nonEmptyPrefix) {
        header.setRelocationPrefix(nonEmptyPrefix);
    }

    @Override public void setPostInstallScript(String script) {
        header.setPostInstallScript(script);
    }

    @Override public void setPreUninstallScript(String script) {
        header.setPreUninstallScript(script);
    }

    @Override public void setPostUninstallScript(String script) {
        header.setPostUninstallScript(script);
    }

    @Override public void setPreInstallScript(String script) {
        header.setPreInstallScript(script);
    }

    public void setPostTransactionScript(String script) {
        header.setPostTransactionScript(script);
    }

    public void setVendor(String vendor) {
        header.setVendor(vendor);
    }

    public void setUrl(String url) {
        header.setUrl(url);
    }

    public void setRequires(String[] requires) {
        header.setRequires(requires);
    }

    public void setObsoletes(String[] obsoletes) {
        header.setObsoletes(obsoletes);
    }

    public void setDescription(String description) {
        header.setDescription(description);
    }

    public void setLicense(String license) {
        header.setLicense(license);
    }

    public void setSummary(String summary) {
        header.setSummary(summary);
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // Trailing slashes are trimmed before the entry is stored, so the header's base and
        // directory names are split at the last real separator.
        entry.trimTrailingSlashes();
        return super.addEntry(entry);
    }


    private void writeArchiveEntries(OutputStream outputStream, boolean compress, ProgressMapper progressMapper) throws IOException, InterruptedException {
        // Each pass writes the entries through a fresh StreamArchiveWriter that shares the
        // processor, cancel check and listener. Here compress only picks the log message; the
        // caller decides whether the stream is gzipped.
        ArchiveWriter archiveWriter = new StreamArchiveWriter(outputStream, progressMapper, this.cancelCheck, listener);
        archiveWriter.setProcessor(getProcessor());
        for (ArchiveEntry entry : getEntries()) {
            ArchiveEntry copy = entry.copy();
            // Payload paths are made relative with a leading dot, e.g. /opt/app/run becomes
            // ./opt/app/run.
            copy.setPath("." + copy.getPath());
            String display = LogMarkup.bold(copy.toString());
            if (copy instanceof SymlinkArchiveEntry) {
                listener.verbose(ArchiveMessages.message("rpm.adding.symlink", "adding symlink {0,comment:archive entry}", display));
            } else if (compress) {
                listener.verbose(ArchiveMessages.message("rpm.compressing", "compressing {0,comment:archive entry}", display));
            } else {
                listener.verbose(ArchiveMessages.messageRef("archive.adding", display));
            }
            archiveWriter.addEntry(copy);
        }
        archiveWriter.complete();
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();

        listener.verbose(ArchiveMessages.message("rpm.preparing.archive", "Preparing archive:"));
        listener.taskFinished("  ");

        // The temp file first holds the uncompressed payload and later the header plus the
        // compressed payload. It is deleted in the outer finally.
        File tempFile = File.createTempFile("i4j", ".tmp");
        long uncompressedSize;
        try {
            try (CountingOutputStream countingOutputStream = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)))) {
                // Progress is split into three slices of this archive's mapper: 0 to 0.3 for this
                // measuring pass, 0.3 to 0.9 for compression and 0.9 to 1 for the final copy.
                ProgressMapper progressMapper = new ProgressMapper(0f, 0.3f, this.progressMapper);
                writeArchiveEntries(countingOutputStream, false, progressMapper);
                // The count is read after all entries are written and before the stream closes. It
                // becomes the uncompressed size in the signature.
                uncompressedSize = countingOutputStream.getCount();
            } finally {
                listener.reset();
            }
            listener.verbose(ArchiveMessages.message("rpm.archive.entries", "Archive has {0,comment:number of entries} entries", getEntries().size()));
            listener.verbose(ArchiveMessages.message("rpm.archive.uncompressed.size", "Uncompressed archive size is {0,comment:size in bytes} bytes", uncompressedSize));

            // Per-file tags must be added at this point, after all entries are known and before
            // the header is first serialized.
            header.writeHeaderTags(this, compress);

            listener.verbose(ArchiveMessages.message("rpm.compressing.archive", "Compressing archive:"));
            listener.taskFinished("  ");
            byte[] sha1Digest;
            byte[] sha256Digest;
            byte[] md5Digest;
            try {
                // Opening a new FileOutputStream truncates the temp file, discarding the measuring
                // pass.
                try (OutputStream countingOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                    // This first header write takes up the header's space while the payload digest
                    // value is not yet final.
                    header.writeTo(countingOutputStream);
                    MessageDigest payloadDigest = MessageDigest.getInstance("SHA-256");
                    // Only the gzip bytes pass through the digesting stream, so payloadDigest
                    // covers the compressed payload and not the header.
                    DigestingOutputStream digestingOutputStream = new DigestingOutputStream(countingOutputStream, payloadDigest);
                    GZIPOutputStream out = new GZIPOutputStream(digestingOutputStream);
                    ProgressMapper progressMapper = new ProgressMapper(0.3f, 0.9f, this.progressMapper);
                    writeArchiveEntries(out, true, progressMapper);
                    // finish() writes the gzip trailer without closing the stream, so the digest
                    // below includes every compressed byte.
                    out.finish();
                    byte[] digest = digestingOutputStream.digest();
                    header.setSignature(digest);
                } finally {
                    listener.reset();
                }
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                // rewrite the header in place at the start of the file, now with the payload digest
                try (OutputStream outputStream = new DigestingOutputStream(new DigestingOutputStream(new FileOutputStream(new RandomAccessFile(tempFile, "rw").getFD()), sha1), sha256)) {
                    header.writeTo(outputStream);
                }
                sha1Digest = sha1.digest();
                sha256Digest = sha256.digest();
                listener.verbose(ArchiveMessages.message("rpm.updating.digests", "Updating digests"));
                try (InputStream inputStream = new BufferedInputStream(new FileInputStream(tempFile))) {
                    // MD5 is taken over the whole temp file, header and compressed payload, and
                    // the bytes are discarded after hashing.
                    DigestingOutputStream digestingOutputStream = new DigestingOutputStream(new NullOutputStream(), MessageDigest.getInstance("MD5"));
                    PathUtil.copy(inputStream, digestingOutputStream);
                    md5Digest = digestingOutputStream.digest();
                }
            } catch (NoSuchAlgorithmException e) {
                // MD5, SHA-1 and SHA-256 must be available on every Java platform, so this is not
                // expected to happen.
                throw new RuntimeException(e);
            }

            listener.verbose(ArchiveMessages.message("rpm.writing.lead", "Writing RPM lead"));
            // The signature stores both sizes as int, so either one over Integer.MAX_VALUE bytes
            // aborts the build here, before anything has been written to out.
            if (uncompressedSize > Integer.MAX_VALUE || tempFile.length() > Integer.MAX_VALUE) {
                throw new IOException(ArchiveMessages.message("rpm.too.large", "RPM packages larger than 2 GB are not supported"));
            }

            RpmLead rpmLead = new RpmLead(archiveName);
            rpmLead.write(out);

            listener.verbose(ArchiveMessages.message("rpm.writing.signature", "Writing RPM signature"));
            // The casts cannot overflow after the check above.
            RpmSignature signature = new RpmSignature((int) tempFile.length(), (int) uncompressedSize, md5Digest, sha1Digest, sha256Digest);
            signature.write(out);

            listener.verbose(ArchiveMessages.message("rpm.writing.archive", "Writing archive"));
            ProgressMapper progressMapper = new ProgressMapper(0.9f, 1f, this.progressMapper);
            try (InputStream inputStream = new BufferedInputStream(new FileInputStream(tempFile))) {
                long totalProgress = 0;
                long totalBytes = tempFile.length();
                byte[] buf = new byte[16 * 1024];
                // Copies the temp file in 16 KiB chunks, reports progress as the fraction of bytes
                // copied, and stops with InterruptedException once the cancel check fires.
                while (totalProgress < totalBytes) {
                    int read = inputStream.read(buf);
                    out.write(buf, 0, read);
                    totalProgress += read;
                    listener.updateProgress(null, progressMapper.map((float) totalProgress / totalBytes));
                    if (cancelCheck != null && cancelCheck.isCanceled()) {
                        throw new InterruptedException();
                    }
                }
            }
        } finally {
            // Runs on both success and failure, so the temp file is removed and the output stream
            // closed in every case.
            tempFile.delete();
            out.close();
        }
    }
}
