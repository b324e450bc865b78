/*
 * Compresses a single file with LZMA into a ".lzma"-style stream whose header records the
 * uncompressed size. compress reads the tuning values from compiler variables and delegates to
 * compressStream, which copies the input in 64 KiB chunks. Before each chunk it checks for
 * cancellation, and it reports mapped progress to the build logger.
 */
package com.install4j.compiler.bundle;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.launcher.BuildLogger;
import com.install4j.compiler.MediaCompiler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

public class Lzma2Compressor {
    /*
    util - compress with lzma, support for cancel
    util - read options, read log size
     */

    public static void compress(File inputFile, File outputFile, ProgressMapper progressListener, BuildLogger logger, MediaCompiler compiler) throws IOException, InterruptedException {
        // Dictionary size defaults to 1 << 23 and nice length ("lzmaNumFastBytes") to 32 unless
        // the compiler defines those variables.
        compressStream(inputFile, outputFile, progressListener, logger, compiler::isCanceled, getDictionarySize(compiler), compiler.getIntVariable("lzmaNumFastBytes", 32));
    }

    static void compressStream(File inputFile, File outputFile, ProgressMapper progressListener, BuildLogger logger, BooleanSupplier canceled, int dictionarySize, int numFastBytes) throws IOException, InterruptedException {
        long inputSize = inputFile.length();
        LZMA2Options lzma2Options = new LZMA2Options();
        lzma2Options.setDictSize(dictionarySize);
        // lc=3, lp=0 and pb=2 are the standard LZMA literal and position settings. BT4 is the
        // binary-tree match finder with 4-byte hashing.
        lzma2Options.setLcLp(3, 0);
        lzma2Options.setPb(2);
        lzma2Options.setNiceLen(numFastBytes);
        lzma2Options.setMatchFinder(LZMA2Options.MF_BT4);

        try (InputStream in = new BufferedInputStream(new FileInputStream(inputFile));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
             LZMAOutputStream lzmaOut = new LZMAOutputStream(out, lzma2Options, inputSize, CompressionCache.Buffers.get())) {
            byte[] buf = new byte[64 * 1024];
            long bytesWritten = 0;
            int read;
            // Starting at -1 makes the first chunk always report. After that a report is sent only
            // when mapped progress has advanced at least 0.01, so the logger sees roughly a
            // hundred updates at most.
            float lastProgress = -1;
            while ((read = in.read(buf)) != -1) {
                // Cancellation is checked before each chunk is written. The thrown
                // InterruptedException leaves the try block, which closes the streams and leaves a
                // partial output file.
                if (canceled.getAsBoolean()) {
                    throw new InterruptedException();
                }
                lzmaOut.write(buf, 0, read);
                bytesWritten += read;
                if (progressListener != null) {
                    float ratio = (float)bytesWritten / (float)inputSize;
                    float progress = progressListener.map(ratio);
                    if (progress - lastProgress >= .01f) {
                        lastProgress = progress;
                        logger.updateProgress(null, progress);
                    }
                }
            }
        }
    }

    public static int getDictionarySize(MediaCompiler compiler) {
        int logSize = compiler.getIntVariable("lzmaDictionaryLogSize", 23);
        // The variable is a base-2 exponent, so the default 23 gives 8,388,608 bytes (8 MiB) and
        // 24 gives 16 MiB.
        return 1 << logSize;
    }
}
