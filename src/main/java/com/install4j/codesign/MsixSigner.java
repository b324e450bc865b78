/*
 * Signs an MSIX package by hashing parts of it with SHA-256, signing a block of those hashes and
 * writing the signature back into the same file. sign hashes three named ZIP entries, then uses
 * the end-of-central-directory record from MsixZipUtil to hash the raw bytes before the central
 * directory and from there to the end of the file. buildDigestBlock packs these hashes, CmsSigner
 * signs the block, and addTimestamp may add an RFC 3161 token through the TimestampClient. The
 * result is prefixed with PKCX_MAGIC and stored as AppxSignature.p7x by
 * MsixZipUtil.writeSignature, using the record read earlier.
 */
package com.install4j.codesign;

import com.install4j.api.context.UserCanceledException;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.common.zip.MsixZipUtil;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningMessages;
import com.install4j.signing.TimestampClient;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.installer.helper.content.HttpConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.jetbrains.annotations.NotNull;

public class MsixSigner {
    private static final String SIGNATURE_ENTRY_NAME = "AppxSignature.p7x";
    
    /**
     * Written as the first four bytes of the signature entry, directly before the DER signed data.
     */
    private static final byte[] PKCX_MAGIC = new byte[]{80, 75, 67, 88};
    
    /**
     * First four bytes of the digest block, before any tag and hash pair.
     */
    private static final byte[] APPX_MAGIC = new byte[]{65, 80, 80, 88};
    
    /**
     * Tags the hash of the bytes before the central directory, not a key.
     */
    private static final byte[] PUBLIC_KEY_ID = new byte[]{65, 88, 80, 67};
    
    private static final byte[] CENTRAL_DIRECTORY_ID = new byte[]{65, 88, 67, 68};
    
    private static final byte[] CONTENT_TYPES_ID = new byte[]{65, 88, 67, 84};
    
    private static final byte[] BLOCK_MAP_ID = new byte[]{65, 88, 66, 77};
    
    private static final byte[] CODE_INTEGRITY_ID = new byte[]{65, 88, 67, 73};
    
    /**
     * Attribute identifier under which the encoded timestamp token is attached to the signed data.
     */
    private static final ASN1ObjectIdentifier TIMESTAMP_ATTRIBUTE_OID = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.3.3.1");
    
    private static final ASN1ObjectIdentifier SHA256_OID = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    
    private final CmsSigner signer;
    
    private final TimestampClient timestampClient;
    
    private final BuildLogger logger;

    public MsixSigner(SigningKey settings, DigestAlgorithm digestAlgorithm, boolean option, TimestampClient timestampClient, @NotNull BuildLogger logger, boolean extraOption) throws SigningException {
        this.timestampClient = timestampClient;
        this.logger = logger;
        // CmsSigner gets null instead of the timestamp client, so it never timestamps;
        // addTimestamp adds the token after signing.
        this.signer = new CmsSigner(settings, digestAlgorithm, option, null, logger, extraOption);
    }

    public void sign(File file) throws IOException, BundleException, SigningException {
        byte[] codeIntegrityDigest;
        byte[] blockMapDigest;
        byte[] contentTypesDigest;
        try (ZipFile zipFile = ZipFile.builder().setFile(file).get()) {
            contentTypesDigest = digestEntry(zipFile, "[Content_Types].xml");
            blockMapDigest = digestEntry(zipFile, "AppxBlockMap.xml");
            // The code integrity catalog is optional: if it is absent, its hash stays null and the
            // digest block holds four parts instead of five. The other two entries are required,
            // and digestEntry throws if either is missing.
            codeIntegrityDigest = zipFile.getEntry("AppxMetadata/CodeIntegrity.cat") != null ? digestEntry(zipFile, "AppxMetadata/CodeIntegrity.cat") : null;
        }
        MsixZipUtil.EndOfCentralDirectory centralDirectory;
        byte[] recordsDigest;
        byte[] centralDirectoryDigest;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
            // The record is read before the file changes and is later passed to writeSignature.
            centralDirectory = MsixZipUtil.read(randomAccessFile);
            recordsDigest = digestRange(randomAccessFile, 0L, centralDirectory.getOffset());
            // The two ranges meet at the central directory offset: with a 1000-byte file and
            // offset 900, the records cover bytes 0 to 899 and this range covers the last 100
            // bytes.
            centralDirectoryDigest = digestRange(randomAccessFile, centralDirectory.getOffset(), file.length() - centralDirectory.getOffset());
        }
        byte[] digestBlock = buildDigestBlock(recordsDigest, centralDirectoryDigest, contentTypesDigest, blockMapDigest, codeIntegrityDigest);
        byte[] signedData = this.signer.signData(digestBlock, IndirectDataContent.FileType.APPX, null);
        // A timestamp is requested only if a client is set and it reports server URLs; otherwise
        // the signature is written without one.
        if (this.timestampClient != null && this.timestampClient.getServerUrls() != null) {
            signedData = this.addTimestamp(signedData);
        }
        signedData = SignedDataUtil.updateDigest(signedData);
        // The entry is the four magic bytes plus the signed data, so 2000 bytes of signed data
        // give a 2004-byte entry.
        byte[] signature = new byte[PKCX_MAGIC.length + signedData.length];
        System.arraycopy(PKCX_MAGIC, 0, signature, 0, PKCX_MAGIC.length);
        System.arraycopy(signedData, 0, signature, PKCX_MAGIC.length, signedData.length);
        MsixZipUtil.writeSignature(file, SIGNATURE_ENTRY_NAME, signature, centralDirectory);
    }

    private byte[] addTimestamp(byte[] signedData) throws IOException, BundleException {
        try {
            // The timestamp covers the bytes that createCtl derives from the signed data. Its
            // token is wrapped in a one-element DER set under TIMESTAMP_ATTRIBUTE_OID.
            TimeStampToken token = this.fetchTimestampToken(SignedDataUtil.createCtl(signedData));
            byte[] encodedToken = token.getEncoded();
            Attribute attribute = new Attribute(TIMESTAMP_ATTRIBUTE_OID, new DERSet(ASN1Primitive.fromByteArray(encodedToken)));
            return SignedDataUtil.generateSignedData(signedData, attribute);
        } catch (CMSException e) {
            throw new IOException(SigningMessages.message("msix.signer.timestamp.embed.failed", "Failed to embed RFC 3161 timestamp: {0,comment:exception}", new Object[]{e.getMessage()}), e);
        }
    }

    private TimeStampToken fetchTimestampToken(byte[] data) throws IOException, BundleException {
        TimeStampRequest request = createTimestampRequest(data);
        // TimestampClient chooses the URL passed to the callback and handles any retries; the
        // callback only posts this one request.
        byte[] responseBytes = this.timestampClient.requestTimestamp(this.logger, url -> this.postTimestampRequest(request, url));
        try {
            TimeStampResponse response = new TimeStampResponse(responseBytes);
            // Throws TSPException if the response does not match this request; that exception
            // becomes a BundleException below.
            response.validate(request);
            TimeStampToken token = response.getTimeStampToken();
            // A response without a token is reported together with the TSA status code.
            if (token == null) {
                throw new BundleException(SigningMessages.message("msix.signer.no.timestamp.token", "TSA returned no TimeStampToken (status {0,comment:TSA status code})", new Object[]{response.getStatus()}));
            }
            return token;
        } catch (TSPException e) {
            throw new BundleException(SigningMessages.message("msix.signer.invalid.tsa.response", "Invalid TSA response: {0,comment:exception}", new Object[]{e.getMessage()}), e);
        }
    }

    private byte[] postTimestampRequest(TimeStampRequest request, String url) throws IOException, BundleException {
        byte[] encodedRequest = request.getEncoded();
        // Try-with-resources closes the Downloader, which uses the client's retry delay.
        try (final Downloader downloader = new Downloader(this.timestampClient.getRetryDelay(), null)) {
            try {
                downloader.connect(url, (HttpConnection connection) -> {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/timestamp-query");
                    connection.setRequestProperty("Accept", "application/timestamp-reply");
                    connection.setRequestProperty("User-Agent", "install4j");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setDoOutput(encodedRequest);
                });
            } catch (UserCanceledException e) {
                // A cancellation while connecting is rethrown as a BundleException built with
                // true, not as UserCanceledException.
                throw new BundleException(true);
            }
            return TimestampClient.fetchResponse(downloader).toByteArray();
        }
    }

    private static TimeStampRequest createTimestampRequest(byte[] data) {
        // The request carries the SHA-256 hash of the data and asks the TSA to include its
        // certificate. The nonce is a random non-negative value below 2^64.
        byte[] hash = createSha256Digest().digest(data);
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);
        return generator.generate(SHA256_OID, hash, new BigInteger(64, new SecureRandom()));
    }

    /**
     * commons-compress returns the entry's uncompressed content, so the hash covers the stored
     * data, not the raw ZIP bytes.
     */
    private static byte[] digestEntry(ZipFile zipFile, String entryName) throws IOException {
        ZipArchiveEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            throw new IOException(SigningMessages.message("msix.signer.missing.entry", "MSIX package is missing required entry: {0,comment:ZIP entry name}", new Object[]{entryName}));
        }
        MessageDigest digest = createSha256Digest();
        try (InputStream inputStream = new DigestInputStream(new BufferedInputStream(zipFile.getInputStream(entry)), digest)) {
            // Copying to a null stream only drives the DigestInputStream, so every byte of the
            // entry is hashed.
            inputStream.transferTo(OutputStream.nullOutputStream());
        }
        return digest.digest();
    }

    // Magic followed by one 4-byte tag and 32-byte SHA-256 hash per part
    private static byte[] buildDigestBlock(byte[] recordsDigest, byte[] centralDirectoryDigest, byte[] contentTypesDigest, byte[] blockMapDigest, byte[] codeIntegrityDigest) {
        // Each part takes 36 bytes: a 4-byte tag and a 32-byte SHA-256 hash. With the catalog, 4 +
        // 5 * 36 = 184 bytes; without it, 148. Each put fills the buffer exactly, so array()
        // returns only the block.
        int size = 4 + (codeIntegrityDigest != null ? 5 : 4) * 36;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.put(APPX_MAGIC);
        buffer.put(PUBLIC_KEY_ID);
        buffer.put(recordsDigest);
        buffer.put(CENTRAL_DIRECTORY_ID);
        buffer.put(centralDirectoryDigest);
        buffer.put(CONTENT_TYPES_ID);
        buffer.put(contentTypesDigest);
        buffer.put(BLOCK_MAP_ID);
        buffer.put(blockMapDigest);
        if (codeIntegrityDigest != null) {
            buffer.put(CODE_INTEGRITY_ID);
            buffer.put(codeIntegrityDigest);
        }
        return buffer.array();
    }

    /**
     * Seeks to offset and reads 16 KiB chunks, each capped at the bytes still needed, so it never
     * reads past the range. A length of 40000 reads 16384, 16384 and 7232 bytes. A length of zero
     * returns the hash of empty input, and an early end of file throws.
     */
    private static byte[] digestRange(RandomAccessFile file, long offset, long length) throws IOException {
        MessageDigest digest = createSha256Digest();
        file.seek(offset);
        byte[] buffer = new byte[16384];
        int read;
        for (long remaining = length; remaining > 0L; remaining -= read) {
            read = file.read(buffer, 0, (int) Math.min((long) buffer.length, remaining));
            if (read < 0) {
                throw new IOException("Unexpected EOF while digesting MSIX range");
            }
            digest.update(buffer, 0, read);
        }
        return digest.digest();
    }

    /**
     * Every Java platform must support SHA-256, so the checked exception is turned into an
     * unchecked IllegalStateException instead of being declared.
     */
    private static MessageDigest createSha256Digest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
