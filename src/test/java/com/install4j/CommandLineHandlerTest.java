/*
 * Parses one full command line through the compiler's options and checks the variable overrides,
 * media types, build ids and flags it yields. Variables are keyed by scope: null for global ones,
 * otherwise the prefix before the colon, such as a platform ("windows") or a build id ("m1").
 */
package com.install4j;

import com.install4j.config.i.Variable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandLineHandlerTest {

    @TempDir
    Path dir;

    @Test
    void variableFilesThenDefinitionsMakeTheOverridesPerMediaFileAndPlatform() throws Exception {
        ByteArrayOutputStream utf8 = new ByteArrayOutputStream();
        // The file starts with a UTF-8 byte order mark, then mixes CRLF and LF endings with a
        // comment, a padded definition, a blank line and a platform-scoped one.
        utf8.write(new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
        utf8.write("# comment\r\n a=file \r\n\r\nb=\u00e4\u00f6\nwindows:c=1\n".getBytes(StandardCharsets.UTF_8));
        Path utf8File = Files.write(dir.resolve("vars.txt"), utf8.toByteArray());
        Path latinFile = Files.write(dir.resolve("latin.txt"), "b=first\nd=\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));

        CommandLineHandler.CommandLineOptions options = (CommandLineHandler.CommandLineOptions) new CommandLineHandler().createOptions();
        // -f takes files separated by ';' and the ISO-8859-1 prefix is given only for the first
        // one; both files define b, and the later UTF-8 file wins ("äö" over "first"). -D is
        // applied after the files, so a=x=y replaces a=file and keeps everything after the first
        // '='.
        options.parse(new String[] {"-f", "ISO-8859-1:" + latinFile + ";" + utf8File, "-D", "a=x=y,m1:a=media:1", "-m", "windows;macosFolder",
                "-b", "m1,m2", "-i", "p.install4j"});

        Map<String, Map<String, Variable>> variables = options.getVariables();
        assertEquals("x=y", variables.get(null).get("a").getValue());
        assertEquals("\u00e4\u00f6", variables.get(null).get("b").getValue());
        assertEquals("\u00e9", variables.get(null).get("d").getValue());
        assertEquals("1", variables.get("windows").get("c").getValue());
        assertEquals("media:1", variables.get("m1").get("a").getValue());
        assertArrayEquals(new String[] {"windows", "macosFolder"}, options.getMediaTypes());
        assertArrayEquals(new String[] {"m1", "m2"}, options.getBuildIds());
        assertArrayEquals(new String[] {"p.install4j"}, options.getRemainingArgs());
        // -i sets incremental; no Windows edition option was given, so that value stays null.
        assertTrue(options.isIncremental());
        assertNull(options.getWindowsEdition());
    }
}
