/*
 * Runs the command-line compiler in a child JVM through run and checks the exit status and
 * combined output for help, version and media type listing, for a build without a licence key, and
 * for every invalid option combination listed. Each child gets user.home, the install4j cache and
 * samples directories and the XDG config and cache directories inside the test's temp directory,
 * so no run sees settings from another.
 */
package com.install4j;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The command-line compiler runs in a child JVM, since it ends with System.exit. Its installation,
 * home and settings directories lie in a temp directory, so no licence key is stored.
 */
class Install4JApplicationTest {

    @TempDir
    Path dir;

    @Test
    void helpVersionAndMediaTypeListEndWithStatus0() throws Exception {
        Result help = run("--help");
        assertEquals(0, help.code, help.output);
        assertTrue(help.output.contains("-m,  --media-types=T[,T]"), help.output);
        assertTrue(help.output.contains("Usage: install4jc [OPTIONS] [config file]"), help.output);
        Result version = run("-V");
        assertEquals(0, version.code, version.output);
        assertTrue(version.output.contains("install4j version "), version.output);
        Result types = run("--list-media-types");
        assertEquals(0, types.code, types.output);
        // The newline on each side makes the check match a whole listed line, not part of a longer
        // type name.
        assertTrue(types.output.contains("\n  unixInstaller\n"), types.output);
    }

    @Test
    void withoutLicenceKeyTheBuildStopsAtTheGateWithStatus1() throws Exception {
        // The project file is never written; checking that "Loading config file" is absent shows
        // the licence gate stops the run before any project is read.
        Result result = run("-D", "a=1", dir.resolve("project.install4j").toString());
        assertEquals(1, result.code, result.output);
        assertTrue(result.output.contains("-L [license key]"), result.output);
        assertFalse(result.output.contains("Loading config file"), result.output);
    }

    @Test
    void invalidOptionsPrintUsageAndEndWithStatus1() throws Exception {
        // The rows come in pairs: an argument list, then a one-element row with the expected
        // message, which is why the loop below steps by two.
        String[][] cases = {
                {"-m", "windows,bogus", "p.install4j"}, {"'bogus' is not a valid media type."},
                {"-D", "novalue", "p.install4j"}, {"'novalue' is not a valid variable definition."},
                {"-s", "-b", "m1", "p.install4j"}, {"cannot specify --build-selected and --build-ids"},
                {"--windows-edition", "--multi-platform-edition", "p.install4j"}, {"--windows-edition and --multi-platform-edition are in conflict."},
                {"-t", "-i", "p.install4j"}, {"cannot specify --test and --incremental"},
                {"--bogus", "p.install4j"}, {"unknown option --bogus"},
                {"-t"}, {"missing config file argument"},
                {"a.install4j", "b.install4j"}, {"too many arguments"},
        };
        for (int i = 0; i < cases.length; i += 2) {
            Result result = run(cases[i]);
            assertEquals(1, result.code, result.output);
            // Each error message is prefixed with "install4j: " and followed by the usage text.
            assertTrue(result.output.contains("install4j: " + cases[i + 1][0]), result.output);
            assertTrue(result.output.contains("Usage: install4jc [OPTIONS] [config file]"), result.output);
        }
    }

    private Result run(String... args) throws IOException, InterruptedException {
        Path bin = TestInstallation.bin();
        // The child uses this JVM's java binary and class path and runs headless, so it needs no
        // display.
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.awt.headless=true",
                "-Duser.home=" + dir.resolve("home"),
                "-Dinstall4j.baseDir=" + bin,
                "-Dinstall4j.cacheDir=" + dir.resolve("cache"),
                "-Dinstall4j.samplesUserDir=" + dir.resolve("samples"),
                Install4JApplication.class.getName()));
        command.addAll(List.of(args));
        // Standard error is merged into standard output, so one stream carries all text and the
        // child cannot stall on an unread error pipe.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("XDG_CONFIG_HOME", dir.resolve("config").toString());
        builder.environment().put("XDG_CACHE_HOME", dir.resolve("cache").toString());
        Process process = builder.start();
        // The output is read to its end before waitFor; waiting first could hang once the child
        // fills the pipe, and the 60-second limit fails the test instead of hanging.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return new Result(process.exitValue(), output);
    }

    private record Result(int code, String output) {
    }
}
