package com.welneria.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the output of started processes, so that they do not block on full pipes.
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    /**
     * Collects standard output and standard error of process into output, in background threads.
     * With waitForEnd this returns only when both streams have ended; otherwise it returns at once
     * and the text arrives while the process runs.
     */
    public static void readOutput(@NotNull Process process, @NotNull StringBuffer output, boolean waitForEnd) {
        readOutput(process, output, output, waitForEnd);
    }

    /**
     * Collects standard output of process into output and standard error into error, in
     * background threads. With waitForEnd this returns only when both streams have ended.
     */
    public static void readOutput(@NotNull Process process, @NotNull StringBuffer output, @NotNull StringBuffer error, boolean waitForEnd) {
        Thread errorReader = startReader(process.getErrorStream(), error, "process stderr reader");
        Thread outputReader = startReader(process.getInputStream(), output, "process stdout reader");
        if (waitForEnd) {
            try {
                outputReader.join();
                errorReader.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Reads and discards the output of process in the background.
     */
    public static void drainOutput(@NotNull Process process) {
        startReader(process.getInputStream(), null, "process stdout drain");
        startReader(process.getErrorStream(), null, "process stderr drain");
    }

    private static Thread startReader(InputStream in, @Nullable StringBuffer target, String name) {
        Thread thread = new Thread(() -> {
            try (Reader reader = new InputStreamReader(in, Charset.defaultCharset())) {
                char[] buffer = new char[4096];
                int count;
                while ((count = reader.read(buffer)) >= 0) {
                    if (target != null) {
                        target.append(buffer, 0, count);
                    }
                }
            } catch (IOException ignored) {
                // the process has gone away; what was read is kept
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
