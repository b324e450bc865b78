/*
 * Signs a PE executable in place. It hashes the file while skipping the checksum field and the
 * signature offset/length entry, and cuts off any earlier signature first. It then pads the file,
 * appends the CmsSigner signature as a certificate block, writes that block's offset and length
 * into the header, and finally recomputes and stores the file checksum. All hashing goes through
 * the CmsSigner's shared digest, so the byte order fed to it is the order signed. main wires this
 * to an external digest signer for command-line use.
 */
package com.install4j.codesign;

import com.install4j.launcher.BuildLogger;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningMessages;
import com.install4j.signing.TimestampClient;
import com.install4j.log.compile.BundleException;
import com.welneria.internal.io.PathUtil;
import com.install4j.runtime.installer.platform.win32.PE32Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import org.jetbrains.annotations.NotNull;

public class PeFileSigner extends PE32Handler {
    /**
     * Semicolon-separated URL list that main uses when install4j.timestampUrl is unset.
     */
    public static final String DEFAULT_TIMESTAMP_URL = "http://timestamp.digicert.com;http://timestamp.globalsign.com/?signature=sha2";
    /**
     * Largest value that an unsigned 32-bit field can hold; a larger signature offset cannot be
     * stored.
     */
    private static final long MAX_UNSIGNED_INT = 4294967295L;

    private final CmsSigner signer;

    public PeFileSigner(SigningKey certificateSource, DigestAlgorithm digestType, boolean commercialSigning, TimestampClient timestampService, @NotNull BuildLogger logger, boolean allowSelfSigned) throws SigningException {
        signer = new CmsSigner(certificateSource, digestType, commercialSigning, timestampService, logger, allowSelfSigned);
    }

    public void signFile(File file) throws IOException, SigningException, BundleException {
        try (RandomAccessFile raFile = new RandomAccessFile(file, "rw")) {
            // initRaFile yields the header offset to which all the fixed offsets below are added.
            int headerPos = initRaFile(raFile);

            // PE32+ headers shift every field after the checksum by 16 bytes, so each later offset
            // adds this padding.
            int padding = isPe32Plus() ? 16 : 0;

            // This field holds the signature's file offset. A non-zero value means an earlier
            // signature, which is cut off so that re-signing replaces it instead of appending.
            raFile.seek(headerPos + 152 + padding);
            long signaturePos = readUnsignedInt();
            if (signaturePos > 0) {
                raFile.setLength(signaturePos);
            }

            raFile.seek(0);
            // Hashes from the start of the file up to the checksum field, which is skipped because
            // it is rewritten after signing.
            signer.updateDigest(readBytes(headerPos + 88));

            long checksumPos = raFile.getFilePointer();
            raFile.skipBytes(4);

            // 60 + padding bytes bring the pointer to headerPos + 152 + padding (88 + 4 + 60), so
            // the 8 skipped bytes are exactly the signature offset and length rewritten below.
            signer.updateDigest(readBytes(60 + padding));

            raFile.skipBytes(8);

            /* Read the rest of the file */
            byte[] xfer = new byte[65536];
            while (raFile.getFilePointer() < raFile.length()) {
                int read = raFile.read(xfer);
                if (read > 0) {
                    signer.updateDigestRange(xfer, 0, read);
                }
            }

            // Pads with zeros to a multiple of 8; for example, length 1001 rounds to 1008, giving
            // 7 zero bytes. The padding is both hashed and written so the hash matches the file.
            int filePadding = (int) (PathUtil.roundUp(raFile.length(), 8L) - raFile.length());
            if (filePadding > 0) {
                byte[] paddingBytes = new byte[filePadding];
                signer.updateDigest(paddingBytes);
                raFile.write(paddingBytes);
            }

            byte[] signature = signer.computeSignature(false, null);
            // The block is a length field (aligned size + 8 for the two leading ints), 4 type
            // bytes, the signature, then zeros. A 1234-byte signature aligns to 1240, so the
            // length field holds 1248.
            int alignedSignatureLength = PathUtil.roundUpInt(signature.length, 8);
            long pos = raFile.getFilePointer();
            writeInt(alignedSignatureLength + 8);
            // WIN_CERTIFICATE revision 2.0, certificate type PKCS signed data
            raFile.write(new byte[]{0, 2, 2, 0});
            raFile.write(signature);

            int sigPadding = alignedSignatureLength - signature.length;
            if (sigPadding > 0) {
                raFile.write(new byte[sigPadding]);
            }

            raFile.seek(headerPos + 152 + padding);
            // Checked only after the block is appended; pos is where the block starts.
            if (pos > MAX_UNSIGNED_INT) {
                throw new BundleException(SigningMessages.message("win.signer.signature.position.too.large", "Signature position is larger than 4 GB and cannot be written to the file. Please use external data files."));
            }
            writeUnsignedInt(pos);
            writeInt(alignedSignatureLength + 8);

            // The checksum runs last, over the finished file, since any later write would change
            // the sum.
            long checkSum = computeChecksum(raFile.getChannel(), checksumPos);
            raFile.seek(checksumPos);
            writeUnsignedInt(checkSum);
        }

    }

    /**
     * Sums the file as little-endian 16-bit words, counting the checksum field as zero and folding
     * carries into 16 bits, then adds the byte count. The position must be positive and even to
     * align with a word. Two words 0xFFFF and 0x0003 outside that field give 0xFFFF, then 0x10002
     * folded to 3, and adding the 4 bytes counted gives 7.
     */
    private static long computeChecksum(FileChannel channel, long checksumFilePos) throws IOException {
        if (!(checksumFilePos > 0) || ((checksumFilePos & 1) == 1)) {
            throw new IllegalArgumentException("Invalid checksum position");
        }
        final long size = channel.size();
        channel.position(0);
        long sum = 0;
        ByteBuffer buf = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
        // Absolute offset of the next word, which also ends up as the byte count added at the end.
        long i = 0;

        while (true) {
            buf.clear();
            int bytesRead = channel.read(buf);
            if (bytesRead == -1) {
                break;
            }
            // An odd read in mid-file steps back one byte in both the channel and the buffer, so
            // the next read starts on a word boundary. An odd final byte at end of file is not
            // summed.
            if ((bytesRead & 1) == 1 && channel.position() != size) {
                channel.position(channel.position() - 1);
                buf.position(buf.position() - 1);
                bytesRead--;
            }
            if (bytesRead == 0) {
                continue;
            }
            buf.flip();
            int bytesInt = bytesRead / 2;

            for (int wordIndex = 0; wordIndex < bytesInt; ++wordIndex) {
                int nowsum = buf.getShort() & '\uffff';
                // the checksum field itself is summed as zero
                if (i == checksumFilePos || i == checksumFilePos + 2) {
                    nowsum = 0;
                }
                sum += nowsum;
                sum = (sum & 0xFFFF) + (sum >> 16) & 0xFFFF;
                i += 2;
            }
        }
        sum = (sum & 0xFFFFL) + (sum >> 16);
        sum = (sum & 0xFFFF) + (sum >> 16);
        sum += i;
        sum &= 0xFFFFFFFFl;
        return sum;
    }

    /**
     * args[0] (a file) and args[1] go to ExternalDigestSigner, and args[2] is the file signed in
     * place. Timestamp URLs, the commercial flag and the digest come from system properties.
     */
    public static void main(String[] args) throws SigningException, IOException, CertificateFileException, BundleException {
        System.setProperty("install4j.noWinInetConnection", "true");
        String timestampUrl = System.getProperty("install4j.timestampUrl", DEFAULT_TIMESTAMP_URL);
        boolean commercialSigning = Boolean.getBoolean("install4j.commercialSigning");
        DigestAlgorithm digestType = DigestAlgorithm.fromName(System.getProperty("install4j.winDigest", DigestAlgorithm.SHA2.getDisplayName()));

        // The digest callback returns the digest unchanged.
        ExternalDigestSigner externalDigestSigner = new ExternalDigestSigner(new File(args[0]), args[1], true, new File(".").getAbsoluteFile(), (keyStoreLocation, digest) -> digest, () -> BuildLogger.CONSOLE);
        try {
            TimestampClient timestampService = new TimestampClient(timestampUrl, 10, 3);
            PeFileSigner signer = new PeFileSigner(externalDigestSigner, digestType, commercialSigning, timestampService, BuildLogger.CONSOLE, false);
            File outputFile = new File(args[2]);
            signer.signFile(outputFile);
        } finally {
            // Runs even when signing fails.
            externalDigestSigner.terminateProcesses();
        }

    }
}
