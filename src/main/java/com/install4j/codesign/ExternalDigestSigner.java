/*
 * Signs digests by passing them to an external command and returning the bytes the command writes
 * back, optionally checking them against the certificate's public key. The constructor reads the
 * certificate chain, picks EC or RSA from the first certificate's key, and registers signDigest as
 * the callback of the SigningProvider.Signer passed to initialize; createProvider later wraps that
 * signer. Each signDigest call holds a lock shared by all instances and fills in the command's
 * placeholders. It then either starts a fresh process for the digest or reuses one long-lived
 * batch process per common name. Batch processes stay in batchProcesses until terminateProcesses
 * ends them.
 */
package com.install4j.codesign;

import com.welneria.internal.util.TextUtils;
import com.install4j.api.context.UserCanceledException;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.CertificateSigner;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningMessages;
import com.install4j.f.certificate.CertificateReader;
import com.install4j.signing.certificate.SigningProvider;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.jetbrains.annotations.NotNull;

public class ExternalDigestSigner extends CertificateSigner {
    /**
     * Static, so only one signing exchange runs at a time across every instance of this class;
     * terminateProcesses takes the same lock, so it cannot tear down a batch process in the middle
     * of an exchange.
     */
    private static final ReentrantLock processLock = new ReentrantLock();
    /**
     * Live batch processes keyed by certificate common name; signDigest fills it in batch mode and
     * terminateProcesses empties it. It is only read or written while processLock is held.
     */
    private final Map<String, Process> batchProcesses = new HashMap<>();
    private final String commandLine;
    private final boolean batchMode;
    private final File workingDirectory;
    /**
     * Called with a setting name and a default; verifyOutput asks it for "verifySignatures" with
     * default true.
     */
    protected final BiFunction<String, Boolean, Boolean> booleanSettings;
    protected final Supplier<BuildLogger> logger;
    /**
     * Bound to the signer certificate's public key; the NONEWith algorithms verify their input as
     * given without hashing it, matching a command that receives an already computed digest.
     */
    private final Signature verifier;
    /**
     * Decides whether a DigestInfo wrapper is stripped before signing and re-added before
     * verifying; it is assigned only after initialize returns.
     */
    private boolean ecKey;

    public ExternalDigestSigner(File certificateFile, String commandLine, boolean batchMode, File workingDirectory,
                                BiFunction<String, Boolean, Boolean> booleanSettings, Supplier<BuildLogger> logger) throws BundleException, IOException {
        super(certificateFile);
        this.booleanSettings = booleanSettings;
        this.commandLine = commandLine;
        this.batchMode = batchMode;
        this.workingDirectory = workingDirectory;
        this.logger = logger;
        try {
            // Only the first certificate is used as the signer, but the whole list is handed to
            // initialize as the chain; an empty list makes getFirst throw NoSuchElementException,
            // which is not caught here.
            List<X509Certificate> certificates = CertificateReader.readCertificates(certificateFile);
            X509Certificate signerCertificate = certificates.getFirst();
            String algorithm = getKeyAlgorithm(signerCertificate);
            // The lambda recomputes the common name from the captured certificate on every signing
            // call.
            initialize(new SigningProvider.Signer(algorithm, (digestAlgorithm, bytes, digestInfo) -> {
                        return signDigest(digestAlgorithm, getCommonName(signerCertificate), bytes, digestInfo);
                    }),

                    certificates);
            ecKey = algorithm.equals("EC");

            verifier = Signature.getInstance(ecKey ? "NONEWithECDSA" : "NONEWithRSA");
            verifier.initVerify(signerCertificate);
        } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new BundleException(e);
        }
    }

    /**
     * Parses the subject name and returns the value of the first CN found in LdapName's RDN list;
     * if there is no CN, or the name cannot be parsed, the whole subject string is returned. For
     * example, "CN=Build Key,O=Example" yields "Build Key".
     */
    protected static String getCommonName(X509Certificate signerCertificate) {
        String principal = signerCertificate.getSubjectX500Principal().getName();

        try {
            LdapName ldapName = new LdapName(principal);
            for (Rdn rdn : ldapName.getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
            e.printStackTrace();
        }

        return principal;
    }

    /**
     * Any key that is not an ECPublicKey is reported as RSA.
     */
    protected static String getKeyAlgorithm(X509Certificate signerCertificate) {
        if (signerCertificate.getPublicKey() instanceof ECPublicKey) {
            return "EC";
        } else {
            return "RSA";
        }
    }


    /**
     * digestInfo says whether bytes arrive wrapped in a DigestInfo structure. For RSA the wrapper
     * is removed so the command receives the bare hash, while EC input is passed on unchanged
     * either way. The command's bytes are returned only after verifyOutput accepts them.
     */
    protected byte[] signDigest(DigestAlgorithm hashAlgorithm, String commonName, byte[] bytes, boolean digestInfo) throws CertificateFileException, SigningException, UserCanceledException, IOException {
        // Serializes the command setup, the process exchange and use of the shared verifier, a
        // stateful Signature object.
        processLock.lock();
        try {
            byte[] dataToSign;
            if (digestInfo && !ecKey) {
                dataToSign = hashAlgorithm.decodeDigestInfo(bytes);
            } else {
                dataToSign = bytes;
            }

            BuildLogger logger = this.logger.get();

            // The configured line is split into arguments first and the placeholders are replaced
            // inside each argument afterwards, so a common name containing spaces stays one
            // argument; "sign.sh $COMMONNAME" becomes sign.sh followed by the full name as a
            // single argument.
            List<String> command = new ArrayList<>();
            TextUtils.splitArguments(command, commandLine);
            command = command.stream().map(arg -> arg
                    .replace("$DIGESTALGORITHM", hashAlgorithm.getAlgorithmName())
                    .replace("$COMMONNAME", commonName)
                    .replace("$BATCHMODE", String.valueOf(batchMode))
            ).toList();
            // Quoting is only for the log message; the process receives the unquoted list.
            String commandToLog = command.stream().map(s -> "'" + s + "'").collect(Collectors.joining(" "));

            if (batchMode) {
                // A process that has exited is replaced by a newly started one under the same
                // common name.
                Process process = batchProcesses.get(commonName);
                if (process != null && process.isAlive()) {
                    logger.verbose(SigningMessages.message("digest.signer.reusing.batch.command", "Reusing batch command for CN={0,comment:common name}: {1,comment:command line}", commonName, commandToLog));
                } else {
                    logger.verbose(SigningMessages.message("digest.signer.executing.batch.command", "Executing batch command for CN={0,comment:common name}: {1,comment:command line}", commonName, commandToLog));
                    // stderr is inherited so the command's diagnostics appear on this process's
                    // error stream, while stdout stays a pipe because it carries the signature.
                    process = new ProcessBuilder(command)
                            .redirectError(ProcessBuilder.Redirect.INHERIT)
                            .directory(workingDirectory)
                            .start();
                    batchProcesses.put(commonName, process);
                }

                // batch protocol: length-prefixed request on stdin, length-prefixed signature on stdout
                DataOutputStream out = new DataOutputStream(process.getOutputStream());
                // writeInt sends four big-endian bytes, so a 32-byte digest goes out as 00 00 00
                // 20 followed by the 32 bytes; terminateProcesses writes a length of 0 as its stop
                // request.
                out.writeInt(dataToSign.length);
                out.write(dataToSign);
                // Without the flush the request can stay in the stream's buffer, and the readInt
                // below would wait forever.
                out.flush();

                // A new DataInputStream is wrapped around the same stream on each call; it adds no
                // buffering, so no reply bytes are held back between calls.
                DataInputStream in = new DataInputStream(process.getInputStream());
                // Blocks until four bytes arrive; if the process closes stdout first, this throws
                // EOFException, an IOException.
                int answerSize = in.readInt();
                // Only counts from 1 to 1000 are accepted; any other value ends the call before
                // the array is allocated, and the process stays in the map.
                if (answerSize <= 0 || answerSize > 1000) {
                    throw new SigningException(SigningMessages.message("digest.signer.invalid.byte.count", "''{0,comment:command line}'' did not provide valid byte count for signature {1,comment:byte count}", commandLine, answerSize));
                }

                byte[] result = new byte[answerSize];
                // readNBytes keeps reading until the count is reached or the stream ends, so a
                // shorter result means the process closed stdout early.
                if (process.getInputStream().readNBytes(result, 0, answerSize) != answerSize) {
                    throw new SigningException(SigningMessages.message("digest.signer.missing.bytes", "''{0,comment:command line}'' did not provide {1,comment:byte count} bytes for signature", commandLine, answerSize));
                }

                return verifyOutput(hashAlgorithm, dataToSign, result);
            } else {
                logger.verbose(SigningMessages.message("digest.signer.executing.command", "Executing command: {0,comment:command line}", commandToLog));

                // Non-batch mode uses no length prefix: the raw bytes go to stdin, and everything
                // on stdout is taken as the signature.
                Process process = new ProcessBuilder(command)
                        .redirectError(ProcessBuilder.Redirect.INHERIT)
                        .directory(workingDirectory)
                        .start();
                // Closing stdin marks the end of input; a command that reads until end of input
                // would otherwise never finish.
                try (OutputStream stdin = process.getOutputStream()) {
                    stdin.write(dataToSign);
                }

                // Reading stdout to its end before waitFor keeps a command with large output from
                // blocking on a full pipe while this thread waits for it to exit.
                byte[] stdout = process.getInputStream().readAllBytes();

                try {
                    // A non-zero exit code discards whatever stdout held.
                    int exitCode = process.waitFor();
                    if (exitCode != 0) {
                        throw new SigningException(SigningMessages.message("digest.signer.exit.code", "''{0,comment:command line}'' finished with exit code {1,comment:exit code}", commandLine, exitCode));
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, then reports the interruption as
                    // InterruptedIOException, which fits the IOException in the throws clause.
                    Thread.currentThread().interrupt();
                    InterruptedIOException interruptedException = new InterruptedIOException(commandLine);
                    interruptedException.initCause(e);
                    throw interruptedException;
                }

                return verifyOutput(hashAlgorithm, dataToSign, stdout);
            }
        } finally {
            processLock.unlock();
        }
    }

    /**
     * When verifySignatures is true (the default), checks the signature against the signer
     * certificate; otherwise the bytes are returned unchecked. For RSA the bare hash is wrapped in
     * DigestInfo again, because NONEWithRSA verifies exactly the bytes under the padding; EC
     * verifies the hash itself.
     */
    private byte[] verifyOutput(DigestAlgorithm hashAlgorithm, byte[] dataToSign, byte[] result) throws SigningException {
        // Boolean.TRUE.equals treats a null answer from the settings function as false.
        if (Boolean.TRUE.equals(booleanSettings.apply("verifySignatures", true))) {
            try {
                byte[] contentToVerify = ecKey ? dataToSign : hashAlgorithm.encodeDigestInfo(dataToSign);
                verifier.update(contentToVerify);
                // verify resets the Signature to its state after initVerify, so the shared
                // verifier is ready for the next call even after a mismatch.
                if (!verifier.verify(result)) {
                    throw new SigningException(SigningMessages.message("digest.signer.invalid.signature", "The command ''{0,comment:command line}'' did not provide a valid signature.", commandLine));
                }
            } catch (SignatureException | IOException e) {
                // Malformed signature bytes and encoding failures from encodeDigestInfo both
                // produce the invalid-signature message, with the cause attached.
                throw new SigningException(SigningMessages.messageRef("digest.signer.invalid.signature", commandLine), e);
            }
        }
        return result;
    }

    @Override
    public void terminateProcesses() {
        processLock.lock();
        try {
            BuildLogger logger = this.logger.get();
            for (Map.Entry<String, Process> entry : batchProcesses.entrySet()) {
                logger.verbose(SigningMessages.message("digest.signer.terminating.batch.process", "Terminating signing batch process for CN={0,comment:common name}", entry.getKey()));
                try {
                    DataOutputStream out = new DataOutputStream(entry.getValue().getOutputStream());
                    out.writeInt(0);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (Process process : batchProcesses.values()) {
                try {
                    process.waitFor(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (Map.Entry<String, Process> entry : batchProcesses.entrySet()) {
                if (entry.getValue().isAlive()) {
                    logger.verbose(SigningMessages.message("digest.signer.destroying.batch.process", "Destroying signing batch process for CN={0,comment:common name}", entry.getKey()));
                    entry.getValue().destroy();
                }
            }
            // Clearing the map makes the next batch-mode signDigest start new processes.
            batchProcesses.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            processLock.unlock();
        }
    }


    @Override
    public boolean supportsParallel() {
        return false;
    }

    @Override
    public void unlock(String password, @NotNull BuildLogger logger2) throws SigningException, CertificateFileException {

    }

    @Override
    public Provider createProvider() {
        return new SigningProvider(signer, "DigestSignerInstall4j", "install4j digest signer provider");
    }

    /**
     * True only when the inherited certificate match holds and the command line and batch flag are
     * equal; a null command matches only a null commandLine.
     */
    public boolean matchesConfig(File cert, String command, boolean batch) throws IOException {
        return matches(cert) && Objects.equals(command, commandLine) && batch == batchMode;
    }
}
