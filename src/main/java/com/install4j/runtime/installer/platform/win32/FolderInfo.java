package com.install4j.runtime.installer.platform.win32;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Information about Windows folders.
 */
public class FolderInfo {

    private FolderInfo() {
    }

    /**
     * Returns the short (8.3) form of an existing path on Windows, which contains no spaces. Returns the path
     * unchanged on other platforms, for paths that do not exist or if the short name cannot be determined.
     */
    public static String getShortPathName(String path) {
        boolean windows = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows");
        if (!windows || !new File(path).exists() || path.indexOf('"') >= 0) {
            return path;
        }
        try {
            Process process = new ProcessBuilder("cmd.exe", "/c", "for %I in (\"" + path + "\") do @echo %~sI")
                    .redirectErrorStream(true).start();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
                line = reader.readLine();
            }
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroy();
                return path;
            }
            return process.exitValue() == 0 && line != null && !line.isBlank() ? line.trim() : path;
        } catch (IOException e) {
            return path;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return path;
        }
    }
}
