/*
 * Produces macOS code signatures. sign strips any old signature from a Mach-O file, then runs each
 * thin image, or each slice of a universal file, through signBuffer and writes the result back.
 * signBuffer hashes the image up to a 16-byte-aligned limit into one code directory per configured
 * hash kind, adds requirements, entitlements and launch-constraint blobs, grows the link-edit data
 * and writes the super-blob at that limit. signAt and buildSignatureEntries build the same kind of
 * blobs for data that is not a Mach-O image. The identifier, Info.plist, resource directory,
 * entitlements and options are fields filled by setters and load methods, so those calls must come
 * before signing; getSignature then reports the last primary digest.
 */
package com.install4j.codesign;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.dd.plist.XMLPropertyListParser;
import com.welneria.internal.io.PathUtil;
import com.install4j.codesign.HashKind;
import com.install4j.signing.SigningException;
import com.install4j.codesign.SigningOptions;
import com.install4j.codesign.mac.blob.BlobType;
import com.install4j.codesign.mac.blob.CodeDirectory;
import com.install4j.codesign.mac.blob.CodeRequirements;
import com.install4j.codesign.mac.blob.CodeSignatureBlob;
import com.install4j.codesign.mac.blob.DerEntitlementsBlob;
import com.install4j.codesign.mac.blob.EntitlementsBlob;
import com.install4j.codesign.mac.blob.LaunchConstraintBlob;
import com.install4j.codesign.mac.blob.RequirementsBlob;
import com.install4j.codesign.mac.blob.SuperBlob;
import com.install4j.codesign.mac.macho.LinkEditCommand;
import com.install4j.codesign.mac.macho.LinkEditData;
import com.install4j.codesign.mac.macho.MachOReader;
import com.install4j.codesign.mac.macho.MachOWriter;
import com.install4j.compiler.macos.BuildContext;
import com.install4j.signing.mac.MacSigningIdentity;
import com.install4j.core.errors.ConfigException;
import com.install4j.runtime.util.BinaryUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.BiFunction;

import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

/**
 * Signs Mach-O files, both single-architecture and universal, by writing a super-blob with one
 * code directory per configured hash kind. Without a signing target the result is ad hoc (flag
 * 0x02) and carries no signature blob. It also builds signature entries for files that are not
 * Mach-O.
 */
public class CodeSigner {

    /**
     * applyDefaultEntitlements always sets both of these to true, whatever an entitlements file
     * already says about them.
     */
    private static final String[] JIT_ENTITLEMENTS = new String[]{
            "com.apple.security.cs.allow-jit",
            "com.apple.security.cs.allow-unsigned-executable-memory"
    };

    /**
     * Added only when entitlementFilter approves it; the default handed to the filter is true only
     * when minOsVersion is below 21.
     */
    private final static String DISABLE_EXEC_PAGE_PROTECTION = "com.apple.security.cs.disable-executable-page-protection";
    /**
     * Added whenever entitlementFilter returns true for it, with true as the default handed to the
     * filter.
     */
    private final static String DISABLE_LIBRARY_VALIDATION = "com.apple.security.cs.disable-library-validation";

    /**
     * Added only when appSandbox is true; INHERIT_ENTITLEMENT is added with it unless noInherit is
     * set.
     */
    private final static String[] APP_SANDBOX = new String[]{"com.apple.security.app-sandbox"};
    private final static String[] INHERIT_ENTITLEMENT = new String[]{"com.apple.security.inherit"};

    /**
     * Applied only when the dictionary given to applyDefaultEntitlements starts out empty; each
     * value here is the default passed to entitlementFilter, and an approved key is always written
     * as true, not as this value.
     */
    private final static Map<String, Boolean> DEFAULT_ENTITLEMENTS = Map.of(
            "com.apple.security.cs.allow-dyld-environment-variables", false
    );

    /**
     * Both keys are filled in only when absent, and only when the signer has a non-empty team ID
     * and appIdSuffix is non-empty; the application identifier becomes team ID, a dot and the
     * suffix.
     */
    private final static String APPLICATION_ID = "com.apple.application-identifier";
    private final static String TEAM_ID = "com.apple.developer.team-identifier";

    /**
     * Passed to MachOWriter.setMinimumVersion in signBuffer whenever entitlements are in use.
     */
    public static final int SIGNATURE_FLAGS = 0x000A0900;

    /**
     * Exec-segment flags combined in buildCodeDirectory: FLAG_RESTRICT comes from the image being
     * executable, every other flag from an entry in the DER entitlements.
     */
    private static final int FLAG_RESTRICT = 0x0001;
    private static final int FLAG_GET_TASK_ALLOW = 0x0010;
    private static final int FLAG_DEBUGGER = 0x0020;
    private static final int FLAG_DYNAMIC_CODESIGNING = 0x0040;
    private static final int FLAG_SKIP_LIBRARY_VALIDATION = 0x0080;
    private static final int FLAG_CAN_LOAD_CDHASH = 0x0100;
    private static final int FLAG_CAN_EXECUTE_CDHASH = 0x0200;

    /**
     * Null when no signing identity was given; then no certificate chain or CMS signature is
     * produced, results carry the ad hoc bit, and getSigningIdentifier returns an empty string.
     */
    @Nullable
    private final CodeDirectorySigner signer;
    /**
     * Bytes hashed into the INFO special slot; when this is null and rewriteIdentifier is set,
     * signBuffer uses the plist embedded in the binary instead.
     */
    private ByteBuffer infoPlist;
    /**
     * Bytes hashed into the RESOURCE_DIR special slot of every code directory built by signBuffer.
     */
    private ByteBuffer resourceDir;
    /**
     * Built from defaults in the constructor when entitlements are in use and replaced by
     * loadEntitlements; derEntitlements is only set when the code-sign features require the DER
     * form.
     */
    private EntitlementsBlob entitlements;
    private DerEntitlementsBlob derEntitlements;
    /**
     * Explicit identifier; getIdentifierFor falls back to the file name without extension when
     * this is null or blank.
     */
    private String identifier;
    /**
     * Order matters: the first kind is the primary one, lands in slot 0, sets the page size used
     * for reserving space and decides which digest getSignature returns.
     */
    private final List<HashKind> hashKinds;
    private boolean appSandbox;
    @Nullable
    private final String appIdSuffix;
    private final boolean useEntitlements;
    private final boolean noInherit;
    private final int minOsVersion;
    /**
     * Digest of the primary code directory from the latest signBuffer call, cut to at most 20
     * bytes; for universal files sign keeps the first slice's value.
     */
    private byte[] signature;
    /**
     * When set and no Info.plist file was given, signBuffer swaps the bundle identifier in the
     * embedded plist for a salted one of the same length.
     */
    private boolean rewriteIdentifier;
    private final CodeDirectory.CodeSignFeatures mode;
    private boolean embedRequirements;
    private boolean includeAllHashes;
    private boolean forceEntitlements;
    private LaunchConstraintBlob launchConstraint;
    /**
     * Called with an entitlement key and its default; a true result adds the key with the value
     * true.
     */
    private final BiFunction<String, Boolean, Boolean> entitlementFilter;
    /**
     * Random per instance, so identifiers rewritten by one CodeSigner are stable across its calls
     * but differ between instances.
     */
    private final byte[] salt = new byte[256];

    public CodeSigner(@Nullable MacSigningIdentity signingTarget, List<HashKind> hashKinds, HashKind primaryHashKind, SigningOptions options,
                      boolean useEntitlements, boolean appSandbox, @Nullable String bundleId, @Nullable String appIdSuffix,
                      CodeDirectory.CodeSignFeatures codeSignFeatures, boolean noInherit, BuildContext context, int minOsVersion, BiFunction<String, Boolean, Boolean> entitlementFilter) throws SigningException, ConfigException {
        this.hashKinds = hashKinds;
        this.appSandbox = appSandbox;
        this.appIdSuffix = appIdSuffix;
        this.mode = codeSignFeatures;
        this.noInherit = noInherit;
        this.minOsVersion = minOsVersion;
        if (signingTarget != null) {
            this.signer = new CodeDirectorySigner(signingTarget, primaryHashKind, options, bundleId, context);
        } else {
            this.signer = null;
        }
        this.entitlementFilter = entitlementFilter;
        // Entitlements are only used with a signing identity. The defaults start from an empty
        // dictionary here, so DEFAULT_ENTITLEMENTS are applied too.
        this.useEntitlements = useEntitlements && signingTarget != null;
        if (this.useEntitlements) {
            NSDictionary nsDict = applyDefaultEntitlements(new NSDictionary(), minOsVersion);
            this.entitlements = new EntitlementsBlob(nsDict);
            if (CodeDirectory.CodeSignFeatures.requiresDerEntitlements(codeSignFeatures)) {
                this.derEntitlements = new DerEntitlementsBlob(nsDict);
            }
        }
        // Filled once so every identifier rewrite by this instance hashes with the same salt.
        new SecureRandom().nextBytes(salt);
    }


    /**
     * Files shorter than 4 bytes are rejected before any parsing, as they cannot hold the 4-byte
     * Mach-O magic.
     */
    public void sign(File file) throws IOException, SigningException {
        if (file.length() < 4) {
            throw new MachOWriter.NotMachOException(file);
        }
        // Strips any existing signature and rewrites the headers first, so the reader below sees
        // the unsigned layout and each buffer ends before the old signature.
        MachOReader.update(file, mw -> {
            mw.stripSignature();
            mw.updateHeaders();
            
        });
        try (MachOReader mr = new MachOReader(file)) {
            // A thin file is rewritten in place; a universal file has every slice signed in memory
            // and all slices saved together.
            if (!mr.isUniversal()) {
                signInPlace(file);
            } else {
                String identifier = getIdentifierFor(file);
                
                // signBuffer overwrites this.signature for each slice; the first slice's digest is
                // kept here and restored after the loop.
                byte[] sig = null;
                for (MachOReader.MachOSlice slice : mr.getSlices()) {
                    slice.setBuffer(signBuffer(slice.getBuffer(), identifier));
                    if (sig == null) {
                        sig = this.signature;
                    }
                }

                this.signature = sig;
                mr.save();
            }
        }
        
        
    }

    /**
     * Reads the whole file into one buffer, signs it and writes the result from offset 0;
     * setLength then makes the file exactly as long as the signed buffer, which is larger than
     * before.
     */
    private void signInPlace(File file) throws IOException, SigningException {
        String identifier = getIdentifierFor(file);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
        FileChannel channel = raf.getChannel()) {
            ByteBuffer buffer = ByteBuffer.allocate((int)file.length());
            BinaryUtil.readFully(channel, buffer);

            ByteBuffer result = signBuffer(buffer.position(0), identifier);
            raf.seek(0);
            BinaryUtil.writeFully(channel, result.position(0));
            raf.setLength(result.limit());
        }
    }

    /**
     * Signs one thin Mach-O image and returns the writer's buffer, which holds the grown image
     * with the super-blob at codeLimit. It also sets this.signature as a side effect.
     */
    private ByteBuffer signBuffer(@NotNull ByteBuffer buffer, String identifier) throws IOException, SigningException {
        MachOWriter machOWriter = new MachOWriter(buffer);
        if (useEntitlements) {
            machOWriter.setMinimumVersion(SIGNATURE_FLAGS);
        }

        ByteBuffer infoPlist = this.infoPlist;

        // Swaps the embedded bundle identifier for a salted hash of the signing identifier, padded
        // or cut to the same length, so the plist keeps its byte size and nothing else in the
        // binary moves.
        if (infoPlist == null && rewriteIdentifier) {
            byte[] infoPlistBytes = machOWriter.getEmbeddedInfoPlist();
            if (infoPlistBytes != null) {
                infoPlist = ByteBuffer.wrap(infoPlistBytes);
                String originalIdentifier = identifier;
                try {
                    NSObject o = ((NSDictionary)XMLPropertyListParser.parse(infoPlistBytes)).get("CFBundleIdentifier");
                    if (o instanceof NSString ns) {
                        String bundleId = ns.getContent();
                        if (!Objects.equals(bundleId, identifier)) {
                            StringBuilder result = new StringBuilder(new String(infoPlistBytes, StandardCharsets.UTF_8));
                            // The bundle identifier must occur exactly once in the plist text so
                            // the replacement is unambiguous; otherwise the exception leads to the
                            // fallback in the catch block.
                            int index = result.indexOf(bundleId);
                            if (index == -1) {
                                throw new RuntimeException("did not find " + identifier + " in " + result);
                            }
                            if (result.indexOf(bundleId, index + 1) > -1) {
                                throw new RuntimeException("duplicate " + identifier + " in " + result);
                            }
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                            messageDigest.update(salt);
                            messageDigest.update(identifier.getBytes(StandardCharsets.UTF_8));
                            // URL-safe Base64 of the 20-byte SHA-1 is 28 characters, so this is 30
                            // characters long. For example, a 15-character bundle ID such as
                            // com.example.app keeps the first 15 characters, and a 40-character
                            // one gets 10 'x' characters appended.
                            identifier = "i." + Base64.getUrlEncoder().encodeToString(messageDigest.digest()).replace('=', '-').replace('_', '-');
                            if (identifier.length() > bundleId.length()) {
                                identifier = identifier.substring(0, bundleId.length());
                            } else {
                                for (int i = identifier.length(); i < bundleId.length(); i++) {
                                    identifier += "x";
                                }
                            }
                            // A trailing '-' or '.' becomes 'x', which keeps the length unchanged.
                            if (identifier.endsWith("-") || identifier.endsWith(".")) {
                                identifier = identifier.substring(0, identifier.length() - 1) + "x";
                            }
                            result.replace(index, (index + bundleId.length()), identifier);
                            byte[] newLength = result.toString().getBytes(StandardCharsets.UTF_8);
                            // Guards the same-length rule in bytes: non-ASCII characters in the
                            // bundle identifier would make the ASCII replacement encode shorter.
                            if (newLength.length != infoPlistBytes.length) {
                                throw new RuntimeException("new embedded plist length did not match");
                            }
                            machOWriter.setEmbeddedInfoPlist(newLength);
                            infoPlist = ByteBuffer.wrap(newLength);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed. Signing goes on with the original identifier and
                    // the value infoPlist holds at this point.
                    identifier = originalIdentifier;
                    e.printStackTrace();
                }
            }
        }

        SuperBlob superBlob = new SuperBlob<>(-86111040);

        byte[] embeddedCodeRequirements = buildRequirements(identifier);

        // The code range runs to the image size rounded up to a multiple of 16, and the super-blob
        // is written at this offset; a 40_001-byte image gives 40_016.
        int codeLimit = PathUtil.roundUpInt(buffer.limit(), 16);

        // Entitlement blobs are included only with a signer and entitlements, and only for
        // executable images unless forceEntitlements is set.
        boolean entitlementsPresent = signer != null && entitlements != null && (forceEntitlements || machOWriter.isExecutable());
        // Effectively final copies for the lambda, since identifier and infoPlist may have been
        // reassigned above.
        String identifier1 = identifier;
        ByteBuffer infoPlist1 = infoPlist;
        List<CodeDirectory> codeDirectories = hashKinds.stream()
                .map(hashKind -> buildCodeDirectory(machOWriter, identifier1, embeddedCodeRequirements, codeLimit, entitlementsPresent, hashKind, infoPlist1))
                .toList();

        // The first hash kind's code directory goes into slot 0 and supplies getSignature().
        // The others follow in slots 4096, 4097 and so on.
        CodeDirectory primaryCodeDirectory = codeDirectories.getFirst();
        superBlob.addBlob(0, primaryCodeDirectory);

        // The requirements blob is always added, empty unless embedRequirements is set, and its
        // hash sits in every code directory's requirements slot.
        superBlob.addBlob(BlobType.REQUIERMENTS.getSlot(), new RequirementsBlob(embeddedCodeRequirements));

        if (entitlementsPresent) {
            superBlob.addBlob(BlobType.ENTITLEMENTS.getSlot(), entitlements);
            if (derEntitlements != null) {
                superBlob.addBlob(BlobType.ENTITLEMENTS_DER.getSlot(), derEntitlements);
            }
        }

        if (launchConstraint != null) {
            superBlob.addBlob(BlobType.LAUNCH_CONSTRAINT_PARENT.getSlot(), launchConstraint);
        }
        
        for (int i = 1; i < codeDirectories.size(); i++) {
            superBlob.addBlob(4096 + i - 1, codeDirectories.get(i));
        }

        CodeSignatureBlob codeSignature = null;

        int filesize = buffer.limit();
        int bytesPerHashKind = hashKinds.stream().mapToInt(HashKind::getHashLength).sum();
        // This reserves room for one hash per page plus one, for every hash kind. For example,
        // a codeLimit of 40_960 with 4_096-byte pages gives 11 slots; with hash lengths 20 and 32
        // that reserves 572 bytes.
        int reservedSize = ((codeLimit / primaryCodeDirectory.getPageSize()) + 1) * bytesPerHashKind;
        // Base flags for every code directory; the ad hoc bit is ORed in below when there is no
        // signer.
        int parentLaunchConstraintFlag = getEntitlementFlags();

        if (signer != null) {
            codeSignature = new CodeSignatureBlob(signer.getCertificateChain());
            // Slot 65536 holds the CMS signature blob; its content is filled in only after the
            // code directories are hashed.
            superBlob.addBlob(65536, codeSignature);
        } else {
            // 0b0000_0010 = 0x02 = adhoc
            parentLaunchConstraintFlag |= 0x02;
            reservedSize += 1500;
        }

        // Taken before serializeBlob gives the code directories their code; the page hashes added
        // then are what reservedSize leaves room for.
        int superBlobSize = superBlob.getSize();

        // Rounded up to a multiple of 512: a 3_000-byte super-blob with 572 bytes reserved gives
        // 3_572, so 3_584 bytes are set aside.
        int signatureSize = PathUtil.roundUpInt(superBlobSize + reservedSize, 512);

        // Drops any signature load command so that only the new one remains; it records offset
        // codeLimit and size signatureSize.
        machOWriter.removeSignatureCommand();

        machOWriter.addLoadCommand(new LinkEditCommand(29, 16, new LinkEditData(codeLimit, signatureSize)));
        // File size, link-edit growth and headers must be final before hashing, because the hashed
        // range starts at offset 0 and so covers the load commands that describe the signature.
        machOWriter.setFileSize(codeLimit + signatureSize);
        machOWriter.growLinkEdit(codeLimit + signatureSize - filesize);
        machOWriter.updateHeaders();

        // Collects one digest per hash kind, in hashKinds order, for the signer.
        LinkedHashMap<HashKind, byte[]> digests = new LinkedHashMap<>();

        // The primary code directory's bytes are hashed for getSignature and are also the data
        // passed to signer.sign.
        byte[] codeSignatureBytes = serializeBlob(machOWriter, codeLimit, primaryCodeDirectory, parentLaunchConstraintFlag);
        this.signature = truncateDigest(computeHash(digests, primaryCodeDirectory.getHashKind(), codeSignatureBytes));

        for (int i = 1; i < codeDirectories.size(); i++) {
            CodeDirectory codeDirectory = codeDirectories.get(i);
            computeHash(digests, codeDirectory.getHashKind(), serializeBlob(machOWriter, codeLimit, codeDirectory, parentLaunchConstraintFlag));
        }

        if (codeSignature != null) {
            // Per-hash-kind digests go to the signer only when there are at least two of them,
            // or when includeAllHashes is set. Otherwise null is passed.
            if (!includeAllHashes && digests.size() < 2) {
                digests = null;
            }
            codeSignature.setSignature(signer.sign(codeSignatureBytes, digests));
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        superBlob.write(new DataOutputStream(bos));
        byte[] superBlobArray = bos.toByteArray();

        // The super-blob is written at codeLimit, inside the space reserved by the new load
        // command.
        machOWriter.seek(codeLimit);
        machOWriter.write(superBlobArray);
        return machOWriter.getBuffer();
    }

    /**
     * Digests the bytes with the hash kind's algorithm, stores the result under that kind,
     * replacing any earlier entry, and returns it; an unknown algorithm becomes an unchecked
     * exception.
     */
    private byte[] computeHash(LinkedHashMap<HashKind, byte[]> digests, HashKind hashKind, byte[] codeSignatureBytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(hashKind.getDigestAlgorithm());
            byte[] digest = messageDigest.digest(codeSignatureBytes);
            digests.put(hashKind, digest);
            return digest;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Sets the flags and the code range, the image limited to codeLimit, on the directory and
     * serializes it; signBuffer calls it once per code directory after the headers are final.
     */
    private static byte[] serializeBlob(MachOWriter machOWriter, int codeLimit, CodeDirectory codeDirectory, int parentLaunchConstraintFlag) {
        codeDirectory.setFlags(parentLaunchConstraintFlag);
        codeDirectory.setCode(machOWriter.getBuffer().limit(codeLimit));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            codeDirectory.write(new DataOutputStream(bos));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    /**
     * Creates the code directory for one hash kind and fills its special slots with the
     * requirements, entitlements, launch constraint, Info.plist and resource directory bytes. The
     * slot choices must match the blobs signBuffer adds to the super-blob, or a slot hash would
     * refer to a blob that is absent.
     */
    @NotNull
    private CodeDirectory buildCodeDirectory(MachOWriter machOWriter, String identifier, byte[] embeddedCodeRequirements, int codeLimit, boolean entitlementsPresent, HashKind hashKind, ByteBuffer infoPlist) {
        CodeDirectory codeDirectory = new CodeDirectory(identifier, getSigningIdentifier(), mode, 12, hashKind);
        codeDirectory.setCodeLimit((long) codeLimit);
        codeDirectory.setSpecialSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(embeddedCodeRequirements));
        if (entitlementsPresent) {
            codeDirectory.setSpecialSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
            if (derEntitlements != null) {
                codeDirectory.setSpecialSlot(BlobType.ENTITLEMENTS_DER, ByteBuffer.wrap(derEntitlements.getBytes()));
            }
        }

        if (launchConstraint != null) {
            codeDirectory.setSpecialSlot(BlobType.LAUNCH_CONSTRAINT_PARENT, ByteBuffer.wrap(launchConstraint.getBytes()));
        }
        
        if (infoPlist != null) {
            // Rewound because the same buffer is read again for each hash kind and each slice.
            codeDirectory.setSpecialSlot(BlobType.INFO, infoPlist.rewind());
        }
        if (this.resourceDir != null) {
            codeDirectory.setSpecialSlot(BlobType.RESOURCE_DIR, this.resourceDir.rewind());
        }
        // Exec-segment data is recorded only when a text segment is found; executables always get
        // FLAG_RESTRICT there.
        machOWriter.findTextSegment().ifPresent(entry -> {
            long entitlementFlags = machOWriter.isExecutable() ? FLAG_RESTRICT : 0;

            // The other exec-segment flags come only from the DER entitlements, so they stay clear
            // when the features need no DER form.
            if (derEntitlements != null) {
                entitlementFlags |= (derEntitlements.hasEntitlement("get-task-allow") ? FLAG_GET_TASK_ALLOW : 0)
                        | (derEntitlements.hasEntitlement("run-unsigned-code") ? FLAG_GET_TASK_ALLOW : 0)
                        | (derEntitlements.hasEntitlement("com.apple.private.cs.debugger") ? FLAG_DEBUGGER : 0)
                        | (derEntitlements.hasEntitlement("dynamic-codesigning") ? FLAG_DYNAMIC_CODESIGNING : 0)
                        | (derEntitlements.hasEntitlement("com.apple.private.skip-library-validation") ? FLAG_SKIP_LIBRARY_VALIDATION : 0)
                        | (derEntitlements.hasEntitlement("com.apple.private.amfi.can-load-cdhash") ? FLAG_CAN_LOAD_CDHASH : 0)
                        | (derEntitlements.hasEntitlement("com.apple.private.amfi.can-execute-cdhash") ? FLAG_CAN_EXECUTE_CDHASH : 0);

            }
            codeDirectory.setExecSegment(entry.getFileOffset(), entry.getFileSize(), entitlementFlags);
        });
        return codeDirectory;
    }

    
    public void setRewriteIdentifier(boolean rewriteIdentifier) {
        this.rewriteIdentifier = rewriteIdentifier;
    }

    
    public void setEmbedRequirements(boolean embedRequirements) {
        this.embedRequirements = embedRequirements;
    }

    
    /**
     * Makes signBuffer pass the per-hash-kind digests to the signer even with a single hash kind.
     */
    public void setIncludeAllHashes(boolean includeAllHashes) {
        this.includeAllHashes = includeAllHashes;
    }

    
    public boolean isForceEntitlements() {
        return forceEntitlements;
    }

    
    /**
     * Makes signBuffer include entitlement blobs for images that are not executable too.
     */
    public void setForceEntitlements(boolean forceEntitlements) {
        this.forceEntitlements = forceEntitlements;
    }

    
    /**
     * Null or empty clears the constraint; any other text is parsed now, and the resulting blob is
     * added with its slot hash on every later signBuffer call.
     */
    public void setLaunchConstraint(String launchConstraint) {
        if (launchConstraint == null || launchConstraint.isEmpty()) {
            this.launchConstraint = null;
        } else {
            this.launchConstraint = LaunchConstraintBlob.parse(launchConstraint);
        }
    }

    
    /**
     * The first configured hash kind; an empty list makes getFirst throw NoSuchElementException.
     */
    public HashKind getPrimaryHashKind() {
        return hashKinds.getFirst();
    }

    /**
     * With embedRequirements the requirements name the identifier and the signing team ID;
     * otherwise an empty requirement set is used.
     */
    private byte[] buildRequirements(String identifier) {
        if (embedRequirements) {
            return new CodeRequirements(identifier, getSigningIdentifier()).getBytes();
        } else {
            return new CodeRequirements().getBytes();
        }
    }

    /**
     * Keeps at most the first 20 bytes: a 32-byte SHA-256 digest becomes 20 bytes, while a 20-byte
     * SHA-1 digest comes back as the same array.
     */
    public static byte[] truncateDigest(byte[] bs) {
        if (bs.length > 20) {
            return Arrays.copyOfRange(bs, 0, 20);
        }
        return bs;
    }

    /**
     * Builds a full super-blob over the given code data, using the stored identifier and the
     * primary hash kind. With a signer, the serialized code directory is signed without
     * per-hash-kind digests; without one, only the ad hoc flag is set.
     */
    public byte[] signAt(long entitlementsOffset, byte[] entitlementsLength) throws IOException, SigningException {
        CodeDirectory codeDirectory = new CodeDirectory(identifier, getSigningIdentifier(), mode, 0, getPrimaryHashKind());
        byte[] embeddedCodeRequirements = buildRequirements(identifier);
        codeDirectory.setCodeData(entitlementsOffset, entitlementsLength);
        codeDirectory.setSpecialSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(embeddedCodeRequirements));
        SuperBlob superBlob = new SuperBlob<>(-86111040);
        superBlob.addBlob(0, codeDirectory);

        superBlob.addBlob(BlobType.REQUIERMENTS.getSlot(), new RequirementsBlob(embeddedCodeRequirements));

        if (signer != null) {
            if (entitlements != null) {
                superBlob.addBlob(BlobType.ENTITLEMENTS.getSlot(), entitlements);

                if (derEntitlements != null) {
                    superBlob.addBlob(BlobType.ENTITLEMENTS_DER.getSlot(), derEntitlements);
                }
            }

            CodeSignatureBlob codeSignature = new CodeSignatureBlob(signer.getCertificateChain());
            superBlob.addBlob(65536, codeSignature);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            codeDirectory.write(new DataOutputStream(bos));
            byte[] data = bos.toByteArray();
            codeSignature.setSignature(signer.sign(data, null));
        } else {
            codeDirectory.setFlags(0x00000002);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        superBlob.write(new DataOutputStream(bos));
        return bos.toByteArray();
    }

    /**
     * Writes the signature entries to an AppleDouble file named '._' plus the file name, either
     * beside the file or in a __MACOSX directory there; mkdir creates only that one directory
     * level.
     */
    public void writeAppleDoubleFile(File file, boolean withMacosx) throws IOException, SigningException {
        Map<String, byte[]> appleSigningEntries = buildSignatureEntries(file);
        File finalAppleDoubleFile = new File(file.getParentFile().getAbsolutePath() + (withMacosx ? "/__MACOSX//._" : "/._") + file.getName());
        finalAppleDoubleFile.getParentFile().mkdir();
        AppleDoubleWriter.write(finalAppleDoubleFile, appleSigningEntries);
    }

    public String getSigningIdentifier() {
        return signer == null ? "" : signer.getTeamId();
    }

    /**
     * Treats the whole file content as code, hashed with the primary hash kind, and returns named
     * entries in a TreeMap, so they are sorted by name. Requirements and the code directory are
     * always present; the signature and entitlements only with a signer.
     */
    public Map<String, byte[]> buildSignatureEntries(File file) throws IOException, SigningException {
        Map<String, byte[]> entries;
        String identifier = getIdentifierFor(file);

        CodeDirectory codeDirectory = new CodeDirectory(identifier, getSigningIdentifier(), mode, 0, getPrimaryHashKind());

        byte[] embeddedCodeRequirements = buildRequirements(identifier);

        codeDirectory.setCode(BinaryUtil.readToBuffer(file));
        codeDirectory.setSpecialSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(embeddedCodeRequirements));

        if (signer != null) {
            if (entitlements != null) {
                codeDirectory.setSpecialSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));

                if (derEntitlements != null) {
                    codeDirectory.setSpecialSlot(BlobType.ENTITLEMENTS_DER, ByteBuffer.wrap(derEntitlements.getBytes()));
                }
            }
        }
        
        int flags = getEntitlementFlags();

        if (signer == null) {
            flags |= 0x02;
        }

        codeDirectory.setFlags(flags);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        codeDirectory.write(new DataOutputStream(bos));
        byte[] data = bos.toByteArray();

        entries = new TreeMap<>();

        entries.put("com.apple.cs.CodeRequirements", embeddedCodeRequirements);

        entries.put("com.apple.cs.CodeDirectory", data);

        if (signer != null) {
            entries.put("com.apple.cs.CodeSignature", signer.sign(data, null));
            if (entitlements != null) {
                entries.put("com.apple.cs.CodeEntitlements", entitlements.getBytes());
            }
        }

        return entries;
    }

    /**
     * An identifier of only whitespace counts as unset.
     */
    private String getIdentifierFor(File file) {
        if (identifier == null || identifier.trim().isEmpty()) {
            return stripExtension(file.getName());
        } else {
            return identifier;
        }
    }

    /**
     * Drops everything from the last dot: 'launcher.app' gives 'launcher' and 'lib.so.1' gives
     * 'lib.so'; a name without a dot is kept, and '.hidden' becomes empty.
     */
    @NotNull
    private static String stripExtension(String name) {
        String identifier;
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex > -1) {
            identifier = name.substring(0, dotIndex);
        } else {
            identifier = name;
        }
        return identifier;
    }

    public byte[] getSignature() {
        return signature;
    }

    
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierFromFile(String fileName) {
        this.identifier = stripExtension(fileName);
    }

    /**
     * A prefix of 'com.example.app' and file 'helper.dylib' give 'com.example.helper'; a null
     * prefix leaves just 'helper'.
     */
    public void setIdentifierWithPrefix(String fileName, @Nullable String prefix) {
        this.identifier = (prefix != null ? stripLastSegment(prefix) + "." : "") + stripExtension(fileName);
    }

    private static String stripLastSegment(String prefix) {
        String s;
        int lastDotIndex = prefix.lastIndexOf('.');
        if (lastDotIndex > -1) {
            s = prefix.substring(0, lastDotIndex);
        } else {
            s = prefix;
        }
        return s;
    }

    
    /**
     * Null clears the value; otherwise the file is read in full now, so later changes to it are
     * not picked up.
     */
    public void setInfoPlist(File infoPlist) throws IOException {
        this.infoPlist = infoPlist == null ? null : BinaryUtil.readToBuffer(infoPlist);
    }

    public void setResourceDir(File resourceDir) throws IOException {
        this.resourceDir = resourceDir == null ? null : BinaryUtil.readToBuffer(resourceDir);
    }

    
    
    /**
     * Parses the file and requires a dictionary root. Without entitlements in use the raw file
     * bytes are embedded unchanged; otherwise the defaults are merged into the parsed dictionary
     * and it is serialized again. The DER blob comes from that same dictionary, so it includes the
     * defaults in the second case.
     */
    public void loadEntitlements(File entitlementsFile) throws IOException, ConfigException {
        NSObject root;
        try {
            root = PropertyListParser.parse(entitlementsFile);
        } catch (PropertyListFormatException | ParseException | ParserConfigurationException | SAXException e) {
            // Every parser failure is rethrown as an IOException.
            throw new IOException(e);
        }
        if (root instanceof NSDictionary nsDict) {
            if (!useEntitlements || signer == null) {
                this.entitlements = new EntitlementsBlob(PathUtil.readBytes(entitlementsFile));
            } else {
                applyDefaultEntitlements(nsDict, minOsVersion);
                this.entitlements = new EntitlementsBlob(nsDict);
            }
            if (CodeDirectory.CodeSignFeatures.requiresDerEntitlements(mode)) {
                this.derEntitlements = new DerEntitlementsBlob(nsDict);
            }
        } else {
            throw new ConfigException("Entitlements root unknown " + root + ". The file " + entitlementsFile + " must contain a dictionary root element.");
        }
    }

    /**
     * Mutates and returns the given dictionary: JIT, sandbox and filter-approved keys overwrite
     * existing values with true, while the application and team identifiers are only added when
     * missing.
     */
    private NSDictionary applyDefaultEntitlements(NSDictionary nsDict, int minOsVersion) {
        // Checked before anything is added, since the additions below always make the dictionary
        // non-empty.
        boolean addAll = nsDict.isEmpty();
        for (String jitEntitlement : JIT_ENTITLEMENTS) {
            nsDict.put(jitEntitlement, true);
        }
        if (appSandbox) {
            for (String sandboxEntitlement : APP_SANDBOX) {
                nsDict.put(sandboxEntitlement, true);
            }
            if (!noInherit) {
                for (String inheritEntitlement : INHERIT_ENTITLEMENT) {
                    nsDict.put(inheritEntitlement, true);
                }
            }
        }
        if (entitlementFilter.apply(DISABLE_LIBRARY_VALIDATION, true)) {
            nsDict.put(DISABLE_LIBRARY_VALIDATION, true);
        }
        if (entitlementFilter.apply(DISABLE_EXEC_PAGE_PROTECTION, minOsVersion < 21)) {
            nsDict.put(DISABLE_EXEC_PAGE_PROTECTION, true);
        }

        if (addAll) {
            for (Map.Entry<String, Boolean> entry : DEFAULT_ENTITLEMENTS.entrySet()) {
                if (entitlementFilter.apply(entry.getKey(), entry.getValue())) {
                    nsDict.put(entry.getKey(), true);
                }
            }
        }

        if (appIdSuffix != null && !appIdSuffix.isEmpty() && signer != null && signer.getTeamId() != null && !signer.getTeamId().isEmpty()) {
            if (!nsDict.containsKey(APPLICATION_ID)) {
                nsDict.put(APPLICATION_ID, signer.getTeamId() + "." + appIdSuffix);
            }
            if (!nsDict.containsKey(TEAM_ID)) {
                nsDict.put(TEAM_ID, signer.getTeamId());
            }
        }
        return nsDict;
    }

    /**
     * Base code-directory flags, nonzero only when entitlements are in use.
     */
    private int getEntitlementFlags() {
        return useEntitlements ? 0x10000 : 0;
    }
}
