/*
 * Turns JAR files into Pack200 archives by running the pack200 tool of the configured JDK and
 * caching one packed temp file per canonical source file. The constructor finds the tool and, if
 * there is none, keeps a reason that callers can show. packFiles walks a FileEntry tree, picks
 * JARs to pack, runs them sequentially or on a small thread pool, and swaps each entry's file for
 * its packed file while recording the original. shouldPack decides per file from the .jar suffix,
 * a sibling .nopack marker and, optionally, signature digests in the manifest. An optional sibling
 * .packoptions file supplies extra tool arguments per JAR.
 */
package com.install4j.compiler.bundle;

import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.jdk.JdkBundleUtil;
import com.install4j.runtime.util.VersionCheck;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.jetbrains.annotations.Nullable;

public class Pack200Packer {
    /**
     * Upper JDK bound for Pack200, compared against the configured JDK's version in the
     * constructor.
     */
    public static final String PACK200_MAX_JDK = "14";

    private File pack200Executable;
    /**
     * Canonical source file to its packed temp file, so a JAR used in several places is packed
     * once.
     */
    private Map<File, File> packedFiles = new HashMap<>();
    private MediaCompiler context;
    private final boolean noSegmentLimit;
    private final File tempDir;
    private final boolean preserveSignatures;
    @Nullable
    private final String unavailableReason;
    /**
     * Caches the result of reading each JAR's manifest, since shouldPack and runPack200 both ask
     * for the same file.
     */
    private final Map<File, Boolean> signedJarCache = new HashMap<>();

    public Pack200Packer(MediaCompiler context, boolean noSegmentLimit, JdkConfig jdkConfig, File tempDir) throws IOException {
        this.context = context;
        this.noSegmentLimit = noSegmentLimit;
        this.tempDir = tempDir;
        preserveSignatures = context.getProjectConfig().getGeneralConfig().isExcludeSignedFromPacking();

        String unavailableReason = null;
        if (jdkConfig != null) {
            // The tool is looked up under the JDK path; when no file is found, the message depends
            // on whether the JDK version is reported compatible with PACK200_MAX_JDK.
            pack200Executable = JdkBundleUtil.findTool("pack200", new File(jdkConfig.getPath()));
            if (!pack200Executable.isFile()) {
                if (VersionCheck.checkCompatible(PACK200_MAX_JDK, jdkConfig.getVersion())) {
                    unavailableReason = CompilerMessages.message("pack.jdkTooNew.message", "Cannot use Pack200 because the configured JDK version for the current project is larger than 13");
                } else {
                    unavailableReason = CompilerMessages.message("pack.jdkMissing.message", "No JDK with Pack200 was configured for the current project");
                }
            }
        } else {
            unavailableReason = CompilerMessages.messageRef("pack.jdkMissing.message");
        }
        this.unavailableReason = unavailableReason;
    }

    /**
     * Returns a map from each entry that got a packed file to its original file; the entries
     * themselves now point at the packed files.
     */
    public Map<FileEntry, File> packFiles(FileEntry rootDirectoryEntry, BuildLogger logger2, boolean skipExcluded) throws IOException, InterruptedException, BundleException {
        Map<FileEntry, File> result = new HashMap<>();

        logger2.taskFinished("  ");
        try {
            List<FileEntry> toPack = new ArrayList<>();
            collectPackTargets(toPack, rootDirectoryEntry, result, skipExcluded);
            if (!toPack.isEmpty()) {
                String labelText;
                if (toPack.size() == 1) {
                    labelText = CompilerMessages.message("pack.applyingSingle.info", "Applying Pack200 to {0,comment:number of files} file:", toPack.size());
                } else {
                    labelText = CompilerMessages.message("pack.applyingPlural.info", "Applying Pack200 to {0,comment:number of files} files:", toPack.size());
                }
                logger2.info(labelText);
                logger2.taskFinished("  ");
                try {
                    // The "packThreads" variable overrides the default of two threads on a
                    // multi-processor machine and one otherwise; a single file is always packed on
                    // the calling thread.
                    int threads = context.getIntVariable("packThreads", Runtime.getRuntime().availableProcessors() > 1 ? 2 : 1);
                    if (threads > 1 && toPack.size() > 1) {
                        ExecutorService executorService = Executors.newFixedThreadPool(threads);
                        // invokeAll waits for every task; failures are then unwrapped so that
                        // IOException, RuntimeException and Error reach the caller as thrown by
                        // the task.
                        List<Future<Object>> futures = executorService.invokeAll(createPackTasks(toPack, result, logger2));
                        for (Future<Object> future : futures) {
                            try {
                                future.get();
                            } catch (ExecutionException e) {
                                if (e.getCause() instanceof IOException) {
                                    throw (IOException) e.getCause();
                                }
                                if (e.getCause() instanceof RuntimeException) {
                                    throw (RuntimeException) e.getCause();
                                }
                                if (e.getCause() instanceof Error) {
                                    throw (Error) e.getCause();
                                }
                                throw new RuntimeException(e.getCause());
                            }
                        }
                        executorService.shutdown();
                    } else {
                        for (FileEntry entry : toPack) {
                            File packed = getPackedFile(entry.getFile(), logger2);
                            if (packed != null) {
                                recordPackedFile(result, entry, packed);
                            }
                        }
                    }
                } finally {
                    logger2.reset();
                }
            }
        } finally {
            logger2.reset();
        }
        return result;
    }

    /**
     * Synchronized because pool tasks record results at the same time into the shared result map.
     */
    private synchronized void recordPackedFile(Map<FileEntry, File> result, FileEntry entry, File packed) {
        result.put(entry, entry.getFile());
        entry.setFile(packed);
    }

    private List<Callable<Object>> createPackTasks(List<FileEntry> toPack, Map<FileEntry, File> result, BuildLogger logger2) {
        List<Callable<Object>> tasks = new ArrayList<>();
        // largest files first
        toPack.sort((o1, o2) -> {
            // Compares by sign instead of casting the long difference to int, which could
            // overflow; sizes 5 and 9 give diff 4 and return 1, so 9 sorts before 5.
            long diff = o2.getSize() - o1.getSize();
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        });
        for (FileEntry entry : toPack) {
            tasks.add(() -> {
                File packed = getPackedFile(entry.getFile(), logger2);
                if (packed != null) {
                    recordPackedFile(result, entry, packed);
                }
                return null;
            });
        }
        return tasks;
    }

    /**
     * Walks the tree depth first, skipping excluded entries when asked; already packed files are
     * recorded at once and only the rest are queued.
     */
    private long collectPackTargets(List<FileEntry> toPack, FileEntry dirEntry, Map<FileEntry, File> result, boolean skipExcluded) throws IOException, BundleException {
        long additionalUncompressedSize = 0;
        for (FileEntry entry : dirEntry.getChildren()) {
            if (skipExcluded && entry.isExcluded()) {
                continue;
            }
            if (entry.isDirectory()) {
                additionalUncompressedSize += collectPackTargets(toPack, entry, result, skipExcluded);
            } else if (shouldPack(entry.getFile())) {
                File cached = packedFiles.get(entry.getFile().getCanonicalFile());
                if (cached != null) {
                    recordPackedFile(result, entry, cached);
                } else {
                    toPack.add(entry);
                    // Estimates three times the JAR size per file still to pack; a 10 KB JAR adds
                    // 30 KB.
                    additionalUncompressedSize += entry.getFile().length() * 3;
                }
            }
        }
        return additionalUncompressedSize;
    }

    private boolean shouldPack(File file) throws IOException, BundleException {
        // For lib/a.jar, a file lib/a.jar.nopack turns packing off; with signatures preserved, a
        // signed JAR is also left alone.
        return file.getPath().endsWith(".jar")
                && !new File(file.getParent(), file.getName() + ".nopack").isFile()
                && (!preserveSignatures || !isSignedJar(file));
    }

    private boolean isSignedJar(File file) throws BundleException {
        Boolean result = signedJarCache.get(file);
        if (result == null) {
            result = hasSignatureDigests(file, context);
            signedJarCache.put(file, result);
        }
        return result;
    }

    /**
     * Counts a JAR as signed when any per-entry manifest attribute name ends in "Digest"; the main
     * manifest attributes are not checked.
     */
    public static boolean hasSignatureDigests(File file, MediaCompiler context) throws BundleException {
        boolean signed = false;
        try (JarFile jf = new JarFile(file, false)) {
            Manifest manifest = jf.getManifest();
            if (manifest != null && manifest.getEntries() != null) {
                for (Attributes attributes : manifest.getEntries().values()) {
                    for (Object o : attributes.keySet()) {
                        if (o.toString().endsWith("Digest")) {
                            signed = true;
                            break;
                        }
                    }
                    if (signed) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is fatal only with "failOnPack200" set; otherwise the trace is
            // printed and the JAR counts as unsigned.
            if (context != null && context.getBooleanVariable("failOnPack200", false)) {
                throw new BundleException(e);
            } else {
                e.printStackTrace();
            }
        }
        return signed;
    }

    public File pack(File in, BuildLogger logger2) throws IOException, InterruptedException, BundleException {
        return getPackedFile(in, logger2);
    }

    /**
     * Packs without .packoptions arguments and without the cache, writing straight to the given
     * output file.
     */
    public File packFileTo(File in, File out, BuildLogger logger2) throws IOException, InterruptedException, BundleException {
        boolean packComplete = runPack200(in, in.getName(), out, null, logger2);
        if (!packComplete) {
            out.delete();
            out = null;
        }
        return out;
    }

    private boolean runPack200(File in, String relativeFileName, File output, List<String> packOptions, BuildLogger logger2) throws IOException, InterruptedException, BundleException {
        // Checked before each file, so canceling the build stops packing with an
        // InterruptedException.
        if (context.isCanceled()) {
            throw new InterruptedException();
        }
        List<String> params = new ArrayList<>();
        // Arguments from .packoptions come first, then the fixed options below.
        if (packOptions != null) {
            params.addAll(packOptions);
        }
        boolean signatureDigests = isSignedJar(in);
        // Signed JARs and packers created with noSegmentLimit pack as a single segment.
        if (signatureDigests || noSegmentLimit) {
            params.add("--segment-limit=-1");
        }
        params.add("--pass-file=META-INF/versions");
        params.add("--pass-file=module-info.class");
        params.add("--class-attribute=SourceDebugExtension=");
        if (pack200Executable == null) {
            throw new BundleException(CompilerMessages.messageRef("pack.jdkMissing.message"));
        }
        JdkBundleUtil.pack(in, output, pack200Executable, params);
        // The packed file takes the source's modification time.
        output.setLastModified(in.lastModified());
        logger2.info(CompilerMessages.message("pack.packed.info", "Packed {0,comment:file name}", relativeFileName));
        return true;
    }

    private File getPackedFile(File fileToPack, BuildLogger logger2) throws IOException, InterruptedException, BundleException {
        if (!shouldPack(fileToPack)) {
            return null;
        }

        List<String> packOptions = readPackOptions(fileToPack, logger2);

        File canonicalFile = fileToPack.getCanonicalFile();
        File result = packedFiles.get(canonicalFile);
        if (result == null) {
            // Packed temp files go into tempDir and are marked for deletion when the JVM exits.
            result = File.createTempFile("i4j", ".pack", tempDir);
            boolean finishedPack = runPack200(canonicalFile, canonicalFile.getName(), result, packOptions, logger2);
            if (!finishedPack) {
                result.delete();
                result = null;
            } else {
                result.deleteOnExit();
                packedFiles.put(canonicalFile, result);
            }
        }
        return result;
    }


    /**
     * The options come from optionsFile's own .packoptions sibling, and the log shows
     * optionsFile's name instead of the input's.
     */
    public File packFileInDir(File in, File optionsFile, File tempDir, BuildLogger logger2) throws IOException, BundleException, InterruptedException {
        File result = File.createTempFile("i4j", ".pack", tempDir);
        boolean finishedPack = runPack200(in, optionsFile.getName(), result, readPackOptions(optionsFile, logger2), logger2);
        if (!finishedPack) {
            result.delete();
            result = null;
        }
        return result;
    }

    @Nullable
    public String getUnavailableReason() {
        return unavailableReason;
    }

    @Nullable
    private static List<String> readPackOptions(File fileToPack, BuildLogger logger2) {
        List<String> options = null;
        File optionsFile = new File(fileToPack.getParent(), fileToPack.getName() + ".packoptions");
        if (optionsFile.isFile()) {
            try {
                options = Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                logger2.warning(CompilerMessages.message("pack.optionsNotReadable.warning", "Could not read pack200 options from {0,comment:options file path}: {1,comment:exception}", optionsFile.getAbsolutePath(), e), "pack200OptionsFileNotReadable");
            }
        }
        return options;
    }

    /**
     * Returns 0 for files under six bytes or without the expected magic; otherwise skips the first
     * variable-length number after the magic and returns the second.
     */
    private static long readPackedSize(File file) throws IOException {
        if (file.length() >= 6) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                int magic = in.readInt();
                if (magic == 0xCAFED00D) {
                    readBase128(in);
                    return readBase128(in);
                }
            }
        }
        return 0;
    }

    // Reads a variable-length number of at most five bytes, six value bits per byte.
    private static long readBase128(DataInput in) throws IOException {
        final int B128 = 1 << 7;
        final int B64 = 1 << 6;

        long result = 0;
        for (int i = 0; i < 5; i++) {
            long c = in.readUnsignedByte();
            result += c << (i * 6);
            // Reading stops at a byte whose top two bits are not both set: bytes 0xC5 and 0x02
            // give 197 plus 2 shifted by six, which is 325.
            if ((c & (B128 + B64)) != (B128 + B64)) {
                return result;
            }
        }
        return result;
    }

}
