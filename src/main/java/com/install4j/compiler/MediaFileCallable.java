package com.install4j.compiler;

import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;

/**
 * The deferred last step of a media file: writes (compresses) the media file into the temporary
 * directory and returns it. The media compiler runs these steps on its compressor threads.
 */
@FunctionalInterface
public interface MediaFileCallable {
    File call() throws BundleException, IOException, InterruptedException;
}
